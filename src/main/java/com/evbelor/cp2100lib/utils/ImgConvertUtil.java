/*
 * Converts Android bitmaps into three one-byte-per-pixel color planes and packs them into a framed
 * byte stream, alongside helpers that decode status bits, write bytes to a file, change a bitmap's
 * alpha and rebuild preview bitmaps from planes. Every member is static and no state is kept
 * between calls. Each converter copies the bitmap's pixel bytes and repacks every four bytes into
 * three in reversed order. It then fills width * height planes through ImageCMY, TransIcc or the
 * inversion loop in getCMYByJAVA, frames each plane with getByte, and joins the frames behind a
 * 7-byte header of mode text, width and height. Some overloads also append the raw planes to a
 * caller's list or return them alone, and the order of those planes differs between methods.
 */
package com.evbelor.cp2100lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evbelor.cp2100lib.Constant;
import com.evbelor.lcms2.TransIcc;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Convert the corresponding data in the picture to YMC and send it
 */
public class ImgConvertUtil {

    /*
    Obtain printer status
     */
    public static int getPrintStatus(int printStatus) {
        // Returns the 1-based position of the lowest set bit among bits 0 to 6, testing from bit 0
        // upward so the first match wins; bits above 6 are ignored and 0 means none of those bits
        // is set. For example, 0x0C has bits 2 and 3 set, so the 0x04 test matches first and 3 is
        // returned.
        if ((printStatus & 0x01) == 0x01) return 1;
        if ((printStatus & 0x02) == 0x02) return 2;
        if ((printStatus & 0x04) == 0x04) return 3;
        if ((printStatus & 0x08) == 0x08) return 4;
        if ((printStatus & 0x10) == 0x10) return 5;
        if ((printStatus & 0x20) == 0x20) return 6;
        if ((printStatus & 0x40) == 0x40) return 7;
        return 0;
    }

    /**
     * Obtain printer status (status type: byte[])
     */
    public static int getPrintStatus(byte[] printStatus) {
        // Same lowest-bit-first scan over twelve bits: all eight bits of the first byte give 1 to
        // 8, then the low four bits of the second byte give 9 to 12. For example, {0x00, 0x04}
        // passes every first-byte test and returns 11. The 0x80 test works on the signed byte
        // because promotion to int keeps that bit. The second element is read only when the first
        // byte is zero, so a one-element array then throws ArrayIndexOutOfBoundsException.
        if ((printStatus[0] & 0x01) == 0x01) return 1;
        if ((printStatus[0] & 0x02) == 0x02) return 2;
        if ((printStatus[0] & 0x04) == 0x04) return 3;
        if ((printStatus[0] & 0x08) == 0x08) return 4;
        if ((printStatus[0] & 0x10) == 0x10) return 5;
        if ((printStatus[0] & 0x20) == 0x20) return 6;
        if ((printStatus[0] & 0x40) == 0x40) return 7;
        if ((printStatus[0] & 0x80) == 0x80) return 8;
        if ((printStatus[1] & 0x01) == 0x01) return 9;
        if ((printStatus[1] & 0x02) == 0x02) return 10;
        if ((printStatus[1] & 0x04) == 0x04) return 11;
        if ((printStatus[1] & 0x08) == 0x08) return 12;
        return 0;
    }

    /**
     * combination YMC
     *
     * @param bitmap Picture to be converted
     */
    @Deprecated
    public static byte[] getSendData(Bitmap bitmap) {
        // The buffer is sized from getByteCount, so copyPixelsToBuffer fills it exactly; flip then
        // sets the limit to the bytes written, and the copy below moves all of them into a plain
        // array.
        ByteBuffer buf = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buf);
        byte[] byteArray = null;
        buf.flip();
        int len = buf.remaining();
        byteArray = new byte[len];
        buf.get(byteArray, 0, len);

        // The packing assumes four bytes per pixel: each group of four becomes three, with the
        // first and third bytes swapped and the fourth dropped. For example, pixel bytes 10, 20,
        // 30, 255 become 30, 20, 10 in bbuf.
        byte[] bbuf = new byte[(bitmap.getByteCount() / 4) * 3];
        for (int i = 0; i < bitmap.getByteCount() / 4; i++) {
            bbuf[i * 3 + 2] = byteArray[i * 4];
            bbuf[i * 3 + 1] = byteArray[i * 4 + 1];
            bbuf[i * 3 + 0] = byteArray[i * 4 + 2];
        }
        byte[] widthByte = new byte[2];
        byte[] heightByte = new byte[2];
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Width and height are written as two bytes, low byte first. For example, a width of 600
        // gives 600 % 256 = 88 in byte 0 and 600 / 256 = 2 in byte 1; sizes above 65535 do not
        // fit.
        widthByte[1] = (byte) (width / (256));
        widthByte[0] = (byte) ((width) % (256));
        heightByte[1] = (byte) (height / 256);
        heightByte[0] = (byte) ((height) % (256));

        // Each plane holds one byte per pixel, width * height in all, and is filled by the
        // conversion call below.
        byte[] bufC = new byte[width * height];
        byte[] bufM = new byte[width * height];
        byte[] bufY = new byte[width * height];

        // The converter receives the packed buffer and the three empty planes; the planes are
        // framed afterward exactly as it leaves them.
        ImageCMY.Picture2PrintBuf(
                width,
                height,
                3,
                1,
                0,
                1,
                bbuf,
                bufC,
                bufM,
                bufY);
        byte[] colorMode = "CMY".getBytes();
        byte[] dataY = getByte(bufY, "Y");
        byte[] dataC = getByte(bufC, "C");
        byte[] dataM = getByte(bufM, "M");
        // The output is a 7-byte header followed by three framed sections. The size uses
        // dataY.length three times, which holds because all planes are width * height long and
        // getByte adds the same 11 bytes to each. For a 600 x 600 image each section is 360011
        // bytes and the total is 1080040.
        byte[] dataOut = new byte[dataY.length * 3 + 7];
        // Header layout: bytes 0-2 hold the mode text, 3-4 the width and 5-6 the height.
        System.arraycopy(colorMode, 0, dataOut, 0, 3);
        System.arraycopy(widthByte, 0, dataOut, 3, 2);
        System.arraycopy(heightByte, 0, dataOut, 5, 2);
        // Sections go in Y, M, C order at offsets 7, 7 + L and 7 + 2L, where L is one section's
        // length; the M and C offsets use their own lengths, which equal L.
        System.arraycopy(dataY, 0, dataOut, 7, dataY.length);
        System.arraycopy(dataM, 0, dataOut, 7 + dataM.length, dataM.length);
        System.arraycopy(dataC, 0, dataOut, 7 + dataC.length * 2, dataC.length);
        return dataOut;
    }

    /**
     * combination YMC(ICC)
     */
    public static byte[] getSendDataBylcms2(Context context, Bitmap bitmap) {

        // Same pixel copy and three-byte packing as getSendData(Bitmap); only the color conversion
        // step differs.
        ByteBuffer buf = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buf);
        byte[] byteArray = null;
        buf.flip();
        int len = buf.remaining();
        byteArray = new byte[len];
        buf.get(byteArray, 0, len);


        byte[] bbuf = new byte[(bitmap.getByteCount() / 4) * 3];
        for (int i = 0; i < bitmap.getByteCount() / 4; i++) {
            bbuf[i * 3 + 2] = byteArray[i * 4];
            bbuf[i * 3 + 1] = byteArray[i * 4 + 1];
            bbuf[i * 3 + 0] = byteArray[i * 4 + 2];
        }

        byte[] widthByte = new byte[2];
        byte[] heightByte = new byte[2];
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        widthByte[1] = (byte) (width / (256));
        widthByte[0] = (byte) ((width) % (256));
        heightByte[1] = (byte) (height / 256);
        heightByte[0] = (byte) ((height) % (256));


        // bufMatrix is sized like the packed buffer, three bytes per pixel, and is handed to the
        // ICC conversion along with the three planes.
        byte[] bufMatrix = new byte[(bitmap.getByteCount() / 4) * 3];

        byte[] bufC = new byte[width * height];
        byte[] bufM = new byte[width * height];
        byte[] bufY = new byte[width * height];

        // The conversion is given the bitmap's dimensions, matching the output planes sized from
        // the bitmap. Both profile paths are
        // built under the app's files directory from names in Constant.
        TransIcc.transIccRGB2CMY(
                context.getFilesDir() + "/" + Constant.IN_Profile,
                context.getFilesDir() + "/" + Constant.OUT_Profile, 0, 14,
                bbuf, width, height, 3, bufMatrix, bufC, bufM, bufY);

        // Framing and header are built exactly as in getSendData(Bitmap), so both paths give the
        // same byte layout for the same image size.
        byte[] colorMode = "CMY".getBytes();
        byte[] dataY = getByte(bufY, "Y");
        byte[] dataC = getByte(bufC, "C");
        byte[] dataM = getByte(bufM, "M");

        byte[] dataOut = new byte[dataY.length * 3 + 7];
        System.arraycopy(colorMode, 0, dataOut, 0, 3);
        System.arraycopy(widthByte, 0, dataOut, 3, 2);
        System.arraycopy(heightByte, 0, dataOut, 5, 2);
        System.arraycopy(dataY, 0, dataOut, 7, dataY.length);
        System.arraycopy(dataM, 0, dataOut, 7 + dataM.length, dataM.length);
        System.arraycopy(dataC, 0, dataOut, 7 + dataC.length * 2, dataC.length);

        return dataOut;
    }

    /**
     * Combine a low and a high byte into a length
     */
    public static int getlength(byte low, byte high) {
        // The low byte is read as unsigned, so a low byte of 0x80 or above stays positive. For
        // example, low 0xC8 and high 0x01 give 256 + 200 = 456.
        return high * 256 + (low & 0xFF);
    }

    /**
     * combination YMC, also collecting the separate Y, M and C buffers
     */
    public static byte[] getSendData(Bitmap bitmap, List<byte[]> yMCByts) {
        // Matches the deprecated getSendData(Bitmap) except that the raw planes are also appended
        // to the caller's list before framing.
        ByteBuffer buf = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buf);
        byte[] byteArray = null;
        buf.flip();
        int len = buf.remaining();
        byteArray = new byte[len];
        buf.get(byteArray, 0, len);

        byte[] bbuf = new byte[(bitmap.getByteCount() / 4) * 3];
        for (int i = 0; i < bitmap.getByteCount() / 4; i++) {
            bbuf[i * 3 + 2] = byteArray[i * 4];
            bbuf[i * 3 + 1] = byteArray[i * 4 + 1];
            bbuf[i * 3 + 0] = byteArray[i * 4 + 2];
        }
        byte[] widthByte = new byte[2];
        byte[] heightByte = new byte[2];
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        widthByte[1] = (byte) (width / (256));
        widthByte[0] = (byte) ((width) % (256));
        heightByte[1] = (byte) (height / 256);
        heightByte[0] = (byte) ((height) % (256));

        byte[] bufC = new byte[width * height];
        byte[] bufM = new byte[width * height];
        byte[] bufY = new byte[width * height];

        ImageCMY.Picture2PrintBuf(
                width,
                height,
                3,
                1,
                0,
                1,
                bbuf,
                bufC,
                bufM,
                bufY);
        // The list receives the same array objects that are framed below, in Y, M, C order;
        // dataOut holds copies made by arraycopy, so later changes to the listed arrays do not
        // reach it. The list is appended to, not cleared, so two calls with one list leave six
        // entries.
        yMCByts.add(bufY);
        yMCByts.add(bufM);
        yMCByts.add(bufC);
        byte[] colorMode = "CMY".getBytes();
        byte[] dataY = getByte(bufY, "Y");
        byte[] dataC = getByte(bufC, "C");
        byte[] dataM = getByte(bufM, "M");
        byte[] dataOut = new byte[dataY.length * 3 + 7];
        System.arraycopy(colorMode, 0, dataOut, 0, 3);
        System.arraycopy(widthByte, 0, dataOut, 3, 2);
        System.arraycopy(heightByte, 0, dataOut, 5, 2);
        System.arraycopy(dataY, 0, dataOut, 7, dataY.length);
        System.arraycopy(dataM, 0, dataOut, 7 + dataM.length, dataM.length);
        System.arraycopy(dataC, 0, dataOut, 7 + dataC.length * 2, dataC.length);

        return dataOut;
    }

    /**
     * Image color conversion (ICC method)
     */
    public static byte[] getSendDataBylcms2(Context context, Bitmap bitmap, List<byte[]> yMCByts) {

        // Same as the two-argument getSendDataBylcms2 plus the list; the pixel packing and header
        // steps are unchanged.
        ByteBuffer buf = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buf);
        byte[] byteArray = null;
        buf.flip();
        int len = buf.remaining();
        byteArray = new byte[len];
        buf.get(byteArray, 0, len);

        byte[] bbuf = new byte[(bitmap.getByteCount() / 4) * 3];
        for (int i = 0; i < bitmap.getByteCount() / 4; i++) {
            bbuf[i * 3 + 2] = byteArray[i * 4];
            bbuf[i * 3 + 1] = byteArray[i * 4 + 1];
            bbuf[i * 3 + 0] = byteArray[i * 4 + 2];
        }
        byte[] widthByte = new byte[2];
        byte[] heightByte = new byte[2];
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        widthByte[1] = (byte) (width / (256));
        widthByte[0] = (byte) ((width) % (256));
        heightByte[1] = (byte) (height / 256);
        heightByte[0] = (byte) ((height) % (256));


        byte[] bufMatrix = new byte[(bitmap.getByteCount() / 4) * 3];

        byte[] bufC = new byte[width * height];
        byte[] bufM = new byte[width * height];
        byte[] bufY = new byte[width * height];

        // The bitmap's dimensions are passed here, as in the two-argument overload, so they agree
        // with the planes sized width*height.
        TransIcc.transIccRGB2CMY(
                context.getFilesDir() + "/" + Constant.IN_Profile,
                context.getFilesDir() + "/" + Constant.OUT_Profile, 0, 14,
                bbuf, width, height, 3, bufMatrix, bufC, bufM, bufY);
        // The planes added to the list are the ICC-converted ones, added in C, M, Y order. The
        // overload without ICC adds them in Y, M, C order.
        yMCByts.add(bufC);
        yMCByts.add(bufM);
        yMCByts.add(bufY);

        // The framed output still uses Y, M, C section order, whatever order the planes were added
        // to the list in.
        byte[] colorMode = "CMY".getBytes();
        byte[] dataY = getByte(bufY, "Y");
        byte[] dataC = getByte(bufC, "C");
        byte[] dataM = getByte(bufM, "M");

        byte[] dataOut = new byte[dataY.length * 3 + 7];
        System.arraycopy(colorMode, 0, dataOut, 0, 3);
        System.arraycopy(widthByte, 0, dataOut, 3, 2);
        System.arraycopy(heightByte, 0, dataOut, 5, 2);
        System.arraycopy(dataY, 0, dataOut, 7, dataY.length);
        System.arraycopy(dataM, 0, dataOut, 7 + dataM.length, dataM.length);
        System.arraycopy(dataC, 0, dataOut, 7 + dataC.length * 2, dataC.length);

        return dataOut;
    }


    /**
     * combination YMC
     *
     * @param path Image corresponding path
     */
    @Deprecated
    public static byte[] getSendData(String path) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // ARGB_8888 is requested so the decoded bitmap has the four bytes per pixel that the
        // packing in getSendData(Bitmap) assumes.
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // decodeFile returns null when the file cannot be decoded, and null is then returned.
        Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
        if (bitmap == null) {
            return null;
        }
        byte[] bytes = getSendData(bitmap);
        return bytes;
    }


    /**
     * Write YMC data to a file
     *
     * @param bytes YMC data
     * @param path  storage path
     */
    public static void byteToFile(byte[] bytes, String path) {
        // Any failure, including a null array or an unwritable path, is caught and printed, so the
        // method returns normally and callers cannot tell whether the file was written.
        File file = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            file = new File(path);

            // Create a folder
            File file1 = file.getParentFile();
            // Missing parent directories are created first; a bare file name has no parent, hence
            // the null check. If mkdirs fails, opening the stream throws and is caught below.
            if (file1 != null && !file1.exists()) {
                file1.mkdirs();
            }
            // Convert byte array to file
            fos = new FileOutputStream(file);
            //Use Buffered Stream
            bos = new BufferedOutputStream(fos);
            // FileOutputStream replaces any existing content, and the whole array goes through the
            // buffered stream in one write.
            bos.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered stream flushes its buffer into fos first; the streams are
            // closed outer to inner, and each close has its own try so one failure does not skip
            // the other.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

        }

    }

    /**
     * Add transparency effect to the image
     *
     * @param alpha  Transparency 0-100
     */
    public static Bitmap getAlplaBitmap(Bitmap bitmap, int alpha) {
        // Pixels are read as packed ARGB ints, one per pixel in row order.
        int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());//得到Bitmap像素及宽高
        // The 0-100 value is scaled to 0-255 with integer division; for example 50 gives 50 * 255
        // / 100 = 127. Values outside 0-100 fall outside the byte range.
        alpha = alpha * 255 / 100;
        for (int i = 0; i < argb.length; i++) {
            // The alpha is shifted into the top byte and the low 24 color bits are kept, so every
            // pixel gets the same alpha whatever it had before.
            argb[i] = (alpha << 24) | (argb[i] & 0x00FFFFFF);//修改最高2位的值
        }
        // A new ARGB_8888 bitmap is built from the array and returned; the bitmap passed in is not
        // changed.
        bitmap = Bitmap.createBitmap(argb, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    /**
     * Generate corresponding CMY format bytes according to different colors
     */
    public static byte[] getByte(byte[] bufC, String color) {
        // Despite their names, lengthC and lengthM both encode the length of the one input plane,
        // so the section carries that length twice.
        byte[] lengthC = new byte[4];
        byte[] lengthM = new byte[4];
        byte[] type = { };
        // The color letter only selects the single tag byte at the start of the section; the plane
        // data is copied unchanged.
        switch (color) {
            case "Y":
                type = new byte[] { 0x59 };
                break;
            case "M":
                type = new byte[] { 0x4d };
                break;
            case "C":
            default:
                // unknown colors are tagged as C
                type = new byte[] { 0x43 };
                break;
        }
        // The length is written little-endian in four bytes. For a 600 x 600 plane, 360000 gives
        // 64, 126, 5, 0, since 64 + 126 * 256 + 5 * 65536 = 360000.
        lengthC[3] = (byte) (bufC.length / 16777216);
        lengthC[2] = (byte) (bufC.length % 16777216 / 65536);
        lengthC[1] = (byte) (bufC.length % 16777216 % 65536 / 256);
        lengthC[0] = (byte) (bufC.length % 256);

        lengthM[3] = (byte) (bufC.length / 16777216);
        lengthM[2] = (byte) (bufC.length % 16777216 / 65536);
        lengthM[1] = (byte) (bufC.length % 16777216 % 65536 / 256);
        lengthM[0] = (byte) (bufC.length % 256);

        byte[] head = {0x00};
        // Section layout: tag at 0, a zero byte at 1, the two length copies at 2-5 and 6-9, the
        // plane from 10, and a fixed end byte last, 11 bytes more than the plane. An empty plane
        // still yields an 11-byte section.
        byte[] datamc = new byte[bufC.length + 11];
        datamc[0] = type[0];
        datamc[1] = head[0];
        System.arraycopy(lengthC, 0, datamc, 2, 4);
        System.arraycopy(lengthM, 0, datamc, 6, 4);
        System.arraycopy(bufC, 0, datamc, 10, bufC.length);
        datamc[datamc.length - 1] = 0x45;
        return datamc;
    }

    /**
     * Invert a packed 3-byte-per-pixel buffer into separate Y, M and C planes
     */
    @Deprecated
    public static void getCMYByJAVA(int width, int height, byte[] rgb, byte[] bufY, byte[] bufM, byte[] bufC) {
        // Each pixel's three bytes start at index * 3, and each plane byte is 255 minus one of
        // them: the third byte feeds C, the second M and the first Y. rgb needs at least width *
        // height * 3 bytes and each plane width * height.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = y * width + x;
                int offset = x * 3 + y * width * 3;
                // Java bytes are signed, but the cast back to byte wraps the result, so the value
                // still reads as 255 minus the unsigned input. For example, unsigned 200 is -56,
                // 255 - (-56) = 311, and (byte) 311 is 55.
                bufC[index] = (byte) (255 - rgb[offset + 2]);
                bufM[index] = (byte) (255 - rgb[offset + 1]);
                bufY[index] = (byte) (255 - rgb[offset]);
            }
        }
    }

    /**
     * Create a color bitmap
     */
    public static void getMixColorBmp(int width, int height, byte[] bufC, byte[] bufM, byte[] bufY, String format) {
        // Rebuilds four-byte pixels by inverting each plane byte, with C in the first byte, M in
        // the second, Y in the third and 0xff in the fourth. bufC sets the pixel count, and bufM
        // and bufY must be at least as long.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        byte[] bitmapByte = new byte[bufC.length * 4];
        for (int i = 0; i < bufC.length; i++) {
            bitmapByte[i * 4] = (byte) (0xff - bufC[i]);
            bitmapByte[i * 4 + 1] = (byte) (0xff - bufM[i]);
            bitmapByte[i * 4 + 2] = (byte) (0xff - bufY[i]);
            bitmapByte[i * 4 + 3] = (byte) 0xff;
        }
        // copyPixelsFromBuffer needs at least as many bytes as the bitmap holds, so bufC must have
        // at least width * height entries.
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bitmapByte));
    }

    /**
     * Create a color bitmap
     */
    public static Bitmap getMixColorBmp2(int width, int height, byte[] bufC, byte[] bufM, byte[] bufY, String format) {
        // bufY sets the pixel count and must not be null; bufY.length * 4 must cover the width *
        // height * 4 bytes of the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        byte[] bitmapByte = new byte[bufY.length * 4];
        for (int i = 0; i < bufY.length; i++) {
            // A null C or M plane writes 0xff in that byte, the same value an all-zero plane gives
            // after inversion, so a preview can be built from Y alone or with one plane left out.
            if (bufC != null) {
                bitmapByte[i * 4] = (byte) (0xff - bufC[i]);
            } else {
                bitmapByte[i * 4] = (byte) (0xff);
            }
            if (bufM != null) {
                bitmapByte[i * 4 + 1] = (byte) (0xff - bufM[i]);
            } else {
                bitmapByte[i * 4 + 1] = (byte) (0xff);
            }

            bitmapByte[i * 4 + 2] = (byte) (0xff - bufY[i]);
            bitmapByte[i * 4 + 3] = (byte) 0xff;
        }
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bitmapByte));
        // Unlike getMixColorBmp, this version returns the filled bitmap.
        return bitmap;
    }

    /**
     * Get scaling
     */
    public static float getScaleSize(float originalWidth, float newWidth, float x) {
        // Maps x proportionally from one width to another; for example x = 150 with widths 300 and
        // 600 gives 150 / 300 * 600 = 300. An originalWidth of 0 gives Infinity or NaN under float
        // division rather than an exception.
        return (x / originalWidth) * newWidth;
    }

    /**
     * Same header and framing as getSendData(Bitmap, List), but the planes come from the plain
     * inversion in getCMYByJAVA instead of ImageCMY. The raw planes go to the list in Y, M, C
     * order, matching the framed output.
     */
    @Deprecated
    public static byte[] getSendDataByJava(Bitmap bitmap, List<byte[]> yMCByts) {
        ByteBuffer buf = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buf);
        byte[] byteArray = null;
        buf.flip();
        int len = buf.remaining();
        byteArray = new byte[len];
        buf.get(byteArray, 0, len);

        byte[] bbuf = new byte[(bitmap.getByteCount() / 4) * 3];
        for (int i = 0; i < bitmap.getByteCount() / 4; i++) {
            bbuf[i * 3 + 2] = byteArray[i * 4];
            bbuf[i * 3 + 1] = byteArray[i * 4 + 1];
            bbuf[i * 3] = byteArray[i * 4 + 2];
        }
        byte[] widthByte = new byte[2];
        byte[] heightByte = new byte[2];
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        widthByte[1] = (byte) (width / (256));
        widthByte[0] = (byte) ((width) % (256));
        heightByte[1] = (byte) (height / 256);
        heightByte[0] = (byte) ((height) % (256));

        byte[] bufC = new byte[width * height];
        byte[] bufM = new byte[width * height];
        byte[] bufY = new byte[width * height];

        // The Y plane is passed before M and C here, matching the getCMYByJAVA signature rather
        // than the C, M, Y order used by the other converters.
        getCMYByJAVA(width, height, bbuf, bufY, bufM, bufC);
        yMCByts.add(bufY);
        yMCByts.add(bufM);
        yMCByts.add(bufC);
        byte[] colorMode = "CMY".getBytes();

        byte[] dataY = getByte(bufY, "Y");
        byte[] dataC = getByte(bufC, "C");
        byte[] dataM = getByte(bufM, "M");

        byte[] dataOut = new byte[dataY.length * 3 + 7];
        System.arraycopy(colorMode, 0, dataOut, 0, 3);
        System.arraycopy(widthByte, 0, dataOut, 3, 2);
        System.arraycopy(heightByte, 0, dataOut, 5, 2);
        System.arraycopy(dataY, 0, dataOut, 7, dataY.length);
        System.arraycopy(dataM, 0, dataOut, 7 + dataM.length, dataM.length);
        System.arraycopy(dataC, 0, dataOut, 7 + dataC.length * 2, dataC.length);

        return dataOut;
    }

    /**
     * Using the Lcms2 library
     * Conversion of rgb to CMY
     */
    public static List<byte[]> getSendDataBylcms(Context context, Bitmap bitmap) {
        // The packing matches the other converters, but the width and height byte arrays are
        // skipped.
        ByteBuffer buf = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buf);
        byte[] byteArray = null;
        buf.flip();
        int len = buf.remaining();
        byteArray = new byte[len];
        buf.get(byteArray, 0, len);


        byte[] bbuf = new byte[(bitmap.getByteCount() / 4) * 3];
        for (int i = 0; i < bitmap.getByteCount() / 4; i++) {
            bbuf[i * 3 + 2] = byteArray[i * 4];
            bbuf[i * 3 + 1] = byteArray[i * 4 + 1];
            bbuf[i * 3] = byteArray[i * 4 + 2];
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        byte[] bufC = new byte[width * height];
        byte[] bufM = new byte[width * height];
        byte[] bufY = new byte[width * height];

        // As in getSendDataBylcms2, the real bitmap dimensions are passed here. The result is the
        // bare Y, M and C planes with no header or section framing.
        byte[] bufMatrix = new byte[(bitmap.getByteCount() / 4) * 3];
        TransIcc.transIccRGB2CMY(
                context.getFilesDir() + "/" + Constant.IN_Profile,
                context.getFilesDir() + "/" + Constant.OUT_Profile, 0, 14,
                bbuf, width, height, 3, bufMatrix, bufC, bufM, bufY);
        // A new list is returned on each call, holding the planes in Y, M, C order.
        List<byte[]> list = new ArrayList<>();
        list.add(bufY);
        list.add(bufM);
        list.add(bufC);
        return list;
    }

    /**
     * Only C、Y、M (java conversion algorithm), CP4000 series
     *
     * @param path Image path
     * @return byte[]
     */
    @Deprecated
    public static byte[] getSendDataCP4000(String path) {
        // Decodes the file and runs the same steps as getSendDataByJava without the list: packing,
        // inversion through getCMYByJAVA, then the 7-byte header and Y, M, C sections. A file that
        // cannot be decoded returns null.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        byte[] byteArray = null;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
        if (bitmap == null) {
            return null;
        }
        ByteBuffer buf = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buf);
        buf.flip();
        int len = buf.remaining();
        byteArray = new byte[len];
        buf.get(byteArray, 0, len);

        byte[] bbuf = new byte[(bitmap.getByteCount() / 4) * 3];
        for (int i = 0; i < bitmap.getByteCount() / 4; i++) {
            bbuf[i * 3 + 2] = byteArray[i * 4];
            bbuf[i * 3 + 1] = byteArray[i * 4 + 1];
            bbuf[i * 3] = byteArray[i * 4 + 2];
        }
        byte[] widthByte = new byte[2];
        byte[] heightByte = new byte[2];
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        widthByte[1] = (byte) (width / (256));
        widthByte[0] = (byte) ((width) % (256));
        heightByte[1] = (byte) (height / 256);
        heightByte[0] = (byte) ((height) % (256));
        byte[] bufC = new byte[width * height];
        byte[] bufM = new byte[width * height];
        byte[] bufY = new byte[width * height];

        getCMYByJAVA(width, height, bbuf, bufY, bufM, bufC);

        byte[] colorMode = "CMY".getBytes();
        byte[] dataY = getByte(bufY, "Y");
        byte[] dataC = getByte(bufC, "C");
        byte[] dataM = getByte(bufM, "M");
        byte[] dataOut = new byte[dataY.length * 3 + 7];
        System.arraycopy(colorMode, 0, dataOut, 0, 3);
        System.arraycopy(widthByte, 0, dataOut, 3, 2);
        System.arraycopy(heightByte, 0, dataOut, 5, 2);
        System.arraycopy(dataY, 0, dataOut, 7, dataY.length);
        System.arraycopy(dataM, 0, dataOut, 7 + dataM.length, dataM.length);
        System.arraycopy(dataC, 0, dataOut, 7 + dataC.length * 2, dataC.length);

        return dataOut;
    }

    /**
     * Create a single-color image without Lcms2
     */
    public static void getSimpleColorBmp(int width, int height, byte[] buf, String format, int currentStatus) {
        // Builds a preview from a single plane: the alpha byte is always 0xff, and currentStatus
        // picks which of the first three bytes takes the plane value while the other two are set
        // to 0xff.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        byte[] bitmapByte = new byte[buf.length * 4];
        for (int i = 0; i < buf.length; i++) {
            bitmapByte[i * 4 + 3] = (byte) 0xff; //透明度
            // Statuses 1 and 2 write 0xff minus the plane byte into the first or second byte;
            // status 3 copies the plane byte into the third as is. Any other status leaves the
            // three color bytes at zero.
            switch (currentStatus) {
                case 1:
                    bitmapByte[i * 4] = (byte) (0xff - buf[i]); //BLUE
                    bitmapByte[i * 4 + 1] = (byte) 0xff; //GREEN
                    bitmapByte[i * 4 + 2] = (byte) 0xff;//RED
                    break;
                case 2:
                    bitmapByte[i * 4] = (byte) 0xff; //BLUE
                    bitmapByte[i * 4 + 1] = (byte) (0xff - buf[i]); //GREEN
                    bitmapByte[i * 4 + 2] = (byte) 0xff;//RED
                    break;
                case 3:
                    bitmapByte[i * 4] = (byte) 0xff; //BLUE
                    bitmapByte[i * 4 + 1] = (byte) 0xff; //GREEN
                    bitmapByte[i * 4 + 2] = buf[i];//RED
                    break;
                default:
                    break;
            }


        }

        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bitmapByte));

    }

    /**
     * CMY数据
     */
    public static List<byte[]> getYMCData(Bitmap bitmap) {
        // Same packing and ImageCMY call as getSendData(Bitmap), returning just the three planes
        // in a new list, Y then M then C, with no header or framing.
        ByteBuffer buf = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buf);

        byte[] byteArray = null;
        buf.flip();
        int len = buf.remaining();
        byteArray = new byte[len];
        buf.get(byteArray, 0, len);

        byte[] bbuf = new byte[(bitmap.getByteCount() / 4) * 3];
        for (int i = 0; i < bitmap.getByteCount() / 4; i++) {
            bbuf[i * 3 + 2] = byteArray[i * 4];
            bbuf[i * 3 + 1] = byteArray[i * 4 + 1];
            bbuf[i * 3] = byteArray[i * 4 + 2];
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        byte[] bufC = new byte[width * height];
        byte[] bufM = new byte[width * height];
        byte[] bufY = new byte[width * height];


        ImageCMY.Picture2PrintBuf(width, height, 3, 1, 0, 1, bbuf, bufC, bufM, bufY);
        List<byte[]> bytes = new ArrayList<>();
        bytes.add(bufY);
        bytes.add(bufM);
        bytes.add(bufC);
        return bytes;
    }


    /**
     * Set separate CMY data
     */
    public static void setYMC(byte[] byteArray, List<byte[]> yMCByts) {
        // rgba   rgba  rgbargba 四个字节为一个单位
        byte[] bufY = new byte[byteArray.length / 4];
        // Works directly on four-byte pixel data with no channel reordering: C is 255 minus the
        // third byte, M the second and Y the first, the fourth byte is skipped, and any bytes past
        // the last full group of four are ignored.
        byte[] bufM = new byte[byteArray.length / 4];
        byte[] bufC = new byte[byteArray.length / 4];
        List<byte[]> bytesArr = new ArrayList<>();
        for (int i = 0; i < bufY.length; i++) {
            // The signed-byte subtraction wraps back correctly when cast, as in getCMYByJAVA; for
            // example a byte of 0x00 gives 255, stored as 0xff.
            bufC[i] = (byte) (0xff - byteArray[i * 4 + 2]);
            bufM[i] = (byte) (0xff - byteArray[i * 4 + 1]);
            bufY[i] = (byte) (0xff - byteArray[i*4]);
        }
        // The planes are appended in C, M, Y order, the reverse of getYMCData, so callers must not
        // assume one order across these list-filling methods.
        yMCByts.add(bufC);
        yMCByts.add(bufM);
        yMCByts.add(bufY);
    }
}
