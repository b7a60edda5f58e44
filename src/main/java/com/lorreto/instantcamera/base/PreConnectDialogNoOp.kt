/*
 * Stateless singleton for dialog slots in goPreConnectShow that need a callback but no action.
 */
package com.lorreto.instantcamera.base

/** [BaseVBActivity.goPreConnectShow]：对话框的空回调。 */
internal object PreConnectDialogNoOp : () -> Unit {
    override fun invoke() {
    }
}
