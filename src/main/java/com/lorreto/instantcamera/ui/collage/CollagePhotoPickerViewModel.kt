/*
 * Loads the device's images from MediaStore on a background thread. It builds a newest-first list
 * of all images and a per-album map, then publishes both on the main thread together with album
 * names in display order. switchAlbum filters from those cached results without querying again,
 * and it shows empty lists until a load has finished. Selection is an ordered list capped at
 * MAX_SELECTION, and each photo's 1-based position in it is its displayed order number.
 */
package com.lorreto.instantcamera.ui.collage

import android.content.ContentResolver
import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CollagePhotoPickerViewModel : ViewModel() {

    /**
     * uri is the images content URI with the row id appended. bucketName is the album key used for
     * grouping and filtering.
     */
    data class PhotoItem(
        val id: Long,
        val uri: Uri,
        val displayName: String,
        val dateModified: Long,
        val bucketName: String
    )

    companion object {
        const val MAX_SELECTION = 9
        /**
         * A name's position in this list is its rank, matched ignoring case. Albums not listed
         * rank after all of these.
         */
        private val PRIORITY_ALBUMS = listOf("Camera", "Screenshots", "Download", "Pictures", "DCIM", "WeiXin", "WhatsApp")
    }

    val photos = MutableLiveData<List<PhotoItem>>()
    val albumNames = MutableLiveData<List<String>>()

    /**
     * List order is the selection order. It starts empty, so toggling works before any load.
     */
    val selectedPhotos = MutableLiveData<List<PhotoItem>>(emptyList())

    /**
     * These caches are written only inside loadPhotos' main-thread block and read by switchAlbum.
     */
    private var allPhotos: List<PhotoItem> = emptyList()
    private var bucketPhotosMap: Map<String, List<PhotoItem>> = emptyMap()
    private var currentAlbum: String? = null

    /** Map from photo id → selection order (1, 2, 3…). Built from [selectedPhotos]. */
    fun buildSelectionOrderMap(): Map<Long, Int> {
        val selected = selectedPhotos.value ?: return emptyMap()
        // For example, a selection of [A(id 5), B(id 9)] gives {5→1, 9→2}. toggleSelection never
        // adds the same id twice, so no key collides.
        return selected.mapIndexed { index, item -> item.id to (index + 1) }.toMap()
    }

    /** Get the selection order number for a single photo, or 0 if not selected. */
    fun getSelectionOrder(photoId: Long): Int {
        val selected = selectedPhotos.value ?: return 0
        // This is a linear scan per call, returning 0 when the id is absent.
        val idx = selected.indexOfFirst { it.id == photoId }
        return if (idx >= 0) idx + 1 else 0
    }

    fun loadPhotos(contentResolver: ContentResolver) {
        // Runs the query off the main thread. Results are applied back on the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            val projection = arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
            )
            // Rows arrive newest first, and items are appended in cursor order, so the full list
            // and every album list keep that order.
            val sortOrder = "${MediaStore.Images.Media.DATE_MODIFIED} DESC"
            val selection = "${MediaStore.Images.Media.MIME_TYPE} LIKE 'image/%'"

            val list = mutableListOf<PhotoItem>()
            val bucketMap = mutableMapOf<String, MutableList<PhotoItem>>()
            val bucketLatest = mutableMapOf<String, Long>()

            // If the query returns null, cursor?.use is skipped and empty lists are published.
            val cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                null,
                sortOrder
            )

            cursor?.use {
                val idCol = it.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                val nameCol = it.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
                val dateCol = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)
                val bucketCol =
                    it.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)

                while (it.moveToNext()) {
                    val id = it.getLong(idCol)
                    val name = it.getString(nameCol) ?: ""
                    val date = it.getLong(dateCol)
                    // A row with no album name is skipped entirely. It appears neither in the full
                    // list nor in any album.
                    val bucket = it.getString(bucketCol) ?: continue

                    val item = PhotoItem(
                        id = id,
                        uri = ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id
                        ),
                        displayName = name,
                        dateModified = date,
                        bucketName = bucket
                    )
                    list.add(item)
                    bucketMap.getOrPut(bucket) { mutableListOf() }.add(item)
                    // This keeps the newest modification time per album for the sort below.
                    if (date > (bucketLatest[bucket] ?: 0L)) {
                        bucketLatest[bucket] = date
                    }
                }
            }

            // Priority albums first, then most recently modified, then by name
            val sortedAlbums = bucketMap.keys.sortedWith(
                compareBy(
                    { name ->
                        PRIORITY_ALBUMS.indexOfFirst { it.equals(name, ignoreCase = true) }
                            .let { idx -> if (idx >= 0) idx else PRIORITY_ALBUMS.size }
                    },
                    { -(bucketLatest[it] ?: 0L) },
                    { it.lowercase() }
                )
            )
            // LiveData values must be set on the main thread. Setting the caches in the same block
            // keeps them in step with what observers see.
            withContext(Dispatchers.Main) {
                allPhotos = list
                bucketPhotosMap = bucketMap
                albumNames.value = sortedAlbums

                // Show the current album, or all photos when none is chosen
                val initialPhotos = currentAlbum?.let { bucketMap[it] ?: emptyList() } ?: list
                photos.value = initialPhotos
            }
        }
    }

    fun switchAlbum(albumName: String?) {
        currentAlbum = albumName
        // A null name means all photos.
        val filtered = if (albumName == null) {
            allPhotos
        } else {
            bucketPhotosMap[albumName] ?: emptyList()
        }
        photos.value = filtered
    }

    /**
     * Toggle photo selection. Returns true if the photo was selected
     * or deselected, false if the selection limit is reached.
     */
    fun toggleSelection(photo: PhotoItem): Boolean {
        // The current list is copied so that a new list instance is posted and the previous value
        // is not mutated.
        val current = selectedPhotos.value.orEmpty().toMutableList()
        // Photos are matched by id, so a separately built PhotoItem for the same image still
        // deselects.
        val existing = current.firstOrNull { it.id == photo.id }
        if (existing != null) {
            current.remove(existing)
            selectedPhotos.value = current
            return true
        }
        // Deselection is checked first, so removal still works at the cap. At 9 selected, an add
        // returns false and posts nothing.
        if (current.size >= MAX_SELECTION) return false
        current.add(photo)
        selectedPhotos.value = current
        return true
    }
}
