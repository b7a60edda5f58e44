/* Stand-in for AgentWeb's AgentWebUIControllerImplBase (com.just.agentweb): told when page permissions are denied. */
package com.just.agentweb;

public class AgentWebUIControllerImplBase {
    public void onPermissionsDeny(String[] permissions, String url, String action) {
    }
}
