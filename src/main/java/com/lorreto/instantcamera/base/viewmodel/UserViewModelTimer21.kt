/*
 * Builds a 60-second countdown for the view model that ticks once per second and publishes the
 * whole seconds left to countDownChange.
 */
package com.lorreto.instantcamera.base.viewmodel

import android.os.CountDownTimer
import com.lorreto.instantcamera.ktx.logD

/**
 * 描述：60秒倒计时，每秒更新剩余秒数
 */
fun UserViewModel.createTimer(): CountDownTimer {
    return object : CountDownTimer(60000L, 1000L) {
        override fun onFinish() {
            logD("User", "倒计时结束")
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 59500 ms left gives 59.
            countDownChange.value = (millisUntilFinished / 1000).toInt()
        }
    }
}
