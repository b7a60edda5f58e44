/*
 * Holds a Throwable callback whose body is empty, so errors passed to it are dropped.
 */
package com.lorreto.instantcamera.base.viewmodel

internal object OAuthRegisterErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {

    }
}
