/*
 * Asks the activity to rotate a landscape photo and returns the path it gives back.
 */
package com.lorreto.instantcamera.ui.content_edit

internal fun rotateLandscape(activity: ContentEditActivity, path: String): String =
    activity.rotateLandscapePhoto(path)
