package com.lorreto.instantcamera.utils.segmentation

/**
 * 多人场景（检测到多张人脸）异常，用于证件照流程提示。
 */
class MultipleFacesDetectedException : Exception("Multiple faces detected, ID photo requires exactly one person")
