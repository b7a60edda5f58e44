/*
 * Holds the crop screen's editing state (rotation, scale, mirroring and chosen ratio) in a
 * StateFlow that starts Idle and later becomes Ready, along with the list of ratio choices shown
 * to the UI. The ratio list is filled at construction from initRatioLs; initContentCropRatioLs
 * only returns its own list and does not touch ratios. Each update copies the current Ready state,
 * so the fields it does not change keep their values.
 */
package com.lorreto.instantcamera.ui.crop

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.lorreto.instantcamera.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class CropViewModel(application: Application) : AndroidViewModel(application) {

    sealed class CropState {
        object Idle : CropState()
        data class Ready(
            val rotation: Float = 0f,
            val scale: Float = 1f,
            val isMirrored: Boolean = false,
            val selectedRatio: CropRatioItem? = null
        ) : CropState()
    }

    private val _cropState = MutableStateFlow<CropState>(CropState.Idle)
    val cropState = _cropState.asStateFlow()

    /**
     * This initializer can call getApplication because the Application is handed to the superclass
     * constructor before property initializers run.
     */
    private val _ratios = MutableStateFlow<List<CropRatioItem>>((initRatioLs()))
    val ratios = _ratios.asStateFlow()

    fun initRatioLs(): List<CropRatioItem> {
        val ls = mutableListOf<CropRatioItem>()
        // The value is width divided by height, the same meaning as CropOverlayView's ratio; only
        // the first label comes from a string resource.
        ls.add(
            CropRatioItem(
                0L, getApplication<Application>().getString(R.string.photo_paper), 5f / 8f,
                R.drawable.ic_beauty_ratio_5_8
            )
        )
        ls.add(CropRatioItem(1L, "3:4", 3f / 4f, R.drawable.ic_beauty_ratio_3_4))
        ls.add(CropRatioItem(2L, "1:1", 1f / 1f, R.drawable.ic_beauty_ratio_1_1))
        return ls
    }

    /**
     * An item with a null value means free crop, matching CropOverlayView's null ratio. The ids
     * here differ from those in initRatioLs (3:4 is id 2 here but id 1 there), so an id only
     * identifies an item within one list.
     */
    fun initContentCropRatioLs(printAreaRatio: Float = 0f): List<CropRatioItem> {
        val ls = mutableListOf<CropRatioItem>()
        ls.add(
            CropRatioItem(
                0L, getApplication<Application>().getString(R.string.free), null,
                R.drawable.ic_free_crop
            )
        )
        if (printAreaRatio > 0) {
            // The label truncates: 0.625 gives 6.25 and then "6:10", and 0.75 gives "7:10"; a zero
            // or negative ratio leaves this item out.
            val formatRatio = "${(10f * printAreaRatio).toInt()}:10"
            ls.add(
                CropRatioItem(
                    10L, formatRatio,
                    printAreaRatio,
                    R.drawable.ic_beauty_ratio_5_8
                )
            )
        }

        ls.add(
            CropRatioItem(
                1L, "10:16", 5f / 8f,
                R.drawable.ic_beauty_ratio_5_8
            )
        )
        ls.add(CropRatioItem(2L, "3:4", 3f / 4f, R.drawable.ic_beauty_ratio_3_4))
        ls.add(CropRatioItem(3L, "1:1", 1f / 1f, R.drawable.ic_beauty_ratio_1_1))
        return ls
    }

    fun initialize() {
        _cropState.value = CropState.Ready()
    }

    fun updateRotation(degrees: Float) {
        // If the state is still Idle, a default Ready is used as the base, so calling this before
        // initialize moves the state to Ready.
        val currentState = _cropState.value as? CropState.Ready ?: CropState.Ready()
        _cropState.value = currentState.copy(rotation = degrees)
    }

    data class CropRatioItem(
        val id: Long,
        val name: String,
        val value: Float?,
        val icon: Int
    )

    fun selectRatio(ratio: CropRatioItem) {
        val currentState = _cropState.value as? CropState.Ready ?: CropState.Ready()
        _cropState.value = currentState.copy(selectedRatio = ratio)
    }

    fun updateScale(scale: Float) {
        val currentState = _cropState.value as? CropState.Ready ?: CropState.Ready()
        _cropState.value = currentState.copy(scale = scale)
    }

    fun toggleMirror() {
        // Unlike the other updates, this does nothing while the state is Idle.
        val currentState = _cropState.value as? CropState.Ready ?: return
        _cropState.value = currentState.copy(isMirrored = !currentState.isMirrored)
    }
}
