package com.lorreto.instantcamera.base.viewmodel

/**
 * Not a UserViewModel extension; the returned handler drops every error.
 */
fun UserViewModelBlockPuzzleVerify3(): (Throwable) -> Unit {
    return {
        // Errors are ignored.
    }
}
