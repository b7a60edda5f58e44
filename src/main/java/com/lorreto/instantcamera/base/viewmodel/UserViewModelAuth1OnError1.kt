/*
 * Shows one fixed login error string through the caller-supplied toast callback.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.R

fun UserViewModel.Companion.authViewModelAuth1OnError1(
    showToast: (Int) -> Unit
) {
    showToast(R.string.app_login_word22)
}
