/*
 * Fetches firmware metadata for a device model and downloads the firmware binary, keeping the last
 * downloaded file in cachedFirmwareFile. getFirmwareInfo checks connectivity on an IO coroutine,
 * then passes the API call to the inherited request helper, which routes status failures, missing
 * data and exceptions to onError. downloadFirmware names the file after the equipment and version,
 * clears the firmware directory and delegates to downloadFileNew. On success it caches the file
 * before calling onSuccess; on failure it deletes the partial file.
 */
package com.lorreto.instantcamera.ui.ota

import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.CommonViewModel
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.net.RetrofitManager
import com.lorreto.instantcamera.utils.network.NetworkUtil
import com.lorreto.modulecommon.model.core.FirmwareInfo
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.FileUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class OtaViewModel : CommonViewModel() {

    // 下载完成后的固件文件缓存
    var cachedFirmwareFile: File? = null
        /**
         * Only cacheFirmwareFile assigns it, which includes a successful download; callers can
         * read it but not set it.
         */
        private set

    /**
     * 根据机型获取固件信息
     *  1. 检测网络是否可用
     *  2. 获取当前设备机型
     *  3. 调用 API 获取固件信息
     */
    fun getFirmwareInfo(
        modelName: String? = null,
        onSuccess: (FirmwareInfo) -> Unit,
        onError: (String?) -> Unit = { handleLoadError(it) }
    ) {
        // Work starts on the IO dispatcher; only the no-network callback is explicitly switched to
        // Main here.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // 检测网络是否可用
                if (!NetworkUtil.hasNetNormal()) {
                    withContext(Dispatchers.Main) {
                        onError(MineApp.instance().getString(R.string.net_error))
                    }
                    return@launch
                }

                // An explicit modelName wins over the last device's model; if both are null the
                // request goes out with an empty code.
                val eqCode = modelName ?: deviceVM.lastDevice?.model ?: ""

                request(
                    { RetrofitManager.service.getFirmwareInfo(MineApp.instance().currentLanguage, eqCode) },
                    { response ->
                        try {
                            // onSuccess runs only when status is true and data is non-null; every
                            // other outcome ends in onError.
                            if (!response.status) {
                                LogUtils.e("固件获取失败", response.msg)
                                onError(response.msg)
                                return@request
                            }
                            val firmwareData = response.data
                            if (firmwareData == null) {
                                onError("固件信息为空")
                                return@request
                            }

                            LogUtils.d("固件版本号：${firmwareData.versionCode}版本名称：${firmwareData.versionName}")
                            onSuccess(firmwareData)
                        } catch (e: Exception) {
                            LogUtils.e("固件数据解析错误", e)
                            onError(e.message)
                        }
                    },
                    { throwable ->
                        LogUtils.e("固件获取失败", throwable)
                        onError(throwable.message)
                    }
                )
            } catch (e: Exception) {
                // Exceptions thrown outside request's callbacks are only logged, so the caller
                // receives neither onSuccess nor onError.
                withContext(Dispatchers.Main) {
                    LogUtils.e("固件获取异常", e)
                }
            }
        }
    }

    /**
     * 加载错误处理
     */
    private fun handleLoadError(error: String?) {
        // Default onError: shows a long toast, falling back to the unknown-error string when the
        // message is null.
        DxUIToast.showLong(error ?: MineApp.instance().getString(R.string.unknown_error))
    }

    /**
     * 缓存固件文件
     */
    fun cacheFirmwareFile(file: File) {
        cachedFirmwareFile = file
    }

    /**
     * 下载固件到本地，成功后自动缓存文件
     * @param firmwareInfo 固件信息（含下载地址）
     * @param onSuccess 下载成功，返回固件文件
     * @param onProgress 下载进度
     * @param onFailure 下载失败
     */
    fun downloadFirmware(
        firmwareInfo: FirmwareInfo,
        onSuccess: (File) -> Unit,
        onProgress: (Int) -> Unit,
        onError: (e: Exception?) -> Unit
    ) {
        // 下载地址为空，直接判定下载失败
        val downloadUrl = firmwareInfo.downloadUrl
        // A null or blank URL fails at once, before the directory is touched.
        if (downloadUrl.isNullOrBlank()) {
            onError(Exception("固件下载地址为空"))
            return
        }
        //固件下载存放路径
        val fileDir = FileUtils.dirFirmwarePath
        //固件下载文件名称
        val fileName = "${firmwareInfo.equipmentName ?: "firmware"}_${firmwareInfo.versionName ?: "latest"}.bin"
        // Same path that downloadFileNew writes to, so the failure handler can delete the partial
        // file; e.g. equipmentName null and versionName "1.2" give "firmware_1.2.bin".
        val cacheFile = File(fileDir, fileName)
        
        // 固件保存的路径文件夹删除
        val parentDir = fileDir
        // Deletes the whole firmware directory before every download, so any earlier firmware
        // file, including one held in cachedFirmwareFile, is removed.
        if (com.blankj.utilcode.util.FileUtils.isDir(parentDir)) {
            com.blankj.utilcode.util.FileUtils.delete(parentDir)
        }

        downloadFileNew(
            fileUrl = downloadUrl,
            fileDirPath = fileDir,
            fileName = fileName,
            onSuccess = { file ->
                LogUtils.i("固件下载成功：${file.absolutePath}")
                cacheFirmwareFile(file)
                onSuccess(file)
            },
            onProgress = onProgress,
            onFailure = { error ->
                LogUtils.e("固件下载失败，执行清理: ${error?.message}")
                if (cacheFile.exists()) {
                    cacheFile.delete()
                }
                onError(error)
            }
        )
    }

}
