package com.lorreto.instantcamera.utils.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

/** Bitmap helpers of the block-puzzle captcha dialog. */
object ImageUtil {
    /** The drawable resource drawn into a bitmap (works for bitmaps and XML drawables). */
    fun getBitmap(context: Context, @DrawableRes resId: Int): Bitmap =
        ContextCompat.getDrawable(context, resId)!!.let { d ->
            d.toBitmap(d.intrinsicWidth.coerceAtLeast(1), d.intrinsicHeight.coerceAtLeast(1))
        }

    /** Decodes base64 image data (an optional "data:...;base64," prefix is skipped); null if it isn't an image. */
    fun base64ToBitmap(base64: String?): Bitmap? {
        if (base64.isNullOrEmpty()) return null
        val bytes = try {
            Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            return null
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }
}
