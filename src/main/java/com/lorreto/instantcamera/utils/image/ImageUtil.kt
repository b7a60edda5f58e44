package com.lorreto.instantcamera.utils.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

/** Bitmaps for the slider captcha: a drawable resource, or the server's Base64 images. */
object ImageUtil {

    @JvmStatic
    fun getBitmap(context: Context, resId: Int): Bitmap =
        ContextCompat.getDrawable(context, resId)!!.let { d ->
            d.toBitmap(d.intrinsicWidth.coerceAtLeast(1), d.intrinsicHeight.coerceAtLeast(1))
        }

    /** Accepts plain Base64 or a data: URL; null when it is not an image. */
    @JvmStatic
    fun base64ToBitmap(base64: String?): Bitmap? {
        if (base64.isNullOrEmpty()) return null
        val bytes = runCatching { Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT) }
            .getOrNull() ?: return null
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }
}
