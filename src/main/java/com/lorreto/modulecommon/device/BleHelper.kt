/*
 * Scans for BLE printers, keeps a single connection, and sends print packets over it. Scan results
 * are deduplicated by MAC and published to scanResults, and each new match stamps
 * lastScanMatchedAt. connect() reads that stamp to decide between connecting at once and scanning
 * for the device first. connectInternal negotiates the MTU, looks up the write characteristic,
 * raises the link priority, and forwards notifications to BleProtocolManager. Connection handles,
 * the characteristic, the MTU and the batch queue are shared fields that clearConnectionState
 * resets together. init must run before any scan or connect, and batches after the first are sent
 * only when the caller calls triggerNextBatch.
 */
package com.lorreto.modulecommon.device

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.model.ConnectType
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.protocol.ble.BleProtocolManager
import com.lorreto.modulecommon.utils.DeviceType
import com.lorreto.modulecommon.utils.MockDeviceManager
import com.polidea.rxandroidble3.RxBleClient
import com.polidea.rxandroidble3.RxBleConnection
import com.polidea.rxandroidble3.scan.ScanFilter
import com.polidea.rxandroidble3.scan.ScanSettings
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.exceptions.UndeliverableException
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.LockSupport

// 专用日志标签
private const val BLE_PRINT_DEBUG_TAG = "ThermalPrintTrace"

/**
 * BLE 底层管理器 - 单例连接内核
 */
object BleHelper {
    /**
     * Assigned only in init; any scan or connect before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rxBleClient: RxBleClient

    // --- 状态管理 ---
    sealed class ConnectionState {
        object Disconnected : ConnectionState()
        object Connecting : ConnectionState()
        object Connected : ConnectionState()
        /**
         * Posted by cleanupAfterConnectionFailure with the error text; isConnected is true only
         * for Connected, so Error counts as not connected.
         */
        data class Error(val message: String) : ConnectionState()
    }

    // --- 固定 UUID 配置 ---
    private val SERVICE_UUID = UUID.fromString("F0001000-0451-4000-B000-000000000000")
    /**
     * Subscribed by startListen once the connection is ready; every value it emits goes to
     * BleProtocolManager.
     */
    private val NOTIFY_UUID = UUID.fromString("F0001002-0451-4000-B000-000000000000")
    /**
     * Looked up across all discovered services in connectInternal; if the lookup fails, the
     * connect chain errors and the state becomes Error.
     */
    private val WRITE_UUID = UUID.fromString("F0001001-0451-4000-B000-000000000000")

    // --- 响应式流 (LiveData) ---
    private val _scanResults = MutableLiveData<List<MyDevice>>(emptyList())
    /**
     * Changed only on the main thread by startScan: cleared at scan start and replaced with a new
     * list for each new MAC.
     */
    val scanResults: LiveData<List<MyDevice>> = _scanResults

    /**
     * 默认扫描过滤前缀，按蓝牙名 startsWith（忽略大小写）匹配。
     */
    val filterPrefixes = listOf("FSC-BT9101", "Lorreto-P300")

    /**
     * Updated with postValue, so a value read right after a post may still be the old one, and
     * posts made before the main thread runs collapse into the last one.
     */
    private val _connectionState = MutableLiveData<ConnectionState>(ConnectionState.Disconnected)
    val connectionState: LiveData<ConnectionState> = _connectionState

    // --- 内部连接句柄 ---
    private var scanDisposable: Disposable? = null
    /**
     * Holding this subscription keeps the RxAndroidBle link open; disposing it closes the
     * connection.
     */
    private var connectionDisposable: Disposable? = null
    private var notifyDisposable: Disposable? = null

    /**
     * Set only after the MTU and characteristic steps succeed; while it is null, sendData,
     * sendDataQueue and requestMtu fail at once.
     */
    private var currentConnection: RxBleConnection? = null
    /**
     * Set when connecting starts, not when the link is ready, so it may name a device that is
     * still connecting or that later fails.
     */
    var currentDevice: MyDevice? = null
        private set

    // --- MTU 管理 ---
    var currentMtu: Int = 23  // 默认MTU
        private set
    /**
     * Requested at the start of each connectInternal; the device may grant a smaller value, which
     * is stored in currentMtu.
     */
    private var initialMtu: Int = 512  // 初始MTU（可动态调整）

    /** 最大数据包大小 = MTU - 3（ATT 开销），最小 20 */
    val maxPayloadSize: Int
        get() = maxOf(20, currentMtu - 3)

    // --- 连续传输管理 ---
    private var pendingBatches: MutableList<List<ByteArray>> = mutableListOf()
    /**
     * Set by startContinuousWrite and nulled when the queue drains or is cancelled.
     */
    private var onAllBatchesSuccess: (() -> Unit)? = null
    private var onBatchProgress: ((Int, Int) -> Unit)? = null
    private var onBatchWrittenCallback: ((Int, Int) -> Unit)? = null
    private var onLastBatchWrittenCallback: (() -> Unit)? = null  // 最后一批写入完成回调（无参）
    /**
     * Used to turn the remaining count into a 1-based batch number: with 5 batches and 4 left
     * after removal, the batch number is 1.
     */
    private var totalBatches: Int = 0
    /**
     * Sum of elapsed wall time for each batch's sendDataQueue, reported through onAllSentMs when
     * the last batch is done; reset by start and cancel.
     */
    private var accumulateSendMs: Long = 0L
    private var onAllSentMs: ((Long) -> Unit)? = null
    /**
     * Read only by triggerNextBatch; the first batch sent by sendNextBatchInternal reports to the
     * onFail passed to it.
     */
    private var onBatchFail: ((Throwable) -> Unit)? = null

    // --- 特征值存储 ---
    private var writeCharacteristic: BluetoothGattCharacteristic? = null
    /**
     * Filled in when the connection is ready and cleared in clearConnectionState.
     */
    private var currentWriteUuid: UUID? = null
    private var currentNotifyUuid: UUID? = null
    private var currentGatt: BluetoothGatt? = null

    /**
     * Uses the application context so the client does not hold an Activity.
     */
    fun init(context: Context) {
        rxBleClient = RxBleClient.create(context.applicationContext)

        // 配置全局 RxJava 异常处理，拦截无法投递的异常
        RxJavaPlugins.setErrorHandler { throwable ->
            val actualError = if (throwable is UndeliverableException) throwable.cause else throwable
            // 仅记录警告，不抛出崩溃
            LogUtils.w("BleHelper >> RxJava undeliverable: ${actualError?.message}")
        }

        LogUtils.d("BleHelper >> 初始化完成，已配置固定UUID")
    }

    fun getInitialMtu(): Int = initialMtu

    /**
     * 设置初始 MTU（在连接前调用）
     * @param mtu 初始 MTU 值
     */
    fun setInitialMtu(mtu: Int) {
        // Only affects the next connection; for example 600 becomes 512 and 10 becomes 23.
        initialMtu = mtu.coerceIn(23, 512)
        LogUtils.d("BleHelper >> 初始 MTU 已设为: $initialMtu")
    }

    /**
     * Logs only the totals plus the first packet, and the last packet too when there is more than
     * one, so a one-packet batch is not printed twice.
     */
    private fun logBatchDebug(stage: String, batchIndex: Int, totalBatchCount: Int, packets: List<ByteArray>) {
        val totalBytes = packets.sumOf { it.size }
        LogUtils.d("ThermalPrintTrace", "[THERMAL_BLE_DEBUG] $stage batch=$batchIndex/$totalBatchCount, packets=${packets.size}, bytes=$totalBytes")
        packets.firstOrNull()?.let { first ->
            LogUtils.d("ThermalPrintTrace", "[THERMAL_BLE_DEBUG] $stage firstPacket ${describePacket(first)}")
        }
        packets.takeIf { it.size > 1 }?.lastOrNull()?.let { last ->
            LogUtils.d("ThermalPrintTrace", "[THERMAL_BLE_DEBUG] $stage lastPacket ${describePacket(last)}")
        }
    }

    /** 精确延时：先 park 到剩余约 50µs，再忙等到目标时长 */
    private fun microDelayNs(ns: Long) {
        if (ns <= 0L) return
        val start = System.nanoTime()
        val parkNs = (ns - 50_000L).coerceAtLeast(0L)
        if (parkNs > 0L) {
            LockSupport.parkNanos(parkNs)
        }
        while (System.nanoTime() - start < ns) {
        }
    }

    /**
     * Reads a frame as byte 0 cmdType, byte 1 cmdId, bytes 2–3 big-endian payload length, payload
     * from byte 4, and the last byte as crc; it is used for logging only.
     */
    private fun describePacket(packet: ByteArray): String {
        // Anything under 5 bytes is too short for header plus crc, so only its length and hex are
        // logged.
        if (packet.size < 5) {
            return "len=${packet.size}, malformed=true, hex=${com.blankj.utilcode.util.ConvertUtils.bytes2HexString(packet)}"
        }
        val cmdType = packet[0].toInt() and 0xFF
        val cmdId = packet[1].toInt() and 0xFF
        // Example: bytes 0x01 0x02 give (1 shl 8) or 2 = 258.
        val payloadLength = ((packet[2].toInt() and 0xFF) shl 8) or (packet[3].toInt() and 0xFF)
        // If the packet is shorter than the declared length, the payload is left empty and the
        // line-data fields below are skipped.
        val payload = if (packet.size >= 4 + payloadLength) packet.copyOfRange(4, 4 + payloadLength) else byteArrayOf()
        val prefix = buildList {
            add("len=${packet.size}")
            add("cmdType=0x%02X(%s)".format(cmdType, cmdTypeName(cmdType)))
            add("cmdId=0x%02X(%s)".format(cmdId, cmdIdName(cmdId)))
            add("payloadLength=$payloadLength")
            // Always the final byte of the packet, even when the packet is longer than header plus
            // payload plus one.
            add("crc=0x%02X".format(packet.last().toInt() and 0xFF))
        }
        // Line-data frames (cmdId 4) have a 6-byte sub-header: 16-bit total, 16-bit index, gray
        // level and paper type; the rest is the chunk, so a 106-byte payload gives chunkLength
        // 100.
        return if (cmdId == 4 && payload.size >= 6) {
            val totalLinePackets = ((payload[0].toInt() and 0xFF) shl 8) or (payload[1].toInt() and 0xFF)
            val linePacket = ((payload[2].toInt() and 0xFF) shl 8) or (payload[3].toInt() and 0xFF)
            val grayLevel = payload[4].toInt() and 0xFF
            val paperType = payload[5].toInt() and 0xFF
            val chunkLength = payload.size - 6
            (prefix + listOf(
                "linePacket=$linePacket/$totalLinePackets",
                "grayLevel=$grayLevel",
                "paperType=$paperType",
                "chunkLength=$chunkLength"
            )).plus("hex=${com.blankj.utilcode.util.ConvertUtils.bytes2HexString(packet)}").joinToString(", ")
        } else {
            prefix.plus("hex=${com.blankj.utilcode.util.ConvertUtils.bytes2HexString(packet)}").joinToString(", ")
        }
    }

    /**
     * Labels are for logs only; unlisted values map to UNKNOWN.
     */
    private fun cmdTypeName(cmdType: Int): String = when (cmdType) {
        0x00 -> "READ"
        0x01 -> "READ_RESPONSE"
        0x02 -> "SET"
        0x03 -> "SET_RESPONSE"
        0x04 -> "NOTIFY"
        0x05 -> "NOTIFY_ACK"
        else -> "UNKNOWN"
    }

    /**
     * Labels are for logs only; unlisted ids map to UNKNOWN.
     */
    private fun cmdIdName(cmdId: Int): String = when (cmdId) {
        0x00 -> "DEVICE_INFO"
        0x01 -> "PRINT_DENSITY_SET"
        0x02 -> "AUTO_SHUTDOWN_SET"
        0x03 -> "DEVICE_NICKNAME_SET"
        0x04 -> "PRINT_LINE_DATA"
        0x06 -> "STATUS_QUERY"
        0x07 -> "PRINT_COMPLETE"
        0x38 -> "FIRMWARE_UPGRADE"
        else -> "UNKNOWN"
    }

    /**
     * 开启扫描
     * @param targetPrefixes 匹配蓝牙名称前缀（默认为 filterPrefixes，为空时不限制）
     */
    fun startScan(targetPrefixes: List<String> = filterPrefixes) {
        // Ensures only one scan subscription runs; the previous one is disposed first.
        stopScan() // 确保之前的扫描已停止
        _scanResults.postValue(emptyList())
        // Reset so that connect() pre-scans unless this scan finds a device again.
        lastScanMatchedAt = 0L

        val scanSettings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY) // 低延迟模式，提升扫描到连接的速度
            .build()

        // The empty filter passes every advertisement; matching by name is done in the subscriber.
        val scanFilter = ScanFilter.Builder()
            .build()

        scanDisposable = rxBleClient.scanBleDevices(scanSettings, scanFilter)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                val bluetoothDevice = result.bleDevice
                // A device with no name becomes "", which fails every non-empty prefix;
                // "lorreto-p300-x" matches "Lorreto-P300" because case is ignored.
                val deviceName = bluetoothDevice.name ?: ""

                // 1. 前缀过滤（targetPrefixes 为空时不限制）
                if (targetPrefixes.isNotEmpty() && targetPrefixes.none { deviceName.startsWith(it, ignoreCase = true) }) {
                    return@subscribe
                }

                // 2. MAC 地址去重
                val currentList = _scanResults.value?.toMutableList() ?: mutableListOf()
                val isDuplicate = currentList.any { it.mac == bluetoothDevice.macAddress }

                if (!isDuplicate) {
                    // 3. 精准构造
                    val newDevice = MyDevice(
                        model = DeviceType.DYE_THERMAL_PRINTER.modelName,
                        mac = bluetoothDevice.macAddress,
                        wifiName = "",
                        bleName = deviceName,
                        connectType = ConnectType.BLE
                    )
                    currentList.add(newDevice)
                    _scanResults.value = currentList
                    // Stamped only when a MAC is first added, not on repeat adverts, so a device
                    // found more than 5 s ago triggers a pre-scan in connect even if it is still
                    // advertising.
                    lastScanMatchedAt = System.currentTimeMillis()
                    LogUtils.d("BleHelper >> 新增设备: $deviceName (${bluetoothDevice.macAddress})")
                }
            }, { error ->
                LogUtils.e("BleHelper >> 扫描失败: ${error.message}")
            })
    }

    fun stopScan() {
        // Does not touch preScanDisposable; pre-scans are stopped by connect and
        // clearConnectionState.
        scanDisposable?.dispose()
        scanDisposable = null
        LogUtils.d("BleHelper >> 停止扫描")
    }

    /**
     * Shared by the MAC pre-scan and the fallback scan; only one of them runs at a time.
     */
    private var preScanDisposable: Disposable? = null

    /** 兜底扫描的超时时间（秒） */
    private const val FALLBACK_SCAN_TIMEOUT_SECONDS = 4L

    /** 记录上次扫描匹配到目标设备的时间（毫秒），用于判断连接前是否需要重新扫描 */
    private var lastScanMatchedAt: Long = 0L

    /**
     * Order: the mock short-circuit, cancellation of any earlier pre-scan or connection, then the
     * choice between a direct connect and a scan first.
     */
    fun connect(
        device: MyDevice,
        allowFallbackSameModel: Boolean = false
    ) {
        // 模拟设备模式：直接返回连接成功
        if (MockDeviceManager.isMockingDevice(DeviceType.DYE_THERMAL_PRINTER) && MockDeviceManager.isMockDevice(device)) {
            LogUtils.i("BleHelper", "[connect] 模拟设备模式：直接返回连接成功")
            // Only currentDevice and the Connected state are set here; no BLE link or
            // characteristic is created.
            currentDevice = device
            _connectionState.postValue(ConnectionState.Connected)
            return
        }
        LogUtils.e("BleHelper", "[connect] 开始连接热敏打印机: mac=${device.mac}, name=${device.bleName}")
        preScanDisposable?.dispose()
        preScanDisposable = null
        connectionDisposable?.dispose()
        connectionDisposable = null

        // -1 means no match since the last startScan; for example a match 3000 ms ago connects
        // directly, while 6000 ms ago or -1 leads to a pre-scan.
        val sinceLastMatch = if (lastScanMatchedAt > 0) System.currentTimeMillis() - lastScanMatchedAt else -1L
        LogUtils.e("BleHelper", "[connect] sinceLastScanMatch=${sinceLastMatch}ms, threshold=${STALE_SCAN_THRESHOLD_MS}ms")
        // 扫描缓存仍在有效期内，跳过预扫描直接连接
        if (sinceLastMatch >= 0 && sinceLastMatch <= STALE_SCAN_THRESHOLD_MS) {
            connectInternal(device)
            return
        }

        // 其余场景：先预扫描，再连接
        _connectionState.postValue(ConnectionState.Connecting)
        this.currentDevice = device
        preScanThenConnect(device, allowFallbackSameModel)
    }

    /** 主动断开 BLE 连接（语义区别于 cleanupAfterConnectionFailure） */
    fun disconnect() {
        val mockDevice = currentDevice
        // Mock devices never had a link, so only the device and the state are reset.
        if (mockDevice != null && MockDeviceManager.isMockDevice(mockDevice)) {
            LogUtils.i("BleHelper", "[disconnect] 模拟设备模式：断开连接")
            currentDevice = null
            _connectionState.postValue(ConnectionState.Disconnected)
            return
        }
        LogUtils.e("BleHelper", "[disconnect] 主动断开BLE连接, device=${currentDevice?.mac}")
        // Same teardown as a failure, but it ends in Disconnected instead of Error.
        clearConnectionState(ConnectionState.Disconnected)
    }

    /**
     * 内部连接方法：执行实际的 BLE 连接流程
     */
    private fun connectInternal(device: MyDevice) {
        // Stops any startScan scan still running before the connection request starts.
        stopScan()

        _connectionState.postValue(ConnectionState.Connecting)
        this.currentDevice = device

        val bleDevice = rxBleClient.getBleDevice(device.mac)
        // 使用动态初始MTU
        val targetMtu = initialMtu

        LogUtils.d("BleHelper >> 延迟 ${CONNECT_REQUEST_DELAY_MS}ms 后发起 BLE 连接请求")
        // Waits 200 ms, connects with autoConnect false (a direct attempt), requests the MTU, then
        // finds the write characteristic; each step runs only after the previous one succeeds.
        connectionDisposable = Completable.timer(CONNECT_REQUEST_DELAY_MS, TimeUnit.MILLISECONDS)
            .andThen(bleDevice.establishConnection(false))
            .flatMapSingle { connection ->
                LogUtils.d("BleHelper >> 连接成功，开始申请 MTU ${targetMtu}...")
                connection.requestMtu(targetMtu).map { mtu ->
                    currentMtu = mtu
                    LogUtils.i("BleHelper >> MTU 协商完成: $mtu (请求: $targetMtu)")
                    connection
                }
            }
            .flatMapSingle { connection ->
                connection.discoverServices()
                    .flatMap { services ->
                        services.getCharacteristic(WRITE_UUID)
                    }
                    .map { writeChar ->
                        writeCharacteristic = writeChar
                        currentWriteUuid = writeChar.uuid
                        // Bit 4 is PROPERTY_WRITE_NO_RESPONSE; sendData and sendDataQueue use the
                        // same check to pick the write type.
                        LogUtils.i("BleHelper >> 写入特征值属性: ${writeChar.properties}, 支持NoResponse: ${(writeChar.properties and 4) != 0}")
                        connection
                    }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ connection ->
                currentConnection = connection
                currentGatt = extractBluetoothGatt(connection)
                _connectionState.postValue(ConnectionState.Connected)
                LogUtils.i("BleHelper >> 连接就绪: ${device.mac}")

                // Priority and PHY tuning is best effort; notifications are subscribed whether or
                // not it succeeds.
                tuneConnection(connection)
                startListen(NOTIFY_UUID)
            }, { error ->
                LogUtils.e("BleHelper >> 连接/MTU协商失败: ${error.message}")
                // Also runs if an established link later drops, because the connection observable
                // errors on disconnect.
                cleanupAfterConnectionFailure(error.message ?: "连接失败")
            })
    }

    /**
     * 前置扫描后连接：先扫描目标 MAC 地址，成功后再发起连接
     */
    private fun preScanThenConnect(device: MyDevice, allowFallbackSameModel: Boolean) {
        // Looks for the saved MAC (case ignored), takes the first hit, and gives up after 3 s.
        stopScan()

        val settings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build()
        val filter = ScanFilter.Builder().build()

        preScanDisposable = rxBleClient.scanBleDevices(settings, filter)
            .filter { it.bleDevice.macAddress.equals(device.mac, ignoreCase = true) }
            .take(1)
            .timeout(PRE_SCAN_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                lastScanMatchedAt = System.currentTimeMillis()
                LogUtils.d("BleHelper >> 预扫描命中: ${result.bleDevice.macAddress}")
                // Cleared before connecting because take(1) has already completed this scan.
                preScanDisposable = null
                connectInternal(device)
            }, { error ->
                LogUtils.w("BleHelper >> 预扫描超时: ${error.message}")
                preScanDisposable = null
                // On timeout a fallback scan may pick another supported device; otherwise it tries
                // the saved MAC anyway.
                if (allowFallbackSameModel) {
                    fallbackScanThenConnect(device)
                } else {
                    connectInternal(device)
                }
            })
    }

    /**
     * 兜底扫描：监听所有支持设备（filterPrefixes）的广播，取第一条就连接。
     */
    private fun fallbackScanThenConnect(savedDevice: MyDevice) {
        // Takes the first advert whose name starts with a filterPrefixes entry, with a 4 s
        // timeout.
        stopScan()
        val fallbackSettings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build()
        val fallbackFilter = ScanFilter.Builder().build()
        preScanDisposable = rxBleClient.scanBleDevices(fallbackSettings, fallbackFilter)
            .filter { result ->
                val deviceName = result.bleDevice.name ?: ""
                filterPrefixes.any { prefix ->
                    deviceName.startsWith(prefix, ignoreCase = true)
                }
            }
            .take(1)
            .timeout(FALLBACK_SCAN_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                lastScanMatchedAt = System.currentTimeMillis()
                val bleDevice = result.bleDevice
                // Keeps the saved device's other fields and swaps in the found MAC and name,
                // keeping the old name when the advert has none.
                val updatedDevice = savedDevice.copy(
                    model = DeviceType.DYE_THERMAL_PRINTER.modelName,
                    mac = bleDevice.macAddress,
                    bleName = bleDevice.name ?: savedDevice.bleName,
                    connectType = ConnectType.BLE
                )
                preScanDisposable = null
                connectInternal(updatedDevice)
            }, { error ->
                preScanDisposable = null
                // If nothing matches in time, it falls back to the saved device's MAC.
                connectInternal(savedDevice)
            })
    }

    /**
     * setupNotification emits one inner stream of values; flatMap flattens it, and bytes go to
     * BleProtocolManager on the library's thread, not the main thread.
     */
    private fun startListen(characteristicUUID: UUID) {
        currentNotifyUuid = characteristicUUID
        LogUtils.e("BleHelper", "[startListen] 开始监听BLE通知: uuid=$characteristicUUID")
        notifyDisposable = currentConnection?.setupNotification(characteristicUUID)
            ?.flatMap { it }
            ?.subscribe({ bytes ->
                LogUtils.e("BleHelper", "[数据接收] len=${bytes.size}, hex=${com.blankj.utilcode.util.ConvertUtils.bytes2HexString(bytes)}")
                LogUtils.d("ThermalPrintTrace", "[THERMAL_BLE_DEBUG] receiveRaw len=${bytes.size}, hex=${com.blankj.utilcode.util.ConvertUtils.bytes2HexString(bytes)}")
                BleProtocolManager.onRawDataReceived(bytes)
            }, { err ->
                LogUtils.e("BleHelper >> 监听失败: ${err.message}")
                // A notification error tears down the whole connection and posts Error.
                cleanupAfterConnectionFailure(err.message ?: "监听失败")
            })
    }

    @SuppressLint("MissingPermission")
    private fun tuneConnection(connection: RxBleConnection) {
        // 兼容不同 RxAndroidBle 版本，此方法可能不存在
        runCatching {
            requestHighPriorityByRx(connection)
        }
        // Without a GATT handle from reflection, only the reflective attempt above runs.
        val gatt = extractBluetoothGatt(connection) ?: return
        runCatching {
            val success = gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)
            LogUtils.d("BleHelper >> 请求高优先级连接: $success")
        }
        runCatching {
            gatt.setPreferredPhy(
                BluetoothDevice.PHY_LE_2M_MASK,
                BluetoothDevice.PHY_LE_2M_MASK,
                BluetoothDevice.PHY_OPTION_NO_PREFERRED
            )
            LogUtils.i("BleHelper >> 已请求 2M PHY: Unit")
        }.onFailure { e ->
            LogUtils.w("BleHelper >> 请求 2M PHY 失败: ${e.message}")
        }
    }

    /** 通过反射兼容不同版本的 RxAndroidBle，触发 requestConnectionPriority(HIGH) */
    private fun requestHighPriorityByRx(connection: RxBleConnection) {
        // Picks the first public method with this name and one parameter; if none exists, it
        // returns and nothing is requested.
        val method = connection.javaClass.methods.firstOrNull {
            it.name == "requestConnectionPriority" && it.parameterTypes.size == 1
        } ?: return

        val paramType = method.parameterTypes[0]
        val argument: Any = when {
            // An int parameter gets 1, the value of BluetoothGatt.CONNECTION_PRIORITY_HIGH; an
            // enum parameter gets its constant named HIGH.
            paramType == java.lang.Integer.TYPE || paramType == java.lang.Integer::class.java -> 1
            paramType.isEnum -> {
                val constants = paramType.enumConstants ?: return
                constants.firstOrNull { (it as Enum<*>).name.equals("HIGH", ignoreCase = true) } ?: return
            }
            else -> return
        }

        // Rx results are subscribed with empty handlers so the request actually runs and its
        // errors are dropped.
        val result = method.invoke(connection, argument)
        when (result) {
            is Completable -> {
                result.subscribe({}, {})
            }
            is Single<*> -> {
                result.subscribe({}, {})
            }
            is Maybe<*> -> {
                result.subscribe({}, {})
            }
        }
    }

    /** 手动请求 MTU */
    fun requestMtu(mtu: Int, onResult: (Int) -> Unit, onError: (String) -> Unit) {
        val connection = currentConnection
        if (connection == null) {
            onError("未连接设备")
            return
        }
        // Clamped like setInitialMtu; the negotiated value updates currentMtu and so
        // maxPayloadSize, and the callbacks run on the main thread.
        val targetMtu = mtu.coerceIn(23, 512)
        LogUtils.d("BleHelper >> 申请 MTU: $targetMtu")
        connection.requestMtu(targetMtu)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ mtu ->
                currentMtu = mtu
                LogUtils.i("BleHelper >> MTU 协商结果: $mtu (请求: $targetMtu)")
                onResult(mtu)
            }, { error ->
                LogUtils.e("BleHelper >> MTU 申请失败: ${error.message}")
                onError(error.message ?: "MTU 申请失败")
            })
    }

    /**
     * Single write; callbacks run on the main thread, and no disposable is kept for it.
     */
    fun sendData(data: ByteArray, onSuccess: ((ByteArray) -> Unit)? = null, onFail: ((Throwable) -> Unit)? = null) {
        val connection = currentConnection
        val charac = writeCharacteristic
        if (connection == null || charac == null) {
            val error = IllegalStateException("连接不可用或特征值未找到")
            LogUtils.e("BleHelper >> 发送失败: ${error.message}")
            onFail?.invoke(error)
            return
        }
        LogUtils.v("BleHelper >> [发送]: ${com.blankj.utilcode.util.ConvertUtils.bytes2HexString(data)}")

        // 设置写入类型：支持时使用 WRITE_NO_RESPONSE
        if ((charac.properties and 4) != 0) {  // PROPERTY_WRITE_NO_RESPONSE
            charac.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
        } else {
            LogUtils.w("BleHelper >> 设备特征值不支持 NoResponse，使用默认模式")
        }

        LogUtils.d("ThermalPrintTrace", "[THERMAL_BLE_DEBUG] sendData ${describePacket(data)}")
        connection.writeCharacteristic(charac, data)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ writtenData ->
                onSuccess?.invoke(writtenData)
            }, { error ->
                LogUtils.e("BleHelper >> 发送失败: ${error.message}")
                onFail?.invoke(error)
            })
    }

    /**
     * 分包队列发送：在后台线程逐包 writeCharacteristic + blockingGet 阻塞发送，全部完成后回调。
     */
    fun sendDataQueue(packets: List<ByteArray>, onAllSuccess: () -> Unit, onFail: (Throwable) -> Unit) {
        // Writes on an io thread, blocking on each write, so packet n+1 is issued only after
        // packet n completes; the first failure skips the remaining packets.
        val connection = currentConnection
        val charac = writeCharacteristic
        if (connection == null || charac == null) {
            onFail(IllegalStateException("连接不可用或特征值未找到"))
            return
        }

        if ((charac.properties and 4) != 0) {
            charac.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
        }

        val startTime = System.currentTimeMillis()
        val packetCount = packets.size
        val totalBytes = packets.sumOf { it.size }
        LogUtils.d("ThermalPrintTrace", "[THERMAL_BLE_DEBUG] sendDataQueue start packets=$packetCount, bytes=$totalBytes")
        LogUtils.d("BleHelper >> [队列发送] 开始，共 $packetCount 包")

        // An empty list completes at once and calls onAllSuccess.
        Completable.fromAction {
            packets.forEachIndexed { index, packet ->
                LogUtils.d("ThermalPrintTrace", "[THERMAL_BLE_DEBUG] sendDataQueue packet ${index + 1}/$packetCount ${describePacket(packet)}")
                connection.writeCharacteristic(charac, packet).blockingGet()
            }
        }.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .subscribe({
                // This success path runs on the io thread, not the main thread; only the failure
                // path below is moved to the main thread.
                val costMs = System.currentTimeMillis() - startTime
                LogUtils.d("BleHelper >> [队列发送] 全部完成，耗时: ${costMs}ms, 包数: $packetCount")
                LogUtils.d("ThermalPrintTrace", "[THERMAL_BLE_DEBUG] sendDataQueue complete packets=$packetCount, bytes=$totalBytes, costMs=$costMs")
                onAllSuccess()
            }, { error ->
                AndroidSchedulers.mainThread().scheduleDirect {
                    LogUtils.e("BleHelper >> 队列发送中断: ${error.message}")
                    LogUtils.e("ThermalPrintTrace", "[THERMAL_BLE_DEBUG] sendDataQueue failed packets=$packetCount, bytes=$totalBytes, message=${error.message}")
                    onFail(error)
                }
            })
    }

    /**
     * Takes the first field declared on the connection's own class whose type is BluetoothGatt; it
     * returns null if there is none or reflection fails.
     */
    private fun extractBluetoothGatt(connection: RxBleConnection): BluetoothGatt? {
        return runCatching {
            connection.javaClass.declaredFields.firstOrNull { field ->
                BluetoothGatt::class.java.isAssignableFrom(field.type)
            }?.let { field ->
                field.isAccessible = true
                field.get(connection) as? BluetoothGatt
            }
        }.onFailure { e ->
            LogUtils.e("BleHelper >> extractBluetoothGatt failed: ${e.message}")
        }.getOrNull()
    }

    fun isConnected(): Boolean {
        // Reads the LiveData value, which can lag right after a postValue.
        return _connectionState.value is ConnectionState.Connected
    }

    /** 连接失败时清除连接状态并推送错误给 UI */
    private fun cleanupAfterConnectionFailure(message: String) {
        clearConnectionState(ConnectionState.Error(message))
    }

    /**
     * Wait between the connect call and the actual BLE connection request.
     */
    private const val CONNECT_REQUEST_DELAY_MS = 200L

    /** 预扫描的超时时间（秒） */
    private const val PRE_SCAN_TIMEOUT_SECONDS = 3L

    /** 扫描结果缓存有效期（毫秒）—— 上次扫描命中距现在超过此时间时先预扫描再连接 */
    private const val STALE_SCAN_THRESHOLD_MS = 5000L

    private fun clearConnectionState(postState: ConnectionState) {
        // Cancelled first so no batch callbacks fire against a torn-down link.
        cancelContinuousWrite()  // 取消待发送的批次
        preScanDisposable?.dispose()
        // Disposing this closes the BLE link.
        connectionDisposable?.dispose()
        notifyDisposable?.dispose()
        preScanDisposable = null
        connectionDisposable = null
        notifyDisposable = null

        currentConnection = null
        currentGatt = null
        currentDevice = null
        writeCharacteristic = null
        currentWriteUuid = null
        currentNotifyUuid = null
        // The MTU goes back to the default, so maxPayloadSize is 20 again.
        currentMtu = 23

        _connectionState.postValue(postState)
    }

    // ==================== 连续传输 API ====================

    fun startContinuousWrite(
        batches: List<List<ByteArray>>,
        onProgress: ((Int, Int) -> Unit)? = null,
        onBatchWritten: ((Int, Int) -> Unit)? = null,
        onAllSent: (Long) -> Unit,
        onLastBatchWritten: (() -> Unit)? = null,
        onAllSuccess: () -> Unit,
        onFail: (Throwable) -> Unit
    ) {
        // Replaces any earlier queue and callbacks under the lock, so a second call drops batches
        // that were never sent.
        synchronized(this) {
            pendingBatches.clear()
            pendingBatches.addAll(batches)
            totalBatches = batches.size
            onAllBatchesSuccess = onAllSuccess
            onBatchProgress = onProgress
            onBatchWrittenCallback = onBatchWritten
            onLastBatchWrittenCallback = onLastBatchWritten
            accumulateSendMs = 0L
            onAllSentMs = onAllSent
            onBatchFail = onFail
        }

        LogUtils.d("ThermalPrintTrace", "[THERMAL_BLE_DEBUG] startContinuousWrite batches=${batches.size}, packets=${batches.sumOf { it.size }}")
        // Sends only the first batch; the caller must call triggerNextBatch for each later one.
        // With 3 batches: start sends 1, two triggers send 2 and 3, and a fourth call finds the
        // queue empty and fires onAllSuccess.
        sendNextBatchInternal(onFail)
    }

    /**
     * Takes the head under the lock and decides at removal time whether it is the last batch.
     */
    private fun sendNextBatchInternal(onFail: (Throwable) -> Unit) {
        val batch: List<ByteArray>?
        val isLastBatch: Boolean
        val lastBatchCallback: (() -> Unit)?
        synchronized(this) {
            batch = if (pendingBatches.isNotEmpty()) pendingBatches.removeAt(0) else null
            isLastBatch = batch != null && pendingBatches.isEmpty()
            lastBatchCallback = if (isLastBatch) onLastBatchWrittenCallback else null
        }

        if (batch != null) {
            // Computed outside the lock from the remaining count: total 3 with 2 left gives batch
            // 1.
            val currentBatch = totalBatches - pendingBatches.size
            logBatchDebug("sendNextBatchInternal", currentBatch, totalBatches, batch)
            onBatchProgress?.invoke(currentBatch, totalBatches)

            val startTime = System.currentTimeMillis()
            sendDataQueue(batch, {
                val batchElapsedMs = System.currentTimeMillis() - startTime
                accumulateSendMs += batchElapsedMs
                onBatchWrittenCallback?.invoke(currentBatch, totalBatches)

                // The last batch reports the summed time and then calls onLastBatchWritten;
                // onAllSuccess still waits for one more trigger on the empty queue.
                if (isLastBatch) {
                    onAllSentMs?.invoke(accumulateSendMs)
                    if (lastBatchCallback != null) {
                        LogUtils.d("ThermalPrintTrace", "[sendNextBatchInternal] 最后一组已写入蓝牙栈，通知上层发起握手")
                        lastBatchCallback.invoke()
                    }
                }
            }, { onFail(it) })
        } else {
            // Reached at once when startContinuousWrite gets an empty list; onAllSent is not
            // called then.
            onAllBatchesSuccess?.invoke()
            onAllBatchesSuccess = null
            onBatchProgress = null
            onBatchWrittenCallback = null
            onLastBatchWrittenCallback = null
            onAllSentMs = null
        }
    }

    /**
     * Same steps as sendNextBatchInternal, but failures are logged and go to the stored
     * onBatchFail.
     */
    fun triggerNextBatch() {
        val batch: List<ByteArray>?
        val isLastBatch: Boolean
        val lastBatchCallback: (() -> Unit)?
        synchronized(this) {
            batch = if (pendingBatches.isNotEmpty()) pendingBatches.removeAt(0) else null
            isLastBatch = batch != null && pendingBatches.isEmpty()
            lastBatchCallback = if (isLastBatch) onLastBatchWrittenCallback else null
        }

        if (batch != null) {
            val currentBatch = totalBatches - pendingBatches.size
            logBatchDebug("triggerNextBatch", currentBatch, totalBatches, batch)
            onBatchProgress?.invoke(currentBatch, totalBatches)

            val startTime = System.currentTimeMillis()
            sendDataQueue(batch, {
                val batchElapsedMs = System.currentTimeMillis() - startTime
                accumulateSendMs += batchElapsedMs
                onBatchWrittenCallback?.invoke(currentBatch, totalBatches)

                if (isLastBatch) {
                    onAllSentMs?.invoke(accumulateSendMs)
                    if (lastBatchCallback != null) {
                        LogUtils.d("ThermalPrintTrace", "[triggerNextBatch] 最后一组已写入蓝牙栈，通知上层发起握手")
                        lastBatchCallback.invoke()
                    }
                }
            }, { error ->
                LogUtils.e("BleHelper >> 连续发送中断: ${error.message}")
                onBatchFail?.invoke(error)
            })
        } else {
            onAllBatchesSuccess?.invoke()
            onAllBatchesSuccess = null
            onBatchProgress = null
            onBatchWrittenCallback = null
            onLastBatchWrittenCallback = null
            onAllSentMs = null
        }
    }

    /**
     * Clears the queue and every callback under the lock; clearConnectionState also calls it on
     * teardown.
     */
    fun cancelContinuousWrite() {
        synchronized(this) {
            pendingBatches.clear()
            totalBatches = 0
            onAllBatchesSuccess = null
            onBatchProgress = null
            onBatchWrittenCallback = null
            onLastBatchWrittenCallback = null
            accumulateSendMs = 0L
            onAllSentMs = null
            onBatchFail = null
        }
    }
}
