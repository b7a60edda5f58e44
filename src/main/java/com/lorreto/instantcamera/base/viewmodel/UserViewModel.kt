package com.lorreto.instantcamera.base.viewmodel

/**
 * Shared tag so app-update-check entries can be grouped under one name.
 */
private const val APP_UPDATE_CHECK_TAG = "AppUpdateCheck"
