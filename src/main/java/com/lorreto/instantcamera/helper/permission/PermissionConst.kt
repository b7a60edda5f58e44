package com.lorreto.instantcamera.helper.permission

import android.Manifest
import android.os.Build

/** The permission groups the photo pickers ask for (written from its callers: avatar, collage and ID-photo pickers). */
object PermissionConst {
    /** Reading the user's pictures: READ_MEDIA_IMAGES from Android 13, the storage permission before. */
    val readImagePermission: Array<String>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    val openCameraPermission: Array<String>
        get() = arrayOf(Manifest.permission.CAMERA)
}
