/*
 * Rotates the photo at the given path by 90 degrees through the activity.
 */
package com.lorreto.instantcamera.ui.content_edit

internal fun rotatedPath(activity: ContentEditActivity, path: String): String =
    activity.rotatePhotoByDegrees(path, 90f)
