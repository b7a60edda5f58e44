/*
 * Shows the stitched long image from a file path in the result view and logs its size.
 */
package com.lorreto.instantcamera.ui.content_edit.split

import android.graphics.BitmapFactory
import android.view.View

/** 显示处理结果（拼接长图） */
private fun ImageSplitDemoActivity.showStitchedResult(stitchedPath: String) {
    vBinding.tvSplitHeader.visibility = View.VISIBLE

    // decodeFile returns null if decoding fails; the view is then cleared and the log reads
    // "nullxnull".
    val stitchedBitmap = BitmapFactory.decodeFile(stitchedPath)
    vBinding.ivSplitResult.visibility = View.VISIBLE
    vBinding.ivSplitResult.setImageBitmap(stitchedBitmap)
    appendLog("拼接长图: ${stitchedBitmap?.width}x${stitchedBitmap?.height}")
}
