/*
 * Photo-click callback whose invocation does nothing and returns immediately.
 */
package com.lorreto.instantcamera.ui.camera_pic_check

/**
 * 空操作 Callback
 */
object HandlePhotoClickNoOp : () -> Unit {
    override fun invoke() {}
}
