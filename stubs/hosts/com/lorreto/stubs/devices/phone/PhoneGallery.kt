package com.lorreto.stubs.devices.phone

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.provider.MediaStore.Images.Media

/**
 * The phone's own photos: pictures drawn at run time (a landscape scene, a portrait: a face on a background) and saved
 * into the media store stand-in ([PhoneMediaStore]) as a camera saves them.
 */
object PhoneGallery {
    /** A screenshot (360x780), two camera photos of a landscape (800x600, 600x800) and a portrait (600x800), oldest first. */
    fun samples(context: Context): PhoneMediaStore {
        val store = PhoneMediaStore.installed(context)
        add(context, "Screenshots", "shot.jpg", scene(360, 780, Color.rgb(250, 200, 60)))
        add(context, "Camera", "hills.jpg", scene(800, 600, Color.rgb(70, 150, 60)))
        add(context, "Camera", "lake.jpg", scene(600, 800, Color.rgb(40, 110, 170)))
        add(context, "Camera", "portrait.jpg", portrait(600, 800))
        return store
    }

    /** A landscape: a sky from white (its top tenth) to light blue, a sun and a hill of [ground]. */
    fun scene(w: Int, h: Int, ground: Int): Bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply {
        val c = Canvas(this)
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        p.shader = LinearGradient(0f, h * 0.1f, 0f, h * 0.6f, Color.WHITE, Color.rgb(130, 180, 230), Shader.TileMode.CLAMP)
        c.drawRect(0f, 0f, w.toFloat(), h.toFloat(), p)
        p.shader = null
        p.color = Color.rgb(255, 190, 40)
        c.drawCircle(w * 0.75f, h * 0.25f, minOf(w, h) * 0.1f, p)
        p.color = ground
        c.drawPath(Path().apply {
            moveTo(0f, h * 0.65f); quadTo(w * 0.4f, h * 0.45f, w.toFloat(), h * 0.6f)
            lineTo(w.toFloat(), h.toFloat()); lineTo(0f, h.toFloat()); close()
        }, p)
    }

    /** A head and shoulders in front of a pale blue wall: hair, a face with eyebrows, eyes, nose and mouth, a neck, a dark top. */
    fun portrait(w: Int, h: Int): Bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply {
        val c = Canvas(this)
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        val x = w / 2f
        val y = h * 0.4f
        val r = w * 0.2f
        fun oval(colour: Int, l: Float, t: Float, rt: Float, b: Float) { p.color = colour; c.drawOval(RectF(l, t, rt, b), p) }
        c.drawColor(Color.rgb(200, 215, 230))
        oval(Color.rgb(40, 50, 90), x - r * 2.2f, y + r * 1.5f, x + r * 2.2f, y + r * 4.5f) // shoulders
        p.color = Color.rgb(225, 180, 150)
        c.drawRect(x - r * 0.4f, y + r, x + r * 0.4f, y + r * 1.8f, p) // neck
        val hair = Color.rgb(60, 40, 30)
        oval(hair, x - r * 1.08f, y - r * 1.45f, x + r * 1.08f, y + r * 0.85f)
        oval(Color.rgb(235, 190, 160), x - r, y - r * 1.2f, x + r, y + r * 1.3f) // face
        c.drawArc(RectF(x - r * 1.08f, y - r * 1.45f, x + r * 1.08f, y + r * 0.15f), 180f, 180f, false, p.apply { color = hair })
        for (s in intArrayOf(-1, 1)) {
            val ex = x + s * r * 0.4f
            val ey = y - r * 0.05f
            p.color = Color.rgb(70, 45, 30)
            c.drawRect(ex - r * 0.25f, ey - r * 0.3f, ex + r * 0.25f, ey - r * 0.2f, p) // eyebrow
            oval(Color.WHITE, ex - r * 0.2f, ey - r * 0.1f, ex + r * 0.2f, ey + r * 0.1f)
            oval(Color.rgb(50, 35, 25), ex - r * 0.12f, ey - r * 0.12f, ex + r * 0.12f, ey + r * 0.12f)
        }
        p.color = Color.rgb(205, 150, 120)
        c.drawPath(Path().apply { moveTo(x, y); lineTo(x - r * 0.13f, y + r * 0.45f); lineTo(x + r * 0.13f, y + r * 0.45f); close() }, p)
        oval(Color.rgb(180, 70, 70), x - r * 0.35f, y + r * 0.62f, x + r * 0.35f, y + r * 0.8f) // mouth
    }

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
