/*
 * Stand-in for OpenCV's Android glue org.opencv.android.Utils (JNI in the Android AAR): copies between an
 * ARGB_8888 Bitmap and a Mat in Java. bitmapToMat gives CV_8UC4 RGBA; matToBitmap takes 8UC4 RGBA, 8UC3 RGB
 * or 8UC1 grey, as OpenCV's does.
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public final class Utils {
    private Utils() {
    }

    public static void bitmapToMat(Bitmap bitmap, Mat mat) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] rgba = new byte[w * h * 4];
        for (int i = 0; i < argb.length; i++) {
            rgba[i * 4] = (byte) (argb[i] >> 16);
            rgba[i * 4 + 1] = (byte) (argb[i] >> 8);
            rgba[i * 4 + 2] = (byte) argb[i];
            rgba[i * 4 + 3] = (byte) (argb[i] >>> 24);
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        int w = mat.cols();
        int h = mat.rows();
        int channels = mat.channels();
        if (mat.depth() != CvType.CV_8U || (channels != 1 && channels != 3 && channels != 4)
                || w != bitmap.getWidth() || h != bitmap.getHeight()) {
            throw new IllegalArgumentException("Mat must be 8U with 1, 3 or 4 channels and the bitmap's size");
        }
        byte[] data = new byte[w * h * channels];
        mat.get(0, 0, data);
        int[] argb = new int[w * h];
        for (int i = 0; i < argb.length; i++) {
            int p = i * channels;
            int r = data[p] & 0xFF;
            int g = channels == 1 ? r : data[p + 1] & 0xFF;
            int b = channels == 1 ? r : data[p + 2] & 0xFF;
            int a = channels == 4 ? data[p + 3] & 0xFF : 0xFF;
            argb[i] = a << 24 | r << 16 | g << 8 | b;
        }
        bitmap.setPixels(argb, 0, w, 0, 0, w, h);
    }
}
