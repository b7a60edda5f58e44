package com.lorreto.modulecommon.protocol.ble

object CrcUtil {

    /**
     * CRC8 Maxim (Dallas/Maxim) 多项式校验算法
     *
     * 参数固化规定：
     * - 算法：Maxim / Dallas
     * - 初值：0x00
     * - 多项式：0x31
     * - 全局反转 (RefIn / RefOut)：无（false）
     * - 结果异或值：0x00
     *
     * @param data 参与校验的完整二进制报文内容
     * @return 8 位 CRC 校验结果
     */
    fun crc8Maxim(data: ByteArray): Byte {
        var crc = 0x00
        for (byte in data) {
            // The mask stops sign extension, so a byte of -1 feeds in as 255.
            crc = crc xor (byte.toInt() and 0xFF)
            for (i in 0 until 8) {
                crc = if ((crc and 0x80) != 0) {
                    (crc shl 1) xor 0x31
                } else {
                    crc shl 1
                }
            }
        }
        // Left shifts push bits above bit 7, so only the low byte is returned. Empty input gives
        // 0x00.
        return (crc and 0xFF).toByte()
    }
}
