package com.lorreto.modulecommon.protocol.spp

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.evbelor.cp2100lib.Constant
import com.evbelor.cp2100lib.HPRTHelper
import com.evbelor.cp2100lib.config.ErrorCode
import com.evbelor.cp2100lib.data.Status
import com.evbelor.cp2100lib.listener.BatteryListener
import com.evbelor.cp2100lib.listener.ConnectListener
import com.evbelor.cp2100lib.listener.FirmwareListener
import com.evbelor.cp2100lib.listener.ModelListener
import com.evbelor.cp2100lib.listener.PrintBitmapListener
import com.evbelor.cp2100lib.listener.PrintListener
import com.evbelor.cp2100lib.listener.RFIDRemainListener
import com.evbelor.cp2100lib.listener.SnListener
import com.evbelor.cp2100lib.listener.StatusListener
import com.evbelor.cp2100lib.listener.SuppliesVersionListener
import com.evbelor.cp2100lib.listener.UpgradeFirmwareListner
import com.evbelor.cp2100lib.utils.ThreadExecutors
import com.lorreto.modulecommon.model.ConnectType
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.utils.DeviceType
import com.lorreto.modulecommon.utils.LocalDataUtils
import java.io.File
import java.io.FileInputStream
import kotlin.concurrent.thread

/**
 * Trace log tags. Only the first two are visible outside this file.
 */
const val DYE_SUB_OVERHEAT_TRACE_TAG = "DyeSubOverheatTrace"
const val DYE_SUB_CHARGE_PROGRESS_TRACE_TAG = "DyeSubChargeProgressTrace"
private const val DYE_SUB_PROGRESS_TRACE_TAG = "DyeSubProgressTrace"
private const val CP2100_CONSUMABLE_TRACE_TAG = "CP2100ConsumableTrace"
private const val DYE_SUB_PREVIEW_TRACE_TAG = "DyeSubPreviewTrace"
private const val DYE_SUB_STUCK_DEBUG_TAG = "DyeSubStuckDebug"
private const val DYE_SUB_RECONNECT_DEBUG_TAG = "DyeSubReconnectDebug"

/**
 * The app's wrapper of the P100 (CP2100) dye-sublimation printer over Bluetooth SPP, on top of
 * cp2100lib's HPRTHelper / BluetoothOperator: classic discovery, connect, device info, status and
 * printing. Replies of the printer arrive on cp2100lib's threads; LiveData is posted.
 */
@SuppressLint("MissingPermission")
object BtPrinterHelper {
    sealed class ConnectionState {
        object Disconnected : ConnectionState()
        object Connecting : ConnectionState()
        object Connected : ConnectionState()
        data class Error(val message: String) : ConnectionState()
    }

    private const val TAG = "BtPrinterHelper"
    private const val CONNECT_TIMEOUT_MS = 15_000L
    private val printer get() = HPRTHelper.INSTANCE
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    private val _connectionState = MutableLiveData<ConnectionState>(ConnectionState.Disconnected)
    val connectionState: LiveData<ConnectionState> = _connectionState

    private val _scanResults = MutableLiveData<List<MyDevice>>(emptyList())
    @JvmField
    val scanResults: LiveData<List<MyDevice>> = _scanResults
    fun getScanResults(): LiveData<List<MyDevice>> = scanResults

    private val _printerStatus = MutableLiveData<Status>()
    @JvmField
    val printerStatus: LiveData<Status> = _printerStatus
    fun getPrinterStatus(): LiveData<Status> = printerStatus

    /** Counts the status reports received, so a caller can tell a fresh one from the cached one. */
    @Volatile
    @JvmField
    var printerStatusVersion = 0
    fun getPrinterStatusVersion(): Int = printerStatusVersion

    private var appContext: Context? = null
    private var scanReceiver: BroadcastReceiver? = null
    private val stopScanTask = Runnable { appContext?.let { stopTimedScan(it) } }
    private var startScanTask: Runnable? = null
    @Volatile private var connectThread: Thread? = null
    @Volatile
    private var overheat = false
    @Volatile
    private var lastStatus: Status? = null
    /** The overheat callback of the picture being printed. */
    private var onOverheatChange: ((Boolean) -> Unit)? = null

    /** Called once with the application: cp2100lib's init (colour profiles) and the status listener. */
    fun init(context: Context) {
        appContext = context.applicationContext
        printer.init(context.applicationContext, false)
        printer.setStatusListener(object : StatusListener {
            override fun onStatus(status: Status) {
                printerStatusVersion++
                lastStatus = status
                LogUtils.iTag(DYE_SUB_OVERHEAT_TRACE_TAG, "status ${formatStatusForLog(status)}")
                _printerStatus.postValue(status)
                val hot = isOverheatStatus(status)
                if (hot != overheat) {
                    overheat = hot
                    onOverheatChange?.invoke(hot)
                }
            }
        })
    }

    /** Before [init] (the app inits after consent, [connect] itself) no link exists, and cp2100lib has no context. */
    fun isConnected(): Boolean = appContext != null && printer.isConnect

    /** The same, for the callers that read it as a property. */
    @get:JvmName("isConnectedNow")
    val isConnected: Boolean get() = isConnected()

    // ---------------- scan ----------------

    fun startScan(context: Context) {
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return
        stopScan(context)
        _scanResults.value = emptyList()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                if (intent.action != BluetoothDevice.ACTION_FOUND) return
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
                val name = device.name ?: return
                if (!isPrinterName(name)) return
                val list = _scanResults.value.orEmpty()
                if (list.any { it.mac == device.address }) return
                _scanResults.value = list + MyDevice(
                    model = DeviceType.DYE_SUBLIMATION_PRINTER.modelName,
                    mac = device.address,
                    wifiName = "",
                    bleName = name,
                    connectType = ConnectType.SPP
                )
            }
        }
        scanReceiver = receiver
        context.applicationContext.registerReceiver(receiver, IntentFilter(BluetoothDevice.ACTION_FOUND))
        adapter.startDiscovery()
    }

    fun stopScan(context: Context) {
        scanReceiver?.let { runCatching { context.applicationContext.unregisterReceiver(it) } }
        scanReceiver = null
        BluetoothAdapter.getDefaultAdapter()?.cancelDiscovery()
    }

    /** A scan that stops by itself after durationMs (the interval is the wait before it starts). */
    fun startTimedScan(context: Context, intervalMs: Long = 0L, durationMs: Long = 12_000L) {
        handler.removeCallbacks(stopScanTask)
        startScanTask?.let { handler.removeCallbacks(it) }
        val start = Runnable { startScan(context) }
        startScanTask = start
        handler.postDelayed(start, intervalMs)
        handler.postDelayed(stopScanTask, intervalMs + durationMs)
    }

    fun stopTimedScan(context: Context) {
        handler.removeCallbacks(stopScanTask)
        startScanTask?.let { handler.removeCallbacks(it) }
        startScanTask = null
        stopScan(context)
    }

    private fun isPrinterName(name: String) =
        name.startsWith(Constant.BluetoothConstants.BT_DEVICE_PREFIX, true) ||
            name.contains(DeviceType.DYE_SUBLIMATION_PRINTER.modelName, true) || name.contains("CP2100", true)

    // ---------------- connection ----------------

    /** Connects on a worker thread; the outcome goes to connectionState and the device is saved. */
    fun connect(context: Context, device: MyDevice) {
        if (appContext == null) init(context)
        stopTimedScan(context)
        _connectionState.postValue(ConnectionState.Connecting)
        connectThread = thread(name = "spp-connect") {
            val link = Thread.currentThread()
            val ok = printer.connect(device.mac, object : ConnectListener {
                override fun onSuccess() {
                    LocalDataUtils.saveLastCamera(device.copy(connectType = ConnectType.SPP))
                    _connectionState.postValue(ConnectionState.Connected)
                    printer.checkState()
                }

                override fun onFail(e: Exception) {
                    _connectionState.postValue(ConnectionState.Error(e.message ?: "connect failed"))
                }
            })
            // cp2100lib's single read thread runs this once its read loop ends: the link dropped, unless the user
            // closed it or opened another since (a late report would overwrite the next device's state)
            if (ok) ThreadExecutors.readThread.execute { if (connectThread === link) _connectionState.postValue(ConnectionState.Disconnected) }
            if (!ok && _connectionState.value !is ConnectionState.Error) {
                _connectionState.postValue(ConnectionState.Error("connect failed: ${device.mac}"))
            }
        }
    }

    fun disconnect(context: Context) {
        connectThread?.interrupt()
        connectThread = null
        printer.disconnect()
        _connectionState.postValue(ConnectionState.Disconnected)
    }

    // ---------------- device info ----------------

    fun checkState() = printer.checkState()

    fun fetchStatusAfter(delayMs: Long) {
        handler.postDelayed({ if (isConnected()) checkState() }, delayMs)
    }

    fun getFirmwareVersion(onResult: (String) -> Unit) = printer.getFirmwareVersion(object : FirmwareListener {
        override fun onVersion(version: String) = onResult(version)
    })

    fun getModel(onResult: (String) -> Unit) = printer.getModel(object : ModelListener {
        override fun onModel(name: String) = onResult(name)
    })

    fun getSn(onResult: (String) -> Unit) = printer.getSn(object : SnListener {
        override fun getSn(sn: String) = onResult(sn)
    })

    fun getBattery(onResult: (String) -> Unit) = printer.getBattery(object : BatteryListener {
        override fun onBattery(battery: String) = onResult(battery)
    })

    /** Pages left on the ribbon (RFID). */
    fun getPageNum(onResult: (Int) -> Unit) = printer.getRFIDPage(object : RFIDRemainListener {
        override fun onPage(page: Int) = onResult(page)
    })

    fun getSuppliesVersion(onResult: (String, String) -> Unit) = printer.getSuppliesVersion(object : SuppliesVersionListener {
        override fun onVersion(suppliesVersion: String, machineVersion: String) = onResult(suppliesVersion, machineVersion)
    })

    fun isOverheatStatus(status: Status): Boolean =
        status.list.contains(ErrorCode.TPH_HIGH_TEMPERATURE) || status.list.contains(ErrorCode.BATTERY_HIGH_TEMPERATURE)

    fun formatStatusForLog(status: Status): String = "code=${status.code}, list=${status.list}"

    // ---------------- printing ----------------

    /**
     * Sends one picture: the send progress (0..100), then the printer's own progress and its
     * result on the print listener; an overheat status pauses (true) and its end resumes (false).
     */
    fun printYMCBitmap(
        bitmap: Bitmap,
        isLzo: Boolean,
        onSendProgress: (Int) -> Unit,
        onPrintProgress: (Int) -> Unit,
        onSuccess: () -> Unit,
        onFail: (Exception) -> Unit,
        onOverheat: (Boolean) -> Unit
    ) {
        onOverheatChange = onOverheat
        printer.setPrintStatus(object : PrintListener {
            override fun onSuccess() = onSuccess()
            override fun onSendComplete() = Unit
            // The printer reports its steps 0..7.
            override fun onProgress(progress: Int) = onPrintProgress(progress * 100 / 7)
            override fun onFail(e: Exception) = onFail(e)
        })
        printer.printYMCBitmap(bitmap, isLzo, object : PrintBitmapListener {
            override fun onSendSuccess(progress: Int) = onSendProgress(progress)
            override fun onFail(e: Exception) = onFail(e)
        })
    }

    /**
     * Prints page [index] of LocalDataUtils.finalPrintLs, [count] copies one after the other,
     * reporting each step as a BtStatus with the printer's error text (code) when there is one.
     */
    fun print(index: Int, count: Int, onStep: (BtStatus, String?, Int, Int) -> Unit) {
        // The print screens update their views from each step: steps reach them on the main thread.
        val callback: (BtStatus, String?, Int, Int) -> Unit = { s, c, a, b -> handler.post { onStep(s, c, a, b) } }
        val path = LocalDataUtils.finalPrintLs.getOrNull(index)?.originalPicPath
        val bitmap = path?.let { BitmapFactory.decodeFile(it) }
        if (bitmap == null) {
            callback(BtStatus.TRANSFERORERROR, "no picture at $index", index, count)
            return
        }
        if (!isConnected()) {
            callback(BtStatus.DISCONNECT, null, index, count)
            return
        }
        var copy = 0
        fun sendCopy() {
            callback(BtStatus.TRANSFER, null, index, copy)
            printYMCBitmap(bitmap, true,
                onSendProgress = { p ->
                    callback(BtStatus.SENDING, null, p, copy)
                    if (p >= 100) callback(BtStatus.PRINT, null, index, copy)
                },
                onPrintProgress = { },
                onSuccess = {
                    copy++
                    if (copy < count) sendCopy() else callback(BtStatus.SUCCESS, null, index, copy)
                },
                onFail = { e -> callback(BtStatus.ERROR, e.message, index, copy) },
                onOverheat = { hot ->
                    // A hot battery pauses as OVERHEAT, a hot print head as OVERHEATJAM.
                    val battery = lastStatus?.list?.contains(ErrorCode.BATTERY_HIGH_TEMPERATURE) == true
                    if (hot) callback(if (battery) BtStatus.OVERHEAT else BtStatus.OVERHEATJAM, null, index, copy)
                }
            )
        }
        sendCopy()
    }

    /** Pushes the firmware file; progress is a fraction 0..1. */
    fun upgradeFirmware(fwFileDir: File, onProgress: (Float) -> Unit, onSuccess: () -> Unit, onError: (Exception) -> Unit) {
        printer.upgradeFirmware(FileInputStream(fwFileDir), object : UpgradeFirmwareListner {
            override fun onProgress(progress: Float) = onProgress(progress / 100) // cp2100lib counts 0..100
            override fun onSuccess() = onSuccess()
            override fun onFail(e: Exception) = onError(e)
        })
    }
}
