/*
 * Scans for BLE peripherals that advertise one service UUID, connects to a chosen one, and
 * exchanges raw bytes with it through RxAndroidBle, publishing results as LiveData. init must run
 * before any scan or connect, because every call goes through the client it creates. Each new scan
 * result adds a device to a list deduplicated by MAC and updates head2 from its advertising data.
 * connect chains an MTU request and service discovery, stores the connection and write
 * characteristic, posts Connected and then starts notifications. sendData needs both of those
 * stored values, and disconnect disposes the subscriptions and clears them.
 */
package com.lorreto.modulecommon.device

import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.os.ParcelUuid
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.model.ConnectType
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.utils.DeviceType
import com.polidea.rxandroidble3.RxBleClient
import com.polidea.rxandroidble3.RxBleConnection
import com.polidea.rxandroidble3.scan.ScanFilter
import com.polidea.rxandroidble3.scan.ScanResult
import com.polidea.rxandroidble3.scan.ScanSettings
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import java.util.UUID

private const val TAG = "VboxBle"

/**
 * Being an object, it holds at most one scan and one connection subscription for the whole
 * process, and a second connect replaces the first connection subscription.
 */
object VboxBleHelper {

    // ══════════════ UUID 常量 ══════════════
    private val SERVICE_UUID     = UUID.fromString("0000A035-0000-1000-8000-00805F9B34FB")
    private val WRITE_UUID       = UUID.fromString("0000A040-0000-1000-8000-00805F9B34FB")
    private val NOTIFY_UUID      = UUID.fromString("0000A042-0000-1000-8000-00805F9B34FB")
    /**
     * Wraps SERVICE_UUID in the type ScanFilter expects; startScan filters on it.
     */
    val SERVICE_PARCEL_UUID = ParcelUuid(SERVICE_UUID)

    // ══════════════ 运行时状态 ══════════════

    /** 从广播包动态解析的 byte2，默认 0xAA，解析后更新 */
    var head2: Byte = 0xAA.toByte()
        /**
         * Only parseHead2FromScanRecord writes it. Neither a new scan nor disconnect resets it, so
         * it keeps the value from the latest new device seen.
         */
        private set

    // ══════════════ 状态枚举（外部只读）══════════════

    sealed class ConnectionState {
        object Disconnected : ConnectionState()
        object Connecting   : ConnectionState()
        object Connected    : ConnectionState()
        data class Error(val message: String) : ConnectionState()
    }

    // ══════════════ LiveData 暴露 ══════════════

    private val _scanResults     = MutableLiveData<List<MyDevice>>(emptyList())
    val scanResults: LiveData<List<MyDevice>> = _scanResults

    private val _connectionState = MutableLiveData<ConnectionState>(ConnectionState.Disconnected)
    /**
     * Moves from Disconnected to Connecting to Connected or Error, and every change is posted, so
     * observers see it on a later main-thread pass.
     */
    val connectionState: LiveData<ConnectionState> = _connectionState

    /** 每次收到设备通知数据时更新 */
    private val _notifyData = MutableLiveData<ByteArray?>()
    /**
     * Holds only the latest packet, so an observer that is inactive while several packets arrive
     * sees only the last one.
     */
    val notifyData: LiveData<ByteArray?> = _notifyData

    // ══════════════ 内部资源 ══════════════

    // polidea RxAndroidBle Client（初始化时赋值，相当于 bluetoothAdapter）
    private lateinit var rxBleClient: RxBleClient

    // 当前连接引用（相当于 bluetoothGatt）
    private var currentConnection: RxBleConnection? = null

    // 写特征值
    private var writeCharacteristic: BluetoothGattCharacteristic? = null

    // 生命周期管理：RxJava Disposable
    private var scanDisposable: Disposable? = null
    /**
     * Owns the establishConnection subscription, and disposing it ends the BLE link, so
     * currentConnection is only usable while this is alive.
     */
    private var connectionDisposable: Disposable? = null
    /**
     * Set by startListen after the handshake; in this object only disconnect disposes it.
     */
    private var notifyDisposable: Disposable? = null

    /**
     * Set at the start of connect, before the handshake finishes, and cleared only by disconnect,
     * so it still names the target while Connecting or after Error.
     */
    var currentDevice: MyDevice? = null
        private set

    // ══════════════ 初始化 ══════════════

    fun init(context: Context) {
        // Using the application context keeps this process-wide client from holding on to an
        // Activity.
        rxBleClient = RxBleClient.create(context.applicationContext)
        LogUtils.d(TAG, "初始化完成，Service UUID: $SERVICE_UUID")
    }

    // ══════════════ 动态 head2 解析 ══════════════

    /**
     * 从广播包 scanRecord 动态解析 head2：
     * 取类型为 0x16 的 AD 结构中最后一个字节。
     *
     * 扫描中每发现一台新设备调用一次，以最后一次解析结果为准。
     */
    private fun parseHead2FromScanRecord(scanRecord: ByteArray?) {
        if (scanRecord == null) return
        // 标准广播包 AD 结构：[len][type][data...] 循环
        var offset = 0
        // Stops one byte short of the end, so the type byte at offset + 1 is always in bounds.
        while (offset < scanRecord.size - 1) {
            val length = scanRecord[offset].toInt() and 0xFF
            // A zero length ends parsing, and a structure whose last byte would fall past the
            // array ends parsing along with everything after it.
            if (length == 0 || offset + length >= scanRecord.size) break
            val type = scanRecord[offset + 1].toInt() and 0xFF
            // 0x16 = Service Data
            if (type == 0x16 && length >= 3) {
                // For bytes 04 16 a b c at offset 0, length is 4 and end is 5. The copied tail is
                // indices 3 and 4, so head2 becomes c, the structure's last byte.
                val end = offset + 1 + length
                // length >= 3 means the two tail bytes lie in the data after the type byte, never
                // on the length or type byte.
                if (end <= scanRecord.size && end >= 2) {
                    // 取该 AD 结构的最后两字节，第二字节为 head2
                    val tail = scanRecord.copyOfRange(end - 2, end)
                    head2 = tail[1]
                    LogUtils.d(TAG, "从广播解析 head2=0x${String.format("%02X", head2)}")
                }
            }
            // Each structure takes its length byte plus length more bytes, so this lands on the
            // next length byte.
            offset += length + 1
        }
    }

    // ══════════════ 扫描 ══════════════

    fun startScan() {
        // Disposing any running scan first keeps only one scan subscription alive.
        stopScan()
        // Each scan starts from an empty list, so devices from an earlier scan are not kept.
        _scanResults.postValue(emptyList())

        // 用 ScanSettings + ScanFilter 按服务 UUID 过滤
        val scanSettings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build()
        val scanFilter = ScanFilter.Builder()
            .setServiceUuid(SERVICE_PARCEL_UUID)
            .build()

        // The scan runs until stopScan, startScan or connect disposes it. Results are handled on
        // the main thread, which lets the list be read and set through value directly.
        scanDisposable = rxBleClient.scanBleDevices(scanSettings, scanFilter)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { scanResult: ScanResult ->
                    val bleDevice = scanResult.bleDevice
                    // Devices that advertise no name are listed with an empty name instead of
                    // being skipped.
                    val name = bleDevice.name ?: ""
                    // The list is copied, so the LiveData receives a new list instead of a mutated
                    // one that observers already hold.
                    val currentList = _scanResults.value?.let { ArrayList(it) } ?: ArrayList()
                    // 去重：用 MAC 比较
                    if (currentList.none { it.mac == bleDevice.macAddress }) {
                        // 从 scanRecord 字节数组解析 head2
                        parseHead2FromScanRecord(scanResult.scanRecord.bytes)
                        // Every device gets the same model and an empty firmware version; only the
                        // name and MAC come from the scan.
                        currentList.add(
                            MyDevice(
                                bleName = name,
                                model = DeviceType.WIFI_CONFIG_BOX.modelName,
                                mac = bleDevice.macAddress,
                                firmwareVersion = "",
                                connectType = ConnectType.BLE
                            )
                        )
                        _scanResults.value = currentList
                        LogUtils.d(TAG, "发现 vBox 设备: $name (${bleDevice.macAddress})")
                    }
                },
                { e -> LogUtils.e(TAG, "扫描失败: ${e.message}") }
            )
    }

    fun stopScan() {
        scanDisposable?.dispose()
        // Nulling it makes a repeat call do nothing.
        scanDisposable = null
    }

    // ══════════════ 连接（强制握手）══════════════

    fun connect(device: MyDevice) {
        // Scanning stops before connecting, and the scan list keeps its entries.
        stopScan()
        _connectionState.postValue(ConnectionState.Connecting)
        currentDevice = device

        // polidea getBleDevice(mac) 相当于 bluetoothAdapter.getRemoteDevice(mac)
        connectionDisposable?.dispose()
        // Disposing the previous subscription first closes any earlier link.
        // establishConnection(false) connects directly instead of waiting in auto-connect mode.
        connectionDisposable = rxBleClient.getBleDevice(device.mac)
            .establishConnection(false)
            .flatMapSingle { conn ->
                // 握手第一步：请求 247 字节 MTU
                conn.requestMtu(247).map { realMtu ->
                    LogUtils.d(TAG, "MTU 协商完成: $realMtu")
                    // The negotiated MTU is only logged, and the same connection is passed on
                    // unchanged.
                    conn
                }
            }
            .flatMapSingle { conn ->
                // 握手第二步：探索服务，取出 A040 write 特征值
                conn.discoverServices()
                    .flatMap { services ->
                        services.getCharacteristic(WRITE_UUID)
                    }
                    .map { char ->
                        writeCharacteristic = char
                        // If the service lacks WRITE_UUID, getCharacteristic errors and the error
                        // branch runs, so Connected is only posted once a characteristic is
                        // stored.
                        conn // 传递 connection 给下一步
                    }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { conn ->
                    // 握手完成 → 开启 NOTIFY 监听
                    currentConnection = conn
                    _connectionState.postValue(ConnectionState.Connected)
                    LogUtils.d(TAG, "连接就绪: ${device.mac}")
                    // This must follow the assignment of currentConnection, because startListen
                    // reads it and subscribes to nothing while it is null.
                    startListen()
                },
                { e ->
                    _connectionState.postValue(ConnectionState.Error(e.message ?: "连接失败"))
                    LogUtils.e(TAG, "连接失败: ${e.message}")
                    // Only the characteristic is cleared here; the state becomes Error, which
                    // isConnected reports as not connected.
                    writeCharacteristic = null
                }
            )
    }

    // ══════════════ 断开 ══════════════

    fun disconnect() {
        // 必须先取消 disposable，再置空引用
        connectionDisposable?.dispose()
        notifyDisposable?.dispose()
        connectionDisposable = null
        notifyDisposable = null

        currentConnection = null
        writeCharacteristic = null
        currentDevice = null
        // Disconnected is posted even if nothing was connected, so calling this while idle still
        // reports Disconnected.
        _connectionState.postValue(ConnectionState.Disconnected)
        LogUtils.d(TAG, "已断开连接")
    }

    // ══════════════ NOTIFY 监听（握手完成后启动）══════════════

    private fun startListen() {
        // 相当于 enableNotifications → write descriptor 0x2902
        // polidea 底层内部自动开启，直接订阅 observable 即可
        notifyDisposable = currentConnection
            ?.setupNotification(NOTIFY_UUID)
            ?.flatMap { it }
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { bytes: ByteArray ->
                    LogUtils.d(TAG, "收到: ${ConvertUtils.bytes2HexString(bytes)}")
                    // This runs on the main thread, so each packet is delivered to observers
                    // as it arrives.
                    _notifyData.value = bytes
                },
                { e -> LogUtils.e(TAG, "监听失败: ${e.message}") }
            )
    }

    // ══════════════ 发送 ══════════════

    /**
     * 写数据。
     *
     * 前置条件：已连接（writeCharacteristic 已就绪）。
     * 调用前应确保通过 connect() 完成了握手。
     */
    fun sendData(data: ByteArray, onSuccess: (() -> Unit)? = null, onFail: ((Throwable) -> Unit)? = null) {
        // Both are copied to locals because Kotlin cannot smart-cast mutable properties, and this
        // way the check and the write use the same objects.
        val conn = currentConnection
        val char = writeCharacteristic
        if (conn == null || char == null) {
            val e = IllegalStateException("未连接或特征值未就绪")
            LogUtils.e(TAG, "发送失败: ${e.message}")
            // Failures are passed to the callback instead of being thrown, so a caller that omits
            // onFail only sees them in the log.
            onFail?.invoke(e)
            return
        }
        LogUtils.d(TAG, "发送: ${ConvertUtils.bytes2HexString(data)}")
        // The returned subscription is not stored, so disconnect does not cancel a write that is
        // already in flight.
        conn.writeCharacteristic(char, data)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { _: ByteArray? -> onSuccess?.invoke() },
                { e -> LogUtils.e(TAG, "发送失败: ${e.message}"); onFail?.invoke(e) }
            )
    }

    /** 是否已连接 */
    fun isConnected(): Boolean = _connectionState.value is ConnectionState.Connected
}
