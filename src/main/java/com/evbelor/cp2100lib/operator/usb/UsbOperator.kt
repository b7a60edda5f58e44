/*
 * Drives a printer attached over USB, using the direction-IN and direction-OUT endpoints of the
 * device's first interface for reading and writing. connect opens the device, claims that
 * interface and starts a background loop that pushes every byte read into the shared recvQueue and
 * hands the queue to stateDistribute. Query methods first store their listener in a shared field
 * and then queue a ProtocolUtil command through sendData, so the reply parsed from recvQueue can
 * reach that listener. printBitmap and upgradeFirmware split their payloads into protocol frames
 * sent on sendThread via writeData. readData and writeData throw if called before a successful
 * connect.
 */
package com.evbelor.cp2100lib.operator.usb

import LZO_Compress.LZOCompress

import android.bluetooth.BluetoothSocket
import android.content.Context
import android.graphics.Bitmap
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager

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
import com.evbelor.cp2100lib.listener.UpgradeFirmwareListner
import com.evbelor.cp2100lib.operator.PrinterOperator
import com.evbelor.cp2100lib.utils.ByteUtils
import com.evbelor.cp2100lib.utils.ImgConvertUtil
import com.evbelor.cp2100lib.utils.ProtocolUtil
import com.evbelor.cp2100lib.utils.ThreadExecutors

import java.io.InputStream
import java.io.OutputStream

/**
 * 识别为usb设备的打印机操作
 * @property socket BluetoothSocket?
 * @property inputStream InputStream?
 * @property outputStream OutputStream?
 * @property connected Boolean
 * @property WriteTimeout Int
 * @property mUsbManager UsbManager?
 * @property connection UsbDeviceConnection?
 * @property inEndpoint UsbEndpoint?
 * @property outEndpoint UsbEndpoint?
 * @constructor
 */
class UsbOperator(mContext: Context) : PrinterOperator(mContext) {
    private var socket: BluetoothSocket? = null
    private var inputStream: InputStream? = null
    private var outputStream: OutputStream? = null
    /**
     * Guards the read loop started in connect; clearing it, as disconnect does, ends that loop
     * after its current pass.
     */
    private var connected = false
    /**
     * Timeout in ms for each single bulkTransfer chunk written by writeData, not for the whole
     * payload.
     */
    val WriteTimeout = 1000; // 写的超时时间，单位ms
    private var mUsbManager: UsbManager? = null
    private var connection: UsbDeviceConnection? = null
    private var inEndpoint: UsbEndpoint? = null
    private var outEndpoint: UsbEndpoint? = null


    override fun preparePrint() {
    }

    /**
     * Returns at once; conversion, optional compression and sending all run on sendThread, and
     * results arrive only through the listener.
     */
    override fun printBitmap(bitmap: Bitmap, isLzo: Boolean, listener: PrintBitmapListener) {
        ThreadExecutors.sendThread.execute {
            var isLzo = isLzo
            val width = bitmap.width
            val height = bitmap.height
            // The converted image comes back as a list of byte arrays; each array becomes one
            // numbered block in the frames below.
            val bytes = ImgConvertUtil.getSendDataBylcms(mContext,bitmap) //srcData = bytes
            val srcArrayList=ArrayList<ByteArray>()
            if(isLzo){

                val srcData = bytes  //待压缩数据
                LogUtils.d("sendDataBylcms.size:"+srcData.size)
                for (i in srcData.indices){
                    // The output buffer is twice the input size; a fresh 2621440-byte work array
                    // is also allocated for every block.
                    val destDataMax = ByteArray(srcData[i].size * 2)
                    val resultLen = IntArray(1)
                    val result: Int =
                        LZOCompress().lzoCompressData(srcData[i], srcData[i].size, destDataMax, resultLen, ByteArray(2621440))
                    LogUtils.d("i:$i srcData size:${srcData[i].size}  outLen:${resultLen[0]}  result:$result")
                    // If any block grows when compressed, compression is dropped for the whole
                    // image; blocks already compressed are discarded by the clear below.
                    if (resultLen[0] > srcData[i].size) {   //压缩后的数据大于原数据
                        isLzo = false //false
                        LogUtils.d("data out")
                        break
                    }
                    val srcDataMax = ByteArray(resultLen[0])
                    System.arraycopy(destDataMax,0,srcDataMax,0,srcDataMax.size)
                    srcArrayList.add(srcDataMax)
                }

            }
            if (!isLzo){
                srcArrayList.clear()
                srcArrayList.addAll(bytes)
            }

            // The header declares width*height*3 bytes and the chosen form; for a 100x50 bitmap
            // that is 15000, whatever the real block sizes are.
            if (!writeData(ProtocolUtil.getPrintBitmapHead(width,height,width*height*3,isLzo))){
                listener.onFail(Exception("send error"))
                return@execute
            }

            val sendDatas = mutableListOf<ByteArray>()
            for (i in srcArrayList.indices) {
                // Each block is cut into chunks of at most 100*1024-1024 = 101376 bytes.
                val arr = ByteUtils.fileToArrayList(srcArrayList[i], 100 * 1024 - 1024)
                for (n in arr.indices) {
                    // The offset is the chunk index times the previous chunk's size; with full
                    // 101376-byte chunks, chunk n=2 gets offset 202752.
                    val sl = if (n == 0) 0 else n * arr[n-1].size  //不是第一包发，为包长，为0为首包
                    // Block numbers start at 1, while chunk indices start at 0 and are sent with
                    // the chunk count of that block.
                    val data = ProtocolUtil.getPrintBitmapData(i + 1, n,arr.size,sl,arr[n])
                    sendDatas.add(data)
                }
            }//for
            // mSendId is a shared field and this loop never advances it itself, so the frame sent
            // on each pass is whichever frame that field points to.
            mSendId = 0
            var reSendTimes = 0
            while (mSendId < sendDatas.size) {

                if (!this.writeData(sendDatas[mSendId])){ //发送分帧的图片数据
                    listener.onFail(Exception("send error"))
                    break
                }

                // Busy-waits, without sleeping, for up to 5000 ms until the shared mFlagRecv flag
                // turns true after each frame.
                var check1 = System.currentTimeMillis() //谨用于接收超时时间统计
                val check2 = System.currentTimeMillis() //谨用于接收超时时间统计
                mFlagRecv = false
                while (check1 - check2 < 5000) { //循环的一帧是否收到
                    if (mFlagRecv) break //判断接收，接收为真，退出循环
                    check1 = System.currentTimeMillis()
                }

                //没收到则重发同一帧
                if (!mDataOK || !mFlagRecv) {
                    logFile("---mDataOK=$mDataOK   mFlagRecv=$mFlagRecv")
                    // mDataOK is reset so the next attempt is judged afresh; the same frame is
                    // sent again because mSendId is unchanged.
                    mDataOK = true
                    reSendTimes += 1
                    // Only consecutive misses count, since a received frame resets the counter to
                    // 0; the third miss in a row aborts the job.
                    if (reSendTimes == 3) {
                        //3次未收到错误，直接退出
                        logFile("---mReSendTimes == 3")
                        listener.onFail(Exception("mReSendTimes == 3"))
                        break
                    }
                } else {
                    reSendTimes = 0
                    // Integer percentage; with mSendId 3 of 12 frames it reports 25.
                    listener.onSendSuccess((mSendId*100)/sendDatas.size)
                }

            }//while

        }
    }
    /**
     * Stores the listener in the shared field before starting, then reads the whole stream into
     * memory on sendThread; a read failure is reported through onFail and nothing is sent.
     */
    override fun upgradeFirmware(inputStream: InputStream, listener: UpgradeFirmwareListner) {
        this.mUpgradeFirmwareListener = listener
        var progress = 0f
        ThreadExecutors.sendThread.execute {
            var sendId = 0
            val fw = try {
                ByteUtils.inputStreamToByte(inputStream)
            } catch (e: Exception) {
                mUpgradeFirmwareListener?.onFail(e)
                return@execute
            }
            // Packets are 70 KiB and each carries its byte offset, sendId*70*1024; packet 2 starts
            // at 143360.
            val arr = ByteUtils.fileToArrayList(fw, 70 * 1024)
            for (i in arr) {
                if (!this.writeData(ProtocolUtil.getFirmwareData(sendId, arr.size, sendId*70*1024, i))){
                    mUpgradeFirmwareListener?.onFail(Exception("send error: pkgId=$sendId"))
                    break
                }
                // Unlike printBitmap, this waits for no reply. Progress is taken before sendId is
                // incremented, so with 4 packets it reports 25, 50 and 75 but never 0 or 100.
                if (progress != (sendId.toFloat()/arr.size)*100){
                    progress = (sendId.toFloat()/arr.size)*100
                    mUpgradeFirmwareListener?.onProgress(progress)
                }
                sendId++
            }
        }
    }

    override fun writeColorFile(inputStream: InputStream, listener: ColorFileListener) {
        TODO("Not yet implemented")
    }

    //------------------------------------------------------------------------------------------------------------------------------------

    override fun connect(context: Context, usbDevice: UsbDevice): Boolean {
        // Any earlier connection is closed and the endpoints are cleared first, so a failed
        // attempt leaves connected false and no endpoints from a previous device.
        isUpdating = false
        connected = false
        connection?.close()
        connection = null
        inEndpoint = null
        outEndpoint = null
        mUsbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        // openDevice returns null when the device cannot be opened, for example without USB
        // permission; connected then stays false.
        connection = mUsbManager!!.openDevice(usbDevice)  //UsbDeviceConnection
        if (connection != null) {
            // Only interface 0 is examined, and endpoints are kept only if that interface has the
            // printer class.
            val usbInterface: UsbInterface = usbDevice.getInterface(0)
            for (i in 0 until usbInterface.endpointCount) {
                val ep = usbInterface.getEndpoint(i)

                // outEndpoint 用于读取，inEndpoint 用于写入
                if (UsbConstants.USB_CLASS_PRINTER == usbInterface.interfaceClass
                    && ep.direction == UsbConstants.USB_DIR_IN
                ) {
                    outEndpoint = ep
                    // With a single endpoint on the interface, that one endpoint is used for both
                    // reading and writing.
                    if (usbInterface.endpointCount == 1) {
                        inEndpoint = ep
                    }
                }
                if (UsbConstants.USB_CLASS_PRINTER == usbInterface.interfaceClass
                    && ep.direction == UsbConstants.USB_DIR_OUT
                ) {
                    inEndpoint = ep
                    if (usbInterface.endpointCount == 1) {
                        outEndpoint = ep
                    }
                }
            }
            // claimInterface is forced, which detaches any kernel driver; the connection counts
            // only if both endpoints were also found.
            connected = connection?.claimInterface(usbInterface, true) == true
                    && inEndpoint != null && outEndpoint != null
        }
        if (connected && connection != null) {
            // Bytes left from an earlier session are dropped so that stateDistribute does not
            // parse them.
            recvQueue.clear()
            ThreadExecutors.readThread.execute {
                while (connected && connection != null) {
                    // While isUpdating is set, reads are skipped but the loop keeps cycling every
                    // 20 ms.
                    if (!isUpdating) {
                        // With nothing to read, this call can block for roughly one to two seconds
                        // before returning an empty array.
                        val bytes = readData(1000)
                        bytes.forEach { byte ->
                            recvQueue.put(byte)
                        }
                        if (recvQueue.isNotEmpty()) {
                            // The whole queue is passed on each time it holds anything, so
                            // stateDistribute decides how much of it to consume.
                            this.stateDistribute(recvQueue)
                        }
                    }
                    Thread.sleep(20)
                }
            }
        }
        return connected
    }



    /**
     * Connecting by address is not supported on USB and always reports failure.
     */
    override fun connect(mac: String, listener: ConnectListener): Boolean {
        return false
    }

    /**
     * The endpoints and the connection field are left as they are; only the flag stops the read
     * loop.
     */
    override fun disconnect() {
        connected = false
        connection?.close()
        this.clearCache()
    }

    override fun isConnect(): Boolean {
        return connected
    }
    /**
     * Queues the write and returns; the writeData result is discarded, so send failures are not
     * reported to the caller.
     */
    override fun sendData(Data: ByteArray) {
        ThreadExecutors.sendThread.execute {
            writeData(Data)
        }
    }

    override fun getStandbyTime(listener: StandbyTimeListener) {
        mStandbyTimeListener = listener
        sendData(ProtocolUtil.getStandbyTime())
    }

    override fun setStandbyTime(time: Int) {
        sendData(ProtocolUtil.setStandbyTime(time))
    }

    override fun getCustomerCode(listener: CustomCodeListener) {
    }

    override fun getConsumableModel(listener: ConsumableModelListener) {
        mConsumableModelListener = listener
        sendData(ProtocolUtil.getConsumableModel())
    }

    /**
     * Only the listener is stored; no command is sent here.
     */
    override fun getConsumableRemaining(listener: ConsumableListener) {
        mConsumableListener = listener
    }

    override fun setStatusListener(listener: StatusListener) {
        mStatusListener = listener
    }

    override fun getFirmwareVersion(listener: FirmwareListener) {
        mFirmwareListener = listener
        sendData(ProtocolUtil.firmwareVer())
    }

    override fun getBluetoothFirmwareVersion(listener: FirmwareListener) {
        TODO("Not yet implemented")
    }

    override fun getBattery(listener: BatteryListener) {
        mBatteryListener = listener
        sendData(ProtocolUtil.getBattery())
    }

    override fun checkState() {
        sendData(ProtocolUtil.checkState())
    }

    override fun setResultListener(listener: ResultListener) {
    }

    override fun getSn(listener: SnListener) {
        mSnListener = listener
        sendData(ProtocolUtil.getSN())
    }

    override fun printerName(listener: NameListener) {
        mNameListener = listener
        sendData(ProtocolUtil.getPrinterName())
    }

    override fun getModel(listener: ModelListener) {
        mModelListener = listener
        sendData(ProtocolUtil.getModel())
    }

    override fun setPrintListener(listener: PrintListener) {
        mPrintListener = listener
    }

    override fun setRFIDPre(value: Int) {
    }

    override fun getRFIDPre(listener: RFIDPreListener) {
    }

    override fun getRFIDPage(listener: RFIDRemainListener) {
    }

    override fun setRateListener(listener: RateListener) {
    }

    override fun getTPHTem(listener: TPHTemListener) {
    }

    override fun getSuppliesVersion(listener: SuppliesVersionListener) {
        TODO("Not yet implemented")
    }

    override fun getSystemTime(listener: SystemTimeListener) {
    }

    /**
     * Only the listener is stored; no command is sent here.
     */
    override fun getMileage(listener: MileageListener) {
        mMileageListener = listener
    }



    /**
     * Polls up to 10 times, each time sleeping timeout/10 ms and then reading for up to timeout/10
     * ms; the first non-empty read ends the loop. With timeout 1000 that is 100 ms per step, and
     * at most 1024 bytes per call.
     */
    override fun readData(timeout: Long): ByteArray {
        var data = ByteArray(0)
        val buffer = ByteArray(1024)
        if (connection == null) {
            throw RuntimeException("u must do OpenPort first!")
        }
        //最多10次、每次timeout/10时长内接收数据，收到数据即退出
        var i = 0
        while (i < 10) {
            try {
                Thread.sleep(timeout / 10)
                i++
                val len = connection!!.bulkTransfer(
                    outEndpoint, buffer, buffer.size,
                    (timeout / 10).toInt()
                )
                if (len > 0) {
                    data = ByteArray(len)
                    for (j in 0 until len) {
                        data[j] = buffer[j]
                    }
                    i = 10
                }
            } catch (e: Exception) {
                // Any exception, including an interrupted sleep, returns whatever was read so far,
                // which is empty unless a read already succeeded.
                return data
            }
        }
        // Only short replies are logged, keeping image-sized data out of the log file.
        if (data.isNotEmpty() && data.size < 100){
            logFile("read-->${ByteUtils.bytetohex(data)}")
        }
        return data
    }

    /**
     * Writes synchronously in pieces of 10000 bytes: 25000 bytes go as two full pieces and then a
     * 5000-byte remainder. Empty input sends nothing and returns true.
     */
    fun writeData(data: ByteArray): Boolean {
        if (connection == null) {
            throw RuntimeException("u must connect printer first!")
        }
        var len = 0
        try {
            if (data.size < 100){
                logFile("writeData--->${ByteUtils.bytetohex(data)}")
            }
            //       对数据进行分包
            var buff:ByteArray
            val maxSentLenght  = 10000
            val bufferSize = data.size/maxSentLenght
            var i = 0
            buff = ByteArray(maxSentLenght)
            while(i<bufferSize) {
                // Copies piece i into the reused buffer; the index modulo 10000 maps it back to
                // positions 0..9999.
                for (j in i*maxSentLenght until (i+1)*maxSentLenght) {
                    buff[j%maxSentLenght] = data[j]
                }
                len = connection!!.bulkTransfer(inEndpoint, buff, buff.size, WriteTimeout)
                // A failed full piece stops the write at once, and later pieces are not sent.
                if (len < 0) return false
                i++
            }
            if (data.size%maxSentLenght != 0) {
                buff = ByteArray(data.size - i*maxSentLenght)
                for (j in maxSentLenght*bufferSize until data.size) {
                    buff[j - maxSentLenght*bufferSize] = data[j]
                }
                len = connection!!.bulkTransfer(inEndpoint, buff, buff.size, WriteTimeout)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        // Only the last transfer's result decides the return value, since failed full pieces have
        // already returned false.
        return len >= 0
    }

}
