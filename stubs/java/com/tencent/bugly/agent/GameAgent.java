/* Plain stand-in for Tencent Bugly's GameAgent (com.tencent.bugly.agent), which the app looks up by reflection. */
package com.tencent.bugly.agent;

public class GameAgent {
    private static String sdkPackageName = "com.tencent.bugly";
}
