/*
 * Supplies the beautify screen's list of categories and saves a bitmap to the device's shared
 * image collection. The list is built once at construction from string and drawable resources and
 * published through LiveData. saveBitmapToGallery works through MediaStore on its own and does not
 * touch the list.
 */
package com.lorreto.instantcamera.ui.beautify

import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.data.ui_bean.BeautyType

/**
 * 美化界面ViewModel
 * 管理美化界面的UI状态和数据逻辑
 */
class BeautifyViewModel(application: Application) : AndroidViewModel(application) {

    // 大类型列表
    private val _beautifyTypes = MutableLiveData<List<BeautyType>>()
    val beautifyTypes: LiveData<List<BeautyType>>
        get() = _beautifyTypes

    /**
     * Building the list at construction means beautifyTypes has its six entries without any caller
     * having to request them.
     */
    init {
        initTypes()
    }

    /**
     * 初始化大类型列表
     */
    private fun initTypes() {
        // The typeId values 0 to 5 follow the display order: template, color correction, filter,
        // crop, frame, sticker.
        val types = mutableListOf<BeautyType>()

        // 模板
        types.add(BeautyType().apply {
            typeName = getApplication<Application>().getString(R.string.template)
            typeImg = R.drawable.template
            typeId = 0
        })

        // 调色
        types.add(BeautyType().apply {
            typeName = getApplication<Application>().getString(R.string.color_correction)
            typeImg = R.drawable.color_set
            typeId = 1
        })

        // 滤镜
        types.add(BeautyType().apply {
            typeName = getApplication<Application>().getString(R.string.filter)
            typeImg = R.drawable.ic_filter
            typeId = 2
        })

        // 裁剪
        types.add(BeautyType().apply {
            typeName = getApplication<Application>().getString(R.string.crop)
            typeImg = R.drawable.ic_crop
            typeId = 3
        })

        // 相框
        types.add(BeautyType().apply {
            typeName = getApplication<Application>().getString(R.string.frame)
            typeImg = R.drawable.ic_frame
            typeId = 4
        })

        // 贴纸
        types.add(BeautyType().apply {
            typeName = getApplication<Application>().getString(R.string.sticker)
            typeImg = R.drawable.ic_sticker
            typeId = 5
        })

        // postValue delivers the list on the main thread later, so beautifyTypes holds null until
        // that happens.
        _beautifyTypes.postValue(types)
    }

    /**
     * 保存位图到相册
     */
    fun saveBitmapToGallery(context: Context, bitmap: Bitmap?): Boolean {
        // Returns true only when a row was created, a stream opened and JPEG compression reported
        // success; any exception is logged and returns false.
        return try {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, "photo_${System.currentTimeMillis()}.jpg")
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                // RELATIVE_PATH exists only from Android 10 (API 29), so older versions use the
                // default location.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/ExampleAlbum")
                }
            }

            // The MediaStore row is created before any bytes are written; a null uri means the
            // insert failed.
            val uri = context.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
            ) ?: return false

            // A null stream or null bitmap gives null, and null == true is false, so both count as
            // a failed save. JPEG quality is 90.
            val saved = context.contentResolver.openOutputStream(uri)?.use { outputStream ->
                bitmap?.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
            } == true
            if (!saved) {
                // Removes the row inserted above so a failed save leaves no empty entry behind.
                context.contentResolver.delete(uri, null, null)
            }
            saved
        } catch (e: Exception) {
            LogUtils.e("BeautifyViewModel", "保存图片失败", e)
            false
        }
    }
}
