/*
 * Treats an array slice from offset for length elements like a list: compares it with a list
 * element by element, renders it in brackets, or clears it to null.
 */
package app.crash

import collection.BackedList

fun <T> Array<T>.regionMatches(offset: Int, length: Int, other: List<*>): Boolean {
    // Differing sizes fail before any indexing, so the loop never reads past the end of other.
    if (length != other.size) {
        return false
    }
    for (i in 0 until length) {
        if (this[offset + i] != other.get(i)) {
            return false
        }
    }
    return true
}

// 转换 为 字符串 范围
fun <T> Array<T>.toStringRange(offset: Int, length: Int, thisCollection: BackedList<*>): String {
    val sb: StringBuilder = StringBuilder((length * 3) + 2)
    sb.append("[")
    for (i in 0 until length) {
        if (i > 0) {
            sb.append(", ")
        }
        val element: Any? = this[offset + i]
        if (element === thisCollection) {
            sb.append("(this Collection)")
        } else {
            sb.append(element)
        }
    }
    sb.append("]")
    return sb.toString()
}

fun <T> Array<T?>.fillNulls(fromIndex: Int, toIndex: Int) {
    for (i in fromIndex until toIndex) {
        this[i] = null
    }
}
