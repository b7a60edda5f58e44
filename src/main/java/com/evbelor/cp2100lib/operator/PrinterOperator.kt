/*
 * Turns raw bytes from a printer connection into listener callbacks, and reads and builds the
 * chunked files the printer and app exchange. stateDistribute takes bytes from a shared deque and
 * runs the parsing on ThreadExecutors.dataThread. Each frame is a 12-byte header that starts with
 * Constant.HEAD and holds the payload length at offset 4, then the payload, a 4-byte CRC32 of the
 * payload and one end byte. A valid frame is split into command, status and raw data, and the
 * command picks the listener to call. Chunk payloads for filter archives and for live, original
 * and thumbnail images carry index, total, seek and frameSize as four ints, then content; a file
 * counts as complete when index equals total - 1. The flags and counters below are shared between
 * threads, which is why most are @Volatile.
 */
package com.evbelor.cp2100lib.operator

import android.content.Context
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.evbelor.cp2100lib.HPRTHelper
import com.evbelor.cp2100lib.config.Constant
import com.evbelor.cp2100lib.config.ErrorCode
import com.evbelor.cp2100lib.data.AreaNameModel
import com.evbelor.cp2100lib.data.LivePicModel
import com.evbelor.cp2100lib.data.ProtocalModel
import com.evbelor.cp2100lib.data.RemotePicModel
import com.evbelor.cp2100lib.data.Status
import com.evbelor.cp2100lib.ext.FileExt
import com.evbelor.cp2100lib.ext.ProtocalExt
import com.evbelor.cp2100lib.ext.logFile
import com.evbelor.cp2100lib.listener.AddMileageListener
import com.evbelor.cp2100lib.listener.BatteryListener
import com.evbelor.cp2100lib.listener.ColorFileListener
import com.evbelor.cp2100lib.listener.ConsumableListener
import com.evbelor.cp2100lib.listener.ConsumableModelListener
import com.evbelor.cp2100lib.listener.CustomCodeListener
import com.evbelor.cp2100lib.listener.DeleteListener
import com.evbelor.cp2100lib.listener.DensityListener
import com.evbelor.cp2100lib.listener.DownFilterListener
import com.evbelor.cp2100lib.listener.FirmwareListener
import com.evbelor.cp2100lib.listener.ImageModelListener
import com.evbelor.cp2100lib.listener.LiveListener
import com.evbelor.cp2100lib.listener.MileageListener
import com.evbelor.cp2100lib.listener.MileageRemainListener
import com.evbelor.cp2100lib.listener.ModelListener
import com.evbelor.cp2100lib.listener.NameListener
import com.evbelor.cp2100lib.listener.OriginalListener
import com.evbelor.cp2100lib.listener.PrintListener
import com.evbelor.cp2100lib.listener.RFIDPreListener
import com.evbelor.cp2100lib.listener.RFIDRemainListener
import com.evbelor.cp2100lib.listener.RateListener
import com.evbelor.cp2100lib.listener.ResultListener
import com.evbelor.cp2100lib.listener.ShutterResultListener
import com.evbelor.cp2100lib.listener.SnListener
import com.evbelor.cp2100lib.listener.StandbyTimeListener
import com.evbelor.cp2100lib.listener.StatusListener
import com.evbelor.cp2100lib.listener.SuppliesVersionListener
import com.evbelor.cp2100lib.listener.SystemTimeListener
import com.evbelor.cp2100lib.listener.TPHTemListener
import com.evbelor.cp2100lib.listener.ThumbListener
import com.evbelor.cp2100lib.listener.UpFilterListener
import com.evbelor.cp2100lib.listener.UpgradeDriverListner
import com.evbelor.cp2100lib.listener.UpgradeFirmwareListner
import com.evbelor.cp2100lib.utils.ByteUtils
import com.evbelor.cp2100lib.utils.CompressUtils
import com.evbelor.cp2100lib.utils.CrcUtils
import com.evbelor.cp2100lib.utils.ProtocolUtil
import com.evbelor.cp2100lib.utils.ThreadExecutors
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.LinkedBlockingDeque

/**
 * Subclasses inherit the listener slots, the receive flags and the parsing. A subclass or caller
 * feeds stateDistribute with received bytes and sets the listeners it needs before sending
 * commands.
 */
abstract class PrinterOperator(context: Context) : PrinterOperator2 {
    @Volatile
    var isUpdating = false
    /**
     * Every listener slot is nullable and is called with ?., so an unset slot drops that reply
     * without error. Calls made from stateDistribute run on ThreadExecutors.dataThread, not on the
     * thread that fed the queue.
     */
    var mModelListener: ModelListener? = null
    var mSnListener: SnListener? = null
    /**
     * Two separate FirmwareListener slots: this one gets CMD_BLUETOOTH_VERSION replies and
     * mFirmwareListener gets CMD_FIRM replies.
     */
    var mBluetoothFirmwareListener: FirmwareListener? = null
    var mFirmwareListener: FirmwareListener? = null
    var mLiveListener: LiveListener? = null
    var mOriginalListener: OriginalListener? = null
    var mThumbListener: ThumbListener? = null
    var mStatusListener: StatusListener? = null
    var mImageModelListener: ImageModelListener? = null
    var mDownFilterListener: DownFilterListener? = null
    var mUpFilterListener: UpFilterListener? = null
    var mBatteryListener: BatteryListener? = null
    var mDensityListener: DensityListener? = null
    var mDeleteListener: DeleteListener? = null
    var mRateListener: RateListener? = null
    var mCustomCodeListener: CustomCodeListener? = null
    var mUpgradeFirmwareListener: UpgradeFirmwareListner? = null
    var mUpgradeDriverListener: UpgradeDriverListner? = null
    var mNameListener: NameListener? = null
    var mConsumableListener: ConsumableListener? = null
    var mConsumableModelListener: ConsumableModelListener? = null
    /**
     * Gets a hex dump of every CRC-checked frame, but only while HPRTHelper.isDebug is true.
     */
    var mResultListener: ResultListener? = null
    /**
     * Gets onSuccess/onFail and onProgress from the auto-report command (subtypes 0x01 and 0x03),
     * not from the print-bitmap reply itself.
     */
    var mPrintListener: PrintListener? = null
    var mContext: Context? = context
    var mTPHTem: TPHTemListener? = null
    var mStandbyTimeListener: StandbyTimeListener? = null
    var mAddMileageListener: AddMileageListener? = null
    var mSystemTime: SystemTimeListener? = null
    var mRFIDRemainListener: RFIDRemainListener? = null
    var mMileageRemainListener: MileageRemainListener? = null
    var mMileageListener: MileageListener? = null
    var mSuppliesVersionListener: SuppliesVersionListener? = null
    var mRFIDPre: RFIDPreListener? = null
    /**
     * Cleared in resolveStatus when a status report has no bits set; it is not set to true
     * anywhere in this class.
     */
    @Volatile
    var cached = false
    val r7 = Regex("[^\\x20-\\x7f]")
    var mColorFileListener: ColorFileListener? = null
    var mShutterResultListener: ShutterResultListener? = null


    /**
     * Incremented once for each print-bitmap reply with a 9-byte payload that
     * ProtocolUtil.checkStatus accepts; a failed reply leaves it unchanged.
     */
    @Volatile
    var mSendId //记录发送的成功帧数
            = 0

    /**
     * Resets only sendNum; mSendId, the receive flags and the queue keep their values.
     */
    fun initPools() {
        sendNum = 0
    }

    var picNameList: ArrayList<AreaNameModel> = ArrayList()
    var timestamp: String = ""

    //超时设置5s
    var timeout: Long = 5000

    //发送指令累加
    @Volatile
    var sendNum: Int = 0

    //要发送的数据
    @Volatile
    var filterData: ByteArray = ByteArray(0)

    //连续发送标记
    @Volatile
    var diffTag: Boolean = true

    //打印机异常中断接收
    @Volatile
    var recevInterapt: Boolean = false

    //接收到的数据集合
    var recvQueue: LinkedBlockingDeque<Byte> = LinkedBlockingDeque<Byte>()

    //接收线程到标记
    @Volatile
    var mFlagRecv: Boolean = true

    //接收数据的错误标识，false 出现错误
    @Volatile
    var mDataOK: Boolean = true

    //检测接收到数据包时长
    var recvT1 = System.currentTimeMillis()


    /**
     * Parses at most one frame, or drops one stray byte, per call; the rest stays in the deque for
     * the next call. The work runs on ThreadExecutors.dataThread, so the size checks here and
     * those inside the task happen at different times.
     */
    open fun stateDistribute(queue: LinkedBlockingDeque<Byte>?) {
        // While recevInterapt is true, received bytes are left untouched in the queue.
        if (recevInterapt) {
            return
        }
        if (queue != null) {
            if (queue.isEmpty()) {
                return
            }
            // 17 is the smallest possible frame: a 12-byte header, a 4-byte CRC and the end byte
            // with an empty payload.
            if (queue.size < 17) {
                return
            }
            ThreadExecutors.dataThread.execute {
                try {
                    if (queue.size >= 12) {
                        // With an Int argument this is Kotlin's Iterable.take, which copies the
                        // first 12 bytes without removing them. The deque's own no-argument take()
                        // would remove one byte, so this call only peeks.
                        val headData: ByteArray = queue.take(12).toByteArray()
                        if (headData[0] == Constant.HEAD[0] && headData[1] == Constant.HEAD[1] && headData[2] == Constant.HEAD[2] && headData[3] == Constant.HEAD[3]) {
                            val dataLen: Int = ByteUtils.bytesToInt(headData, 4)
                            logFile("dataLen=" + dataLen)
                            // A frame needs dataLen + 17 bytes; for dataLen 9 that is 26. If fewer
                            // are queued, nothing is removed and a later call retries once more
                            // bytes arrive.
                            if (queue.size < dataLen + 17) {
                                //数据未接收完整
                                logFile("stateDistribute----------------------> queue = " + queue.size + " datalen = " + dataLen)
                                return@execute
                            }

                            val data = ByteArray(dataLen)
                            // Now the header is really removed; the copy taken above did not
                            // consume it, and the loop overwrites headData with the same bytes.
                            for (i in 0 until 12) {
                                headData[i] = queue.pollFirst()
                            }
                            for (i in 0 until dataLen) {
                                data[i] = queue.pollFirst()
                            }
                            val crcData = ByteArray(4)
                            for (i in 0 until 4) {
                                crcData[i] = queue.pollFirst()
                            }
                            // The end byte is removed but never compared with any value.
                            val endByte: ByteArray = byteArrayOf(queue.pollFirst())

                            //拼接所有数据
                            val byteAll: ByteArray = headData + data + crcData + endByte

                            //拼接成完整包, 开始解析
                            val protocalModel: ProtocalModel? = ProtocalExt.convertModel(byteAll)
                            if (protocalModel != null) {
                                // The checksum covers only the payload; the header and end byte
                                // are not part of it. All four bytes must match in the order they
                                // arrived.
                                val crc: ByteArray = CrcUtils.crc32(data)

                                //校验crc
                                if (crc[0] != crcData[0] || crc[1] != crcData[1] || crc[2] != crcData[2] || crc[3] != crcData[3]) {
                                    logFile(
                                        " ---------------crc 错误--------------"
                                    )

                                    return@execute
                                }

                                // protocalModel.data is read as two command bytes, two status
                                // bytes, then the raw reply. For a 4-byte data block mRawData is
                                // empty.
                                val cmdHex: ByteArray = protocalModel.data.take(2).toByteArray()
                                val mRawData: ByteArray = protocalModel.data.drop(4).toByteArray()
                                logFile(" rawData = " + ByteUtils.bytetohex(mRawData))
                                val status = protocalModel.data.drop(2).take(2).toByteArray()

                                // status 状态码
                                logFile(" status = " + ByteUtils.bytetohex(status))

                                // Remote shutter replies and preview frames are only logged on
                                // this path; getLive and getShutterResult are not called from
                                // here.
                                if (cmdHex[0] == 0x0c.toByte() && cmdHex[1] == 0x00.toByte()) { //远程快门响应

                                    logFile(" 远程快门回复----datalen = " + mRawData.size)
                                } else if (cmdHex[0] == 0x19.toByte() && cmdHex[1] == 0x00.toByte()) { //预览

                                    logFile(" 预览----datalen = " + mRawData.size)
                                } else if (cmdHex[0] == Constant.CMD_PRINT_BITMAP[0] && cmdHex[1] == Constant.CMD_PRINT_BITMAP[1]) {
                                    if (dataLen == 9) {
                                        if (ProtocolUtil.checkStatus(status)) {
                                            mSendId++
                                            mDataOK = true
                                        } else {
                                            mDataOK = false
                                        }
                                        mFlagRecv = true
                                    }
                                }

                                when {
                                    // The second command byte selects the group: 0x00 for queries
                                    // and reports, 0x02 for firmware upgrade; any other value is
                                    // logged. Inside a group, when runs only the first branch
                                    // whose constant matches the first command byte, so the order
                                    // of branches matters.
                                    cmdHex[1].toByte() == 0x00.toByte() -> {
                                        when {
                                            cmdHex[0] == Constant.CMD_BLUETOOTH_VERSION[0] -> {
                                                //蓝牙固件版本
                                                val version = String(mRawData)
                                                mBluetoothFirmwareListener?.onVersion(r7.replace(version, ""))
                                            }

                                            cmdHex[0] == Constant.CMD_FIRM[0] -> {
                                                //固件版本
                                                val version = String(mRawData)
                                                mFirmwareListener?.onVersion(r7.replace(version, ""))
                                            }

                                            cmdHex[0] == Constant.CMD_MODEL[0] -> {
                                                //型号
                                                val modelName = String(mRawData)
                                                mModelListener?.onModel(r7.replace(modelName, ""))
                                            }

                                            cmdHex[0] == Constant.CMD_SN[0] -> {
                                                //sn
                                                val sn = String(mRawData)
                                                mSnListener?.getSn(r7.replace(sn, ""))
                                            }

                                            cmdHex[0] == Constant.CMD_BATTERY[0] -> {
                                                //电量
                                                val battery = (mRawData[0].toInt() and 0xff).toString()
                                                mBatteryListener?.onBattery(battery)
                                            }

                                            cmdHex[0] == Constant.CMD_GET_TPH_TEM[0] -> {
                                                //TPH
                                                val tems = ByteUtils.bytes2ToInt_l(mRawData, 0)
                                                if (tems and 0x8000 == 0x8000) {
                                                    //负数
                                                    //取反 加一
                                                    mTPHTem?.onTPHTem((-((tems - 1).inv() and 0xffff)).toString())
                                                } else {
                                                    //正数
                                                    mTPHTem?.onTPHTem(tems.toString())
                                                }

                                            }

                                            cmdHex[0] == Constant.CMD_CUSTOMER_CODE[0] -> {
                                                //客户码
                                                val customCode = String(mRawData)
                                                mCustomCodeListener?.onCustomCode(
                                                    r7.replace(customCode, "")
                                                )
                                            }

                                            cmdHex[0] == Constant.CMD_CONSUMABLES_MODEL[0] -> {
                                                //耗材型号
                                                val consumablesModel = String(mRawData)
                                                mConsumableModelListener?.onConsumableModel(
                                                    r7.replace(consumablesModel, "")
                                                )
                                            }

                                            cmdHex[0] == Constant.CMD_STATE[0] -> {
                                                //状态
                                                resolveStatus(mRawData)
                                            }

                                            cmdHex[0] == Constant.CMD_PRINTER_NAME[0] -> {
                                                val name = String(mRawData)
                                                mNameListener?.onName(r7.replace(name, ""))
                                            }

                                            cmdHex[0] == Constant.CMD_GET_STANDBY_TIME[0] -> {
                                                //待机时间
                                                val time = ByteUtils.bytesToInt(mRawData, 0)
                                                mStandbyTimeListener?.onTime(time)
                                            }

                                            // Auto-reports are handled only when the status
                                            // passes. The first raw byte picks the subtype: 0x00
                                            // status bits follow, 0x01 print result, 0x02 firmware
                                            // upgrade result, 0x03 print progress. For 0x01 and
                                            // 0x02 a second byte of 0x00 means success.
                                            cmdHex[0] == Constant.CMD_AUTO_REPLY[0] -> {
                                                //主动上报
                                                if (ProtocolUtil.checkStatus(status)) {

                                                    if (mRawData[0] == 0x00.toByte()) {
                                                        val mData = mRawData.drop(1).toByteArray()
                                                        resolveStatus(mData)
                                                    }

                                                    if (mRawData[0] == 0x01.toByte()) {
                                                        if (mRawData[1] == 0x00.toByte()) {
                                                            mPrintListener?.onSuccess()
                                                        } else {
                                                            mPrintListener?.onFail(Exception(ByteUtils.bytetohex(mRawData)))
                                                        }
                                                    }

                                                    if (mRawData[0] == 0x02.toByte()) {
                                                        if (mRawData[1] == 0x00.toByte()) {
                                                            mUpgradeFirmwareListener?.onSuccess()
                                                        } else {
                                                            mUpgradeFirmwareListener?.onFail(Exception(ByteUtils.bytetohex(mRawData)))
                                                        }
                                                    }

                                                    if (mRawData[0] == 0x03.toByte()) {
                                                        val progress = mRawData[1]
                                                        // progress is a signed Byte, so only 0..7 reach the
                                                        // listener; 0x08 and above, or negative bytes, are
                                                        // ignored.
                                                        if (progress in 0..7) {
                                                            mPrintListener?.onProgress(progress.toInt())
                                                        }
                                                    }
                                                }
                                            }

                                            // A GET_STANDBY_TIME reply never reaches this branch,
                                            // because the earlier branch with the same constant
                                            // matches first.
                                            cmdHex[0] == Constant.CMD_GET_STANDBY_TIME[0] || cmdHex[0] == Constant.CMD_SET_STANDBY_TIME[0] -> {
                                                //待机时间
                                            }

                                            // The listener always receives 100; the payload of
                                            // this reply is not read.
                                            cmdHex[0] == Constant.CMD_MILEAGE[0] -> {
                                                //里程
                                                mMileageListener?.onMileage(100)
                                            }

                                            cmdHex[0] == Constant.CMD_RFID[0] -> {
                                                //rfid剩余张数
                                                val page = ByteUtils.bytes2ToInt_l(mRawData, 0)
                                                mRFIDRemainListener?.onPage(page)
                                            }

                                            cmdHex[0] == Constant.CMD_GET_RFID_PRE_VALUE[0] -> {
                                                //rfid预设值
                                                val rfidPre = ByteUtils.bytes2ToInt_l(mRawData, 0)
                                                mRFIDPre?.onPre(rfidPre)
                                            }

                                            // The time bytes go to the listener as they arrived;
                                            // any decoding is up to the listener.
                                            cmdHex[0] == Constant.CMD_GET_SYSTEM_TIME[0] -> {
                                                //获取打印机系统时间
                                                mSystemTime?.onTime(mRawData)
                                            }

                                            cmdHex[0] == Constant.CMD_WRITE_COLOR_FILE[0] -> {
                                                //写入单色颜色表文件
                                                if (status.size > 1) {
                                                    if (status[0] == 0x00.toByte() && status[1] == 0x00.toByte()) {
                                                        mColorFileListener?.onSuccess()
                                                    } else {
                                                        mColorFileListener?.onFail()
                                                    }
                                                }
                                            }

                                            cmdHex[0] == Constant.CMD_GET_SUPPLIES_VERSION[0] -> {
                                                //获取耗材的版本信息
                                                if (mRawData.size > 32) {
                                                    val version1 = ByteUtils.getStr(mRawData, 2, 17, 0)
                                                    val version2 = ByteUtils.getStr(mRawData, 18, 33, 0)
                                                    mSuppliesVersionListener?.onVersion(
                                                        r7.replace(version1, ""), r7.replace(version2, "")
                                                    )
                                                }
                                            }
                                        }
                                    }

                                    cmdHex[1].toByte() == 0x02.toByte() -> {
                                        when {
                                            // A passing status reports only progress 100f. The
                                            // final success arrives later as auto-report subtype
                                            // 0x02. On failure a known first status byte adds a
                                            // reason to the hex status, and unknown codes add
                                            // nothing.
                                            cmdHex[0] == Constant.CMD_UPGRADE_FRIMWARE[0] -> {
                                                //升级固件
                                                if (ProtocolUtil.checkStatus(status)) {
                                                    mUpgradeFirmwareListener?.onProgress(100f)

                                                } else {
                                                    val msg = when (status[0]) {
                                                        0x67.toByte() -> "upgrade failed, customer error"
                                                        0x68.toByte() -> "upgrade failed, Illegal or damaged package"
                                                        0x69.toByte() -> "upgrade failed, crc error"
                                                        0x6a.toByte() -> "upgrade failed, Illegal compressed package"
                                                        else -> ""
                                                    }
                                                    mUpgradeFirmwareListener?.onFail(Exception(ByteUtils.bytetohex(status) + msg))
                                                }

                                            }
                                        }
                                    }

                                    else -> {
                                        logFile("-----异常--------" + ByteUtils.bytetohex(cmdHex))
                                    }

                                }
                            } else {
                                logFile("66666 protocalModel = " + protocalModel)
                            }

                            if (HPRTHelper.isDebug) {
                                mResultListener?.onData(
                                    ByteUtils.bytetohex(headData + data + crcData + endByte).toString()
                                )
                            }
                        } else {
                            // On a header mismatch exactly one byte is dropped, so the parser
                            // resyncs one byte per call until Constant.HEAD lines up at the front.
                            if (queue.size > 0) {
                                val remove = queue.pollFirst()!!
                                logFile(
                                    "44444444 stateDistribute 数据头错误 丢弃==${
                                        ByteUtils.bytetohex(byteArrayOf(remove))
                                    }" + " headData=" + ByteUtils.bytetohex(headData)
                                )
                            } else {
                                logFile("5555555 stateDistribute 数据头错误 丢弃")
                            }
                        }

                        // Nothing more is parsed in this task even if bytes remain; they wait for
                        // the next stateDistribute call.
                        if (queue.isEmpty()) {
                            return@execute
                        }

                        logFile(">>>>>>>>>>>>>>>>queue.isNotEmpty   " + queue.size)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    logFile("1111111111 stateDistribute 异常---" + e.message)
                    try {
                        if (queue.size > 0) {
                            val remove = queue.pollFirst()
                            logFile(
                                "22222222222 stateDistribute 异常---" + e.message.toString() + "  丢弃==${
                                    ByteUtils.bytetohex(
                                        byteArrayOf(remove!!)
                                    )
                                }"
                            )
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        logFile("33333333333 stateDistribute 异常2222---" + e.message + ")}")
                    }

                }
            }
        }
    }

    /**
     * 获取离线获取列表
     * maxLen(1byte) + idHex(1byte) + areaName
     */
    private fun getDeleteAreaNameList(rawData: ByteArray): ArrayList<AreaNameModel> {
        // Records are a length byte L, an id byte, then L - 1 name bytes, so each record takes L +
        // 1 bytes. Example: 04 07 61 62 63 gives id 7 and name "abc", and the next record starts 5
        // bytes later.
        var byteData: ByteArray = rawData
        var areaNameLen: Byte
        var imgId: Byte
        var areaName: String
        val nameList = ArrayList<AreaNameModel>()
        // Stops when two or fewer bytes remain, so a trailing fragment of one or two bytes is
        // ignored. Empty input returns an empty list.
        while (byteData.size > 2) {
            areaNameLen = byteData[0]
            imgId = byteData[1]

            // drop(2) leaves size - 2 bytes, and dropLast(size - L - 1) then keeps L - 1 of them,
            // the name that belongs to this record.
            val nameBytes =
                byteData.drop(2).dropLast(byteData.size - areaNameLen - 1)
                    .toByteArray()
            areaName = String(nameBytes)
            nameList.add(AreaNameModel(imgId.toInt(), areaName))

            //出栈
            byteData =
                byteData.drop(2 + nameBytes.size).toByteArray()
        }
        return nameList
    }

    /**
     * 状态解析
     *
     * @param rawData 数据
     */
    private fun resolveStatus(rawData: ByteArray) {
        // The errors are collected from three bitmask bytes. Each set bit adds one ErrorCode, so
        // several conditions can be reported at once.
        val listErrorCode: ArrayList<ErrorCode> = ArrayList<ErrorCode>()
        // Fewer than three bytes produce no callback at all, not even an empty status.
        if (rawData.size > 2) {
            val code1 = rawData[0]
            val code2 = rawData[1]
            val code3 = rawData[2]

            // 判断code1的第一个bit是否为1
            if ((code1.toInt() and 0x01) == 0x01) {
                listErrorCode.add(ErrorCode.UNCAP)
                logFile("---色带盒未安装-----")
            }

            if ((code1.toInt() and 0x02) == 0x02) {
                listErrorCode.add(ErrorCode.MISSPAPER)
                logFile("---缺纸-----")
            }

            if ((code1.toInt() and 0x04) == 0x04) {
                listErrorCode.add(ErrorCode.RFID)
                logFile("---RFID失败-----")
            }

            if ((code1.toInt() and 0x08) == 0x08) {
                listErrorCode.add(ErrorCode.DATA_ERROR)
                logFile("---数据传输错误-----")
            }
            if ((code1.toInt() and 0x10) == 0x10) {
                listErrorCode.add(ErrorCode.PAPER_ERROR)
                logFile("---卡纸-----")
            }
            if ((code1.toInt() and 0x20) == 0x20) {
                listErrorCode.add(ErrorCode.PRINT_ERROR)
                logFile("---打印出错-----")
            }

            if ((code1.toInt() and 0x40) == 0x40) {
                listErrorCode.add(ErrorCode.RIBBON_ERROR)
                logFile("---色带异常-----")
            }

            if ((code1.toInt() and 0x80) == 0x80) {
                listErrorCode.add(ErrorCode.BATTERY_LOW)
                logFile("---电量低-----")
            }


            // code2 uses bits 0x01 to 0x40; bit 0x80 is not checked.
            if ((code2.toInt() and 0x01) == 0x01) {
                listErrorCode.add(ErrorCode.CODE_WHEEL_ERROR)
                logFile("---码盘定位异常-----")
            }

            if ((code2.toInt() and 0x02) == 0x02) {
                listErrorCode.add(ErrorCode.TPH_HIGH_TEMPERATURE)
                logFile("---TPH过温-----")
            }

            if ((code2.toInt() and 0x04) == 0x04) {
                listErrorCode.add(ErrorCode.BATTERY_HIGH_TEMPERATURE)
                logFile("---电池过温-----")
            }

            if ((code2.toInt() and 0x08) == 0x08) {
                listErrorCode.add(ErrorCode.RIBBON_MISMATCH)
                logFile("---色带不匹配-----")
            }
            if ((code2.toInt() and 0x10) == 0x10) {
                listErrorCode.add(ErrorCode.PAPER_NO_TAKE)
                logFile("---打印完纸张未取走-----")
            }

            if ((code2.toInt() and 0x20) == 0x20) {
                listErrorCode.add(ErrorCode.MISS_RIBBON)
                logFile("---缺色带-----")
            }
            if ((code2.toInt() and 0x40) == 0x40) {
                listErrorCode.add(ErrorCode.FPGA_CLEAN)
                logFile("---FPGA清零-----")
            }

            // Charging and self-test are flags in code3, yet they land in the same list and so
            // also make the reported state 1. Bits above 0x04 are ignored.
            if ((code3.toInt() and 0x01) == 0x01) {
                listErrorCode.add(ErrorCode.CHARGING_BATTERIES)
                logFile("---充电中-----")
            }
            if ((code3.toInt() and 0x02) == 0x02) {
                listErrorCode.add(ErrorCode.SELF_TEST)
                logFile("---自检中-----")
            }
            if ((code3.toInt() and 0x04) == 0x04) {
                listErrorCode.add(ErrorCode.RIBBON_DIFFERENT)
                logFile("---更换色带RFID不同-----")
            }

            // State 1 comes with the list of set flags, and state 0 with an empty list. Only the
            // state 0 path clears cached.
            if (listErrorCode.isNotEmpty()) {
                mStatusListener?.onStatus(Status(1, listErrorCode))
            } else {
                mStatusListener?.onStatus(Status(0, listErrorCode))
                cached = false

            }


        }
    }


    /**
     * Deletes files in Constant.imgPath unless their names start with live_1_, thumb_ or
     * original_, ignoring case. For example live_0_3_a_f.jpg is removed and live_1_3_a_f.jpg is
     * kept.
     */
    fun clearCache() {
        // 删除图片目录下除实时图、缩略图、原图以外的文件
        FileUtils.deleteFilesInDirWithFilter(Constant.imgPath) { file ->
            !file.name.startsWith("live_1_", true) &&
                    !file.name.startsWith("thumb_", true) &&
                    !file.name.startsWith("original_", true)
        }
    }


    /**
     * Receives one chunk of the filter archive. Int fields at offsets 0, 4, 8 and 12 are the chunk
     * index, the chunk count, the write offset and frameSize, and content starts at byte 16.
     */
    fun downFilterData(rawData: ByteArray) {
        if (rawData.size != 0) {
            val path = Constant.filterPath + "/printer_filter.tar.gz"
            val empty = ByteUtils.bytesToInt(rawData, 0)
            // Index 0 deletes any earlier archive, so each transfer starts from an empty file
            // before its first chunk is written at its seek offset.
            if (empty == 0) {
                FileUtils.delete(path)
            } //删除
            val total = ByteUtils.bytesToInt(rawData, 4)
            // A total of 0 means there is nothing to receive, and success is reported without
            // writing.
            if (total == 0) {
                mDownFilterListener?.onSuccess()
                return
            }
            val seek = ByteUtils.bytesToInt(rawData, 8)
            val frameSize = ByteUtils.bytesToInt(rawData, 12)
            val content: ByteArray = rawData.drop(16).toByteArray()
            FileExt.writeFile(path, seek, content)
            // Until the last chunk, progress is 100 * index / total as a float; index 2 of 5 gives
            // 40.0. Index total - 1 is the last chunk and never produces a progress call.
            if (empty != total - 1) {
                //更新进度
                mDownFilterListener?.onProgress(100f * empty / total)
                return
            }
            // 解压过滤器文件  tar.gz 文件
            CompressUtils.doUnTarGz(File(path), Constant.filterPath)
            mDownFilterListener?.onSuccess()
        } else {
            // An empty payload counts as a finished transfer.
            mDownFilterListener?.onSuccess()
        }
    }

    /**
     * Receives md5.txt in the same chunk layout as downFilterData. It returns an empty array until
     * the last chunk has been written, then returns the packed filters that differ.
     */
    fun getFilterDataByMd5(rawData: ByteArray): ByteArray {
        val result = ByteArray(0)
        val md5Path = Constant.filterPath + "/md5.txt"
        val empty = ByteUtils.bytesToInt(rawData, 0)
        // Example: index 0 with total 0 deletes md5.txt and skips writing, so getFilterData finds
        // no list and packs every local filter file.
        if (empty == 0) {
            FileUtils.delete(md5Path)
        } //删除
        val total = ByteUtils.bytesToInt(rawData, 4)
        if (total != 0) {
            val seek = ByteUtils.bytesToInt(rawData, 8)
            val frameSize = ByteUtils.bytesToInt(rawData, 12)
            val content: ByteArray = rawData.drop(16).toByteArray()
            FileExt.writeFile(md5Path, seek, content)
            //未接收完成
            if (empty != total - 1) return result
        }
        return getFilterData(md5Path)
    }

    /**
     * Returns the tar.gz bytes of the local filter files that are missing from md5Path or whose
     * hash differs, or an empty array when nothing differs.
     */
    fun getFilterData(md5Path: String): ByteArray {
        // 获取本地md5 进行比较, 返回需要压缩的文件
        /* 将过滤器文件夹下的文件遍历, 生成本地 md5 信息 */
        var localMap = HashMap<String, String>()

        // Only files exactly one directory level below Constant.filterPath are hashed, because
        // both listings are non-recursive. Keys look like "dir/file" and hashes are lowercase.
        val list = FileUtils.listFilesInDir(Constant.filterPath, false)
        for (file in list) {
            if (file.isDirectory) {
                val innerList = FileUtils.listFilesInDir(file.absolutePath, false)
                for (innerFile in innerList) {
                    val path = file.name + "/" + innerFile.name
                    val fileMD5 = FileUtils.getFileMD5ToString(innerFile).lowercase()
                    localMap[path] = fileMD5
                }
            }
        }
        LogUtils.d("---localMap=" + localMap.size)

        val updateMap = HashMap<String, String>()
        if (FileUtils.isFileExists(md5Path)) {
            // Each line is expected as "hash path" with a single space. A line that does not split
            // into exactly two parts, for example one with two spaces between fields, is skipped.
            val text = FileIOUtils.readFile2String(md5Path)
            val lowercase = text.lowercase()
            if (lowercase.isNotEmpty()) {
                //得到md5.txt 文件的内容
                val map = HashMap<String, String>()
                val lines: List<String> = lowercase.split("\n")
                for (line in lines) {
                    if (line.isNotEmpty()) {
                        val items = line.split(" ")
                        if (items.size == 2) {
                            map[items[1].replace(" ", "")] = items[0].replace(" ", "")
                        }
                    }
                }
                LogUtils.d("---map=" + map.size)

                // Only local files are compared. Entries listed in md5.txt but absent locally are
                // not reported.
                for ((key, value) in localMap) {
                    if (map.containsKey(key) && map[key] == value) {
                        continue
                    }
                    updateMap[key] = value
                }
                // When md5.txt is missing or empty, localMap keeps every local file, so everything
                // is sent.
                localMap = updateMap
            }
        }

        // 根据 updateMap 生成tar.gz
        if (localMap.size == 0) {
            return ByteArray(0)
        }
        val fileList = ArrayList<File>()
        for ((key) in localMap) {
            fileList.add(File(Constant.filterPath + "/" + key))
        }
        //压缩文件
        val tarPath = Constant.filterPath + "/filters.tar"
        val tarGzPath = Constant.filterPath + "/filters.tar.gz"
        // The old tar and tar.gz are deleted before they are rebuilt, so the returned bytes come
        // only from this call.
        FileUtils.delete(tarPath)
        logFile("--fileList=" + fileList.size)
        for (file in fileList) {
            logFile("---filelist-->" + file.absolutePath + " isFileExist=" + FileUtils.isFileExists(file))
        }
        CompressUtils.tarFiles(tarPath, fileList)
        FileUtils.delete(tarGzPath)
        CompressUtils.compress(File(tarGzPath), File(tarPath))

        val fileBytes = FileIOUtils.readFile2BytesByChannel(tarGzPath)

        // The !! turns a null read result into a NullPointerException instead of returning an
        // empty array.
        return fileBytes!!
    }

    /**
     * 预览图指令上报
     *
     * @param rawData
     * @param status
     */

    fun getLive(rawData: ByteArray, status: ByteArray) {
        val livePicType: Int

        // The first two raw bytes pick the preview type: 01 00 gives 1, and any other pair gives
        // 0.
        val livePicTypeByte = rawData.take(2).toByteArray()
        if (livePicTypeByte[0] == 0x01.toByte() && livePicTypeByte[1] == 0x00.toByte()) {
            livePicType = 1
        } else {
            livePicType = 0
        }
        val frameData: ByteArray = rawData.drop(2).toByteArray()
        logFile("--frameData=" + ByteUtils.bytetohex(livePicTypeByte))
        // ByteUtils.getImgData splits the frame. Part 0 is the label id byte followed by the label
        // name, and part 1 is the chunk header plus content.
        val imgData = ByteUtils.getImgData(frameData)
        val areaId: Byte = imgData[0][0] //小标签 id
        val areaName = String(
            imgData[0].drop(1)
                .toByteArray()
        ) //小标签名称
        //命名规则： live_[预览图类型]_[小标签id]_[小标签名称]
        val liveFileName = "live_" + livePicType.toString() + "_" + areaId + "_" + areaName
        val liveFilePath = Constant.imgPath + "/" + liveFileName

        //--------------------------------接收预览图
        if (ProtocolUtil.checkStatus(status)) {
            // File(...).name strips any directory part, so a label name containing a path
            // separator, such as "x/y", fails this test. The call fails before anything is
            // written.
            if (File(liveFileName).name != liveFileName) {
                mLiveListener?.onFail(Exception("error: invalid area name $liveFileName"))
                return
            }
            val addData = imgData[1]
            // Chunks of 16 bytes or fewer carry no content and are ignored without a callback.
            if (addData.size > 16) {
                val empty = ByteUtils.bytesToInt(addData, 0)
                val total = ByteUtils.bytesToInt(addData, 4)
                val seek = ByteUtils.bytesToInt(addData, 8)
                val frameSize = ByteUtils.bytesToInt(addData, 12)
                val content = addData.drop(16).toByteArray()
                FileExt.writeFile(liveFilePath, seek, content)
                // Only the last chunk triggers the rename and callback. Example: live_1_3_a.jpg
                // becomes live_1_3_a_f.jpg in the same directory, which is the path passed in the
                // model. recvT1 then restarts the timer that is logged for the next image.
                if (empty == total - 1) {
                    LogUtils.d("recvTime -->" + (System.currentTimeMillis() - recvT1))
                    val picName = FileUtils
                        .getFileNameNoExtension(liveFileName) + "_f.jpg"
                    val filePath = Constant.imgPath + "/" + picName
                    FileUtils.rename(liveFilePath, picName)

                    mLiveListener?.onSuccess(
                        LivePicModel(
                            areaId.toInt(),
                            picName,
                            filePath
                        )
                    )

                    recvT1 = System.currentTimeMillis()
                }
            }
        } else {
            mLiveListener?.onFail(Exception("error: $liveFileName status:${ByteUtils.bytetohex(status)}"))
        }

    }


    /**
     * 获取原图
     *
     * @param rawData
     * @param status
     */
    fun getOriginalPic(rawData: ByteArray, status: ByteArray) {
        // Uses the same part and chunk layout as getLive, but writes to remoteModel.originalPath.
        // The listener is told only once the last chunk (index total - 1) is written; there are no
        // progress calls.
        if (ProtocolUtil.checkStatus(status)) {
            val imageByteArray: List<ByteArray> = ByteUtils.getImgData(rawData)
            val areaId: Byte = imageByteArray[0][0]
            val areaName = String(imageByteArray[0].drop(1).toByteArray())
            val tempModel = AreaNameModel(areaId.toInt(), areaName)
            val remoteModel = RemotePicModel(tempModel)

            //--------------------------------接收远程图，原图
            val addData = imageByteArray[1]
            if (addData.size > 16) {
                val empty = ByteUtils.bytesToInt(addData, 0)
                val total = ByteUtils.bytesToInt(addData, 4)
                val seek = ByteUtils.bytesToInt(addData, 8)
                val frameSize = ByteUtils.bytesToInt(addData, 12)
                val content = addData.drop(16).toByteArray()
                FileExt.writeFile(remoteModel.originalPath, seek, content)
                if (empty == total - 1) {
                    mOriginalListener?.onSuccess(remoteModel)
                }
            }
        } else {
            mOriginalListener?.onFail(Exception("status:" + ByteUtils.bytetohex(status)))
        }
    }

    /**
     * Byte 0 is skipped, byte 1 is the label id and the rest is the name. The path is built to
     * match the final name getLive gives a type 1 preview: id 3 and "a.jpg" give
     * imgPath/live_1_3_a_f.jpg.
     */
    fun getShutterResult(data: ByteArray): AreaNameModel {
        // 小标签 id	1B
        val areaId: Byte = data[1]
        val areaName = String(data.drop(2).toByteArray())

        val fileName = FileUtils
            .getFileNameNoExtension(areaName) + "_f"
        val fileExtension = FileUtils.getFileExtension(areaName)

        val path = Constant.imgPath + "/live_1_" + areaId + "_" + fileName +
                "." + fileExtension
        val shutterResultModel = AreaNameModel(areaId.toInt(), areaName, path)
        return shutterResultModel
    }

    /**
     * 接收缩略图
     *
     * @param rawData
     * @param status
     */
    fun getThumb(rawData: ByteArray, status: ByteArray) {
        // Same flow as getOriginalPic, but the chunks go to remoteModel.thumbPath and success goes
        // to mThumbListener after the last chunk.
        if (ProtocolUtil.checkStatus(status)) {
            val imageByteArray: List<ByteArray> = ByteUtils.getImgData(rawData)
            val areaId: Byte = imageByteArray[0][0]
            val areaName = String(imageByteArray[0].drop(1).toByteArray())
            val tempModel = AreaNameModel(areaId.toInt(), areaName)
            val remoteModel = RemotePicModel(tempModel)

            //--------------------------------接收远程图，略缩图
            val addData = imageByteArray[1]
            if (addData.size > 16) {
                val empty = ByteUtils.bytesToInt(addData, 0)
                val total = ByteUtils.bytesToInt(addData, 4)
                val seek = ByteUtils.bytesToInt(addData, 8)
                val frameSize = ByteUtils.bytesToInt(addData, 12)
                val content = addData.drop(16).toByteArray()
                FileExt.writeFile(remoteModel.thumbPath, seek, content)
                if (empty == total - 1) {
                    mThumbListener?.onSuccess(remoteModel)
                }
            }
        } else {
            // Any status that ProtocolUtil.checkStatus rejects fails at once with the status in
            // hex, and nothing is written.
            mThumbListener?.onFail(Exception("status:" + ByteUtils.bytetohex(status)))
        }
    }

}
