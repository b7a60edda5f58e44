/*
 * A thin wrapper that passes a saved capture path to the activity's reSplitImage and returns its
 * result unchanged.
 */
package com.lorreto.instantcamera.ui.content_edit

import java.io.File

/**
 * 调用 reSplitImage 重新拆分截取的图片并返回结果。
 */
suspend fun ContentEditActivity.captureAndProcessMediaSplit(
    capturedPath: String,
    splitCount: Int,
    outputDir: File,
    index: Int,
): List<String> {
    return reSplitImage(capturedPath, splitCount, outputDir, index)
}
