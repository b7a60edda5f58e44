/*
 * Holds the state of the print preview: a downsampled bitmap exposed as LiveData, a map from
 * picture id to its current source path, and two quality choices built at construction. Loading
 * decodes on an IO coroutine and posts the result. Saving writes a JPEG into the shared images
 * collection on the caller's thread. The print-number and print-path updates replace the shared
 * prepared-picture list with copied entries, so observers receive a new list.
 */
package com.lorreto.instantcamera.ui.print_preview

import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.data.ui_bean.ImageQuality
import com.lorreto.instantcamera.utils.Constant
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.utils.LocalDataUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 预览打印编辑
 */
class PrintPreviewViewModel(application: Application) :  AndroidViewModel(application) {

    /**
     * Posted from the IO coroutine; null means the last load failed.
     */
    private val _currentBitmap = MutableLiveData<Bitmap?>()
    val currentBitmap: LiveData<Bitmap?> get() = _currentBitmap

    // 保存每个图片的原始路径
    private val _originalImageMap = LinkedHashMap<Long, String>()
    val originalImageMap: Map<Long, String> get() = _originalImageMap

    val qualityList: MutableList<ImageQuality> = ArrayList()

    companion object {
        // Longest decoded side allowed, in pixels; loadBitmap keeps halving the image until it
        // fits.
        private const val MAX_TEXTURE_SIZE = 4096
    }
    init {
        initQualityLs()
    }
    // 初始化画质列表
    private fun initQualityLs() {
        // Both entries start unchecked, in the order OLD then VIVID.
        qualityList.add(ImageQuality().apply {
            id = "OLD"
            name = getApplication<Application>().getString(R.string.src_pic)
            src = R.mipmap.src_pic
            isCheck = false
        })
        qualityList.add(ImageQuality().apply {
            id = "VIVID"
            name = getApplication<Application>().getString(R.string.vivid)
            src = R.mipmap.new_pic
            isCheck = false
        })
        LogUtils.d("sda")
    }

    fun getOriginalPath(id: Long): String? =
        _originalImageMap[id]

    fun initOriginalImages(mediaList: List<MediaRawData>) {
        // Entries are added or overwritten but never removed, and items without a path are
        // skipped. An overwritten key keeps its original place in the map's order.
        mediaList.forEach { item ->
            val originalPicPath = item.originalPicPath
            if (originalPicPath != null) {
                _originalImageMap[item.id] = originalPicPath
            }
        }
    }
    /**
     * 加载并缩放位图
     */
    fun loadBitmap(path: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // 计算压缩率（避免过大图片导致 OOM）
                val options = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                // This first pass only reads the dimensions into options; it does not allocate
                // pixels.
                BitmapFactory.decodeFile(path, options)

                val imageHeight = options.outHeight
                val imageWidth = options.outWidth
                var scale = 1

                // 简单压缩
                while (imageWidth.coerceAtLeast(imageHeight) / scale > MAX_TEXTURE_SIZE) {
                    scale *= 2
                }

                options.inJustDecodeBounds = false
                options.inSampleSize = scale

                val bitmap = BitmapFactory.decodeFile(path, options)
                // postValue is needed because this runs off the main thread. decodeFile returns
                // null for a file it cannot decode, and that null is posted as is.
                _currentBitmap.postValue(bitmap)
            } catch (e: Exception) {
                _currentBitmap.postValue(null)
            }
        }
    }
    // 将图片保存到系统相册的方法
    fun saveBitmapToGallery(context: Context, bitmap: Bitmap?): Boolean {
        return try {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, "photo_${System.currentTimeMillis()}.jpg")
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // RELATIVE_PATH exists only from Android Q, so older versions omit it.
                    put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/SampleCamera")
                }
            }

            val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            uri?.let {
                // A null stream, a null bitmap or a failed compress all leave written false.
                val written = context.contentResolver.openOutputStream(it)?.use { stream ->
                    bitmap?.compress(Bitmap.CompressFormat.JPEG, 90, stream)
                } == true
                // Deleting the inserted row on failure avoids leaving an empty gallery entry.
                if (!written) context.contentResolver.delete(it, null, null)
                written
            } ?: false
        } catch (e: Exception) {
            LogUtils.e("BeautifyViewModel", "保存图片失败", e)
            false
        }
    }
    fun updateOriginalPath(id: Long, newPath: String) {
        _originalImageMap[id] = newPath
    }

    fun updatePrintNumber(idOld:Long,newPrintNumber: Int) {
        // The current selection object is changed in place whatever idOld is. Only the list entry
        // whose id matches idOld is replaced by a copy.
        Constant.currentPrintSelectPic?.apply {
            printNumber = newPrintNumber
        }
        LocalDataUtils._preparePicLs.value = LocalDataUtils._preparePicLs.value?.map { pic ->
            if (pic.id == idOld) {
                // 找到对应的 pic，修改 printNumber 并返回新实例
                pic.copy(printNumber = newPrintNumber)
            } else {
                // 不是目标元素，直接返回原对象
                pic
            }
        }

    }
    fun updatePrintPath(id:Long,newPath:String){
        LocalDataUtils._preparePicLs.value = LocalDataUtils._preparePicLs.value?.map { pic ->
            if (pic.id == id) {
                // 找到对应的 pic，修改 printPicPath 并返回新实例
                pic.copy(printPicPath = newPath)
            } else {
                // 不是目标元素，直接返回原对象
                pic
            }
        }
    }
}
