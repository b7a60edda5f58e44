/*
 * Hands every AgentWeb permission request to WebManagerActivity.interceptPermission and returns
 * its result unchanged. It holds no state of its own.
 */
package com.lorreto.instantcamera.ui.mine;

import com.just.agentweb.PermissionInterceptor;

public final class WebPermissionInterceptor implements PermissionInterceptor {
    @Override // com.just.agentweb.PermissionInterceptor
    public final boolean intercept(String url, String[] permissions, String action) {
        return WebManagerActivity.interceptPermission(url, permissions, action);
    }
}
