/*
 * Holds the color-adjustment parameters being edited and turns them into a chain of GPUImage
 * filters. updateAdjustment clamps and stores a slider value by type id, getCurrentAdjustmentValue
 * reads it back with the same id mapping, and buildFilterGroup converts the stored integers into
 * each filter's scale. The group is either rendered once onto a bitmap by processImage or pushed
 * to a registered GPUImageView by processImageRealtime, which needs setGpuImageView to have been
 * called first.
 */
package com.lorreto.instantcamera.ui.beautify.color_correction

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.utils.filter.GPUImageExposureFilterV2
import com.lorreto.instantcamera.utils.filter.GPUImageHighlightShadowWideRangeFilter
import com.lorreto.modulecommon.model.core.ColorAdjustmentOperation
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImageView
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVibranceFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter

class ColorCorrectViewModel(application: Application) : AndroidViewModel(application) {

    // 当前编辑参数
    var adjustmentParams = ColorAdjustmentOperation()

    private val _adjustmentValue = MutableLiveData<Unit>()
    val adjustmentValue: LiveData<Unit> = _adjustmentValue

    // 用于缓存未应用的颜色参数
    var pendingColorParams: ColorAdjustmentOperation? = null

    /**
     * Stays null until setGpuImageView is called; while null, processImageRealtime does nothing.
     */
    private var gpuImageView: GPUImageView? = null

    // ========================================================================
    // 公开方法
    // ========================================================================
    fun applyVividMode(source: Bitmap): Bitmap {
        // Starts from default parameters so earlier edits do not mix into the preset, then sets
        // contrast 20, shadows 25, highlights -10, sharpness 20, vibrance 35 and saturation 20 by
        // the updateAdjustment id mapping.
        resetAdjustment()
        updateAdjustment(1, 20)
        updateAdjustment(5, 25)
        updateAdjustment(6, -10)
        updateAdjustment(7, 20)
        updateAdjustment(8, 35)
        updateAdjustment(2, 20)
        // The preset values stay in adjustmentParams after this returns, so later filter builds
        // show the same look.
        return processImage(source)
    }

    fun buildFilterGroup(): GPUImageFilterGroup {
        val brightness = GPUImageBrightnessFilter()
        brightness.setBrightness(adjustmentParams.brightness / 100f)

        val contrast = GPUImageContrastFilter()
        // Slider offsets scale around 1: contrast 20 gives 1.2, and -100 gives 0.
        contrast.setContrast(adjustmentParams.contrast / 100f + 1f)

        val saturation = GPUImageSaturationFilter()
        saturation.setSaturation(adjustmentParams.saturation / 100f + 1f)

        val temperature = GPUImageWhiteBalanceFilter()
        // Maps -100..100 onto 3000..7000 around 5000; for example, 20 gives 5400. Tint is held at
        // 0.
        temperature.setTemperature(adjustmentParams.temperature * 20f + 5000f)
        temperature.setTint(0f)


        val exposure = GPUImageExposureFilterV2()
        // Divides by 50, not 100, so the full range reaches ±2; a value of 50 gives 1.
        exposure.setExposure(adjustmentParams.exposure / 50f)

        val shadowsHighlights = GPUImageHighlightShadowWideRangeFilter()
        shadowsHighlights.setShadows(adjustmentParams.shadows / 100f + 1f)
        shadowsHighlights.setHighlights(adjustmentParams.highlights / 100f + 1f)

        val vibrance = GPUImageVibranceFilter()
        // -100..100 maps to -1..1; 0 is neutral.
        vibrance.setVibrance(adjustmentParams.vibrance / 100f)

        val sharpen = GPUImageSharpenFilter()
        // 0..100 maps to 0..1; 0 leaves the image unchanged.
        sharpen.setSharpness(adjustmentParams.sharpness / 100f)

        // The group applies filters in list order, so reordering them changes the result.
        return GPUImageFilterGroup(
            listOf(
                brightness,
                contrast,
                saturation,
                temperature,
                exposure,
                shadowsHighlights,
                vibrance,
                sharpen
            )
        )
    }

    /**
     * Ids must match those in updateAdjustment; any id outside the mapping reads as 0.
     */
    fun getCurrentAdjustmentValue(typeId: Long): Int = when (typeId) {
        0L -> adjustmentParams.brightness
        1L -> adjustmentParams.contrast
        2L -> adjustmentParams.saturation
        3L -> adjustmentParams.temperature
        4L -> adjustmentParams.exposure
        5L -> adjustmentParams.shadows      // 阴影
        6L -> adjustmentParams.highlights   // 高光
        7L -> adjustmentParams.sharpness
        8L -> adjustmentParams.vibrance
        9L -> adjustmentParams.vignette
        else -> 0
    }

    /**
     * 同步处理方法
     * @param source 原始 Bitmap
     * @return 处理后的 Bitmap
     */
    fun processImage(source: Bitmap): Bitmap {
        return try {
            val gpuImage = GPUImage(getApplication<Application>())
            gpuImage.setImage(source)
            gpuImage.setFilter(buildFilterGroup())
            // The non-null assertion throws into the catch when no bitmap comes back, so a failure
            // returns the untouched source.
            gpuImage.bitmapWithFilterApplied!!
        } catch (e: Exception) {
            LogUtils.e("GPUImage 渲染失败", e)
            source
        }
    }

    fun processImageRealtime() {
        val view = gpuImageView ?: return
        // Rebuilds all eight filters from the current parameters on each call rather than updating
        // the existing ones.
        view.setFilter(buildFilterGroup())
    }

    fun resetAdjustment() {
        adjustmentParams = ColorAdjustmentOperation()
    }

    fun setGpuImageView(view: GPUImageView) {
        this.gpuImageView = view
    }

    /**
     * Clamps before storing, so contrast 150 becomes 100, and sharpness and vignette floor at 0;
     * unknown ids are ignored.
     */
    fun updateAdjustment(typeId: Long, value: Int) {
        when (typeId) {
            0L -> adjustmentParams.brightness = value.coerceIn(-100, 100)
            1L -> adjustmentParams.contrast = value.coerceIn(-100, 100)
            2L -> adjustmentParams.saturation = value.coerceIn(-100, 100)
            3L -> adjustmentParams.temperature = value.coerceIn(-100, 100)
            4L -> adjustmentParams.exposure = value.coerceIn(-100, 100)
            5L -> adjustmentParams.shadows = value.coerceIn(-100, 100)      // 阴影
            6L -> adjustmentParams.highlights = value.coerceIn(-100, 100)   // 高光
            7L -> adjustmentParams.sharpness = value.coerceIn(0, 100)       // 锐度不取负数
            8L -> adjustmentParams.vibrance = value.coerceIn(-100, 100)
            9L -> adjustmentParams.vignette = value.coerceIn(0, 100)        // 晕影不取负数
        }
    }
}
