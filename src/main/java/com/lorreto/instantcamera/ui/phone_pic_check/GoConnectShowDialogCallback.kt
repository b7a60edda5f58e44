/*
 * A single shared do-nothing callback; invoking it changes no state.
 */
package com.lorreto.instantcamera.ui.phone_pic_check

/**
 * goConnectShow 对话框的空回调
 */
internal object GoConnectShowDialogCallback : () -> Unit {
    override fun invoke() {
    }
}
