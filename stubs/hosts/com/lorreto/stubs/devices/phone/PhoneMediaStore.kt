package com.lorreto.stubs.devices.phone

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore.MediaColumns
import java.io.File
import org.robolectric.Robolectric

/**
 * Stand-in for the phone's media store (authority "media") as the album's backup uses it: an item is inserted into the
 * images or video collection with a DISPLAY_NAME and RELATIVE_PATH, written through its content URI and kept as the
 * file <external storage>/RELATIVE_PATH/DISPLAY_NAME. Queries take selections joined by AND of `col = ?`,
 * `col LIKE ?`, `col LIKE 'literal'` and `col = 0`; delete removes the item and its file. [install] registers it.
 */
class PhoneMediaStore : ContentProvider() {
    private class Item(val id: Long, val video: Boolean, val values: ContentValues) {
        val file get() = File(Environment.getExternalStorageDirectory(),
            values.getAsString(MediaColumns.RELATIVE_PATH).trimEnd('/') + "/" + values.getAsString(MediaColumns.DISPLAY_NAME))
    }

    private val items = ArrayList<Item>()

    override fun onCreate() = true

    private fun isVideo(uri: Uri) = uri.pathSegments.contains("video")

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val v = ContentValues(values).apply {
            put(MediaColumns.RELATIVE_PATH, getAsString(MediaColumns.RELATIVE_PATH).trimEnd('/') + "/")
            put(MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000 + items.size)
        }
        val item = Item(items.size + 1L, isVideo(uri), v)
        item.file.parentFile!!.mkdirs()
        item.values.put(MediaColumns.DATA, item.file.path)
        items += item
        return ContentUris.withAppendedId(uri, item.id)
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val columns = projection ?: arrayOf(MediaColumns._ID, MediaColumns.DISPLAY_NAME, MediaColumns.DATA)
        val rows = find(uri, selection, args).filter { it.file.exists() }.sortedByDescending { it.values.getAsLong(MediaColumns.DATE_MODIFIED) }
        return MatrixCursor(columns).apply {
            rows.forEach { item ->
                addRow(columns.map { c ->
                    when (c) {
                        MediaColumns._ID -> item.id
                        MediaColumns.SIZE -> item.file.length()
                        MediaColumns.IS_TRASHED -> 0
                        else -> item.values.get(c)
                    }
                })
            }
        }
    }

    private fun find(uri: Uri, selection: String?, args: Array<out String>?): List<Item> {
        val id = uri.lastPathSegment?.toLongOrNull()
        val argsLeft = args.orEmpty().iterator()
        val tests = selection?.split(" AND ").orEmpty().map { cond ->
            val (col, op, value) = Regex("(\\w+) (=|LIKE) (.+)").matchEntire(cond.trim())!!.destructured
            val want = if (value == "?") argsLeft.next() else value.trim('\'')
            fun(item: Item): Boolean {
                val have = if (col == MediaColumns.IS_TRASHED) "0" else item.values.getAsString(col) ?: ""
                return if (op == "=") have == want else Regex(Regex.escape(want).replace("%", "\\E.*\\Q")).matches(have)
            }
        }
        return items.filter { it.video == isVideo(uri) && (id == null || it.id == id) && tests.all { t -> t(it) } }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(find(uri, null, null).single().file, ParcelFileDescriptor.parseMode(mode))

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int {
        val found = find(uri, selection, args)
        found.forEach { it.values.putAll(values) }
        return found.size
    }

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int {
        val found = find(uri, selection, args)
        found.forEach { it.file.delete(); items.remove(it) }
        return found.size
    }

    override fun getType(uri: Uri): String? = find(uri, null, null).firstOrNull()?.values?.getAsString(MediaColumns.MIME_TYPE)

    /** The backed-up files on the phone, images or videos. */
    fun files(video: Boolean): List<File> = items.filter { it.video == video && it.file.exists() }.map { it.file }

    companion object {
        /** Puts an empty media store on the phone of the running test. */
        fun install(): PhoneMediaStore = Robolectric.buildContentProvider(PhoneMediaStore::class.java).create("media").get()

        /** The media store on the phone ([com.lorreto.stubs.devices.Devices.phone] puts one there). */
        fun installed(context: Context): PhoneMediaStore =
            context.contentResolver.acquireContentProviderClient("media")?.localContentProvider as? PhoneMediaStore ?: install()
    }
}
