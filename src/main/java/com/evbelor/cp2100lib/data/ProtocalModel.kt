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

        // Arrays are compared by content. Two models are equal when every field holds the
        // same bytes, so copies with identical bytes are equal.
        if (!head.contentEquals(that.head)) {
            return false
        }
        if (!length.contentEquals(that.length)) {
            return false
        }
        if (!id.contentEquals(that.id)) {
            return false
        }
        if (!reserve.contentEquals(that.reserve)) {
            return false
        }
        if (!data.contentEquals(that.data)) {
            return false
        }
        if (!crc.contentEquals(that.crc)) {
            return false
        }
        if (!end.contentEquals(that.end)) {
            return false
        }
        return true
    }

    /**
     * Hashes array contents. This agrees with equals, because equal models hold the same
     * bytes and so always get the same content hash.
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
