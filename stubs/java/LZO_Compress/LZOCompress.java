/*
 * Stand-in for the printer SDK's LZO_Compress.LZOCompress (a JNI codec, not served anywhere): hands the block to
 * org.anarres.lzo's pure-Java LZO1X-1 compressor, which writes the same LZO1X stream.
 */
package LZO_Compress;

import org.anarres.lzo.LzoAlgorithm;
import org.anarres.lzo.LzoCompressor;
import org.anarres.lzo.LzoLibrary;
import org.anarres.lzo.lzo_uintp;

public class LZOCompress {
    /**
     * Compresses src[0, srcLen) into out; outLen[0] gets the compressed length. Returns LZO's code (0 = OK).
     * The work memory of the native call is not needed by the Java compressor.
     */
    public int lzoCompressData(byte[] src, int srcLen, byte[] out, int[] outLen, byte[] work) {
        LzoCompressor compressor = LzoLibrary.getInstance().newCompressor(LzoAlgorithm.LZO1X, null);
        lzo_uintp len = new lzo_uintp(out.length);
        int code = compressor.compress(src, 0, srcLen, out, 0, len);
        outLen[0] = len.value;
        return code;
    }
}
