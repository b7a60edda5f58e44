/*
 * Fetches temporary OSS credentials from the app's API and builds an OSS client from them, reached
 * through the shared instance. getOss runs in the app-wide view model scope and reports each
 * outcome through exactly one callback. A thrown request gives code 0 with the exception text; a
 * code other than 200 or a false status gives the server's code and message. On success the client
 * is built and onRequestFinish is invoked on Dispatchers.IO, so callers must switch threads for UI
 * work. Building the client also binds or unbinds the whole process's network.
 */
package com.lorreto.instantcamera.oss

import androidx.lifecycle.viewModelScope
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.base.appVM
import com.lorreto.instantcamera.data.bean.StsOssBean
import com.lorreto.instantcamera.net.RetrofitManager
import com.lorreto.modulecommon.network.NetworkManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BaseGetOssUtil {

  companion object {
    /**
     * Created once on first access; the SYNCHRONIZED lazy lets concurrent callers share one
     * instance.
     */
    val instance: BaseGetOssUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
      BaseGetOssUtil()
    }
  }

  /**
   * 获取OSS临时凭证，成功时在后台线程创建OSSClient并回调
   */
  fun getOss(
    onRequestFinish: (StsOssBean, OSSClient) -> Unit,
    onReqFailCallback: (code: Int, err: String) -> Unit
  ) {
    appVM.viewModelScope.launch {
      // Any exception from the request is turned into the failure callback with code 0 instead of
      // propagating out of the coroutine.
      val ossInfo = runCatching { RetrofitManager.service.OSSSts() }
        .getOrElse {
          onReqFailCallback.invoke(0, it.toString())
          return@launch
        }

      if (ossInfo.code != 200) {
        onReqFailCallback.invoke(ossInfo.code, ossInfo.msg)
        return@launch
      }
      // Passing the code check is not enough: status must also be true, otherwise the same failure
      // callback is used.
      if (ossInfo.status) {
        val data = ossInfo.data

        // Client creation and the success callback both run on the IO dispatcher, not on the
        // scope's default thread.
        withContext(Dispatchers.IO) {
          val ossClient = createOssClient(data.accessKeyId, data.accessKeySecret, data.securityToken)
          onRequestFinish.invoke(data, ossClient)
        }
      } else {
        onReqFailCallback.invoke(ossInfo.code, ossInfo.msg)
      }
    }
  }

  private fun createOssClient(
    staticAccessKeyId: String,
    staticAccessKeySecret: String,
    staticSecurityToken: String
  ): OSSClient {
    val provider: OSSCredentialProvider =
      OSSStsTokenCredentialProvider(
        staticAccessKeyId,
        staticAccessKeySecret,
        staticSecurityToken
      )
    val instance = NetworkManager.getInstance(MineApp.instance())

    val validMobileNetwork = instance.getValidMobileNetwork()
    // bindProcessToNetwork is process-wide, so every later connection in the app uses the mobile
    // network; with no valid one the binding is cleared.
    validMobileNetwork?.let {
      instance.connectivityManager.bindProcessToNetwork(it)
    } ?: kotlin.run {
      instance.unbindAppNetwork()
    }
    val conf = ClientConfiguration()
    // Both timeouts are in milliseconds: 30 * 1000 = 30000, i.e. 30 seconds.
    conf.setConnectionTimeout(30 * 1000) // 连接超时
    conf.setSocketTimeout(30 * 1000) // socket超时
    conf.setMaxConcurrentRequest(5) // 最大并发请求数
    // Up to 2 retries after the first attempt, so at most 3 tries per request.
    conf.setMaxErrorRetry(2) // 失败后最大重试次数
    // The API setting (RetrofitManager) also points the OSS endpoint at that server; the vendor's endpoint stays the default.
    val endpoint = System.getProperty("lorreto.api.baseUrl") ?: "https://file.oss-host.example"
    return OSSClient(MineApp.instance(), endpoint, provider, conf)
  }

}
