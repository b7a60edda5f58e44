package com.evbelor.cp2100lib.utils

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.regex.Pattern

/**
 * Stateless byte helpers. Multi-byte readers mask each byte with 0xFF, because toInt()
 * sign-extends and would otherwise spill ones into the higher bits.
 */
object ByteUtils {
    /**
     * 合并数据
     * 将多个字节数组合并为一个字节数组
     * @param values 存放字节数组的列表
     * @return 合并后的字节数组
     */
    fun byteMergerAll(values: List<ByteArray>): ByteArray {
        // An empty list gives an empty array. Inputs are copied in list order.
        var length_byte = 0
        for (i in values.indices) {
            length_byte += values[i].size
        }
        val all_byte = ByteArray(length_byte)
        var countLength = 0
        for (i in values.indices) {
            val b = values[i]
            System.arraycopy(b, 0, all_byte, countLength, b.size)
            countLength += b.size
        }
        return all_byte
    }

    /**
     * 大端两字节转整型
     * @param src 存放要转换的字节数组
     * @param offset 偏移量
     * @return 转换后数字
     */
    fun bytes2ToInt_h(src: ByteArray, offset: Int): Int {
        var value: Int
        // `and` and `shl` share one precedence and group left to right, so this is (b and 0xFF)
        // shl 8. [0x12,0x34] gives 0x1234.
        value = (src[offset].toInt() and 0xFF shl 8
                or (src[offset + 1].toInt() and 0xFF))
        return value
    }

    /**
     * 小端两字节转整型
     * @param src 存放要转换的字节数组
     * @param offset 偏移量
     * @return 转换后数字
     */
    fun bytes2ToInt_l(src: ByteArray, offset: Int): Int {
        var value: Int
        value = (src[offset].toInt() and 0xFF
                or (src[offset + 1].toInt() and 0xFF shl 8))
        return value
    }

    /**
     * 大端四字节转整型
     * @param src 存放要转换的字节数组
     * @param offset 偏移量
     * @return 转换后数字
     */
    fun bytes4ToInt_h(src: ByteArray, offset: Int): Int {
        var value: Int
        // A first byte of 0x80 or more yields a negative Int.
        value = (src[offset].toInt() and 0xFF shl 24
                or (src[offset + 1].toInt() and 0xFF shl 16)
                or (src[offset + 2].toInt() and 0xFF shl 8)
                or (src[offset + 3].toInt() and 0xFF))
        return value
    }

    /**
     * 小端四字节转整型
     * @param src 存放要转换的字节数组
     * @param offset 偏移量
     * @return 转换后数字
     */
    fun bytesToInt(src: ByteArray, offset: Int): Int {
        var value: Int
        // [0x78,0x56,0x34,0x12] gives 0x12345678.
        value = ((src[offset].toInt() and 0xFF)
                or (src[offset + 1].toInt() and 0xFF shl 8)
                or (src[offset + 2].toInt() and 0xFF shl 16)
                or (src[offset + 3].toInt() and 0xFF shl 24))
        return value
    }

    /**
     * 字节数组转字符串
     * @param data 字节数组
     * @return 字符串
     */
    fun bytetohex(data: ByteArray): String {
        val builder: StringBuilder = StringBuilder(data.size)
        for (i in data.indices) {
            builder.append(String.format("%02X ", data[i]))
        }
        val fileHex: String = builder.toString()
        return fileHex
    }

    /**
     * 固件文件数据转换
     * 将固件转换为字节数组列表
     * @param fileData 字节数组
     * @param pkgLen 单包数据长度
     * @return 转换后的字节数组列表
     */
    fun fileToArrayList(fileData: ByteArray, pkgLen: Int): ArrayList<ByteArray> {

        val dataList: ArrayList<ByteArray> = ArrayList()
        var i = 0

        // 10 bytes with pkgLen 4 give chunks of 4, 4 and 2. Empty input gives an empty list.
        // pkgLen 0 throws ArithmeticException.
        val dataCount = fileData.size / pkgLen
        while (i < dataCount) {
            val data = ByteArray(pkgLen)
            System.arraycopy(fileData, i * pkgLen, data, 0, pkgLen)
            dataList.add(data)
            i++
        }

        val dataLen = i * pkgLen
        val leftSize = fileData.size - dataLen
        if (leftSize > 0) {
            val data = ByteArray(leftSize)
            System.arraycopy(fileData, dataLen, data, 0, leftSize)
            dataList.add(data)
        }
        return dataList
    }

    /**
     * 获取指定长度的数据
     * 截取字节数组的前len个字节
     * @param data 字节数组
     * @param len 长度
     * @return 截取后的字节数组
     */
    fun getBytesLen(data: ByteArray, len: Int): ByteArray {
        // 定义一个字节数组，用于存放数据
        val bytesLenTmp = ByteArray(len)
        // 将数据复制到字节数组中
        System.arraycopy(data, 0, bytesLenTmp, 0, len)
        return bytesLenTmp
    }


    /**
     * 解析返回数据
     * 首字节为当前数据的长度,解析出当前数据和剩余数据
     * @param data 字节数组
     * @return 解析后的字节列表
     */
    fun getImgData(data: ByteArray): ArrayList<ByteArray> {
        val dataLen = data[0]
        // Byte 0 is the length N of the first field. The field is bytes 1..N and the rest follows
        // it. [2,a,b,c] gives [a,b] and [c]. N above 127 reads as negative. N+1 must not exceed
        // the array size, or dropLast gets a negative count and throws.
        val tagData = data.dropLast(data.size - dataLen - 1).drop(1).toByteArray()
        val leftData = data.drop(dataLen + 1).toByteArray()

        return arrayListOf(tagData, leftData)
    }

    /**
     * 获取string
     * 将字节数组转换为字符串
     * @param data 字节数组
     * @param start 开始位置
     * @param end 结束位置
     * @param tag 标记
     * @return 转换后的字符串
     */
    fun getStr(data: ByteArray, start: Int, end: Int, tag: Int): String {
        if (start <= data.size && end <= data.size && start <= end) {
            var sb: String
            val testBuffer: ByteArray = ByteArray(data.size)
            var j = 0
            // start and end are 1-based and inclusive, hence data[i - 1]. start=1, end=3 reads
            // data[0..2]. Reading stops before the first byte equal to tag. Bytes compare signed,
            // so tag must be in -128..127 to ever match.
            for (i in start..end) {
                val value = data[i - 1]
                if (tag == value.toInt()) {
                    break
                }
                j++
                testBuffer[j - 1] = value
            }
            val ret: ByteArray = ByteArray(j)
            for (i in 0..<j) {
                ret[i] = testBuffer[i]
            }
            sb = String(ret, Charsets.UTF_8)
            return sb
        }
        return ""
    }

    /**
     * 16进制转换成字节流
     * [path] 16进制字符串
     */
    fun hexToByte(path: String): ByteArray {
        // The pattern strips all whitespace before digits are paired, so "0A 1B" and "0A1B" both
        // give [0x0A, 0x1B].
        val m = Pattern.compile("\\s*|\t|\r|\n").matcher(path)
        var strTmp = m.replaceAll("")
        val arrB = strTmp.toCharArray()
        val arrC = arrayOfNulls<String>(strTmp.length / 2 + if (strTmp.length % 2 == 0) 0 else 1)
        var j = 0
        for (i in arrB.indices) {
            if (i % 2 == 0) {
                arrC[j] = arrB[i].toString()
            } else {
                arrC[j] = arrC[j] + arrB[i]
                j++
            }
        }
        val returnArrB = ByteArray(arrC.size)
        for (i in returnArrB.indices) {
            // With an odd digit count the last entry holds one character and its byte stays 0.
            if (arrC[i]!!.length == 2) {
                returnArrB[i] = arrC[i]!!.toInt(16).toByte()
            }
        }
        return returnArrB
    }

    /**
     * inputStream转换成字节数组
     * @param inputStream 输入流
     * @return 字节数组
     */
    fun inputStreamToByte(inputStream: InputStream): ByteArray {
        val arrayOutputStream: ByteArrayOutputStream = ByteArrayOutputStream()
        val byteBuffer: ByteArray = ByteArray(1024 * 4)
        var readLen: Int = 0
        try {
            readLen = inputStream.read(byteBuffer)
            // On a read error the exception is rethrown. This method closes the caller's
            // stream in every case.
            while (-1 != readLen) {
                arrayOutputStream.write(byteBuffer, 0, readLen)
                readLen = inputStream.read(byteBuffer)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        } finally {
            arrayOutputStream.close()
            inputStream.close()
        }
        return arrayOutputStream.toByteArray()
    }

    /**
     * 大端整型高前低后转换为两字节
     * @param value 整型
     * @return 两字节数组
     */
    fun intToBytes2_h(value: Int): ByteArray {
        // Only the low 16 bits are kept: 0x12345 gives [0x23, 0x45].
        val src = byteArrayOf(
            (value shr 8 and 0xFF).toByte(),
            (value and 0xFF).toByte()
        )
        return src
    }

    /**
     * 小端整型高后低前转换为两字节
     * @param value 整型
     * @return 两字节数组
     */
    fun intToBytes2_l(value: Int): ByteArray {
        val src = ByteArray(2)
        src[1] = (value shr 8 and 0xFF).toByte()
        src[0] = (value and 0xFF).toByte()
        return src
    }

    /**
     * 大端整型高前低后转换为四字节
     * @param value 需要转换的整型
     * @return 四个字节的字节数组
     */
    fun intToBytes4_h(value: Int): ByteArray {
        val src = byteArrayOf(
            (value shr 24 and 0xFF).toByte(),
            (value shr 16 and 0xFF).toByte(),
            (value shr 8 and 0xFF).toByte(),
            (value and 0xFF).toByte()
        )
        return src
    }

    /**
     * 小端整型高后低前转换为四字节
     * @param value 整型
     * @return 四字节数组
     */
    fun intToBytes4_l(value: Int): ByteArray {
        val src = ByteArray(4)
        src[3] = (value shr 24 and 0xFF).toByte()
        src[2] = (value shr 16 and 0xFF).toByte()
        src[1] = (value shr 8 and 0xFF).toByte()
        src[0] = (value and 0xFF).toByte()
        return src
    }

    /**
     * Long类型转8字节数组
     * @param x 长整型
     * @return 八字节数组
     */
    fun longToBytes(x: Long): ByteArray {
        val buffer: ByteBuffer = ByteBuffer.allocate(8)
        // ByteBuffer defaults to big-endian, so the most significant byte comes first.
        buffer.putLong(0, x)
        return buffer.array()
    }

    /**
     * 合并数据
     * 将多个字节数组合并为一个字节数组
     * @param data 字节数组
     * @return 合并后的字节数组
     */
    fun mergeData(vararg data: ByteArray): ByteArray {
        var all_byte: ByteArray
        val byte_list = ArrayList<ByteArray>()
        for (b in data) {
            byte_list.add(b)
        }
        //合并
        all_byte = byteMergerAll(byte_list)
        return all_byte
    }

    /**
     * 按位取反
     * 将数据取反
     * @param data 字节数组
     * @return 取反后的字节数组
     */
    fun negationBytes(data: ByteArray): ByteArray {
        val negationData = ByteArray(data.size)
        for (i in data.indices) {
            // 0xFF minus the byte equals its bitwise NOT: 0x0F becomes 0xF0.
            negationData[i] = (0xff - (data[i].toInt() and 0xff)).toByte()
        }
        return negationData
    }

    /**
     * 填充数据
     * 将不足数量的字节数组填充为指定长度
     * @param data 字节数组
     * @param len 长度
     * @param padding 填充的字节
     * @return 填充后的字节数组
     */
    fun paddingBytes(data: ByteArray, len: Int, padding: Byte): ByteArray {
        // Longer input is cut to len. Shorter input keeps its bytes at the front and the tail is
        // filled with padding.
        if (data.size >= len) {
            val dataTmp = data.copyOf(len)
            return dataTmp
        }
        val bytesLenTmp = ByteArray(len) { padding }
        data.copyInto(bytesLenTmp, 0, 0, data.size)

        return bytesLenTmp
    }

    /**
     * 切割数据
     * @param data 字节数组
     * @param byteSeparator 分隔符
     * @return 被处理后的数据
     */
    fun splitByteArray(data: ByteArray, byteSeparator: Byte): ArrayList<ByteArray> {
        val result = ArrayList<ByteArray>()
        var currentPart = byteArrayOf()

        for (i in data.indices) {
            val byte = data[i]

            if (byte == byteSeparator) {
                continue
            }

            currentPart = currentPart + byte
            // Short-circuit keeps data[i + 1] from being read on the last byte. Runs of
            // separators, and leading or trailing ones, produce no empty parts: [1,0,0,2] split on
            // 0 gives [[1],[2]].
            if ((i == data.size - 1) || (data[i + 1] == byteSeparator)) {
                // 每次完成一个切割，都将结果添加到结果列表中
                result.add(currentPart.copyOf())

                // 重置当前部分的字节数组
                currentPart = byteArrayOf()
            }
        }
        return result
    }

    /**
     * 计算数组和
     * @param data 字节数组
     * @return 返回数据和
     */
    fun sumByte(data: ByteArray): Int {
        var sum = 0
        for (v in data) {
            // Bytes are added signed, so 0xFF counts as -1: [0x01, 0xFF] sums to 0.
            sum += v
        }
        return sum
    }
}
