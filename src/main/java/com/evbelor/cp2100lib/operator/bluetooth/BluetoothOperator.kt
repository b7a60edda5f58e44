/*
 * Drives a printer over a Bluetooth RFCOMM socket: each PrinterOperator command is built by
 * ProtocolUtil and written through writeData on ThreadExecutors.sendThread. connect opens the
 * socket, keeps its input and output streams in fields, and starts readLoop on
 * ThreadExecutors.readThread. readLoop polls readData, pushes the bytes into the shared recvQueue
 * and hands that queue to stateDistribute. Query methods store their listener in a base-class
 * field before sending the request. Bitmap printing and firmware upgrade split their data into
 * numbered packages, and bitmap sending waits for mFlagRecv after each package and retries it up
 * to three times.
 */
package com.evbelor.cp2100lib.operator.bluetooth

import LZO_Compress.LZOCompress

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.graphics.Bitmap
import android.hardware.usb.UsbDevice

import com.blankj.utilcode.util.LogUtils
import com.evbelor.cp2100lib.ext.logFile
import com.evbelor.cp2100lib.listener.BatteryListener
import com.evbelor.cp2100lib.listener.ColorFileListener
import com.evbelor.cp2100lib.listener.ConnectListener
import com.evbelor.cp2100lib.listener.ConsumableListener
import com.evbelor.cp2100lib.listener.ConsumableModelListener
import com.evbelor.cp2100lib.listener.CustomCodeListener
import com.evbelor.cp2100lib.listener.FirmwareListener
import com.evbelor.cp2100lib.listener.MileageListener
import com.evbelor.cp2100lib.listener.ModelListener
import com.evbelor.cp2100lib.listener.NameListener
import com.evbelor.cp2100lib.listener.PrintBitmapListener
import com.evbelor.cp2100lib.listener.PrintListener
import com.evbelor.cp2100lib.listener.RFIDPreListener
import com.evbelor.cp2100lib.listener.RFIDRemainListener
import com.evbelor.cp2100lib.listener.RateListener
import com.evbelor.cp2100lib.listener.ResultListener
import com.evbelor.cp2100lib.listener.SnListener
import com.evbelor.cp2100lib.listener.StandbyTimeListener
import com.evbelor.cp2100lib.listener.StatusListener
import com.evbelor.cp2100lib.listener.SuppliesVersionListener
import com.evbelor.cp2100lib.listener.SystemTimeListener
import com.evbelor.cp2100lib.listener.TPHTemListener
import com.evbelor.cp2100lib.listener.UpFilterListener
import com.evbelor.cp2100lib.listener.UpgradeFirmwareListner
import com.evbelor.cp2100lib.operator.PrinterOperator
import com.evbelor.cp2100lib.utils.ByteUtils
import com.evbelor.cp2100lib.utils.CloseUtils
import com.evbelor.cp2100lib.utils.ImgConvertUtil
import com.evbelor.cp2100lib.utils.MD5Util
import com.evbelor.cp2100lib.utils.ProtocolUtil
import com.evbelor.cp2100lib.utils.ThreadExecutors

import java.io.InputStream
import java.io.OutputStream
import java.util.UUID

import kotlin.jvm.internal.Ref

/**
 * Bluetooth transport for PrinterOperator; the USB connect overload is a no-op that returns false.
 */
class BluetoothOperator(mContext: Context) : PrinterOperator(mContext) {
    /**
     * Set by connect and closed by disconnect; isConnect and readLoop both test it, so readLoop
     * stops once it is closed.
     */
    private var socket: BluetoothSocket? = null
    /**
     * Taken from the socket in connect; writeData and updateFilter write to it in chunks of at
     * most 1024 bytes.
     */
    private var outputStream: OutputStream? = null
    /**
     * Taken from the socket in connect; readData reads from it and throws if it is still null.
     */
    private var inputStream: InputStream? = null
    /**
     * Service UUID passed to createInsecureRfcommSocketToServiceRecord when connecting.
     */
    private val MY_UUID =
        UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

    /**
     * Reports only the socket's own isConnected flag; a socket that was never created counts as
     * disconnected.
     */
    override fun isConnect(): Boolean {
        return socket != null && socket!!.isConnected
    }

    /**
     * Synchronous: socket.connect() blocks the calling thread until it connects or throws.
     */
    override fun connect(mac: String, listener: ConnectListener): Boolean {
        // Accepts only a 17-character string that contains a colon, which is the length of six
        // colon-separated hex pairs; anything else returns false without calling the listener.
        if (mac.length != 17 || !mac.contains(":")) return false
        var result = false
        try {
            val bluetoothDevice: BluetoothDevice =
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
            socket = bluetoothDevice.createInsecureRfcommSocketToServiceRecord(MY_UUID)
            socket?.connect()
            inputStream = socket?.inputStream
            outputStream = socket?.outputStream
            // Set before the connected check, so if the streams were obtained but the socket then
            // reports not connected, true is returned without a listener callback.
            result = true
            if (null != socket && socket!!.isConnected) {
                listener.onSuccess()
                // Bytes left over from a previous session are dropped before the read thread
                // starts parsing new ones.
                recvQueue.clear()
                // readLoop runs until the socket disconnects, so each successful connect starts
                // one long-lived reader task.
                ThreadExecutors.readThread.execute {
                    readLoop(this)
                }
                return true
            }
        } catch (e: Exception) {
            // Any failure from the adapter, socket creation or connect reaches onFail, and the
            // half-open socket is then closed.
            listener.onFail(e)
            e.printStackTrace()
            try {
                if (null == socket) {
                    return result
                }
                socket?.close()
            } catch (e2: Exception) {
                e2.printStackTrace()
                return result
            }
        }
        return result

    }




    /**
     * Closes both streams and the socket, which also ends readLoop's loop condition, then clears
     * the base-class cache.
     */
    override fun disconnect() {
        CloseUtils.closeIO(inputStream, outputStream, socket)
        clearCache()
    }

    override fun connect(context: Context, usbDevice: UsbDevice): Boolean {
        return false
    }

    /**
     * Reads the whole stream into memory before framing it, so the full colour file is held in one
     * array.
     */
    override fun writeColorFile(data: InputStream, listener: ColorFileListener) {
        mColorFileListener = listener
        sendData(ProtocolUtil.writeColorFile(ByteUtils.inputStreamToByte(data)))
    }

    /**
     * 获取打印机系统时间
     */
    override fun getSystemTime(listener: SystemTimeListener) {
        mSystemTime = listener
        sendData(ProtocolUtil.getSystemTime())
    }


    /**
     * 升级固件
     */
    override fun upgradeFirmware(inputStream: InputStream, listener: UpgradeFirmwareListner) {
        mUpgradeFirmwareListener = listener
        // Holds the last reported progress across the worker's packages; it starts at 0f.
        val element = Ref.FloatRef()
        ThreadExecutors.sendThread.execute {
            upgradeFirmwareWork(inputStream, this, element)
        }
    }

    /**
     * 读打印机的状态信息
     */
    override fun checkState() {
        sendData(ProtocolUtil.checkState())
    }

    /**
     * 获取打印机序列号
     */
    override fun getSn(listener: SnListener) {
        mSnListener = listener
        sendData(ProtocolUtil.getSN())
    }

    /**
     * 获取打印机的设备名称
     */
    override fun printerName(listener: NameListener) {
        mNameListener = listener
        sendData(ProtocolUtil.getPrinterName())
    }

    /**
     * 获取打印机的固件版本
     */
    override fun getFirmwareVersion(listener: FirmwareListener) {
        mFirmwareListener = listener
        sendData(ProtocolUtil.firmwareVer())
    }

    override fun getBluetoothFirmwareVersion(listener: FirmwareListener) {
        mBluetoothFirmwareListener = listener
        sendData(ProtocolUtil.bluetoothFirmwareVer())
    }

    /**
     * 获取打印机型号
     */
    override fun getModel(listener: ModelListener) {
        mModelListener = listener
        sendData(ProtocolUtil.getModel())
    }

    override fun getCustomerCode(listener: CustomCodeListener) {
        TODO("Not yet implemented")
    }

    /**
     * 读取打印机电池电量
     */
    override fun getBattery(listener: BatteryListener) {
        mBatteryListener = listener
        sendData(ProtocolUtil.getBattery())
    }

    /**
     * 获取打印机的待机时间
     */
    override fun getStandbyTime(listener: StandbyTimeListener) {
        mStandbyTimeListener = listener
        sendData(ProtocolUtil.getStandbyTime())
    }

    /**
     * 获取耗材型号
     */
    override fun getConsumableModel(listener: ConsumableModelListener) {
        mConsumableModelListener = listener
        sendData(ProtocolUtil.getConsumableModel())
    }

    /**
     * 获取TPH温度
     */
    override fun getTPHTem(listener: TPHTemListener) {
        mTPHTem = listener
        sendData(ProtocolUtil.getTPHTem())
    }

    /**
     * 读里程数
     */
    override fun getMileage(listener: MileageListener) {
        mMileageListener = listener
        sendData(ProtocolUtil.getMileage())
    }

    /**
     * 获取耗材版本号
     */
    override fun getSuppliesVersion(listener: SuppliesVersionListener) {
        mSuppliesVersionListener = listener
        sendData(ProtocolUtil.getSuppliesVersion())
    }

    /**
     * 获取耗材可打印的长度
     */
    override fun getConsumableRemaining(listener: ConsumableListener) {
        // Only stores the listener; no request is sent here.
        mConsumableListener = listener
    }

    /**
     * (RFID)获取耗材可打印的长度
     */
    override fun getRFIDPage(listener: RFIDRemainListener) {
        mRFIDRemainListener = listener
        sendData(ProtocolUtil.getRFIDPage())
    }

    /**
     * (RFID)获取Pre
     */
    override fun getRFIDPre(listener: RFIDPreListener) {
        mRFIDPre = listener
        sendData(ProtocolUtil.getRFIDPre())
    }

    /**
     * (RFID)设置Pre：先读系统时间和型号，由两者算出校验数据后连同value一起下发
     */
    override fun setRFIDPre(value: Int) {
        getSystemTime(object : SystemTimeListener {
            override fun onTime(time: ByteArray) {
                getModel(object : ModelListener {
                    override fun onModel(name: String) {
                        val bytes = name.toByteArray(Charsets.UTF_8)
                        // firstKey is indexed in step with nums below, so it must be at least as
                        // long as nums or the loops throw ArrayIndexOutOfBoundsException.
                        val firstKey = ByteUtils.paddingBytes(bytes, 8, 0xa5.toByte())
                        val nums =
                            time + ByteUtils.negationBytes(time)
                        val rfid1 = ByteArray(nums.size)
                        var k = 0
                        for (i in nums) {
                            // Byte-wise XOR; for example 0x12 xor 0xa5 gives 0xb7.
                            rfid1[k] = (i.toInt() xor firstKey[k].toInt()).toByte()
                            k++
                        }
                        val rfid2 = ByteArray(nums.size)
                        var k1 = 0
                        for (i in nums) {
                            rfid2[k1] =
                                (i.toInt() xor ByteUtils.negationBytes(firstKey)[k1].toInt()).toByte()
                            k1++
                        }
                        val rfid =
                            (rfid1 + rfid2) + ByteUtils.intToBytes2_l(value)

                        // The packet carries the MD5 of that input followed by the same two value
                        // bytes again.
                        val pkg = ProtocolUtil.setRFIDPre(MD5Util.byteToMD5(rfid) + ByteUtils.intToBytes2_l(value))
                        sendData(pkg)
                    }

                })
            }

        })

    }

    /**
     * 设置结果监听
     */
    override fun setResultListener(listener: ResultListener) {
        mResultListener = listener
    }

    /**
     * 设置速率监听
     */
    override fun setRateListener(listener: RateListener) {
        mRateListener = listener
    }

    /**
     * 设置打印监听
     */
    override fun setPrintListener(listener: PrintListener) {
        mPrintListener = listener
    }

    /**
     * 设置自动待机时间
     */
    override fun setStandbyTime(time: Int) {
        sendData(ProtocolUtil.setStandbyTime(time))
    }

    override fun setStatusListener(listener: StatusListener) {
        mStatusListener = listener
    }

    override fun printBitmap(bitmap: Bitmap, isLzo: Boolean, listener: PrintBitmapListener) {
        ThreadExecutors.sendThread.execute {
            printBitmapWork(isLzo, bitmap, this, listener)
        }
    }

    /**
     * 发送消息
     */
    override fun sendData(Data: ByteArray) {
        ThreadExecutors.sendThread
            .execute { sendBytes(this, Data) }
    }

    override fun preparePrint() {

    }

    /**
     * 读数据
     *
     * @param timeout 超时时间
     * @return 读到的数据
     */
    override fun readData(timeout: Long): ByteArray {
        // Starts as an empty array, so a timeout with no input returns zero bytes rather than
        // null.
        var data: ByteArray? = ByteArray(0)
        var a = 0L
        if (inputStream == null) {
            throw RuntimeException("u must do OpenPort first!")
        }
        // The counter a stands in for elapsed time: with timeout 1000, each empty poll sleeps 100
        // ms and adds 100, so about ten polls pass before giving up.
        while (a < timeout) {
            try {
                val available: Int = inputStream!!.available()
                if (available > 0) {
                    data = ByteArray(available)
                    inputStream!!.read(data)
                    // Adding more than timeout ends the loop after the first successful read, so
                    // one call returns at most one available() batch.
                    a += 1 + timeout
                } else {
                    val i = 10
                    Thread.sleep(timeout / i)
                    a += timeout / i
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any read or sleep exception ends polling and returns whatever was read so far.
                break
            }
        }
        // Only short replies are logged in hex, keeping large payloads out of the log file.
        if (null != data && data.isNotEmpty() && data.size < 100)
            logFile("bluetooth read--> " + ByteUtils.bytetohex(data))
        return data!!
    }





    /**
     * 写入滤镜数据
     */
    fun updateFilter(dataByte: ByteArray, upFilterListener: UpFilterListener): Boolean {
        if (outputStream == null) {
            throw RuntimeException("u must connect printer first!")
        }
        return try {
            val data = ByteArray(1024)
            var count = dataByte.size
            var progress = 0f
            while (count > 0) {
                val len = kotlin.math.min(count, 1024)
                // The source offset is dataByte.size - count, the number of bytes already written.
                System.arraycopy(dataByte, dataByte.size - count, data, 0, len)
                outputStream!!.write(data, 0, len)
                outputStream!!.flush()
                count -= len
                // Progress is a fraction, not a percentage: 2500 bytes gives 0.4096, 0.8192, then
                // 1.0 across chunks of 1024, 1024 and 452.
                progress += len * 1f / dataByte.size
                upFilterListener.onProgress(progress)
            }
            upFilterListener.onSuccess()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Writes synchronously on the caller's thread and returns false both when there is no stream
     * and when a write throws; callers such as the bitmap and firmware workers stop on false.
     */
    fun writeData(dataByte: ByteArray): Boolean {
        // Payloads under 100 bytes are logged in full; larger ones log only their size and the
        // ByteUtils.getBytesLen(dataByte, 32) slice in hex.
        if (dataByte.size < 100) {
            logFile("bluetooth send--> " + ByteUtils.bytetohex(dataByte))
        } else {
            logFile("bluetooth send size--> " + dataByte.size.toString())
            logFile("bluetooth 32--> " + ByteUtils.bytetohex(ByteUtils.getBytesLen(dataByte, 32)))
        }
        return if (outputStream == null) {
            false
        } else try {
            val data = ByteArray(1024)
            var count = dataByte.size
            while (count > 0) {
                val len = kotlin.math.min(count, 1024)
                System.arraycopy(dataByte, dataByte.size - count, data, 0, len)
                outputStream!!.write(data, 0, len)
                // Each chunk of at most 1024 bytes is flushed before the next is copied into the
                // reused buffer.
                outputStream!!.flush()
                count -= len
            }
            true
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            false
        }
    }


    companion object{
        /**
         * Companion helpers take the operator explicitly and reach its private socket and stream
         * fields from the executor threads.
         */
        private fun sendBytes(printer: BluetoothOperator, data: ByteArray) {
            printer.writeData(data)
        }

        /**
         * 连接期间循环读取数据，分发到接收队列并按秒统计接收速率
         */
        private fun readLoop(printer: BluetoothOperator) {
            var timeBegin = System.currentTimeMillis()
            var timeEnd = System.currentTimeMillis()
            var totalLen = 0
            while (null != printer.socket && printer.socket!!.isConnected) {
                // Spins without sleeping while isUpdating is true, then falls through to read once
                // it clears or the socket drops.
                while (null != printer.socket && printer.socket!!.isConnected) {
                    if (!printer.isUpdating) {
                        break
                    }
                }

                if (!printer.isConnect()) {
                    return
                }
                // Blocks for up to about one second per pass through readData's polling.
                val recbuff = printer.readData(1000)
                if (recbuff.isNotEmpty()) {
                    for (b in recbuff) {
                        // Bytes go into recvQueue one at a time, so parsing sees a continuous
                        // stream regardless of how reads were split.
                        printer.recvQueue.put(b)
                    }
                    if (printer.mResultListener != null) {
                        printer.mResultListener?.onData(ByteUtils.bytetohex(recbuff))
                    }
                }

                // stateDistribute is called only when more than 17 bytes are queued; shorter
                // fragments wait for the next read.
                if (!printer.recvQueue.isEmpty() && printer.recvQueue.size > 17)
                    printer.stateDistribute(printer.recvQueue)
                totalLen += recbuff.size
                timeEnd = System.currentTimeMillis()
                val expand = timeEnd - timeBegin

                if (expand > 1000) {
                    // Rate is bytes per millisecond over the window: 3000 bytes over 1500 ms gives
                    // 2.0.
                    val rate = 1.0f * totalLen / expand
                    if (printer.mRateListener != null) {
                        printer.mRateListener?.onRate(rate)
                    }
                    // The window resets after each report, so the rate is computed once more than
                    // 1000 ms have passed.
                    totalLen = 0
                    timeBegin = System.currentTimeMillis()
                }
            }
        }

        private fun upgradeFirmwareWork(
            inputStream: InputStream,
            printer: BluetoothOperator,
            element: Ref.FloatRef,
        ) {
            // A failure reading the firmware stream is reported to onFail and nothing is sent.
            val firmwareBin = try {
                ByteUtils.inputStreamToByte(inputStream)
            } catch (e: Exception) {
                printer.mUpgradeFirmwareListener?.onFail(e)
                return
            }
            // The image is split into packages of 71680 bytes (70 × 1024); each package's offset
            // is packageIndex × 71680.
            val upDate = ByteUtils.fileToArrayList(firmwareBin, 1024 * 70)
            upDate.indices.forEach { packageIndex ->
                val data = ProtocolUtil.getFirmwareData(
                    packageIndex, upDate.size,
                    packageIndex * 1024 * 70,
                    upDate[packageIndex]
                )
                if (printer.writeData(data)) {
                    // Percentage from the package index before sending completes: with 4 packages
                    // the values are 0, 25, 50 and 75, so this loop never reports 100.
                    val progress = 1.0f * packageIndex / upDate.size * 100
                    // The first package yields 0, which equals the initial FloatRef value, so it
                    // is not reported.
                    if (element.element != progress) {
                        printer.mUpgradeFirmwareListener?.onProgress(progress)
                        element.element = progress
                    }
                } else {
                    // Stops at the first failed write; packages already written are not re-sent.
                    printer.mUpgradeFirmwareListener?.onFail(Exception("send error: pkgId=" + "$packageIndex"))
                    return
                }
            }
        }
       private fun printBitmapWork(
            isLzo: Boolean,
            bitmap: Bitmap,
            printer: BluetoothOperator,
            listener: PrintBitmapListener,
        ) {
            // Starts from the caller's choice but turns false if any LZO block would grow.
            var compress = isLzo
            val width = bitmap.width
            val height = bitmap.height
            val sendDataBylcms = ImgConvertUtil.getSendDataBylcms(printer.mContext, bitmap)
            val printData = ArrayList<ByteArray?>()
            if (compress) {
                LogUtils.d("sendDataBylcms.size:" + sendDataBylcms.size.toString())
                for (i in sendDataBylcms.indices) {
                    val srcData = sendDataBylcms[i]
                    val outlen = IntArray(1)
                    // A fresh work buffer and output buffer are allocated for every block; the
                    // output buffer is twice the source size.
                    val workBuffer = ByteArray(1024 * 2560)
                    val outputBuffer = ByteArray(srcData.size * 2)
                    val lzoCompress = LZOCompress()
                    val codeOut = lzoCompress.lzoCompressData(
                        srcData,
                        srcData.size,
                        outputBuffer,
                        outlen,
                        workBuffer
                    )
                    LogUtils.d(
                        "i:" + i + " srcData size:" + srcData.size + "  outLen:" + outlen[0] + "  result:" + codeOut
                    )
                    // If one compressed block is larger than its source, compression is abandoned
                    // for the whole image and the raw blocks are used instead.
                    if (outlen[0] > srcData.size) {
                        LogUtils.d("data out")
                        compress = false
                        break
                    }
                    val outData = ByteArray(outlen[0])
                    System.arraycopy(outputBuffer, 0, outData, 0, outData.size)
                    printData.add(outData)
                }
            }
            if (!compress) {
                // Drops any blocks already compressed so that raw and compressed blocks are never
                // mixed.
                printData.clear()
                sendDataBylcms.indices.forEach { i ->
                    printData.add(sendDataBylcms[i])
                }
            }
            if (printer.writeData(
                    ProtocolUtil.getPrintBitmapHead(
                        width,
                        height,
                        width * height * 3,
                        compress
                    )
                )
            ) {
                val packages = ArrayList<ByteArray>()
                for (i in printData.indices) {
                    // Each block is cut into chunks of 100352 bytes (98 × 1024).
                    val sendDataDrv = ByteUtils.fileToArrayList(printData[i]!!, 1024 * 98)
                    for (j in sendDataDrv.indices) {
                        // The offset is j times the previous chunk's size; when earlier chunks are
                        // full, chunk 2 starts at 200704.
                        val len = if (j == 0) 0 else j * sendDataDrv[j - 1].size
                        packages.add(
                            ProtocolUtil.getPrintBitmapData(
                                i + 1,
                                j,
                                sendDataDrv.size,
                                len,
                                sendDataDrv[j]
                            )
                        )
                    }
                }
                // Restarts the shared counter, so only one bitmap send should use it at a time.
                printer.mSendId = 0
                // mSendId is advanced by the receiving side once the printer acknowledges a package
                while (printer.mSendId < packages.size) {
                    // The retry count is per package, reset each time the outer loop moves on.
                    var mReSendTimes = 0
                    while (mReSendTimes < 3) {
                        if (printer.mSendId >= packages.size) {
                            return
                        }
                        val onePkg = packages[printer.mSendId]
                        if (printer.writeData(onePkg)) {
                            var starteTime = System.currentTimeMillis()
                            var endTime = System.currentTimeMillis()
                            printer.mFlagRecv = false
                            // Busy-waits up to 5000 ms for mFlagRecv to become true after each
                            // package write.
                            while (endTime - starteTime < 5000 && !printer.mFlagRecv) {
                                endTime = System.currentTimeMillis()
                            }
                            if (printer.mDataOK && printer.mFlagRecv) {
                                // Reports progress as an integer percentage of mSendId over the
                                // package count; 3 of 8 gives 37.
                                listener.onSendSuccess(printer.mSendId * 100 / packages.size)
                                break
                            } else {
                                logFile("---mDataOK=" + printer.mDataOK + "   mFlagRecv=" + printer.mFlagRecv)
                                // mDataOK is reset to true before the retry, so a failure
                                // signalled for one attempt does not carry over to the next.
                                printer.mDataOK = true
                                mReSendTimes++
                                if (mReSendTimes == 3) {
                                    logFile("---mReSendTimes == 3")
                                    listener.onFail(Exception("mReSendTimes == 3"))
                                    return
                                }
                            }
                        } else {
                            listener.onFail(Exception("send error"))
                            return
                        }
                    }
                }
                return
            }
            // Reached only when the header write fails; no data packages are sent.
            listener.onFail(Exception("send error"))
        }
    }

}
