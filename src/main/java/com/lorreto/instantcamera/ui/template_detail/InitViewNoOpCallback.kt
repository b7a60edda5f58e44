/*
 * Singleton () -> Unit whose invoke does nothing at all.
 */
package com.lorreto.instantcamera.ui.template_detail

internal object InitViewNoOpCallback : () -> Unit {
    override fun invoke() {
    }
}
