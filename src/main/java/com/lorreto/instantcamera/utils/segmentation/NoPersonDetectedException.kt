package com.lorreto.instantcamera.utils.segmentation

/**
 * 未检测到人物异常。
 * 未检测到人脸时使用 [NoFaceDetectedException]。
 */
class NoPersonDetectedException : Exception("No person detected in the image")
