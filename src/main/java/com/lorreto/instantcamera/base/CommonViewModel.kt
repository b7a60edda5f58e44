/*
 * Runs suspend requests for view models and reports each outcome through three LiveData channels
 * plus the caller's callbacks. Both entry points post true to the progress flag, launch the block
 * in viewModelScope and post false on either outcome. A BaseResponse with code 401 goes to
 * onLoginOutLiveData instead of the success callback. request fails at once when the network check
 * reports no connection, while requestForever skips that check.
 */
package com.lorreto.instantcamera.base

import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.helper.QLiveData
import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.utils.network.NetworkUtil
import kotlinx.coroutines.launch

/**
 *描述：通用BViewModel
 */
open class CommonViewModel : BaseViewModel() {
    //显示隐藏对话框，false隐藏，true显示
    val showHideProgressDialog = QLiveData<Boolean>()

    //需要重新登录时发送服务端返回的消息
    val onLoginOutLiveData = QLiveData<String>()

    //直接传错误对象（Throwable）
    val errorLiveData = QLiveData<Throwable>()

    /**
     * Starts at 0, so the first offline failure is always recorded; later ones update it only past
     * the cooldown, e.g. failures at t, t+3000 and t+6000 ms leave it at t, t, then t+6000.
     */
    private var lastNetworkErrorTime = 0L
    private val NETWORK_ERROR_COOLDOWN = 5000L // 5秒冷却时间

    //无网时直接回调错误，否则在 viewModelScope 中执行 block 并分发结果
    fun <T> request(
        block: suspend () -> T,
        success: (T) -> Unit,
        error: (Throwable) -> Unit = {},
        isShowLoadingTip: Boolean = false,
        loadingTip: String = ""
    ) {

        // Offline path: the error is delivered synchronously and the method returns without
        // launching anything.
        if (!NetworkUtil.hasNetNormal()) {
            LogUtils.d("启动网络检查是没有网")

            val currentTime = System.currentTimeMillis()
            if (currentTime - lastNetworkErrorTime > NETWORK_ERROR_COOLDOWN) {
                lastNetworkErrorTime = currentTime
            }
            //没网
            val exception = Exception(MineApp.instance().getString(R.string.net_disconnected_retry_plaese))

            // Posts false even though nothing was shown, so observers still see the dialog hidden.
            showHideProgressDialog.postValue(false)
            errorLiveData.postValue(exception)
            error.invoke(exception)
            /** 发送异常数据 */
            return
        }
        LogUtils.d("启动网络检查是有网")
        // postValue can be called from any thread; if the block finishes before the main thread
        // dispatches this post, LiveData delivers only the later false.
        showHideProgressDialog.postValue(true)
        viewModelScope.launch {
            // runCatching catches every Throwable from block, including cancellation of
            // viewModelScope, so those also reach onFailure.
            runCatching {
                block()
            }.onSuccess {
                showHideProgressDialog.postValue(false)
                /** 处理请求结果：401 时需要重新登录 */
                if (it is BaseResponse<*>) {
                    // On 401 only the message is posted; neither success nor error runs. Any other
                    // code, e.g. 500, still goes to success.
                    if (it.code == 401) {
                        //需要登录
                        onLoginOutLiveData.postValue(it.msg)
                    } else {
                        success(it)
                    }
                } else {
                    success(it)
                }
            }.onFailure {
                showHideProgressDialog.postValue(false)
                // setValue needs the main thread, which holds because viewModelScope resumes on
                // the main dispatcher.
                errorLiveData.setValue(it)
				error.invoke(it)
            }
        }
    }

    //不检查网络，直接在 viewModelScope 中执行 block 并分发结果
    fun <T> requestForever(
        block: suspend () -> T,
        success: (T) -> Unit,
        error: (Throwable) -> Unit = {},
        isShowLoadingTip: Boolean = false,
        loadingTip: String = ""
    ) {
        // Same result dispatch as request, but without the network check or the offline cooldown.
        showHideProgressDialog.postValue(true)
        viewModelScope.launch {
            runCatching {
                block()
            }.onSuccess {
                showHideProgressDialog.postValue(false)
                /** 处理请求结果：401 时需要重新登录 */
                if (it is BaseResponse<*>) {
                    if (it.code == 401) {
                        //需要登录
                        onLoginOutLiveData.postValue(it.msg)
                    } else {
                        success(it)
                    }
                } else {
                    success(it)
                }
            }.onFailure {
                showHideProgressDialog.postValue(false)
                /** 发送异常数据 */
                errorLiveData.setValue(it)
				error.invoke(it)
            }
        }
    }

}
