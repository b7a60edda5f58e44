/*
 * Logs the supplies and machine version strings passed in, tagged with the source label given at
 * construction; it changes no state.
 */
package com.lorreto.instantcamera.ui.print

import com.blankj.utilcode.util.LogUtils

internal class ConsumableVersionCallback(
    private val source: String
) : (String, String) -> Unit {
    override fun invoke(suppliesVersion: String, machineVersion: String) {
        LogUtils.i(
            "CP2100ConsumableTrace",
            "[print-complete-version] callback source=$source, supplies=$suppliesVersion, machine=$machineVersion"
        )
    }
}
