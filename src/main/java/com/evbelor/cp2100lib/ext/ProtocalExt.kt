/*
 * Splits a received byte frame into ProtocalModel fields after checking its length and four-byte
 * head against Constant.HEAD, and returns null for any other frame.
 */
package com.evbelor.cp2100lib.ext

import com.evbelor.cp2100lib.config.Constant
import com.evbelor.cp2100lib.data.ProtocalModel

object ProtocalExt {
    fun convertModel(data: ByteArray): ProtocalModel? {
        // Twelve bytes cover head, length, checkCode and sum.
        if (data.size < 12) {
            return null
        }
        if(data[0] != Constant.HEAD[0] || data[1] != Constant.HEAD[1] || data[2] != Constant.HEAD[2] || data[3] != Constant.HEAD[3]){
            return null
        }
        val head = byteArrayOf(data[0], data[1], data[2], data[3])
        val length = byteArrayOf(data[4], data[5], data[6], data[7])
        val checkCode = byteArrayOf(data[8], data[9])
        val sum = byteArrayOf(data[10], data[11])
        // payload between the 12-byte header and the 5 trailing bytes
        val tempContent = data.drop(12).dropLast(5).toByteArray()
        // Takes the four bytes before the last one; in a 12-byte frame these are indexes 7 to 10,
        // overlapping the header.
        val end = data.dropLast(1).takeLast(4).toByteArray()
        // The single final byte of the frame.
        val last = data.takeLast(1).toByteArray()
        return ProtocalModel(head, length, checkCode, sum, tempContent, end, last)
    }

}
