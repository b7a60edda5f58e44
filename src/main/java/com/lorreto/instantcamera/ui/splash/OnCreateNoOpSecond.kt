/*
 * Another parameterless callback with an empty body; invoking it has no effect.
 */
package com.lorreto.instantcamera.ui.splash

object OnCreateNoOpSecond : () -> Unit {
    override fun invoke() {
    }
}
