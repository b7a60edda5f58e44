/*
 * Delete-click callback that has no effect when invoked.
 */
package com.lorreto.instantcamera.ui.camera_pic_check

/**
 * 空操作 Callback
 */
object HandleDeleteClickNoOp : () -> Unit {
    override fun invoke() {}
}
