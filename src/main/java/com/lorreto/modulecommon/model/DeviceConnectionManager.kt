/*
 * Holds the current device and connection flag as app-wide LiveData; setConnectedDevice posts
 * both, and observers read the read-only views.
 */
package com.lorreto.modulecommon.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * 设备连接状态
 */
object DeviceConnectionManager {
    // 内部可变LiveData
    private val _currentDevice: MutableLiveData<MyDevice?> = MutableLiveData(null)
    private val _isConnected: MutableLiveData<Boolean> = MutableLiveData(false)

    // 暴露给观察者的不可变LiveData
    val currentDevice: LiveData<MyDevice?> = _currentDevice
    val isConnected: LiveData<Boolean> = _isConnected

    /**
     * 更新当前连接的设备状态
     * @param device 设备实例（连接成功传入设备对象，断开连接传入null）
     * @param connected 是否已连接
     */
    fun setConnectedDevice(device: MyDevice?, connected: Boolean) {
        // 使用postValue确保可以在后台线程更新
        _currentDevice.postValue(device)
        // Each LiveData is posted separately, so an observer of currentDevice may still read the
        // previous isConnected value.
        _isConnected.postValue(connected)
    }
}
