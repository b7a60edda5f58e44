package com.lorreto.stubs.devices.phone

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.MediaStore.Images.Media

/** The phone's own photos: sample pictures saved into the media store stand-in ([PhoneMediaStore]) as a camera saves them. */
object PhoneGallery {
    /** Three camera photos (red, green, blue, 60x80) and a screenshot (yellow, 80x60), oldest first. */
    fun samples(context: Context): PhoneMediaStore {
        val store = PhoneMediaStore.install()
        listOf(Color.RED, Color.GREEN, Color.BLUE).forEachIndexed { i, c -> add(context, "Camera", "cam$i.jpg", solid(c, 60, 80)) }
        add(context, "Screenshots", "shot.jpg", solid(Color.YELLOW, 80, 60))
        return store
    }

    private fun solid(colour: Int, w: Int, h: Int) = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }

    /** Saves [picture] as a photo of the album (bucket), which the phone's media store derives from the folder. */
    fun add(context: Context, bucket: String, name: String, picture: Bitmap) {
        val values = ContentValues().apply {
            put(Media.DISPLAY_NAME, name)
            put(Media.MIME_TYPE, "image/jpeg")
            put(Media.RELATIVE_PATH, "DCIM/$bucket")
            put(Media.BUCKET_DISPLAY_NAME, bucket)
        }
        val uri = context.contentResolver.insert(Media.EXTERNAL_CONTENT_URI, values)!!
        context.contentResolver.openOutputStream(uri)!!.use {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, it)
        }
    }
}
