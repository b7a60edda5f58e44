/*
 * Event codes posted on the app event bus. BleProtocolManager posts TEST_DATA_REMIN_RECEIVE for
 * each parsed packet and BLE_PARSE_ERROR on parse failure.
 */
package com.lorreto.modulecommon.protocol.ble

object BleEventCode {
    // 设备通知事件码（从1000开始，主要拼接解析后的通知，如主动状态变更、告警信息）
    const val DEVICE_NOTIFY = 1003
    // 通知应答事件码（固件对APP上报的通知进行应答）
    const val NOTIFY_ACK = 1004
    // 设备基础状态事件码（对应设备状态、电量、信号强度等基础信息）
    const val DEVICE_STATUS = 1001
    // 设备基础信息事件码（对应设备型号、固件版本、通信版本等）
    const val DEVICE_INFO = 1000
    // 打印完成事件码（对应固件上报的打印完成状态）
    const val PRINT_COMPLETE_ACK = 1006
    // 修改打印机信息事件码（对应固件上报的打印机修改状态）
    const val SET_RESULT = 1002
    // 收到原始协议数据事件码（携带解析成功的原始字节流）
    const val TEST_DATA_REMIN_RECEIVE = 1005
    // OTA响应事件码（对应固件上报的OTA升级状态）
    const val OTA_RESPONSE = 1008
    // 协议解析失败事件码（本地协议栈使用）
    const val BLE_PARSE_ERROR = 1007
}
