/*
 * Builds the single Retrofit service used for the app's API calls. It runs on an OkHttp client
 * whose DNS and socket factory choose between the default network and mobile data. Each request
 * passes the interceptors in the order they are added: a lang query parameter, then the shared
 * headers with the stored token, then the cache and token-capture step, then logging. The token
 * travels through Prefs under the key "token": a response header writes it and the next request
 * reads it back. Responses are parsed with a Gson whose String adapter turns empty and "null" text
 * into an empty string.
 */
package com.lorreto.instantcamera.net

import okhttp3.CacheControl
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.lorreto.instantcamera.api.ApiService
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.utils.Prefs
import com.lorreto.instantcamera.utils.UserInfoUtil
import com.lorreto.instantcamera.utils.network.NetworkUtil
import com.lorreto.modulecommon.network.NetworkManager
import com.lorreto.modulecommon.utils.NetworkLogUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.JsonSyntaxException
import java.lang.reflect.Type
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.net.MalformedURLException
import java.net.Socket
import java.net.URL
import java.util.concurrent.TimeUnit
import javax.net.SocketFactory

/**
 * <pre>
 * desc   : 网络请求管理器
 * </pre>
 */
object RetrofitManager {

    /**
     * The API host. The system property "lorreto.api.baseUrl" (read once) points it at another
     * server, e.g. a stand-in on this machine; without it the vendor host is used.
     */
    private val baseUrl: String = System.getProperty("lorreto.api.baseUrl") ?: "https://www.lorreto.net"

    /**
     * Copy of the token last read from Prefs. The header interceptor rewrites it at the start of
     * every request.
     */
    private var token = ""
    /**
     * Filled by buildGson on first use and reused after that.
     */
    private var gson: Gson? = null

    /**
     * 是否已经打印设置Token的日志
     */
    private var isPintPutTokenLog = false

    /**
     * 是否已经打印获取Token的日志
     */
    private var isPintGainTokenLog = false

    /**
     * 接口服务
     */

    val service by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        // The lazy block runs once, so getRetrofit and its OkHttp client are built only on first
        // access, and later accesses share that service.
        getRetrofit().create(ApiService::class.java)
    }

    /**
     * Interceptors added with addInterceptor run in the order listed, so the logging interceptor
     * sees the request after lang, headers and cache control have been applied.
     */
    private fun getOkHttpClient(): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor()
        //日志级别设置
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        // This later assignment keeps NONE, so request and response bodies are not logged. The
        // Authorization header value is masked in any log output.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        loggingInterceptor.redactHeader("Authorization")
        val socketFactory = getSmartSocketFactory()
        return OkHttpClient.Builder().apply {
            // SmartDns picks the resolver by network state, and the socket factory binds non-LAN
            // sockets to mobile data. Together they let API calls leave through mobile data while
            // the phone is on the camera's Wi-Fi.
            dns(SmartDns(MineApp.instance()))
            socketFactory(socketFactory)
            addInterceptor(interceptor = addQueryParameterInterceptor())  // 语言参数拦截器
            addInterceptor(interceptor = addHeaderInterceptor())    // 头部信息拦截器
            addInterceptor(interceptor())
            addInterceptor(loggingInterceptor)
            connectTimeout(30, TimeUnit.SECONDS)        // 连接超时
            readTimeout(30, TimeUnit.SECONDS)           // 读取超时
            writeTimeout(30, TimeUnit.SECONDS)          // 写入超时
        }.build()
    }

    /**
     * Each call builds a new OkHttp client and Retrofit instance.
     */
    internal fun getRetrofit(): Retrofit {
        return Retrofit.Builder()
            .client(getOkHttpClient())
            .baseUrl(baseUrl)
            .addConverterFactory(buildGson()?.let { GsonConverterFactory.create(it) })
            .build()
    }

    /**
     * 处理返回头部拦截器：无网络时强制使用缓存，并保存响应头中返回的Token
     */
    private fun interceptor() = Interceptor { chain ->
        var request = chain.request()
        val context = MineApp.instance()
        val networkHandle = NetworkManager.getInstance(context)
        val networkAvailable = NetworkUtil.isNetworkAvailable(context)
        val connectedToCamera = networkHandle.isCameraWifiConnected()
        val wifiHasInternet = networkHandle.isWifiHasInternet()
        val mobileNetwork = networkHandle.isMobileInternetAvailable()
        // The request keeps its own cache policy when Wi-Fi with internet, camera Wi-Fi or mobile
        // internet is present. Only when none of the three holds is it forced to the cache.
        if (wifiHasInternet || connectedToCamera || mobileNetwork) {
        } else {
            // FORCE_CACHE lets OkHttp answer only from its cache. No cache is set on this client's
            // builder, so such a request gets OkHttp's 504 response and no network call is made.
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build()
        }
        val response = chain.proceed(request)
        // Any Authorization header on a response replaces the stored token, whatever the status
        // code. The header interceptor sends it on the next request.
        if (response.header("Authorization") != null) {
            val newToken = response.header("Authorization")
            Prefs.getInstance().saveString("token", newToken)
            // Logs once per process, and only for a non-blank token, so repeated token refreshes
            // add no further log lines.
            if (!isPintGainTokenLog && newToken != null && newToken.isNotBlank()) {
                NetworkLogUtils.d("get token")
                isPintGainTokenLog = true
            }
        }
        response
    }

    private fun addQueryParameterInterceptor(): Interceptor {
        return Interceptor { chain: Interceptor.Chain ->
            val request = chain.request()
            // The lang value follows the app language at request time: zh for Chinese, en for
            // anything else. addQueryParameter appends, so a URL that already carries lang ends up
            // with two.
            val modifiedUrl: HttpUrl = if (MineApp.instance().isChineseLanguage()){
                request.url.newBuilder().apply {
                    addQueryParameter("lang", "zh")
                }.build()
            }else{
                request.url.newBuilder().apply {
                    addQueryParameter("lang", "en")
                }.build()
            }
            val newRequest = request.newBuilder().url(modifiedUrl).build()
            chain.proceed(newRequest)
        }
    }

    private fun addHeaderInterceptor(): Interceptor {
        return Interceptor { chain: Interceptor.Chain ->
            token = Prefs.getInstance().getString("token") ?: ""
            var request = chain.request()
            request = request.newBuilder().apply {
                header("Authorization", token)
                header("AppVersion", "1.0.7")
                header("AppName", "LorretoCam")
                header("SystemInfo", "Android")
                header("MachineId", UserInfoUtil.getMineDeviceId())
                method(request.method,request.body)
            }.build()
            val requestUrl = request.url
            // The host is taken through java.net.URL. A MalformedURLException here ends the call
            // with a RuntimeException rather than an IOException.
            val host = try {
                val requestUrlAfter = URL(requestUrl.toString())
                requestUrlAfter.host
            } catch (e: MalformedURLException) {
                throw RuntimeException(e)
            }
            // Requests to the file host also get a Referer header. Otherwise both branches proceed
            // with the same headers.
            if (host.contains("file.lorreto.net", ignoreCase = false)){
                val build = request.newBuilder().apply {
                    header("Referer", "https://www.lorreto.net")
                }.build()
                // Both branches share isPintPutTokenLog, so "set token" is logged once per
                // process, whichever host is hit first.
                if (!isPintPutTokenLog && token.isNotBlank()) {
                    NetworkLogUtils.d("set token")
                    isPintPutTokenLog = true

                }
                chain.proceed(build)
            }else{
                if (!isPintPutTokenLog && token.isNotBlank()) {
                    NetworkLogUtils.d("set token")
                    isPintPutTokenLog = true
                }
                chain.proceed(request)
            }
        }
    }

    /**
     * Creates one Gson on first call. Every converter built by getRetrofit then shares it.
     */
    fun buildGson(): Gson? {
        if (gson == null) {
            gson = GsonBuilder()
                .registerTypeAdapter(
                    String::class.java,
                    NullDefaultEmptyAdapter()
                )
                .create()
        }
        return gson
    }

    /**
     * Registered for String, so it handles every String field read or written by the converter.
     */
    internal class NullDefaultEmptyAdapter : JsonSerializer<String?>,
        JsonDeserializer<String> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): String {
            try {
                // Example: JSON "" and the text "null" both yield "". If asString throws, as it
                // does for a JSON object, the exception is swallowed here and the next asString
                // call raises it again.
                if (json.asString == "" || json.asString == "null" || json.asString == null) {
                    return ""
                }
            } catch (ignore: Exception) {
            }

            return try {
                // Numbers and booleans come back as their text; for example, 12 gives "12".
                json.asString!!
            } catch (e: NumberFormatException) {
                throw JsonSyntaxException(e)
            }
        }

        override fun serialize(
            src: String?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            return JsonPrimitive(src)
        }
    }

    /**
     * 获取一个带智能 Socket 工厂的 OkHttpClient.Builder
     */
    fun getSmartOkHttpClientBuilder(): OkHttpClient.Builder {
        // Uses the same DNS, socket routing, and 30-second connect and read timeouts as the API
        // client. It adds no interceptors and no write timeout, so callers add their own.
        val context = MineApp.instance()
        val socketFactory = getSmartSocketFactory()
        return OkHttpClient.Builder().apply {
            dns(SmartDns(context))
            socketFactory(socketFactory)
            connectTimeout(30, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
        }
    }

    /**
     * 获取智能SocketFactory，支持动态网络绑定
     */
    fun getSmartSocketFactory(): SocketFactory {
        val context = MineApp.instance()
        val defaultSocketFactory = SocketFactory.getDefault()
        // In every createSocket variant, sockets to this address or any address with the LAN
        // prefix stay on the default network.
        val cameraIp = "192.168.1.3"

        return object : SocketFactory() {
            override fun createSocket(): Socket {
                return object : Socket() {
                    override fun connect(endpoint: SocketAddress?, timeout: Int) {
                        // Reads the resolved IP text. An unresolved endpoint gives null, which
                        // counts as non-LAN and is bound to mobile data when possible.
                        val host = (endpoint as? InetSocketAddress)?.address?.hostAddress
                        // LAN addresses stay on the default network. Other sockets go out on
                        // mobile data when a valid mobile network exists.
                        if (host != cameraIp && host?.contains("192.168.", ignoreCase = false) != true) {
                            try {
                                val networkHandle = NetworkManager.getInstance(context)
                                // bindSocket has to run before super.connect, because Android
                                // binds only sockets that are not yet connected.
                                networkHandle.getValidMobileNetwork()?.bindSocket(this)
                            } catch (e: Exception) {
                                NetworkLogUtils.e("createSocket 异常: $e")
                                // An ENONET message resets the cached mobile network handle. Any
                                // failure still falls through to connect on the default route.
                                if (e.message?.contains("ENONET", ignoreCase = false) == true) {
                                    // 清空无效缓存
                                    NetworkManager.getInstance(context).resetMobileNetworkHandle()
                                }
                            }
                        }
                        super.connect(endpoint, timeout)
                    }
                }
            }

            override fun createSocket(host: String?, port: Int): Socket {
                // The host-based variants below pick a factory per host. The no-argument variant
                // above applies the LAN rule when the socket connects.
                return getSocketFactoryForHost(host).createSocket(host, port)
            }

            override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket {
                return getSocketFactoryForHost(host).createSocket(host, port, localHost, localPort)
            }

            override fun createSocket(address: InetAddress?, port: Int): Socket {
                return getSocketFactoryForHost(address?.hostAddress).createSocket(address, port)
            }

            override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket {
                return getSocketFactoryForHost(address?.hostAddress).createSocket(address, port, localAddress, localPort)
            }

            private fun getSocketFactoryForHost(host: String?): SocketFactory {
                // Example: the camera address or any LAN-prefix address returns the default
                // factory. A public host returns the valid mobile network's factory if there is
                // one, and the default factory otherwise.
                if (host == cameraIp || host?.contains("192.168.", ignoreCase = false) == true) {
                    return defaultSocketFactory
                }
                // 获取移动数据网络的 SocketFactory
                val mobileNetwork = NetworkManager.getInstance(context).getValidMobileNetwork()
                return if (mobileNetwork != null) mobileNetwork.socketFactory!! else defaultSocketFactory
            }
        }
    }
}
