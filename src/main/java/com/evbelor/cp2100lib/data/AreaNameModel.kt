/*
 * Carries an area number, a name and an image path, and can be written to an Android Parcel
 * through the Parcelize plugin.
 */
package com.evbelor.cp2100lib.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AreaNameModel(
    val area: Int = 0,//区域号，如09，10等
    val name: String = "",//名称
    val path: String = ""//图片
) : Parcelable {

    /**
     * Equality compares only area and name and ignores path, so two models with different images
     * are still equal.
     */
    override fun equals(other: Any?): Boolean {
        other ?: return false
        if (this === other) {
            return true
        }
        if (javaClass != other.javaClass) {
            return false
        }
        val that = other as AreaNameModel
        if (area != that.area) {
            return false
        }
        if (name != that.name) {
            return false
        }
        return true
    }

    /**
     * Hashes the same two fields that equals compares, for example area 9 and name "A" give 31*9 +
     * 65 = 344.
     */
    override fun hashCode(): Int {
        var result = area
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "AreaNameModel(area=$area, name=$name, path=$path)"
    }
}
