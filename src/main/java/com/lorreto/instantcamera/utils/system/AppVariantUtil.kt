/*
 * Reports whether to skip the app update check, which is always false.
 */
package com.lorreto.instantcamera.utils.system

object AppVariantUtil {

    private const val REMIN_APPLICATION_ID = "com.lorreto.instantcamera.remin"

    fun shouldSkipAppUpdateCheck(): Boolean {
        return false
    }
}
