/*
 * Shows a short toast with the fragment's no_permission string on each call, which needs an
 * attached fragment.
 */
package com.lorreto.instantcamera.ui.main.home

import com.lorreto.instantcamera.R
import com.lorreto.modulecommon.ui.toast.DxUIToast

internal class HomeCameraNoPermissionAction(private val fragment: HomeFragment) : Function0<Unit> {
    override fun invoke() {
        DxUIToast.showShort(fragment.getString(R.string.no_permission))
    }
}
