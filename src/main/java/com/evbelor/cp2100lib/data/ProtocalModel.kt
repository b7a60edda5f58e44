package com.evbelor.cp2100lib.data

import android.os.Parcelable
import com.evbelor.cp2100lib.utils.ByteUtils.bytetohex
import kotlinx.parcelize.Parcelize

@Parcelize
data class ProtocalModel(
    val head: ByteArray,
    val length: ByteArray,
    val id: ByteArray,
    val reserve: ByteArray,
    val data: ByteArray,
    val crc: ByteArray,
    val end: ByteArray
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        other ?: return false
        if (this === other) {
            return true
        }
        if (javaClass != other::class.java) {
            return false
        }

        var that = other as ProtocalModel

        // On ByteArray, != compares references. Two models are equal only when every field is the
        // very same array instance, so copies with identical bytes are not equal.
        if (head != that.head) {
            return false
        }
        if (length != that.length) {
            return false
        }
        if (id != that.id) {
            return false
        }
        if (reserve != that.reserve) {
            return false
        }
        if (data != that.data) {
            return false
        }
        if (crc != that.crc) {
            return false
        }
        if (end != that.end) {
            return false
        }
        return true
    }

    /**
     * Hashes array contents. This still agrees with equals, because equal models share the same
     * arrays and so always get the same content hash.
     */
    override fun hashCode(): Int {
        var result = head.contentHashCode()
        result = 31 * result + length.contentHashCode()
        result = 31 * result + id.contentHashCode()
        result = 31 * result + reserve.contentHashCode()
        result = 31 * result + data.contentHashCode()
        result = 31 * result + crc.contentHashCode()
        result = 31 * result + end.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "ProtocalModel(head=${bytetohex(head)}, length=${bytetohex(length)}, id=${bytetohex(id)}, reserve=${bytetohex(
            reserve
        )}, data=${bytetohex(data)}, crc=${bytetohex(crc)}"
    }
}
