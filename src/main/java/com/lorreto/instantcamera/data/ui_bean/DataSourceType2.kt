/*
 * Two-source variant whose codes differ from DataSourceType: CAMERA is 0 here, not 1.
 */
package com.lorreto.instantcamera.data.ui_bean

enum class DataSourceType2(val value: Int) {
    CAMERA(0),
    BACKUP(1);

    companion object {
        fun fromValue(value: Int): DataSourceType2? {
            return values().firstOrNull { it.value == value }
        }
    }
}
