/*
 * Shows a web page in an AgentWeb WebView after first trying to route the whole process over
 * mobile data. initView sets the title bar and then requests a cellular network. The page loads
 * only when that network becomes available, when the 5-second request times out, or when the
 * request throws. mAgentWeb stays null until then, so the back button, key handling and lifecycle
 * methods all check it before use. onDestroy unregisters the network callback, clears the process
 * binding and destroys the WebView.
 */
package com.lorreto.instantcamera.ui.mine

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.view.KeyEvent
import android.view.LayoutInflater
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.LinearLayout
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.databinding.ActivityWebManagerNewBinding
import com.lorreto.instantcamera.ktx.logD
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebUIControllerImplBase
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.PermissionInterceptor
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import androidx.core.content.ContextCompat

class WebManagerActivity : BaseAppActivity<ActivityWebManagerNewBinding>() {
    
    override val TAG: String = "WebManager"
    /**
     * Null until the network request settles; it also serves as the flag that the page has already
     * been created.
     */
    private var mAgentWeb: AgentWeb? = null
    /**
     * Kept so onDestroy can unregister the same callback that was passed to requestNetwork.
     */
    private var mNetworkCallback: ConnectivityManager.NetworkCallback? = null

    companion object {
        /**
         * Intent extra key for the title bar text; when the extra is absent, the layout's own
         * title stays.
         */
        const val TITLE_NAME = "title_name"
    }

    override fun getViewBinding(inflater: LayoutInflater): ActivityWebManagerNewBinding {
        return ActivityWebManagerNewBinding.inflate(inflater)
    }

    override fun initView() {
        setupCommonUi()
        // The page address comes from the "url" extra, with a fixed address as the fallback.
        val url = intent.getStringExtra("url") ?: "https://www.vendor.example"
        bindProcessToMobileData { 
            initAgentWeb(url)
        }
    }

    override fun initEventAndData() {}

    /**
     * 等待流量通道建立完毕并强制绑定进程路由
     */
    private fun bindProcessToMobileData(onReady: () -> Unit) {
        // Each outcome, whether available, unavailable or exception, ends by calling onReady, so
        // the page loads whether or not cellular routing succeeds.
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Only a network that is cellular and has internet capability satisfies this request, so
        // Wi-Fi never triggers onAvailable.
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        mNetworkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                logD(TAG, "移动数据就绪，开始绑定进程路由")
                // This routes every socket the process opens, including WebView traffic, over
                // cellular until the network is lost or onDestroy clears the binding.
                connectivityManager.bindProcessToNetwork(network)
                // Network callbacks arrive off the main thread, so the WebView is created on the
                // UI thread, and only once.
                runOnUiThread {
                    if (mAgentWeb == null) onReady.invoke()
                }
            }

            override fun onLost(network: Network) {
                // The binding is cleared only when the lost network is the one bound, so a binding
                // to a different network is left in place.
                if (connectivityManager.boundNetworkForProcess == network) {
                    connectivityManager.bindProcessToNetwork(null)
                }
            }

            // Fires after 5000 ms pass with no matching network; the page then loads over the
            // system's default network without a process binding.
            override fun onUnavailable() {
                logD(TAG, "未能开启移动数据通道，回退到默认网络(Wi-Fi)")
                runOnUiThread {
                    onReady.invoke()
                }
            }
        }

        try {
            // The third argument is the timeout in milliseconds; without it onUnavailable would
            // not fire and the page would not load until a cellular network appeared.
            connectivityManager.requestNetwork(request, mNetworkCallback!!, 5000)
        } catch (e: Exception) {
            logD(TAG, "请求移动网络异常: ${e.message}")
            // If the request is rejected, the page loads at once on the calling thread, with no
            // process binding.
            onReady.invoke()
        }
    }

    private fun initAgentWeb(url: String) {
        logD(TAG, "开始初始化 WebView 并加载: $url")
        // The -1 values are MATCH_PARENT for width and height, so the WebView fills llContainer;
        // go(url) starts loading right after creation.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(vBinding.llContainer, LinearLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
            .setWebViewClient(mWebViewClient)
            .setWebChromeClient(mWebChromeClient)
            .setPermissionInterceptor(mPermissionInterceptor)
            .setAgentWebUIController(onUIControllerImpl)
            .interceptUnkownUrl()
            .createAgentWeb()
            .ready()
            .go(url)
        // Set after createAgentWeb because the WebView exists only from that point.
        mAgentWeb?.webCreator?.webView?.setBackgroundColor(ContextCompat.getColor(this, R.color.black))
    }

    private fun setupCommonUi() {
        intent.getStringExtra(TITLE_NAME)?.let {
            vBinding.commonTitle.tvTitle.text = it
        }
        // Steps back through the page history while possible, and closes the activity only when no
        // page exists or there is nothing to go back to.
        vBinding.commonTitle.tvPressBack.setOnClickListener {
            val agentWeb = mAgentWeb
            if (agentWeb != null && agentWeb.webCreator.webView.canGoBack()) {
                agentWeb.back()
            } else {
                finish()
            }
        }
    }

    // UI 控制器
    private val onUIControllerImpl = object : AgentWebUIControllerImplBase() {
        override fun onPermissionsDeny(permissions: Array<String>?, url: String?, action: String?) {
            super.onPermissionsDeny(permissions, url, action)
            logD("webActivity", "权限被拒绝")
        }
    }

    private val mWebViewClient = object : WebViewClient() {
        // Defers fully to AgentWeb's default link handling, including the ASK mode set in
        // initAgentWeb.
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    private val mWebChromeClient = object : WebChromeClient() {}

    private val mPermissionInterceptor = object : PermissionInterceptor {
        override fun intercept(url: String?, permissions: Array<String>?, action: String?): Boolean {
            logD("web", "申请权限：url:$url, permissions:${permissions?.contentToString()}, action:$action")
            // Returning false leaves every permission request to AgentWeb rather than handling it
            // here.
            return false
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // AgentWeb sees each key first, so Back navigates within the page; the activity handles
        // the key only when AgentWeb does not.
        return if (mAgentWeb?.handleKeyEvent(keyCode, event) == true) true else super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        mAgentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onPause() {
        mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // 释放网络绑定
        mNetworkCallback?.let {
            val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            try {
                connectivityManager.unregisterNetworkCallback(it)
                connectivityManager.bindProcessToNetwork(null)
            } catch (e: Exception) {}
        }
        mAgentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }
}
