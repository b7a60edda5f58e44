/* Plain stand-in for MobSDK (com.mob, Mob's vendor SDK, not served here): the privacy consent is only recorded. */
package com.mob;

public final class MobSDK {
    private static volatile boolean policyGranted;

    private MobSDK() {
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }
}
