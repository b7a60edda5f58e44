/*
 * Parses remote camera status bytes into a mode and, only for mode 6, a print state that the query
 * methods check.
 */
package com.lorreto.modulecommon.model

/**
 * 相机状态数据类
 * 对应远程相机返回的状态信息
 */
data class CameraStatus(
    val mode: Int,          // 模式（6为打印模式）
    val printState: Int?    // 打印状态（仅打印模式有效，null表示非打印模式）
) {
    /**
     * 是否为打印模式
     */
    fun isInPrintMode(): Boolean {
        return mode == 6
    }

    /**
     * 是否正在打印
     */
    fun isPrinting(): Boolean {
        return isInPrintMode() && printState == 1
    }

    companion object {
        /**
         * 从字节数组解析相机状态
         * @param bytes 相机返回的状态字节数组
         * @return CameraStatus 解析后的状态对象
         * @throws IllegalArgumentException 空数组异常
         */
        fun fromBytes(bytes: ByteArray): CameraStatus {
            require(bytes.isNotEmpty()) { "相机状态数据为空" }

            // Masking with 0xFF reads the byte as 0–255, so byte -1 gives 255.
            val mode = bytes[0].toInt() and 0xFF
            // A one-byte mode-6 array leaves printState null, so isPrinting returns false.
            val printState = if (mode == 6 && bytes.size >= 2) {
                bytes[1].toInt() and 0xFF
            } else {
                null
            }

            return CameraStatus(mode, printState)
        }
    }
}
