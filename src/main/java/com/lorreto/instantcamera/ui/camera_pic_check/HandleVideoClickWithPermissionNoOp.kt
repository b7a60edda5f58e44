/*
 * Callback for permission-gated video clicks that performs no action when invoked.
 */
package com.lorreto.instantcamera.ui.camera_pic_check

/**
 * 空操作 Callback
 */
object HandleVideoClickWithPermissionNoOp : () -> Unit {
    override fun invoke() {}
}
