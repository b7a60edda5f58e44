/*
 * Stand-in for AgentWeb's WebChromeClient (com.just.agentweb): moves the progress bar, and hands a page's
 * permission request to the PermissionInterceptor; when it does not take it over, the page gets the resources
 * whose Android permission the app holds, and the UI controller hears of a denial.
 */
package com.just.agentweb;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class WebChromeClient extends android.webkit.WebChromeClient {
    AgentWeb agentWeb;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (agentWeb != null && agentWeb.indicator != null) {
            agentWeb.indicator.setProgress(newProgress);
            agentWeb.indicator.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        String url = request.getOrigin().toString();
        String[] resources = request.getResources();
        if (agentWeb == null) {
            request.deny();
            return;
        }
        if (agentWeb.permissionInterceptor != null
                && agentWeb.permissionInterceptor.intercept(url, resources, "onPermissionRequest")) {
            return;
        }
        List<String> granted = new ArrayList<>();
        for (String resource : resources) {
            String permission = PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource) ? Manifest.permission.CAMERA
                    : PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource) ? Manifest.permission.RECORD_AUDIO : null;
            if (permission != null && agentWeb.activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(resource);
            }
        }
        if (granted.isEmpty()) {
            request.deny();
            agentWeb.uiController.onPermissionsDeny(resources, url, "onPermissionRequest");
        } else {
            request.grant(granted.toArray(new String[0]));
        }
    }
}
