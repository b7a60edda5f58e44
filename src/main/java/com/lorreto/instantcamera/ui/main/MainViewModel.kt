/*
 * Checks for an app update by fetching version info in a coroutine on Dispatchers.IO and comparing
 * the server versionCode with the installed one. getAppVersionInfo first checks the network, then
 * calls request with a success lambda and a failure lambda. Only a response with true status and
 * non-null data reaches the comparison in checkAppUpdate. The comparison then calls exactly one of
 * onUpdateAvailable, onNoUpdate or onError. Failures earlier on the fetch path are only logged
 * through handleLoadError and never reach the caller's callbacks.
 */
package com.lorreto.instantcamera.ui.main

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.base.CommonViewModel
import com.lorreto.instantcamera.net.RetrofitManager
import com.lorreto.instantcamera.utils.network.NetworkUtil
import com.lorreto.modulecommon.model.AppVersion

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Tag shared by the comparison log and the response log so both can be filtered together.
 */
private const val APP_UPDATE_CHECK_TAG = "AppUpdateCheck"

/**
 * 主界面 ViewModel
 */
class MainViewModel : CommonViewModel() {

    /**
     * 检查应用更新
     * @param onUpdateAvailable 有新版本时的回调
     * @param onNoUpdate 无新版本时的回调（可选）
     * @param onError 错误时的回调（可选）
     */
    fun checkAppUpdate(
        onUpdateAvailable: (AppVersion) -> Unit,
        onNoUpdate: () -> Unit = {},
        onError: (String?) -> Unit = { handleLoadError(it) }
    ) {
        LogUtils.d("检查更新")
        // If there is no network, the status is false, the data is null or the request fails,
        // success is never called, so none of the three callbacks fires.
        getAppVersionInfo { appVersion ->
            try {
                // 获取当前应用版本号
                val currentVersionCode = AppUtils.getAppVersionCode()

                LogUtils.iTag(
                    APP_UPDATE_CHECK_TAG,
                    "compare: appName=${appVersion.appName}, versionName=${appVersion.versionName}, serverVersionCode=${appVersion.versionCode}, localVersionCode=${currentVersionCode}"
                )
                // For example, server 12 against local 11 calls onUpdateAvailable, 11 against 11
                // calls onNoUpdate, and a null server code calls onError.
                appVersion.versionCode?.let { serverVersionCode ->

                    // 比较版本号
                    if (serverVersionCode > currentVersionCode) {
                        // 有新版本
                        LogUtils.d("有新版本可用")
                        onUpdateAvailable.invoke(appVersion)
                    } else {
                        // 无新版本
                        LogUtils.d("当前版本是最新版本")
                        onNoUpdate.invoke()
                    }
                } ?: run {
                    // 版本信息不完整
                    onError.invoke("获取的版本信息不完整")
                }
            } catch (e: Exception) {
                // 版本号获取或比较过程中的异常
                LogUtils.e("版本检查异常", e)
                // e.message may be null, and onError accepts a nullable String.
                onError.invoke(e.message)
            }
        }
    }


    /**
     * Default for onError; it only logs.
     */
    private fun handleLoadError(error: String?) {
        LogUtils.e("检查应用更新失败: $error") // 这里可以添加Toast提示或其他错误处理逻辑
    }

    /**
     * 获取应用版本信息
     */
    fun getAppVersionInfo(success: (AppVersion) -> Unit) {
        // Returns at once, and the result arrives later through success.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // 检查网络连接
                if (!NetworkUtil.hasNetNormal()) {
                    // Logs on the main dispatcher and then exits without calling success or any
                    // error handler.
                    withContext(Dispatchers.Main) {
                        LogUtils.e("没有网络")
                    }
                    return@launch
                }

                // The second lambda handles a received response; the third receives the failure
                // object and logs it as a string.
                request({ RetrofitManager.service.getAppVersion() }, { response ->
                    try {
                        LogUtils.iTag(
                            APP_UPDATE_CHECK_TAG,
                            "response: status=${response.status}, msg=${response.msg}, hasData=${response.data != null}"
                        )
                        // A true status with null data calls nothing.
                        if (response.status) {
                            response.data?.let { appVersion ->
                                success.invoke(appVersion)
                            }
                        } else {
                            handleLoadError(response.msg)
                        }
                    } catch (e: Exception) {
                        // Covers exceptions thrown while handling the response here, including
                        // ones from success that are not caught inside it.
                        LogUtils.e("数据解析错误", e)
                        handleLoadError(e.message)
                    }
                }, {
                    handleLoadError(it.toString())
                })
            } catch (e: Exception) {
                // Catches exceptions from the network check or from request itself; they are only
                // logged on the main dispatcher.
                withContext(Dispatchers.Main) {
                    // 网络检查过程中的异常
                    LogUtils.e("网络检查异常", e)
                }
            }
        }
    }

}
