package com.lorreto.modulecommon.utils

/**
 * OTA固件CRC32校验工具类
 * 用于计算OTA固件的CRC32校验值（IEEE 802.3标准）
 */
object OtaCrc32Util {
    
    /**
     * 计算数据的CRC32校验值
     * 使用IEEE 802.3标准算法
     * 
     * @param data 待计算的数据
     * @return CRC32校验值（取反后的结果）
     */
    fun crc32(data: ByteArray): Int {
        var crc = -1  // 初始值0xFFFFFFFF
        
        // Empty input leaves crc at -1, so the result is 0.
        for (byte in data) {
            // 将byte转换为无符号整数（0-255）
            crc = crc xor (byte.toInt() and 0xFF)
            
            // 对每个字节的8位进行处理
            for (i in 0 until 8) {
                // This is the bitwise, table-free reflected form. The result equals
                // java.util.zip.CRC32's value, returned as a signed Int.
                if ((crc and 0x01) != 0) {
                    // 如果最低位为1，右移并与多项式异或
                    // IEEE 802.3标准多项式：0xEDB88320（反转后的0x04C11DB7）
                    crc = (crc ushr 1) xor 0xedb88320.toInt()
                } else {
                    // 如果最低位为0，只右移
                    crc = crc ushr 1
                }
            }
        }
        
        // 最后取反（异或0xFFFFFFFF）
        return crc.inv()
    }
}
