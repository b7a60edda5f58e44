/*
 * Holds the numeric codes of the BLE command protocol. Every frame is headed by a command type and
 * a command id. The payload values cover paper type, print density, per-line print results, OTA
 * phases and OTA statuses. Nothing here computes. BleProtocolManager.sendCommand takes a CmdType
 * and CmdId pair as Int values.
 */
package com.lorreto.modulecommon.protocol.ble

object BleCommandConstants {

    object CmdType {
        /**
         * Types come in request/response pairs: each request is even and its response is one
         * higher, e.g. READ 0x00 pairs with READ_RESPONSE 0x01 and NOTIFY 0x04 with NOTIFY_ACK
         * 0x05.
         */
        const val READ = 0x00
        const val READ_RESPONSE = 0x01
        const val SET = 0x02
        const val SET_RESPONSE = 0x03
        const val NOTIFY = 0x04
        const val NOTIFY_ACK = 0x05
    }

    object CmdId {
        // 设备基础信息
        const val DEVICE_INFO = 0x00          // 读取设备信息

        // 设备设置
        const val PRINT_DENSITY_SET = 0x01    // 打印浓度设置
        const val AUTO_SHUTDOWN_SET = 0x02    // 自动关机时间设置
        const val DEVICE_NICKNAME_SET = 0x03  // 设备别名设置

        // 打印功能
        const val PRINT_LINE_DATA = 0x04      // 打印单行数据
        /**
         * Ids are not contiguous: 0x05 has no constant here, so a received id must not be treated
         * as an index.
         */
        const val STATUS_QUERY = 0x06         // 状态查询
        const val PRINT_COMPLETE = 0x07       // 打印完成指令

        // OTA功能
        const val FIRMWARE_UPGRADE = 0x38     // MCU固件升级
    }

    // 纸张类型
    object PaperType {
        /**
         * These values are typed Byte, unlike CmdType and CmdId which are Int, so they can be
         * placed into a ByteArray payload without conversion.
         */
        const val GRAYSCALE: Byte = 0x00      // 热敏标签纸
        const val PHOTO_FRAME: Byte = 0x01    // 普通相框纸
        const val LABEL: Byte = 0x02          // 自粘标签纸
    }

    // 打印浓度 (值偏大颜色越浓)
    object PrintDensity {
        const val LOW: Byte = 0x01
        const val MEDIUM: Byte = 0x02
        const val HIGH: Byte = 0x03
        /**
         * DEFAULT has the same value as MEDIUM, so a device left at its default reports 0x02.
         */
        const val DEFAULT: Byte = 0x02        // 设备固件默认值
    }

    // 打印结果
    object PrintLineResult {
        const val SUCCESS = 0x00              // 打印成功
        const val OUT_OF_PAPER = 0x01         // 缺纸 (未检测到纸张)
        const val OVERHEAT = 0x02             // 过热 (打印头温度过高)
        const val PACKET_ERROR = 0x03         // 数据包错误 (行号/长度)
        const val PAPER_TYPE_ERROR = 0x04     // 纸张类型不支持
    }

    // OTA阶段类型
    object OtaPhase {
        const val START = 0x00             // 开始升级（下发固件信息）
        const val DATA = 0x01              // 数据帧（下发固件数据）
        const val FINISH = 0x02            // 完成升级（校验并升级）
    }

    // OTA状态码
    object OtaStatus {
        const val SUCCESS = 0x00                    // 升级成功（数据接受/校验通过）
        const val SUCCESS_REBOOT = 0x01            // 升级成功（发起设备重启）
        const val FAIL_SAME_VERSION = 0x02         // 固件版本与当前一致
        const val FAIL_SIZE_NOT_SUPPORTED = 0x03   // 固件大小超过支持范围
        const val FAIL_LOW_BATTERY = 0x04          // 电池电量过低
        const val FAIL_BLOCK_ERROR = 0x05          // 固件数据块大小错误
        const val FAIL_CRC_ERROR = 0x06            // CRC校验错误或其他原因失败
    }

    // OTA 数据块大小（2KB = 2048字节）
    const val OTA_BLOCK_SIZE = 2048
}
