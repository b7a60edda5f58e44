/* Stand-in for AgentWeb's WebViewClient (com.just.agentweb): with interceptUnkownUrl, non-web schemes are not loaded. */
package com.just.agentweb;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient {
    AgentWeb agentWeb;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String scheme = request.getUrl().getScheme();
        boolean web = "http".equals(scheme) || "https".equals(scheme);
        return !web && agentWeb != null && agentWeb.interceptUnknownUrl;
    }
}
