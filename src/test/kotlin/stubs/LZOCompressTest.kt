package stubs

import LZO_Compress.LZOCompress
import org.anarres.lzo.LzoAlgorithm
import org.anarres.lzo.LzoLibrary
import org.anarres.lzo.lzo_uintp
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The printer's LZO class writes LZO1X that decompresses to the block it was given. */
class LZOCompressTest {
    @Test
    fun roundTrip() {
        val src = ByteArray(4096) { (it / 64).toByte() }
        val out = ByteArray(src.size * 2)
        val outLen = IntArray(1)
        assertEquals(0, LZOCompress().lzoCompressData(src, src.size, out, outLen, ByteArray(0)))
        assertTrue(outLen[0] < src.size)

        val back = ByteArray(src.size)
        val backLen = lzo_uintp(back.size)
        LzoLibrary.getInstance().newDecompressor(LzoAlgorithm.LZO1X, null).decompress(out, 0, outLen[0], back, 0, backLen)
        assertEquals(src.size, backLen.value)
        assertArrayEquals(src, back)
    }
}
