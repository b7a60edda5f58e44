package com.lorreto.instantcamera.manager.print

import com.lorreto.instantcamera.net.RetrofitManager
import okhttp3.OkHttpClient

/**
 * 耗材下载用 OkHttpClient 的懒加载单例，由 RetrofitManager 提供的 Builder 构建。
 */
private object ConsumableDownloadClient {
    /**
     * Built on first use and then shared by every consumable download.
     */
    val instance: OkHttpClient by lazy {
        RetrofitManager.getSmartOkHttpClientBuilder().build()
    }
}
