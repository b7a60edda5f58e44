package com.evbelor.cp2100lib.utils;

/**
 * The printer SDK's picture-to-print-buffer step (its native code is not in the tree): splits a
 * 3-byte-per-pixel B,G,R buffer into the C, M and Y planes by plain inversion, as
 * ImgConvertUtil.getCMYByJAVA does. The three mode arguments are accepted and not used.
 */
public class ImageCMY {
    public static void Picture2PrintBuf(int width, int height, int channels, int mode1, int mode2, int mode3,
                                        byte[] bgr, byte[] bufC, byte[] bufM, byte[] bufY) {
        ImgConvertUtil.getCMYByJAVA(width, height, bgr, bufY, bufM, bufC);
    }
}
