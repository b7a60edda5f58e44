/*
 * A parameterless callback whose invocation does nothing at all.
 */
package com.lorreto.instantcamera.ui.splash

object OnCreateNoOpFirst : () -> Unit {
    override fun invoke() {
    }
}
