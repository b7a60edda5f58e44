/*
 * Carries an area number, an image name and a mutable image path, and can be passed through an
 * Android Parcel.
 */
package com.evbelor.cp2100lib.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LivePicModel(
    val area: Int = 0,//区域号，如0,1,3,100等
    val name: String = "",//图片名称
    var path: String = ""//图片路径
) : Parcelable {

    /**
     * All three fields must match for two models to be equal, unlike AreaNameModel, which ignores
     * path.
     */
    override fun equals(other: Any?): Boolean {


        other ?: return false
        if (this === other) {
            return true
        }
        if (javaClass != other::class.java) {
            return false
        }

        val that = other as LivePicModel

        if (area != that.area) {
            return false
        }
        if (name != that.name) {
            return false
        }

        // Path is mutable and takes part in equality, so changing it alters the results of equals
        // and hashCode for this instance.
        if (path != that.path) {
            return false
        }

        return true
    }

    /**
     * Hashes all three fields in order, for example area 1, name "A" and path "B" give 31*1 + 65 =
     * 96, then 31*96 + 66 = 3042.
     */
    override fun hashCode(): Int {
        var result = area
        result = 31 * result + name.hashCode()
        result = 31 * result + path.hashCode()
        return result
    }

    override fun toString(): String {
        return "LivePicModel(area=$area, name=$name, path=$path)"
    }
}
