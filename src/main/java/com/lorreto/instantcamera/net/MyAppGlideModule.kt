/*
 * Sets up Glide for the app: a five-thread source executor, a memory cache sized to three screens,
 * and image downloads routed through a custom OkHttpClient. That client resolves names with
 * SmartDns and gets its sockets from RetrofitManager's factory. It also has an interceptor that,
 * when a failure mentions ENONET, asks NetworkManager to refresh its mobile network handle.
 * createSmartOkHttpClient builds a separate client whose inline socket factory sends 192.168.
 * hosts over the default network and other hosts over the mobile network when one exists.
 */
package com.lorreto.instantcamera.net

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.load.engine.executor.GlideExecutor
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.lorreto.modulecommon.network.NetworkManager
import java.io.InputStream
import java.net.InetAddress
import java.net.Socket
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Response
import javax.net.SocketFactory

@GlideModule
class MyAppGlideModule : AppGlideModule() {
    /**
     * Returning false tells Glide not to scan the manifest for older-style modules.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        //设置线程池（线程数量）
        builder.setSourceExecutor(
            GlideExecutor.newSourceBuilder().setThreadCount(5).build()
        )
        //内存缓存的大小。
        val calculator = MemorySizeCalculator.Builder(context)
            .setMemoryCacheScreens(3f) //屏幕大小的3倍
            .build()
        // memoryCacheSize is an Int byte count, widened to Long for the cache constructor.
        builder.setMemoryCache(LruResourceCache(calculator.memoryCacheSize.toLong()))
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // 为 Glide 的网络请求配置 SmartDns、SmartSocketFactory 和拦截器
        val builder = OkHttpClient.Builder()
        builder.dns(SmartDns(context))      // ← 注入 DNS
        // Sockets come from RetrofitManager's factory, not the one built in
        // createSmartOkHttpClient below.
        builder.socketFactory(RetrofitManager.getSmartSocketFactory())
        builder.connectTimeout(15L, TimeUnit.SECONDS)
        builder.readTimeout(15L, TimeUnit.SECONDS)
        builder.addInterceptor { chain ->
            val realChain = chain

            fun proceedSafely(): Response {
                return try {
                    val request = realChain.request()
                    realChain.proceed(request)
                } catch (e: Exception) {
                    // 如果是因为无网导致的异常，尝试刷新底层的 MobileNetwork 句柄
                    if (e.message?.contains("ENONET") == true) {
                        NetworkManager.getInstance(context).resetMobileNetworkHandle()
                    }
                    // The exception is always rethrown, so Glide still fails this load, and only
                    // later requests benefit from the refreshed handle.
                    throw e
                }
            }

            proceedSafely()
        }

        val client = builder.build()
        // replace sends every GlideUrl-to-InputStream load through this client instead of Glide's
        // default URL loader.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(client))
    }

    // 相机 IP 与局域网地址走默认网络，其余地址优先走移动网络
    private fun createSmartOkHttpClient(context: Context): OkHttpClient {
        val defaultSocketFactory = SocketFactory.getDefault()
        val cameraIp = "192.168.1.3"

        val smartSocketFactory = object : SocketFactory() {
            // This overload has no host to inspect, so it always prefers the mobile network and
            // uses the default factory only when getMobileNetwork returns null.
            override fun createSocket(): Socket {
                val mobileNetwork = NetworkManager.getInstance(context).getMobileNetwork()
                return mobileNetwork?.socketFactory?.createSocket() ?: defaultSocketFactory.createSocket()
            }

            override fun createSocket(host: String?, port: Int): Socket {
                return getSocketFactoryForHost(host).createSocket(host, port)
            }

            override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket {
                return getSocketFactoryForHost(host).createSocket(host, port, localHost, localPort)
            }

            // InetAddress overloads route by the literal IP text, and a null address yields a null
            // host, which takes the mobile path.
            override fun createSocket(address: InetAddress?, port: Int): Socket {
                return getSocketFactoryForHost(address?.hostAddress).createSocket(address, port)
            }

            override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket {
                return getSocketFactoryForHost(address?.hostAddress).createSocket(address, port, localAddress, localPort)
            }

            private fun getSocketFactoryForHost(host: String?): SocketFactory {
                if (host == cameraIp || host?.contains("192.168.") == true) {
                    return defaultSocketFactory
                } else {
                    val mobileNetwork = NetworkManager.getInstance(context).getMobileNetwork()
                    return mobileNetwork?.socketFactory ?: defaultSocketFactory
                }
            }
        }

        val builder = OkHttpClient.Builder()
        builder.socketFactory(smartSocketFactory)
        builder.connectTimeout(15L, TimeUnit.SECONDS)
        builder.readTimeout(15L, TimeUnit.SECONDS)

        return builder.build()
    }
}
