/*
 * When invoked, opens TapShareQuicklyActivity through ActivityUtils and passes no extras.
 */
package com.lorreto.instantcamera.ui.main.home

import com.blankj.utilcode.util.ActivityUtils
import com.lorreto.instantcamera.ui.tap_to_tap.TapShareQuicklyActivity

internal object HomeTapShareLaunchAction : Function0<Unit> {
    override fun invoke() {
        ActivityUtils.startActivity(TapShareQuicklyActivity::class.java)
    }
}
