/*
 * Error callback for the avatar list request; its body takes no action.
 */
package com.lorreto.instantcamera.base.viewmodel

internal object UserAvatarListErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
