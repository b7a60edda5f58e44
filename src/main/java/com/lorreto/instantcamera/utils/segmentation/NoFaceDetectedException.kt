package com.lorreto.instantcamera.utils.segmentation

/**
 * 未检测到人脸异常。
 * 与 [NoPersonDetectedException] 可区分，用于不同错误提示。
 */
class NoFaceDetectedException : Exception("No face detected in the image")
