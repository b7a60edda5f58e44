/*
 * Holds camera screen state as LiveData and turns a captured photo file into a result.
 * processPhoto marks processing on the caller's thread. On the IO dispatcher it then optionally
 * saves a grayscale copy, replaces the shared prepare-picture list with this one photo, and posts
 * Success or Error. The processing flag is cleared in every case. The grayscale path reads the
 * EXIF orientation, rotates the decoded bitmap upright, desaturates it into a new bitmap and
 * writes it as a JPEG beside the original.
 */
package com.lorreto.instantcamera.ui.phone_camera

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.utils.LocalDataUtils
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 相机ViewModel，管理相机相关的状态和逻辑
 */
class CameraViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        private const val TAG = "CameraViewModel"
    }

    // 黑白滤镜状态
    private val _isGrayscaleEnabled = MutableLiveData(false)
    val isGrayscaleEnabled: LiveData<Boolean> = _isGrayscaleEnabled

    // 摄像头状态（是否前置）
    private val _isFrontCamera = MutableLiveData(false)
    val isFrontCamera: LiveData<Boolean> = _isFrontCamera

    // 定时器延迟
    var selectedDelay: Int = 0

    // 拍照结果
    private val _photoResult = MutableLiveData<PhotoResult>()
    val photoResult: LiveData<PhotoResult> = _photoResult

    // 拍照处理状态
    private val _isProcessing = MutableLiveData(false)
    val isProcessing: LiveData<Boolean> = _isProcessing

    sealed class PhotoResult {
        data class Success(val path: String) : PhotoResult()
        data class Error(val message: String) : PhotoResult()
    }

    fun toggleGrayscale() {
        // A null value counts as false, so the first toggle yields true.
        _isGrayscaleEnabled.value = !(_isGrayscaleEnabled.value ?: false)
    }

    fun toggleCamera() {
        _isFrontCamera.value = !(_isFrontCamera.value ?: false)
    }

    /**
     * 处理照片文件
     */
    fun processPhoto(photoFile: File) {
        // setValue must run on the main thread, so processPhoto has to be called from it; updates
        // inside the coroutine use postValue instead.
        _isProcessing.value = true

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // 应用黑白滤镜（如果启用）
                val finalPath = if (_isGrayscaleEnabled.value == true) {
                    applyGrayscaleFilter(photoFile)
                } else {
                    photoFile.absolutePath
                }

                // 将拍摄的照片写入 PreparePic 列表
                val mediaRawData = MediaRawData(
                    id = System.currentTimeMillis(),
                    displayName = photoFile.name,
                    dateModified = System.currentTimeMillis() / 1000,
                    thumbPath = finalPath,
                    isChecked = true,
                    originalPicPath = finalPath
                )
                // Replaces the list with a single, already checked entry; id is in milliseconds
                // while dateModified is in seconds, e.g. 5,250 ms gives 5.
                LocalDataUtils.get_preparePicLs().postValue(listOf(mediaRawData))

                _photoResult.postValue(PhotoResult.Success(finalPath))

            } catch (e: Exception) {
                // Any failure, including an undecodable file, lands here; a null message becomes
                // "Unknown error".
                LogUtils.e(TAG, "处理照片失败", e)
                _photoResult.postValue(PhotoResult.Error(e.message ?: "Unknown error"))
            } finally {
                _isProcessing.postValue(false)
            }
        }
    }

    /**
     * 应用黑白滤镜
     */
    private fun applyGrayscaleFilter(photoFile: File): String {
        val exif = ExifInterface(photoFile.absolutePath)
        val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

        // A missing tag defaults to normal, and flip or transpose values fall to the else branch,
        // so only the three pure rotations turn the image.
        val rotation = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> 0f
        }

        // A null decode throws, and processPhoto reports it as an Error.
        var srcBitmap = BitmapFactory.decodeFile(photoFile.absolutePath)
            ?: throw IllegalStateException("无法解码照片文件")

        // 按 EXIF 方向旋转位图
        if (rotation != 0f) {
            val matrix = Matrix().apply { postRotate(rotation) }
            // A 90 or 270 rotation swaps the sides, e.g. 4000x3000 becomes 3000x4000, and the grey
            // bitmap below takes the new size.
            val rotated = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.width, srcBitmap.height, matrix, true)
            // createBitmap may return the same instance, so the source is recycled only when a new
            // bitmap was made.
            if (rotated != srcBitmap) srcBitmap.recycle()
            srcBitmap = rotated
        }

        val greyBitmap = Bitmap.createBitmap(srcBitmap.width, srcBitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(greyBitmap)
        val paint = Paint()
        // Saturation 0 turns every pixel gray and leaves alpha unchanged.
        val colorMatrix = ColorMatrix().apply { setSaturation(0f) }
        paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        canvas.drawBitmap(srcBitmap, 0f, 0f, paint)
        srcBitmap.recycle()

        // Saved next to the original with a gray_ prefix; an existing file of that name is
        // overwritten, and the original file is kept.
        val greyFile = File(photoFile.parent, "gray_${photoFile.name}")
        FileOutputStream(greyFile).use { out ->
            greyBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)
        }
        greyBitmap.recycle()

        return greyFile.absolutePath
    }
}
