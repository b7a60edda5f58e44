/*
 * Stand-in for AgentWeb (com.just.agentweb, Justson/AgentWeb), not served here: a WebView put in the given
 * parent with a top progress bar, the app's clients, page-permission requests handed to its interceptor
 * (WebChromeClient), unknown URL schemes swallowed (WebViewClient), back through the history and the
 * WebView's pause/resume/destroy.
 */
package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public final class AgentWeb {
    public enum SecurityType { DEFAULT_CHECK, STRICT_CHECK }

    final Activity activity;
    final WebView webView;
    ProgressBar indicator;
    PermissionInterceptor permissionInterceptor;
    AgentWebUIControllerImplBase uiController = new AgentWebUIControllerImplBase();
    boolean interceptUnknownUrl;
    private final WebCreator webCreator = new WebCreator();
    private final WebLifeCycle webLifeCycle = new WebLifeCycle();

    private AgentWeb(Activity activity) {
        this.activity = activity;
        this.webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(new AgentWeb(activity));
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    /** Goes one page back; false when there is no page to go back to. */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public final class WebCreator {
        public WebView getWebView() {
            return webView;
        }
    }

    public final class WebLifeCycle {
        public void onResume() {
            webView.onResume();
            webView.resumeTimers();
        }

        public void onPause() {
            // Only the WebView is paused. AgentWeb's default life cycle also calls pauseTimers
            // here, even though onResume above resumes timers in both.
            webView.onPause();
        }

        public void onDestroy() {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
    }

    public static final class AgentBuilder {
        private final AgentWeb agentWeb;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;

        AgentBuilder(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public AgentBuilder useDefaultIndicator() {
            // The bar is a platform horizontal ProgressBar, whereas AgentWeb's default indicator
            // is its own view class.
            agentWeb.indicator = new ProgressBar(agentWeb.activity, null, android.R.attr.progressBarStyleHorizontal);
            return this;
        }

        /** No JavaScript interface is added, so there is nothing for either check to refuse. */
        public AgentBuilder setSecurityType(SecurityType type) {
            return this;
        }

        /** With interceptUnkownUrl other apps are never opened, so the way to open them does not matter here. */
        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            client.agentWeb = agentWeb;
            agentWeb.webView.setWebViewClient(client);
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient client) {
            client.agentWeb = agentWeb;
            agentWeb.webView.setWebChromeClient(client);
            return this;
        }

        public AgentBuilder setPermissionInterceptor(PermissionInterceptor interceptor) {
            agentWeb.permissionInterceptor = interceptor;
            return this;
        }

        public AgentBuilder setAgentWebUIController(AgentWebUIControllerImplBase controller) {
            agentWeb.uiController = controller;
            return this;
        }

        public AgentBuilder interceptUnkownUrl() {
            agentWeb.interceptUnknownUrl = true;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            FrameLayout frame = new FrameLayout(agentWeb.activity);
            frame.addView(agentWeb.webView, new FrameLayout.LayoutParams(-1, -1));
            if (agentWeb.indicator != null) {
                frame.addView(agentWeb.indicator, new FrameLayout.LayoutParams(-1, -2));
            }
            parent.addView(frame, layoutParams);
            return new PreAgentWeb(agentWeb);
        }
    }

    public static final class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            return this;
        }

        public AgentWeb go(String url) {
            agentWeb.webView.loadUrl(url);
            return agentWeb;
        }
    }
}
