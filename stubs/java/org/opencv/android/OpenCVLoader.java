/*
 * Stand-in for OpenCV's Android loader (org.opencv.android.OpenCVLoader; its AAR carries Android natives only):
 * loads the desktop natives of org.openpnp:opencv (Linux x86_64/ARMv8) through nu.pattern.OpenCV.
 */
package org.opencv.android;

public final class OpenCVLoader {
    private static Boolean loaded;

    private OpenCVLoader() {
    }

    public static synchronized boolean initLocal() {
        if (loaded == null) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable e) {
                loaded = false;
            }
        }
        return loaded;
    }

    public static boolean initDebug() {
        return initLocal();
    }
}
