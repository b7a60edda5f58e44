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
        listOf(Color.RED, Color.GREEN, Color.BLUE).forEachIndexed { i, c -> save(context, "Camera", "cam$i.jpg", c, 60, 80) }
        save(context, "Screenshots", "shot.jpg", Color.YELLOW, 80, 60)
        return store
    }

    /** The album (bucket), which the phone's media store derives from the folder, is given with the picture. */
    private fun save(context: Context, bucket: String, name: String, colour: Int, w: Int, h: Int) {
        val values = ContentValues().apply {
            put(Media.DISPLAY_NAME, name)
            put(Media.MIME_TYPE, "image/jpeg")
            put(Media.RELATIVE_PATH, "DCIM/$bucket")
            put(Media.BUCKET_DISPLAY_NAME, bucket)
        }
        val uri = context.contentResolver.insert(Media.EXTERNAL_CONTENT_URI, values)!!
        context.contentResolver.openOutputStream(uri)!!.use {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }.compress(Bitmap.CompressFormat.JPEG, 95, it)
        }
    }
}
