/*
 * Upload outcomes that UploadCrashWorker maps to success, retry or failure.
 */
package com.lorreto.instantcamera.recordlog

enum class UploadState {
  Success,
  Fail,
  NotExist
}
