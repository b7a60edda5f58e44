/*
 * Fetches home-screen banners for the app's current language, exposes them as read-only LiveData,
 * and reports camera connections to the server. loadBanners checks connectivity first, then passes
 * the call to the inherited request helper. The no-network, rejected-response, parsing-error,
 * request-error and check-exception paths each set an empty list, so observers get a value rather
 * than a stale one. recordCameraConnect skips mock devices and devices without a MAC.
 */
package com.lorreto.instantcamera.ui.main.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.base.CommonViewModel
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.net.RetrofitManager
import com.lorreto.instantcamera.utils.network.NetworkUtil
import com.lorreto.modulecommon.model.core.HomeBanner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeViewModel : CommonViewModel() {
    private val _banners = MutableLiveData<List<HomeBanner>>()
    val banners: LiveData<List<HomeBanner>> = _banners

    /**
     * Shared failure path: replaces any earlier banners with an empty list, then logs the reason.
     */
    private fun handleLoadError(errorMsg: String?) {
        _banners.value = emptyList()
        LogUtils.e("加载banner失败: $errorMsg")
    }

    fun loadBanners() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // LiveData's value setter must run on the main thread, so the empty list is set
                // through Dispatchers.Main.
                if (!NetworkUtil.hasNetNormal()) {
                    withContext(Dispatchers.Main) { _banners.value = emptyList() }
                    return@launch
                }
                request(
                    block = { RetrofitManager.service.getBanners(MineApp.instance().currentLanguage) },
                    success = { resp ->
                        try {
                            // A false status means the server rejected the call, and its msg
                            // becomes the logged reason.
                            if (resp.status) {
                                val banners = resp.data
                                _banners.value = banners
                                LogUtils.d("banner获取成功", "加载数量=${banners.size}")
                            } else {
                                handleLoadError(resp.msg)
                            }
                        } catch (e: Exception) {
                            LogUtils.e("数据解析错误", e)
                            handleLoadError(e.message)
                        }
                    },
                    error = { error -> handleLoadError(error.toString()) }
                )
            } catch (e: Exception) {
                // Catches exceptions from the connectivity check or from starting the request, and
                // clears the list on the main thread.
                withContext(Dispatchers.Main) {
                    LogUtils.e("网络检查异常", e)
                    _banners.value = emptyList()
                }
            }
        }
    }


    fun recordCameraConnect() {
        //Mock设备不记录连接次数
        if (deviceVM.isActiveMockDevice()) return
        // With no active device or no MAC there is nothing to record, so the method returns
        // silently.
        val deviceMac = deviceVM.getActiveDevice()?.mac ?: return
        // The outcome is only logged; nothing is stored or shown to the user.
        request(
            block = {
                RetrofitManager.service.cameraConnectRecord(deviceMac)
            },
            success = {
                LogUtils.d("记录相机连接成功")
            },
            error = {
                LogUtils.d("记录相机连接失败: $it")
            }
        )
    }

}
