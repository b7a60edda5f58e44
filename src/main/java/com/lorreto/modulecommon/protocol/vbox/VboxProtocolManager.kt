/*
 * Builds the Wi-Fi provisioning frame sent to a VBOX device and parses the device's reply to it.
 * The outgoing frame is 0x55, head2, a length byte, the command 0x0E 0x01, then the SSID and
 * password, each as a length byte and its UTF-8 bytes, and a closing checksum. A reply is accepted
 * when it starts with 0x55 and has 0x8E at byte 3. Byte 5 of the reply gives the result, and an
 * optional length-prefixed UTF-8 URL may follow it.
 */
package com.lorreto.modulecommon.protocol.vbox

import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.device.VboxBleHelper

private const val TAG = "VboxProtocol"

/**
 * VBOX 蓝牙协议控制器
 * 负责构建与 VBOX 设备交互的指令包，并解析设备返回的状态
 */
object VboxProtocolManager {

    private const val CMD_H: Byte = 0x0E
    private const val CMD_L: Byte = 0x01
    /**
     * 构建配网指令包
     * @param ssid Wifi 名
     * @param password Wifi 密码
     * @return 完整的带校验和的字节数组
     */
    fun buildConfigCommand(
        ssid: String,
        password: String,
        head2: Byte = VboxBleHelper.head2
    ): ByteArray {
        val ssidBytes = ssid.toByteArray(Charsets.UTF_8)
        val pwdBytes = password.toByteArray(Charsets.UTF_8)

        // 长度字段: 指令(2) + Wifi名长(1) + 内容(n) + 密码长(1) + 内容(n)
        val frameLen = ssidBytes.size + 4 + pwdBytes.size

        // For example, SSID "ab" and password "xyz" give frameLen 2+4+3 = 9 and a 13-byte buffer,
        // and the checksum lands at index 12.
        val buffer = ByteArray(frameLen + 4) // 另加帧头、head2、长度、校验和各1字节

        var index = 0
        buffer[index++] = 0x55 // 帧头
        buffer[index++] = head2
        buffer[index++] = frameLen.toByte() // 帧长度
        buffer[index++] = CMD_H // 指令H
        buffer[index++] = CMD_L // 指令L

        // 2. 填充数据体
        buffer[index++] = ssidBytes.size.toByte()
        System.arraycopy(ssidBytes, 0, buffer, index, ssidBytes.size)
        index += ssidBytes.size

        buffer[index++] = pwdBytes.size.toByte()
        System.arraycopy(pwdBytes, 0, buffer, index, pwdBytes.size)
        index += pwdBytes.size

        // 3. 计算校验和 (从 frameLen 字段开始累加)
        var sum = 0
        // The sum starts at the length byte, so the leading 0x55 and head2 are not covered by the
        // checksum.
        for (i in 2 until index) {
            sum += (buffer[i].toInt() and 0xFF)
        }
        // Adding this byte makes everything from the length byte onward sum to 0 mod 256. When the
        // sum is already 0 mod 256, 256 becomes byte 0.
        buffer[index] = (256 - (sum and 0xFF)).toByte()

        LogUtils.d(TAG, "组装配网指令: SSID=$ssid, PWD长度=${password.length}, 帧长=${buffer.size}")
        return buffer
    }

    /**
     * 配网响应结果
     */
    data class ConfigResponse(
        val result: ConfigResult,
        val serverUrl: String? = null
    )

    /**
     * 配网结果枚举
     */
    enum class ConfigResult(val code: Int) {
        SUCCESS(0x01),          // 成功
        FAIL(0x02),             // 失败
        ALREADY_BOUND(0x07),    // 已被绑定
        UNKNOWN(-1);            // 未知结果码

        companion object {
            fun fromCode(code: Int): ConfigResult {
                // A device sends its code as an unsigned byte (0..255), so it can never match -1.
                // Any code not listed maps to UNKNOWN.
                return values().find { it.code == code } ?: UNKNOWN
            }
        }
    }

    /**
     * 解析设备返回的响应帧
     * @param data 接收到的原始字节数组
     * @return ConfigResponse? 失败或不匹配返回 null
     */
    fun parseConfigResponse(data: ByteArray): ConfigResponse? {
        // Indices 0 through 5 are read unconditionally. Byte 6, the URL length, is read only when
        // the frame is longer than 7 bytes.
        if (data.size < 7) {
            LogUtils.e(TAG, "响应帧长度不足: ${data.size}")
            return null
        }

        // 1. 基础校验
        if (data[0].toInt() and 0xFF != 0x55) {
            LogUtils.e(TAG, "帧头错误: 0x${"%02X".format(data[0])}")
            return null
        }

        // 2. 指令校验 (Cmd_H = 0x8E)
        val cmdH = data[3].toInt() and 0xFF
        // Only Cmd_H is checked here. Byte 4 (Cmd_L) is never read.
        if (cmdH != 0x8E) {
            LogUtils.e(TAG, "非配网响应帧 Cmd_H=0x${"%02X".format(cmdH)}")
            return null
        }

        // 3. 提取结果码
        val statusCode = data[5].toInt() and 0xFF
        val result = ConfigResult.fromCode(statusCode)

        // 4. 提取 URL (如果存在)
        var serverUrl: String? = null
        if (data.size > 7) {
            val urlLen = data[6].toInt() and 0xFF
            // If the stated URL length runs past the end of the frame, no URL is taken and
            // serverUrl stays null.
            if (urlLen > 0 && data.size >= 7 + urlLen) {
                serverUrl = String(data, 7, urlLen, Charsets.UTF_8)
            }
        }

        LogUtils.d(TAG, "配网响应: status=0x${"%02X".format(statusCode)} (${result}), url=$serverUrl")

        return ConfigResponse(result, serverUrl)
    }

}
