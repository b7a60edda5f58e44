package com.evbelor.cp2100lib.utils

import java.security.MessageDigest

object MD5Util {
    /** The 16-byte MD5 digest of data. */
    @JvmStatic
    fun byteToMD5(data: ByteArray): ByteArray = MessageDigest.getInstance("MD5").digest(data)
}
