/*
 * Holds the camera screen state as LiveData: which camera is active, the chosen timer delay, the
 * countdown value on screen, and whether a countdown is running. startCountdown either calls
 * onFinish at once or starts a coroutine in viewModelScope that counts down and then calls
 * onFinish. cancelCountdown stops that coroutine and resets the same state.
 */
package com.lorreto.instantcamera.ui.sublimation_camera

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SublimationCameraViewModel : ViewModel() {

    val isFrontCamera = MutableLiveData(false)
    val selectedDelay = MutableLiveData(0)
    val countdownSeconds = MutableLiveData<Int?>(null)
    val isCapturing = MutableLiveData(false)

    private var countdownJob: Job? = null

    fun toggleCamera() {
        isFrontCamera.value = !(isFrontCamera.value ?: false)
    }

    fun selectDelay(seconds: Int) {
        selectedDelay.value = seconds
    }

    fun startCountdown(onFinish: () -> Unit) {
        val delaySec = selectedDelay.value ?: 0
        if (delaySec <= 0) {
            onFinish()
            return
        }

        isCapturing.value = true
        // Publishes the remaining seconds once per second, then fires onFinish
        countdownJob = viewModelScope.launch {
            // With a delay of 3, countdownSeconds shows 3, 2 and 1 one second apart, then becomes
            // null just before onFinish runs.
            for (i in delaySec downTo 1) {
                countdownSeconds.value = i
                delay(1000)
            }
            countdownSeconds.value = null
            isCapturing.value = false
            onFinish()
        }
    }

    fun cancelCountdown() {
        countdownJob?.cancel()
        countdownSeconds.value = null
        isCapturing.value = false
    }
}
