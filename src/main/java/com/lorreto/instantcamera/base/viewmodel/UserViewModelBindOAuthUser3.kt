package com.lorreto.instantcamera.base.viewmodel

/**
 * A thrown error posts nothing to bindOAuthUserLiveData, so observers get no callback.
 */
fun UserViewModel.bindOAuthUser3(): (Throwable) -> Unit {
    return {
        // Intentionally ignored.
    }
}
