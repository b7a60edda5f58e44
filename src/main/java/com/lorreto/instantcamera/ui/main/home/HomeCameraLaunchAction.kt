/*
 * When invoked, opens CameraActivity through ActivityUtils without passing any extras.
 */
package com.lorreto.instantcamera.ui.main.home

import com.blankj.utilcode.util.ActivityUtils
import com.lorreto.instantcamera.ui.phone_camera.CameraActivity

internal object HomeCameraLaunchAction : Function0<Unit> {
    override fun invoke() {
        ActivityUtils.startActivity(CameraActivity::class.java)
    }
}
