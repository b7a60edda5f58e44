/*
 * Maps integer codes 0 to 2 to data sources; fromValue returns null for any other code, such as 3.
 */
package com.lorreto.instantcamera.data.ui_bean

enum class DataSourceType(val value: Int) {
    PHONE(0),
    CAMERA(1),
    BACKUP(2);

    companion object {
        fun fromValue(value: Int): DataSourceType? {
            return values().firstOrNull { it.value == value }
        }
    }
}
