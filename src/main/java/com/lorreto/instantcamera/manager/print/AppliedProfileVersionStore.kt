/*
 * Persists one profile version string under a fixed preferences key through DxSpUtils. Blank
 * values are never stored: set clears the key on blank input, and get maps a blank value to null.
 */
package com.lorreto.instantcamera.manager.print

import com.lorreto.modulecommon.utils.DxSpUtils

object AppliedProfileVersionStore {
    private const val KEY_APPLIED_PROFILE_VERSION = "cp2100_applied_profile_version"

    fun get(): String? {
        return DxSpUtils.getString(KEY_APPLIED_PROFILE_VERSION, null)?.takeIf { it.isNotBlank() }
    }

    fun set(version: String) {
        if (version.isBlank()) {
            clear()
            return
        }
        DxSpUtils.putString(KEY_APPLIED_PROFILE_VERSION, version)
    }

    fun clear() {
        DxSpUtils.remove(KEY_APPLIED_PROFILE_VERSION)
    }
}
