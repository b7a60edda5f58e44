/* Stand-in for AgentWeb's DefaultWebClient (com.just.agentweb): only its OpenOtherPageWays choice is used. */
package com.just.agentweb;

public final class DefaultWebClient {
    public enum OpenOtherPageWays { DERECT, ASK, DISALLOW }

    private DefaultWebClient() {
    }
}
