/*
 * Holds the ID photo screen state as LiveData: category, size, processed photo path and a
 * processing flag.
 */
package com.lorreto.instantcamera.ui.id_photo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lorreto.instantcamera.data.IDPhotoCategory
import com.lorreto.instantcamera.data.IDPhotoSize

class IDPhotoViewModel : ViewModel() {

    val selectedCategory = MutableLiveData<IDPhotoCategory>(IDPhotoCategory.COMMON)
    val selectedSize = MutableLiveData<IDPhotoSize>(IDPhotoSize.all.first())
    val processedPhotoPath = MutableLiveData<String?>()
    val isProcessing = MutableLiveData(false)

    fun getCurrentSizes(): List<IDPhotoSize> {
        // A null category is treated as COMMON.
        return IDPhotoSize.sizes(selectedCategory.value ?: IDPhotoCategory.COMMON)
    }

    fun selectCategory(category: IDPhotoCategory) {
        selectedCategory.value = category
        val sizes = IDPhotoSize.sizes(category)
        // Changing category resets the size to that category's first entry, or to the global first
        // size if the category has none.
        selectedSize.value = sizes.firstOrNull() ?: IDPhotoSize.all.first()
    }

    fun selectSize(size: IDPhotoSize) {
        selectedSize.value = size
    }

    fun setProcessedPhoto(path: String?) {
        processedPhotoPath.value = path
    }

    fun clearPhoto() {
        processedPhotoPath.value = null
    }
}
