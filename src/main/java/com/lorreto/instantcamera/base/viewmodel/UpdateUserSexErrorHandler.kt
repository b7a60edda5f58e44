package com.lorreto.instantcamera.base.viewmodel

/**
 * Accepts any Throwable and does nothing with it.
 */
private val UpdateUserSexErrorHandler: (Throwable) -> Unit = {}
