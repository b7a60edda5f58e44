/*
 * Posts an empty list as the camera photo data, while the movie query does nothing.
 */
package com.lorreto.instantcamera.device

import com.lorreto.modulecommon.utils.LocalDataUtils

object DeviceInterfaceHelper {

    fun getCameraPictures() {
        LocalDataUtils._cameraPhotos.postValue(emptyList())
    }

    fun getCameraMovies() {

    }
}
