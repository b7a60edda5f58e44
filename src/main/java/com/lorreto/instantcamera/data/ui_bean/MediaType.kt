/*
 * Integer-coded media kinds; fromValue scans the constants and returns null for any code other
 * than 0 or 1.
 */
package com.lorreto.instantcamera.data.ui_bean

//注意：0是照片，1是视频
enum class MediaType(val value: Int) {
    PHOTO(0),
    VIDEO(1);

    companion object {
        fun fromValue(value: Int): MediaType? {
            return values().firstOrNull { it.value == value }
        }
    }
}
