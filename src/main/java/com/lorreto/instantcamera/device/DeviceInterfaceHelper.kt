package com.lorreto.instantcamera.device

import V4.u_2

import com.lorreto.modulecommon.utils.LocalDataUtils

object DeviceInterfaceHelper {

    fun getCameraPictures() {
        // postValue allows calling from a background thread; observers receive the value later on
        // the main thread.
        LocalDataUtils._cameraPhotos.postValue(u_2.a)
    }

    fun getCameraMovies() {

    }
}
