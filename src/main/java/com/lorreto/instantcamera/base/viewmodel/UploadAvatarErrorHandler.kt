/*
 * Error handler for uploadAvatar that ignores every failure it receives.
 */
package com.lorreto.instantcamera.base.viewmodel

internal val UploadAvatarErrorHandler: (Throwable) -> Unit = {}
