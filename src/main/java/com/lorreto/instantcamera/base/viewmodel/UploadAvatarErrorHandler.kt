package com.lorreto.instantcamera.base.viewmodel

/**
 * Accepts any Throwable from an avatar upload and does nothing.
 */
private val UploadAvatarErrorHandler: (Throwable) -> Unit = {}
