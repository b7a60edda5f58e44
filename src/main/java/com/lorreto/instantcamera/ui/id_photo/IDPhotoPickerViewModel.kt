/*
 * Loads every image the MediaStore reports under external storage, newest first, on the IO
 * dispatcher. It then groups the images by bucket name and exposes either the whole list or one
 * album's list through LiveData. loadPhotos fills allPhotos and albumMap, and publishes on the
 * main thread while honouring currentAlbum. switchAlbum only reads those cached lists, so it gives
 * empty results until a load has finished.
 */
package com.lorreto.instantcamera.ui.id_photo

import android.content.ContentResolver
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IDPhotoPickerViewModel : ViewModel() {

    data class PhotoItem(
        val id: Long,
        val path: String,
        val displayName: String,
        val dateModified: Long,
        val bucketName: String
    )

    val photos = MutableLiveData<List<PhotoItem>>(emptyList())
    val albumNames = MutableLiveData<List<String>>(emptyList())
    /**
     * Null means show all photos; it is kept so that a reload reapplies the user's album choice.
     */
    private var currentAlbum: String? = null
    private var allPhotos = listOf<PhotoItem>()
    private var albumMap = mapOf<String, List<PhotoItem>>()

    fun loadPhotos(contentResolver: ContentResolver) {
        viewModelScope.launch(Dispatchers.IO) {
            val projection = arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
            )

            val list = mutableListOf<PhotoItem>()
            val albumMapTemp = mutableMapOf<String, MutableList<PhotoItem>>()
            // Items are appended in cursor order, so every album list is also newest first.
            val sort = "${MediaStore.Images.Media.DATE_MODIFIED} DESC"

            contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                "${MediaStore.Images.Media.MIME_TYPE} LIKE 'image/%'",
                null,
                sort
            )?.use { cursor ->
                val idCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                val dataCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                val nameCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
                val dateCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)
                val bucketCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)

                while (cursor.moveToNext()) {
                    val path = cursor.getString(dataCol)
                    // Rows with no file path are skipped, so they appear neither in the full list
                    // nor in any album.
                    if (path.isNullOrBlank()) continue

                    val item = PhotoItem(
                        id = cursor.getLong(idCol),
                        path = path,
                        displayName = cursor.getString(nameCol) ?: "",
                        dateModified = cursor.getLong(dateCol),
                        bucketName = cursor.getString(bucketCol)?.ifBlank { "Camera" } ?: "Camera"
                    )
                    list.add(item)

                    // mutableMapOf keeps insertion order, so album names come out ordered by each
                    // album's newest photo.
                    albumMapTemp.getOrPut(item.bucketName) { mutableListOf() }.add(item)
                }
            }

            allPhotos = list
            albumMap = albumMapTemp
            albumNames.postValue(albumMapTemp.keys.toList())
            withContext(Dispatchers.Main) {
                val album = currentAlbum
                // If the remembered album is gone after a reload, the photo list becomes empty
                // rather than falling back to all photos.
                photos.value = if (album != null) albumMap[album] ?: emptyList() else allPhotos
            }
        }
    }

    fun switchAlbum(albumName: String?) {
        currentAlbum = albumName
        // This uses setValue, so it must be called on the main thread.
        photos.value = if (albumName != null) albumMap[albumName] ?: emptyList() else allPhotos
    }
}
