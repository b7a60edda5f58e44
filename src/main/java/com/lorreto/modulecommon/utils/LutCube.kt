/*
 * Holds a lookup table's title, size, 3D flag, domain bounds, rows of float data and an optional
 * saturation, with equality based on array contents.
 */
package com.lorreto.modulecommon.utils

data class LutCube (
    val title: String?,
    val size: Int,
    val is3DLUT: Boolean,
    val domainMin: FloatArray,
    val domainMax: FloatArray,
    val data: Array<FloatArray>,
    val saturation: Float? = null
) {
    /**
     * Data-class equality would compare the arrays by reference; this compares the domain bounds
     * by content and data row by row, so two separately loaded identical tables are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LutCube

        if (title != other.title) return false
        if (size != other.size) return false
        if (is3DLUT != other.is3DLUT) return false
        if (!domainMin.contentEquals(other.domainMin)) return false
        if (!domainMax.contentEquals(other.domainMax)) return false
        if (!data.contentDeepEquals(other.data)) return false
        if (saturation != other.saturation) return false

        return true
    }

    /**
     * Mirrors equals field for field using content hashes, so equal cubes hash equally in sets and
     * maps.
     */
    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + size
        result = 31 * result + is3DLUT.hashCode()
        result = 31 * result + domainMin.contentHashCode()
        result = 31 * result + domainMax.contentHashCode()
        result = 31 * result + data.contentDeepHashCode()
        result = 31 * result + (saturation?.hashCode() ?: 0)
        return result
    }
}
