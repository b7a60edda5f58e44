package com.lorreto.stubs.devices.phone

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore.Images.Media
import java.io.File
import org.robolectric.Robolectric

/**
 * Stand-in for the phone's media store (authority "media"): the photos on the phone, each a JPEG file in a bucket
 * (album). Answers the image queries the app makes (all images, one bucket by `bucket_display_name = ?`, one image by
 * its content URI), newest first, and opens an image's file for reading. [install] registers it for the running test.
 */
class PhoneGallery : ContentProvider() {
    private class Photo(val id: Long, val bucket: String, val file: File, val modified: Long)

    private val photos = ArrayList<Photo>()

    /** Writes [bitmap] as bucket/name.jpg on the phone; returns its content URI. */
    fun add(bucket: String, name: String, bitmap: Bitmap): Uri {
        val dir = File(context!!.getExternalFilesDir(null), "DCIM/$bucket").apply { mkdirs() }
        val file = File(dir, name).apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) } }
        val id = photos.size + 1L
        photos += Photo(id, bucket, file, 1_700_000_000L + id)
        return Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, id.toString())
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val columns = projection ?: arrayOf(Media._ID, Media.DISPLAY_NAME, Media.DATE_MODIFIED, Media.BUCKET_DISPLAY_NAME, Media.DATA, Media.MIME_TYPE)
        val one = uri.lastPathSegment?.toLongOrNull()
        val rows = photos.filter { p ->
            (one == null || p.id == one) &&
                (selection?.contains("${Media.BUCKET_DISPLAY_NAME} = ?") != true || p.bucket == args?.firstOrNull()) &&
                (selection?.contains("${Media.DATA} LIKE ?") != true || p.file.path.startsWith(args!!.first().trimEnd('%')))
        }.sortedByDescending { it.modified }
        return MatrixCursor(columns).apply {
            rows.forEach { p ->
                addRow(columns.map { c ->
                    when (c) {
                        Media._ID -> p.id
                        Media.DISPLAY_NAME -> p.file.name
                        Media.DATE_MODIFIED -> p.modified
                        Media.BUCKET_DISPLAY_NAME -> p.bucket
                        Media.DATA -> p.file.path
                        Media.MIME_TYPE -> "image/jpeg"
                        Media.SIZE -> p.file.length()
                        else -> null
                    }
                })
            }
        }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val p = photos.first { it.id == uri.lastPathSegment?.toLongOrNull() }
        return ParcelFileDescriptor.open(p.file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun getType(uri: Uri) = "image/jpeg"
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    /** Three camera photos (red, green, blue, 60x80) and a screenshot (yellow, 80x60), oldest first. */
    fun samples(): PhoneGallery {
        listOf(Color.RED, Color.GREEN, Color.BLUE).forEachIndexed { i, c -> add("Camera", "cam$i.jpg", photo(c, 60, 80)) }
        add("Screenshots", "shot.jpg", photo(Color.YELLOW, 80, 60))
        return this
    }

    private fun photo(colour: Int, w: Int, h: Int) = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }

    companion object {
        /** Puts an empty gallery on the phone of the running test. */
        fun install(): PhoneGallery =
            Robolectric.buildContentProvider(PhoneGallery::class.java).create("media").get()
    }
}
