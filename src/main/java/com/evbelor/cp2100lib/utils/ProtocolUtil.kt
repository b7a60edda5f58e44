/*
 * Builds framed command byte arrays for the printer and parses two kinds of its replies. Each
 * builder puts a command code from Constant first, sometimes followed by little-endian 4-byte
 * parameters or a payload, and hands the result to getCmdByteArray. That function wraps it as
 * HEAD, a 4-byte length, two 2-byte fields, the payload, a CRC32 of the payload, and END.
 * checkStatus and getImageModels read reply bytes instead of building commands. The object keeps
 * no state, so calls can be made in any order.
 */
package com.evbelor.cp2100lib.utils

import com.blankj.utilcode.util.LogUtils
import com.evbelor.cp2100lib.config.Constant
import com.evbelor.cp2100lib.data.AreaNameModel

object ProtocolUtil {

    /**
     * 读取蓝牙固件版本号
     */
    fun bluetoothFirmwareVer(): ByteArray {
        return getCmdByteArray(data = Constant.CMD_BLUETOOTH_VERSION)
    }

    /**
     * 检查状态
     */
    fun checkState(): ByteArray {
        return getCmdByteArray(data = Constant.CMD_STATE)
    }

    /**
     * 检查状态
     * [status] 打印机状态
     */
    fun checkStatus(status: ByteArray): Boolean {

        var isSuccess = false
        // An empty or one-byte reply counts as failure.
        if (status.isEmpty() || status.size < 2) return isSuccess
        val realStatus: Int = status[0].toInt()
        val orStatus: Int = status[1].toInt()
        // Success needs both leading bytes to be zero, so a reply of 00 01 gives false and any
        // further bytes are ignored.
        isSuccess = (realStatus == 0) && (orStatus == 0)
        return isSuccess
    }

    /**
     * 读取打印机固件版本
     */
    fun firmwareVer(): ByteArray {
        return getCmdByteArray(data = Constant.CMD_FIRM)
    }

    /**
     * 读取电池电量
     */
    fun getBattery(): ByteArray {
        return getCmdByteArray(data = Constant.CMD_BATTERY)
    }

    /**
     * 拼接命令
     * 数据头 + 数据长度/使用情况 + 数据内容 + crc32校验 + 数据尾
     */
    fun getCmdByteArray(id: ByteArray = byteArrayOf(0x00, 0x00), reserve: ByteArray = byteArrayOf(0x00, 0x00), data: ByteArray): ByteArray {
        // The length counts only the payload, not the frame fields or CRC; a 3-byte payload gives
        // 03 00 00 00.
        val len: ByteArray = ByteUtils.intToBytes4_l(data.size)

        // The CRC covers only the payload, not the length, id or reserve fields, which default to
        // two zero bytes each.
        return Constant.HEAD + len + id + reserve + data + CrcUtils.crc32(data) + Constant.END
    }

    /**
     * 获取卷材型号
     */
    fun getConsumableModel(): ByteArray {
        return getCmdByteArray(data = Constant.CMD_CONSUMABLES_MODEL)
    }

    /**
     * 获取customer code
     */
    fun getCustomerCode(): ByteArray {
        return getCmdByteArray(data = Constant.CMD_CUSTOMER_CODE)
    }

    /**
     * 获取升级固件数据命令
     * [id] 单片机标识
     * [totalPackage] 升级文件大小
     * [offset] 当前包数据的偏移地址
     * [data] 单包数据
     */
    fun getFirmwareData(id: Int, totalPackage: Int, offset: Int, data: ByteArray): ByteArray {
        // Payload layout is the command code, then id, total file size, offset and chunk length as
        // 4-byte little-endian values, then the chunk; offset 4096 is written as 00 10 00 00.
        val allDataBytes = Constant.CMD_UPGRADE_FRIMWARE + ByteUtils.intToBytes4_l(id) + ByteUtils.intToBytes4_l(totalPackage) + ByteUtils.intToBytes4_l(offset) + ByteUtils.intToBytes4_l(data.size) + data
        return getCmdByteArray(data = allDataBytes)
    }

    /**
     * 获取图片名称列表
     * 读取打印机所有图片的名称/ID
     * @param data 字节数组
     * @return 返回图片名称列表的组合
     */
    fun getImageModels(data: ByteArray): ArrayList<AreaNameModel> {
        val models: ArrayList<AreaNameModel> = ArrayList()

        // Each record is a length byte, an id byte, then the name, and the length counts both id
        // and name. For example, [3, 7, 'a', 'b', ...] gives id 7 and name "ab". dropLast keeps
        // the first dataLen + 1 bytes and drop(2) removes the length and id bytes.
        val dataLen = data[0]
        val imageId = data[1]
        val tagData = data.dropLast(data.size - dataLen - 1).drop(2).toByteArray()
        val imageName = String(tagData, Charsets.UTF_8)
        val imageModel = AreaNameModel(imageId.toInt(), imageName)
        LogUtils.d("test-->imageModel = $imageModel")
        models.add(imageModel)

        // The record takes dataLen + 1 bytes, so recursion continues only when at least two bytes
        // follow it. With 8 bytes and dataLen 3, the remaining 4 bytes are parsed as the next
        // record.
        if (data.size > (dataLen + 2)) {
            // 剩余数据继续解析
            models.addAll(getImageModels(data.drop(dataLen + 1).toByteArray()))
        }
        return models
    }

    /**
     * 获取打印机总使用里程
     */
    fun getMileage(): ByteArray {
        return getCmdByteArray(data = Constant.CMD_MILEAGE)
    }

    /**
     * 读取机器型号
     */
    fun getModel(): ByteArray {
        return getCmdByteArray(data = Constant.CMD_MODEL)
    }

    /**
     * 获取位图数据
     * [id] 图片只传
     * [totalPackage] 图片大小
     * [offset] 当前包数据的偏移地址
     * [data] 单包数据
     */
    fun getPrintBitmapData(type: Int, id: Int, totalPackage: Int, offset: Int, data: ByteArray): ByteArray {
        // Chunk layout is the command code, a type byte, then id, total size and offset as 4-byte
        // little-endian values, then the chunk; unlike getFirmwareData, no chunk length is sent.
        val allDataBytes = Constant.CMD_PRINT_BITMAP + type.toByte() + ByteUtils.intToBytes4_l(id) + ByteUtils.intToBytes4_l(totalPackage) + ByteUtils.intToBytes4_l(offset) + data
        return getCmdByteArray(data = allDataBytes)
    }

    /**
     * 获取位图数据头信息
     * [width] 图片宽/像素
     * [height] 图片高/像素
     * [total] 图片字节数
     * [isLzo] 是否压缩
     */
    fun getPrintBitmapHead(width: Int, height: Int, total: Int, isLzo: Boolean): ByteArray {
        // 高度在前，宽度在后
        val allDataBytes = Constant.CMD_PRINT_BITMAP + 0xff.toByte() + ByteUtils.intToBytes4_l(height) + ByteUtils.intToBytes4_l(width) + ByteUtils.intToBytes4_l(total) + (if (isLzo) 1.toByte() else 0.toByte())
        // The header uses 0xFF where chunks carry their type byte, puts height before width, and
        // ends with 1 for LZO-compressed data or 0 otherwise.
        return getCmdByteArray(data = allDataBytes)
    }

    /**
     * 读取打印机蓝牙名称
     */
    fun getPrinterName(): ByteArray {
        return getCmdByteArray(data = Constant.CMD_PRINTER_NAME)
    }

    /**
     * 获取RFID所有页的内容
     */
    fun getRFIDPage(): ByteArray {
        return getCmdByteArray(data = Constant.CMD_RFID)
    }

    /**
     * 读取机器补偿RFID进入打印的增量
     */
    fun getRFIDPre(): ByteArray {
        return getCmdByteArray(data = Constant.CMD_GET_RFID_PRE_VALUE)
    }

    /**
     * 获取SN号
     */
    fun getSN(): ByteArray {
        return getCmdByteArray(data = Constant.CMD_SN)
    }

    /**
     * 获取输纸待机时长
     */
    fun getStandbyTime(): ByteArray {
        return getCmdByteArray(data = Constant.CMD_GET_STANDBY_TIME)
    }

    /**
     * 获取耗材版本
     */
    fun getSuppliesVersion(): ByteArray {
        return getCmdByteArray(data = Constant.CMD_GET_SUPPLIES_VERSION)
    }

    /**
     * 获取系统时间
     */
    fun getSystemTime(): ByteArray {
        return getCmdByteArray(data = Constant.CMD_GET_SYSTEM_TIME)
    }

    /**
     * 获取TPHTEM值
     */
    fun getTPHTem(): ByteArray {
        return getCmdByteArray(data = Constant.CMD_GET_TPH_TEM)
    }

    /**
     * 设置机器补偿RFID进入打印的增量的MD5值
     */
    fun setRFIDPre(md5: ByteArray): ByteArray {
        // The md5 bytes follow the command code unchanged, with no length prefix.
        return getCmdByteArray(data = Constant.CMD_SET_RFID_PRE_VALUE + md5)
    }

    /**
     * 设置输纸待机时长
     * [time] 待机时长
     */
    fun setStandbyTime(time: Int): ByteArray {
        // The time is sent as 4-byte little-endian; 60 becomes 3C 00 00 00.
        return getCmdByteArray(data = Constant.CMD_SET_STANDBY_TIME + ByteUtils.intToBytes4_l(time))
    }

    /**
     * 下发色彩特性文件
     * [data] 文件内容
     */
    fun writeColorFile(data: ByteArray): ByteArray {
        return getCmdByteArray(data = Constant.CMD_WRITE_COLOR_FILE + data)
    }
}
