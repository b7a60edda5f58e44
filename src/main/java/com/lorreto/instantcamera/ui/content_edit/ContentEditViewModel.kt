/*
 * Fetches camera-paper and label-paper configuration lists from the server and publishes them as
 * LiveData. Each loader calls getPaperConfigList with its own paperType (0 for camera, 1 for
 * label) through the inherited request helper, passing success and error callbacks. A successful,
 * non-empty response is logged entry by entry and then published. Failed or empty responses and
 * errors are only logged, so the LiveData keep their previous values. The two loads share no state
 * and can run in any order.
 */
package com.lorreto.instantcamera.ui.content_edit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.base.CommonViewModel
import com.lorreto.instantcamera.net.RetrofitManager
import com.lorreto.instantcamera.ui.print.ThermalPrintGeometryProbe
import com.lorreto.modulecommon.model.core.PaperConfig

class ContentEditViewModel : CommonViewModel() {

    companion object {
        private const val TAG = "ContentEditVM"
    }

    /**
     * Typed Any? but seeded with an empty PaperConfig list, so observers see an empty list rather
     * than null before any load succeeds.
     */
    private val _cameraPaperList = MutableLiveData<Any?>(emptyList<PaperConfig>())
    val cameraPaperList: LiveData<Any?> = _cameraPaperList

    private val _labelPaperList = MutableLiveData<Any?>(emptyList<PaperConfig>())
    val labelPaperList: LiveData<Any?> = _labelPaperList

    /**
     * Has no initial value, so it stays null until a label list has loaded.
     */
    private val _labelPaperConfig = MutableLiveData<Any?>()
    val labelPaperConfig: LiveData<Any?> = _labelPaperConfig

    private fun logPaperList(scene: String, paperList: List<PaperConfig>) {
            ThermalPrintGeometryProbe.logServerPaperList(scene, paperList)
        LogUtils.e(TAG, "$scene 配置数量: ${paperList.size}")
        paperList.forEachIndexed { index, paper ->
            LogUtils.e(
                TAG,
                "$scene[$index] id=${paper.id}, name=${paper.paperNameStr}, model=${paper.modelName}, " +
                    "paper=${paper.width}x${paper.height}${paper.units}, " +
                        "area=${paper.area.width}x${paper.area.height}, " +
                    "center=(${paper.area.areaCenter.x}, ${paper.area.areaCenter.y}), " +
                    "detectionMethod=${paper.detectionMethod}, patternUrl=${paper.patternUrl}"
            )
        }
    }

    fun loadCameraPaperList() {
        request(
            { RetrofitManager.service.getPaperConfigList(paperType = 0) },
            { response ->
                val paperList = response.data
                // A null or empty list counts as failure, so an earlier non-empty list is never
                // replaced by an empty one.
                if (response.status && paperList != null && paperList.isNotEmpty()) {
                        logPaperList("相机纸", paperList)
                    _cameraPaperList.value = paperList
                } else {
                    LogUtils.e(TAG, "获取相机纸配置失败: ${response.msg}")
                }
            },
            { t ->
                LogUtils.e(TAG, "获取相机纸配置异常", t)
            }
        )
    }

    fun loadLabelPaperConfig() {
        request(
            { RetrofitManager.service.getPaperConfigList(paperType = 1) },
            { response ->
                val paperList = response.data
                if (response.status && paperList != null && paperList.isNotEmpty()) {
                        logPaperList("标签纸", paperList)
                    _labelPaperList.value = paperList
                    // Each successful label load resets the current config to the list's first
                    // entry, replacing whatever value it held before.
                    _labelPaperConfig.value = paperList.first()
                } else {
                    LogUtils.e(TAG, "获取标签纸配置失败: ${response.msg}")
                }
            },
            { t ->
                LogUtils.e(TAG, "获取标签纸配置异常", t)
            }
        )
    }
}
