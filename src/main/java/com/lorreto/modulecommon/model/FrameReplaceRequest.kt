/*
 * Names the frame to replace and its new file; unlike the filter request, nothing checks the file
 * here.
 */
package com.lorreto.modulecommon.model

import java.io.File

data class FrameReplaceRequest(
    val newFrameName: String,
    val oldFrameName: String,
    val frameFile: File
)
