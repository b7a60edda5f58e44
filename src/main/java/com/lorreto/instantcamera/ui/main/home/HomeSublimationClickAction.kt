/*
 * When invoked, opens SublimationCameraActivity through ActivityUtils and passes no extras.
 */
package com.lorreto.instantcamera.ui.main.home

import com.blankj.utilcode.util.ActivityUtils
import com.lorreto.instantcamera.ui.sublimation_camera.SublimationCameraActivity

internal object HomeSublimationClickAction : Function0<Unit> {
    override fun invoke() {
        ActivityUtils.startActivity(SublimationCameraActivity::class.java)
    }
}
