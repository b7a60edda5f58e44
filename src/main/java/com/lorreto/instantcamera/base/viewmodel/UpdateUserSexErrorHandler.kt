/*
 * Error handler for updateUserSex that ignores every failure it receives.
 */
package com.lorreto.instantcamera.base.viewmodel

internal val UpdateUserSexErrorHandler: (Throwable) -> Unit = {}
