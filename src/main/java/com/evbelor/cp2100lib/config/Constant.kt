/*
 * Holds the fixed values of a byte-level protocol: the frame head and end markers, a separator
 * byte, two-byte command identifiers, storage type bytes, result status bytes, and two directory
 * paths under the app's external files. Callers read each value directly from this singleton.
 * Nothing here builds or parses frames.
 */
package com.evbelor.cp2100lib.config

import com.blankj.utilcode.util.Utils

object Constant {

    /**
     * 存储类型 内部空间
     */
    val STORAGE_TYPE_INSIDE: Byte = 0

    /**
     * 存储类型 存储卡
     */
    val STORAGE_TYPE_SDCARD: Byte = 1

    /**
     * 协议头
     */
    val HEAD = byteArrayOf(-0x56, -0x45, -0x34, -0x23)

    /**
     * 协议尾
     */
    val END = byteArrayOf(0x03)

    /**
     * 分隔符
     */
    val Separator = 0x1d.toByte()

    /**
     * Each command identifier is two bytes, and most end in zero. CMD_UPGRADE_FRIMWARE shares this
     * first byte but has 0x2 as its second byte, so both bytes must be compared to tell the two
     * apart.
     */
    val CMD_FIRM = byteArrayOf(0x1, 0x0)

    val CMD_MODEL = byteArrayOf(0x2, 0x0)

    val CMD_SN = byteArrayOf(0x3, 0x0)

    val CMD_BATTERY = byteArrayOf(0x4, 0x0)

    val CMD_CUSTOMER_CODE = byteArrayOf(0x5, 0x0)

    val CMD_CONSUMABLES_MODEL = byteArrayOf(0x6, 0x0)

    val CMD_MILEAGE = byteArrayOf(0x7, 0x0)

    val CMD_STATE = byteArrayOf(0x8, 0x0)

    val CMD_AUTO_REPLY = byteArrayOf(0x9, 0x0)

    val CMD_GET_STANDBY_TIME = byteArrayOf(0x15, 0x0)

    val CMD_SET_STANDBY_TIME = byteArrayOf(0x16, 0x0)

    val CMD_GET_TPH_TEM = byteArrayOf(0x21, 0x0)

    val CMD_PRINTER_NAME = byteArrayOf(0x28, 0x0)

    val CMD_BLUETOOTH_VERSION = byteArrayOf(0x2c, 0x0)

    val CMD_RFID = byteArrayOf(0x2d, 0x0)

    val CMD_PRINT_BITMAP = byteArrayOf(0x1e, 0x0)

    val CMD_UPGRADE_FRIMWARE = byteArrayOf(0x1, 0x2)

    val CMD_SET_RFID_PRE_VALUE = byteArrayOf(0x30, 0x0)

    val CMD_GET_RFID_PRE_VALUE = byteArrayOf(0x31, 0x0)

    val CMD_GET_SYSTEM_TIME = byteArrayOf(0x33, 0x0)

    val CMD_GET_SUPPLIES_VERSION = byteArrayOf(0x38, 0x0)

    val CMD_WRITE_COLOR_FILE = byteArrayOf(0x39, 0x0)

    /**
     * Resolved once, on first access to Constant, from the app-specific external "preview"
     * directory. Because it is a var, callers can reassign it later.
     */
    var imgPath = Utils.getApp().getExternalFilesDir("preview")?.absolutePath.toString()

    var filterPath = Utils.getApp().getExternalFilesDir("filter")?.absolutePath.toString()

    /**
     * Result status bytes 0 through 4, each distinct, so one byte identifies one outcome.
     */
    object RESULT {

        val SUCCESS: Byte = 0

        val FAIL: Byte = 1

        val ERROR_CRC: Byte = 2

        val ERROR_FORMART: Byte = 3

        val ERROR_BUSY: Byte = 4
    }
}
