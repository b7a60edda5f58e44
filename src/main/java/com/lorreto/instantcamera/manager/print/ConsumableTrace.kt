package com.lorreto.instantcamera.manager.print

/**
 * 耗材相关日志的 Logcat tag，便于用 `adb logcat` 单独过滤。
 *
 * 查看示例：`adb logcat -s CP2100ConsumableTrace`
 */
const val CP2100_CONSUMABLE_TRACE_TAG = "CP2100ConsumableTrace"
