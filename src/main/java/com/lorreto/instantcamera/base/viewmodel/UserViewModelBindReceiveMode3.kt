package com.lorreto.instantcamera.base.viewmodel

/**
 * Errors are dropped, so bindReceiveModeLiveData receives nothing when the request throws.
 */
fun UserViewModel.bindReceiveMode3(): (Throwable) -> Unit {
    return {
        // Errors are ignored.
    }
}
