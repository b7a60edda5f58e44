/*
 * Stand-in for the printer SDK's com.evbelor.lcms2.TransIcc (JNI over Little CMS, not served anywhere): the same
 * profile-to-profile conversion through the JDK's ICC engine (java.awt.color / ColorConvertOp).
 */
package com.evbelor.lcms2;

import java.awt.color.ICC_Profile;
import java.awt.image.ColorConvertOp;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.IOException;

public final class TransIcc {
    private TransIcc() {
    }

    /**
     * Converts rgb (width x height pixels of `channels` bytes, in B, G, R order as the app packs them) from the
     * inProfile space to the outProfile (printer) space. The first three output channels go interleaved into
     * outMatrix and, one plane each, into c, m and y. The JDK takes the rendering intent from the profiles, so
     * intent and flags are not used.
     */
    public static void transIccRGB2CMY(String inProfile, String outProfile, int intent, int flags, byte[] rgb,
            int width, int height, int channels, byte[] outMatrix, byte[] c, byte[] m, byte[] y) {
        ICC_Profile in;
        ICC_Profile out;
        try {
            in = ICC_Profile.getInstance(inProfile);
            out = ICC_Profile.getInstance(outProfile);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read ICC profile", e);
        }
        WritableRaster src = Raster.createInterleavedRaster(new DataBufferByte(rgb, width * height * channels),
                width, height, width * channels, channels, new int[] {2, 1, 0}, null);
        int bands = out.getNumComponents();
        WritableRaster dst = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, width, height, bands, null);
        new ColorConvertOp(new ICC_Profile[] {in, out}, null).filter(src, dst);
        byte[] res = ((DataBufferByte) dst.getDataBuffer()).getData();
        for (int i = 0; i < width * height; i++) {
            for (int k = 0; k < 3; k++) {
                outMatrix[i * 3 + k] = res[i * bands + k];
            }
            c[i] = res[i * bands];
            m[i] = res[i * bands + 1];
            y[i] = res[i * bands + 2];
        }
    }
}
