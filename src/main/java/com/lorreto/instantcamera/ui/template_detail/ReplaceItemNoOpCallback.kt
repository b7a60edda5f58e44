/*
 * Singleton () -> Unit whose invoke does nothing at all.
 */
package com.lorreto.instantcamera.ui.template_detail

internal object ReplaceItemNoOpCallback : () -> Unit {
    override fun invoke() {
    }
}
