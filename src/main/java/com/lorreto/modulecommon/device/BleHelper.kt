package com.lorreto.modulecommon.device

// 专用日志标签
private const val BLE_PRINT_DEBUG_TAG = "ThermalPrintTrace"
