/*
 * Holds the fixed list of devices offered for manual connection, exposed as read-only LiveData.
 * The list is assigned once in init through value, so the view model must be created on the main
 * thread.
 */
package com.lorreto.instantcamera.ui.scan

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorreto.instantcamera.base.CommonViewModel
import com.lorreto.instantcamera.data.ui_bean.ManualDevice
import com.lorreto.modulecommon.utils.DeviceIconRes
import com.lorreto.modulecommon.utils.DeviceType

class ScanViewModel : CommonViewModel() {

    private val _manualDevices = MutableLiveData<List<ManualDevice>>()
    val manualDevices: LiveData<List<ManualDevice>> = _manualDevices

    /**
     * Only the dye sublimation printer is listed, with its large icon and an empty third argument.
     */
    init {
        // 手动连接只显示染料升华打印机
        _manualDevices.value = listOf(
            ManualDevice(
                DeviceType.DYE_SUBLIMATION_PRINTER.modelName,
                DeviceIconRes.big(DeviceType.DYE_SUBLIMATION_PRINTER.modelName),""
            )
        )
    }

}
