/*
 * Sends the start log with the device id and brand through the request helper of CommonViewModel,
 * passing empty callbacks so the result goes unused.
 */
package com.lorreto.instantcamera.ui.splash

import com.lorreto.instantcamera.base.CommonViewModel
import com.lorreto.instantcamera.net.RetrofitManager

class SplashViewModel : CommonViewModel() {
    fun startLog(machineId: String,equipmentName:String) {
        request({
            RetrofitManager.service.startLog(machineId,equipmentName)
        }, { }, {})
    }

}
