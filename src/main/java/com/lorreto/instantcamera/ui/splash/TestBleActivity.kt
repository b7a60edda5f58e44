/*
 * Runs a BLE debugging screen for a thermal printer. It scans for and connects to devices through
 * BleHelper, turns a picked image or a packed-data TXT into rows of packed gray pixels, splits the
 * rows into batches and streams them with BleHelper.startContinuousWrite. Device replies arrive in
 * receiveEvent, which counts batch ACKs in ackedBatchCount, pauses on overheat and resumes from
 * that count, stops on a paper-type error and settles the final completion handshake. Print state
 * lives in activity fields such as isPrinting, isOverheatWaiting, waitingForPrintCompleteAck and
 * prebuiltBatches, so each print start calls resetPrintFlowState before setting isPrinting. The
 * screen also changes the MTU by reconnecting to the last chosen device, runs an OTA firmware push
 * and keeps a timestamped log view.
 */
package com.lorreto.instantcamera.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.databinding.ActivityTestBleBinding
import com.lorreto.instantcamera.ui.content_edit.split.ImageSplitDemoActivity
import com.lorreto.instantcamera.ui.ota.OtaViewModel
import com.lorreto.modulecommon.device.BleHelper
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.model.ThermalPrinterStatus
import com.lorreto.modulecommon.protocol.ble.receive.BlePacketDispatcher
import com.lorreto.modulecommon.protocol.ble.receive.BleParseError
import com.lorreto.modulecommon.protocol.ble.receive.BleSetResult
import com.lorreto.modulecommon.protocol.ble.send.BleOtaFirmwareSender
import com.lorreto.modulecommon.protocol.ble.send.BleProtocolAPI
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.utils.DeviceType
import com.lorreto.modulecommon.utils.DxPermissionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref

class TestBleActivity : BaseAppActivity<ActivityTestBleBinding>() {

    override fun getViewBinding(inflater: LayoutInflater): ActivityTestBleBinding =
        ActivityTestBleBinding.inflate(layoutInflater)

    override val TAG: String = "TestBle"
    /**
     * Cache-file path of the last picked image; the print button uses it while the image source is
     * selected.
     */
    private var cachedInputPath: String? = null
    /**
     * Cache-file path of the loaded raw/test.txt. Picking a new image clears it, so printing from
     * the TXT source stays off until the TXT is loaded again.
     */
    private var cachedPackedTxtPath: String? = null
    /**
     * Rows of the current print and their count, set by startPreparedDataPrint;
     * resetPrintFlowState leaves them in place.
     */
    private var printDataList: Array<ByteArray>? = null
    private var printTotalRows = 0
    private var printCurrentRow = 0
    /**
     * Start time of the batch stream, used by the handshake-result branch to log the total print
     * time.
     */
    private var printStartMs = 0L
    /**
     * Kept so the preview can be redrawn at a new aspect ratio when the paper type or print source
     * changes.
     */
    private var selectedImageUri: Uri? = null

    /** 最近一次用于打印的压缩数据 TXT 文件 */
    internal var latestPackedDataTxtFile: File? = null

    /** 当前灰度级别字节（0x00~0x02），由 rgGrayLevel 选择 */
    internal var currentGrayLevelByte: Byte = 2

    /** 当前纸张类型检测方式（由 rgPaperType 选择） */
    private var currentDetectionMethod: Byte = 0

    /** 透传发送用纸张长度 mm */
    private var currentPaperLengthMm: Short = -1

    /** 扫描设备列表缓存 */
    private val scannedDevices = mutableListOf<MyDevice>()
    /** Device chosen for the most recent connection */
    private var lastConnectedDevice: MyDevice? = null
    /**
     * While true, scan results from BleHelper are pushed into the device dialog. It is cleared
     * when a device is chosen, when the scan is cancelled or when the screen is destroyed.
     */
    private var isScanning = false
    /**
     * The dialog's dismiss listener sets both to null, so a later showScanDeviceDialog builds a
     * fresh dialog.
     */
    private var scanSelectDialog: AlertDialog? = null
    private var scanDeviceAdapter: ArrayAdapter<String>? = null

    // ========== 多字口发送协议（拆分发送）==========
    /** 已确认已发送并收到反馈的批次数 */
    internal var ackedBatchCount = 0
    /** 是否处于过热等待状态 */
    private var isOverheatWaiting = false
    /** 是否正在打印中（发送中或等待完成中） */
    internal var isPrinting = false
    /** 是否正在等待打印完成握手（最多5秒） */
    internal var waitingForPrintCompleteAck = false
    /**
     * The single pending timer for the completion handshake; startPrintCompleteAckTimeout replaces
     * it and the handshake reply cancels it.
     */
    private var printCompleteAckTimeoutJob: Job? = null
    /** 预构建的批次数据，过热恢复时从断点继续 */
    private var prebuiltBatches: List<List<ByteArray>>? = null

    // ========== OTA 测试 ==========
    internal val otaVM = OtaViewModel()
    /**
     * Blocks a second OTA run; it is set in startOtaTest and cleared only by finishOtaTest.
     */
    private var isOtaRunning = false

    // 选择图片
    private val pickImageLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) {
            // A null URI means the picker closed without a choice, and all earlier selections stay
            // as they were.
            appendLog("未选择图片")
            return@registerForActivityResult
        }
        selectedImageUri = uri
        // Picking an image drops the loaded TXT path and switches the source radio to image, so
        // from here on the print button follows the image path.
        cachedPackedTxtPath = null
        vBinding.rgPrintSource.check(R.id.rbPrintSourceImage)
        // The preview reads the content URI directly, while printing decodes a private copy in the
        // cache directory, because BitmapFactory.decodeFile takes a file path.
        showPreview(uri)
        val path = copyPickedImageToCache(uri)
        if (path != null && path.isNotEmpty()) {
            cachedInputPath = path
            updatePrintButtonState()
            // A picked image has no TXT to share, so the share button stays off until a TXT print
            // or a raw load sets a file.
            latestPackedDataTxtFile = null
            vBinding.btnSharePackedTxt.isEnabled = false
            appendLog("图片已选择，可点击发送打印")
        } else {
            appendLog("错误：读取图片失败")
        }
    }

    override fun initEventAndData() {
        // Both observers are tied to this activity's lifecycle. Scan results are ignored unless a
        // scan started from this screen is running.
        BleHelper.scanResults.observe(this) { devices ->
            if (isScanning) {
                updateScanDeviceDialog(devices!!)
            }
        }
        BleHelper.connectionState.observe(this) { state ->
            when (state) {
                is BleHelper.ConnectionState.Connected -> {
                    appendLog(">>> 连接成功 <<<")
                    updateMtuDisplay(BleHelper.currentMtu)
                }
                is BleHelper.ConnectionState.Disconnected -> {
                    appendLog("断开连接")
                    updateMtuDisplay(null)
                    // The link is already gone here, so the write queue is not cancelled; only the
                    // local print flags are cleared.
                    resetPrintFlowState(cancelContinuousWrite = false)
                }
                else -> {}
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        vBinding.testTitle.text = "Lorreto BLE 调试"
        updateEqualizeToggleState()
        
        // 让日志区域可以滑动，支持嵌套滚动
        vBinding.scrollViewLog.setOnTouchListener { v, event ->
            when (event.action) {
                android.view.MotionEvent.ACTION_DOWN -> {
                    // Stops the outer container from taking the gesture so the nested log
                    // ScrollView can scroll; the block is released on UP or CANCEL.
                    v.parent.requestDisallowInterceptTouchEvent(true)
                }
                android.view.MotionEvent.ACTION_MOVE -> {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                }
                android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_CANCEL -> {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Returning false leaves the event to the log ScrollView's own scrolling.
            false
        }

        vBinding.btnScanConnect.setOnClickListener {
            if (BleHelper.isConnected()) {
                appendLog("设备已连接")
                return@setOnClickListener
            }
            // A second tap during a scan only reopens the device dialog if it was dismissed; it
            // does not start a new scan.
            if (isScanning) {
                if (scanSelectDialog?.isShowing != true) {
                    showScanDeviceDialog()
                }
                appendLog("扫描进行中，请在列表中选择设备")
                return@setOnClickListener
            }

            appendLog("开始扫描...")
            isScanning = true
            // The list is cleared before the dialog appears, so devices from an earlier scan are
            // not offered.
            scannedDevices.clear()
            showScanDeviceDialog()
            BleHelper.startScan(BleHelper.filterPrefixes)
        }

        vBinding.btnGetInfo.setOnClickListener { checkConnect { BleProtocolAPI.getBasicInfo() } }
        vBinding.btnGetStatus.setOnClickListener { checkConnect { BleProtocolAPI.getDeviceStatus() } }
        vBinding.btnSetParam.setOnClickListener { checkConnect { StartTestThreadAction() } }

        vBinding.btnPickImage.setOnClickListener {
            pickImageLauncher.launch("image/*")
        }

        vBinding.btnLoadRawTxt.setOnClickListener {
            loadRawPackedTxt()
        }

        // Switching the source swaps the preview between the TXT label and the image, and rechecks
        // whether the print button has a file to print.
        vBinding.rgPrintSource.setOnCheckedChangeListener { _, _ ->
            if (isTxtPrintSource()) {
                cachedPackedTxtPath?.let { showTxtSelected(it) }
            } else {
                selectedImageUri?.let { showPreview(it) }
            }
            updatePrintButtonState()
        }

        vBinding.btnTestPrint.setOnClickListener {
            // The path follows the selected source, so a loaded TXT is ignored while the image
            // source is checked, and the reverse.
            val inputPath = if (isTxtPrintSource()) cachedPackedTxtPath else cachedInputPath
            if (!inputPath.isNullOrEmpty()) {
                checkConnect(PrintPathAction(this, inputPath))
            } else {
                appendLog(if (isTxtPrintSource()) "请先加载 raw/test.txt" else "请先选择图片")
            }
        }

        vBinding.btnSharePackedTxt.setOnClickListener {
            sharePackedDataTxt()
        }

        // Asks for 512, the largest value the manual MTU field also accepts.
        vBinding.btnRequestMaxMtu.setOnClickListener { reconnectWithMtu(512) }

        vBinding.btnSetMtu.setOnClickListener {
            val input = vBinding.etMtuValue.text.toString().trim()
            if (input.isEmpty()) {
                Toast.makeText(this, "请输入 MTU 值", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val mtu = input.toIntOrNull()
            // Accepted values run from 23 to 512. For example "600" or "abc" shows the range toast
            // and no reconnect happens.
            if (mtu == null || mtu < 23 || mtu > 512) {
                Toast.makeText(this, "MTU 范围: 23~512", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            reconnectWithMtu(mtu)
        }

        vBinding.btnDisconnect.setOnClickListener {
            // A manual disconnect clears the print flags without cancelling the write queue, the
            // same way the Disconnected observer does.
            BleHelper.disconnect()
            updateMtuDisplay(null)
            resetPrintFlowState(cancelContinuousWrite = false)
        }

        vBinding.btnSplitDemo.setOnClickListener {
            startActivity(Intent(this, ImageSplitDemoActivity::class.java))
        }

        vBinding.btnOtaTest.setOnClickListener {
            startOtaTest()
        }

        // The equalize switch is greyed out for the 2-level choice, which matches
        // shouldEnableEqualize ignoring it there.
        vBinding.rgGrayLevel.setOnCheckedChangeListener { _, _ ->
            updateEqualizeToggleState()
        }

        vBinding.rgPaperType.setOnCheckedChangeListener { _, checkedId ->
            if (isTxtPrintSource()) {
                cachedPackedTxtPath?.let { showTxtSelected(it) }
            } else {
                selectedImageUri?.let { showPreview(it) }
            }
            // The default lengths in mm match the paper sizes shown in the preview: 67 for
            // photo-frame paper (53×67mm), 20 for label paper (53×20mm) and -1 for continuous
            // grayscale paper.
            val defaultLength = when (checkedId) {
                R.id.rbPhotoFrame -> "67"
                R.id.rbLabel -> "20"
                else -> "-1"
            }
            vBinding.etPaperLength.setText(defaultLength)
        }
    }

    override fun isRegisterEventBus(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both permission callbacks are empty, so the screen carries on whether or not Bluetooth
        // permission is granted, and BleHelper.init runs right after the request.
        DxPermissionUtils.newUtil().getBluetoothPermission(
            this,
            onPermissionGrantedCallBack = {},
            onPermissionDeniedCallBack = {}
        )
        BleHelper.init(this)
    }

    override fun onDestroy() {
        // Teardown runs in this order before super.onDestroy: stop any scan, cancel any OTA push,
        // dismiss the device dialog, then cancel the batch stream through resetPrintFlowState.
        if (isScanning) {
            BleHelper.stopScan()
            isScanning = false
        }
        if (BleOtaFirmwareSender.isRunning()) {
            BleOtaFirmwareSender.cancel()
        }
        scanSelectDialog?.dismiss()
        scanSelectDialog = null
        scanDeviceAdapter = null
        resetPrintFlowState(cancelContinuousWrite = true)
        super.onDestroy()
    }


    // ========== 设备接口 ==========

    override fun receiveEvent(event: Event<*>?) {
        super.receiveEvent(event)
        // Most branches cast event.data to the type they expect and return silently on a mismatch,
        // so a payload of the wrong type is dropped.
        when (event?.code) {
            1005 -> {
                val bytes = event?.data as? ByteArray ?: return
                val hex = bytes.joinToString(" ") { "%02X".format(it) }
                // The command id is the second byte of the frame; a frame shorter than two bytes
                // gets -1 and is still logged.
                val cmdId = if (bytes.size >= 2) bytes[1].toInt() and 0xFF else -1
                // 打印行 ACK 数量多，不逐条输出
                if (cmdId != 4) {
                    appendLog(String.format("⬅ 收到 [cmdId=0x%02X, len=${bytes.size}]: $hex", cmdId))
                }
            }
            1007 -> {
                val error = event?.data as? BleParseError ?: return
                runOnUiThread {
                    appendLog("⚠ 解析失败: ${error.reason}")
                    appendLog("⚠ 原始数据 [len=${error.rawSize}]: ${error.rawHex}")
                    Toast.makeText(this, "协议解析异常", Toast.LENGTH_SHORT).show()
                }
            }
            1002 -> {
                val result = event?.data as? BleSetResult ?: return
                // Only results for command 4 count. Each ACK for it, success or overheat, adds one
                // to ackedBatchCount, and resumeFromOverheat later uses that count as the number
                // of batches to skip.
                if (result.cmdId != 4) return
                if (result.success) {
                    ackedBatchCount++
                    return
                }
                // Status 2 still counts the acknowledged batch before pausing, so resuming starts
                // after it. With 5 ACKs counted, for example, the resume begins at batch 6.
                if (result.statusCode == 2) {
                    ackedBatchCount++
                    enterOverheatWaiting("打印行 ACK 返回过热(0x02)")
                    return
                }
                // Status 4 ends the print: the write queue is cancelled and isOverheatWaiting is
                // cleared, so a later recovery signal is ignored.
                if (result.statusCode == 4) {
                    runOnUiThread {
                        resetPrintFlowState(cancelContinuousWrite = true)
                        appendLog("⚠ 纸张类型错误(0x04)，已停止下发数据")
                        Toast.makeText(this, "纸张类型错误", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            1001 -> {
                val status = event?.data as? ThermalPrinterStatus ?: return
                runOnUiThread {
                    // The recovery check runs first and only acts during an overheat pause;
                    // outside one, a recovery flag falls through to the overheat and status
                    // checks.
                    if (status.isOverheatRecovered && isOverheatWaiting) {
                        appendLog("🔵 收到过热恢复信号(0x10)，自动恢复发送")
                        resumeFromOverheat()
                        return@runOnUiThread
                    }

                    if (status.isOverheating) {
                        enterOverheatWaiting("主动上报过热(0x08)")
                        return@runOnUiThread
                    }

                    // Other abnormal states are only logged; they do not stop sending.
                    if (!status.isNormal) {
                        appendLog(
                            "⚠ 设备状态异常: mask=0x${status.mask.toString(16)}, 缺纸=${status.isOutOfPaper}, " +
                                "低电=${status.isLowBattery}, 开盖=${status.isCoverOpen}"
                        )
                    }
                }
            }
            1006 -> {
                // A payload that is not a Boolean is treated as a failed handshake.
                val success = event?.data as? Boolean ?: false
                runOnUiThread {
                    // Either outcome ends the print. The timeout is cancelled and the dispatcher
                    // stops waiting for the handshake, so the timer cannot later report a timeout
                    // for this print.
                    cancelPrintCompleteAckTimeout()
                    BlePacketDispatcher.setAwaitingPrintCompleteHandshake(false)
                    if (success) {
                        waitingForPrintCompleteAck = false
                        isPrinting = false
                        appendLog("打印完成握手确认: 设备已收到")
                        val elapsed = System.currentTimeMillis() - printStartMs
                        vBinding.tvLog.append("打印总耗时: ${elapsed}ms\n")
                        Toast.makeText(this, "打印完成", Toast.LENGTH_SHORT).show()
                    } else {
                        waitingForPrintCompleteAck = false
                        isPrinting = false
                        appendLog("打印完成握手确认: 设备回复失败")
                        Toast.makeText(this, "打印完成握手失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * Runs the action only while BleHelper reports a connection; otherwise it shows a toast and
     * never calls the action.
     */
    private fun checkConnect(action: () -> Unit) {
        if (BleHelper.isConnected()) {
            action()
            return
        }
        Toast.makeText(this, "未连接", Toast.LENGTH_SHORT).show()
    }

    // ========== MTU 请求 ==========

    /**
     * 重连并指定初始 MTU 值。
     * 已连接时先断开，延迟500ms后用保存的 MTU 重连。
     */
    private fun reconnectWithMtu(mtu: Int) {
        // The MTU is stored before the connection check, so it applies to the next connection even
        // when nothing is connected now.
        BleHelper.setInitialMtu(mtu)
        appendLog("初始 MTU 已设为 $mtu")

        if (!BleHelper.isConnected()) {
            appendLog("当前未连接，下次连接将使用 MTU=$mtu")
            Toast.makeText(this, "已保存，下次连接使用 MTU=$mtu", Toast.LENGTH_SHORT).show()
            return
        }

        // The reconnect target is the device chosen for the most recent connection.
        val device = lastConnectedDevice
        if (device == null) {
            appendLog("无法重连：没有已记录的设备")
            Toast.makeText(this, "没有可重连的设备", Toast.LENGTH_SHORT).show()
            return
        }

        appendLog("断开连接，准备以 MTU=$mtu 重连...")
        // A print in progress cannot carry over into the reconnect, so its flags are cleared and
        // its write queue cancelled before the disconnect.
        resetPrintFlowState(cancelContinuousWrite = true)
        BleHelper.disconnect()
        updateMtuDisplay(null)

        lifecycleScope.launch {
            // The 500 ms pause separates the disconnect from the new connect; lifecycleScope drops
            // the reconnect if the screen is destroyed first.
            delay(500)
            val bleName = device.bleName
            // The log falls back to the MAC address when the device has no BLE name.
            appendLog("开始重连: ${if (bleName.isBlank()) device.mac else bleName}")
            BleHelper.connect(device)
        }
    }

    private fun updateMtuDisplay(mtu: Int?) {
        // Any non-null value shows as connected. The payload size is read from BleHelper at the
        // moment of the call and is not derived from the mtu argument.
        vBinding.tvCurrentMtu.text = if (mtu != null) {
            "当前 MTU: $mtu (有效负载: ${BleHelper.maxPayloadSize} bytes)"
        } else {
            "当前 MTU: 未连接"
        }
    }

    // ========== 真实图片打印测试（多字口拆分发送）==========

    internal fun startRealImagePrint(inputPath: String) {
        // The radio selection is read on the main thread before any work starts, and the equalize
        // choice is fixed from it right away.
        val grayLevelId = vBinding.rgGrayLevel.checkedRadioButtonId
        val equalize = shouldEnableEqualize(grayLevelId)
        updatePrintOptionsFromUi()
        DxUILoadingDialog.show(this, "图像处理中...")

        // The reset must come before isPrinting is set, because resetPrintFlowState clears
        // isPrinting.
        resetPrintFlowState(cancelContinuousWrite = true)
        isPrinting = true

        lifecycleScope.launch {
            runCatching {
                updateGrayLevelFromUi(grayLevelId)
                // Copied into a local so the background block uses the level chosen for this print
                // even if the field changes later.
                val grayLevel = currentGrayLevelByte
                withContext(Dispatchers.Default) {
                    // error() throws, and runCatching turns that into the onFailure branch
                    // carrying this message.
                    val source = BitmapFactory.decodeFile(inputPath) ?: error("图片解码失败")
                    // 576 点宽，与每行 72/144/288 字节对应
                    val width = 576
                    // Keeps the aspect ratio at 576 dots wide: a 1000×1500 source becomes 576×864.
                    // At least one row is kept for very wide images.
                    val height = maxOf(1, source.height * width / source.width)
                    val scaled = Bitmap.createScaledBitmap(source, width, height, true)
                    val pixels = IntArray(width * height)
                    scaled.getPixels(pixels, 0, width, 0, 0, width, height)
                    // 转灰度，0 为白，255 为黑
                    val gray = IntArray(pixels.size) { i ->
                        val c = pixels[i]
                        // Weighted luminance, inverted so ink density grows with darkness. Pure
                        // red (255,0,0) gives 255 - 76245/1000 = 255 - 76 = 179, white gives 0 and
                        // black gives 255.
                        255 - (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000
                    }
                    if (equalize) {
                        // 直方图均衡化
                        val hist = IntArray(256)
                        gray.forEach { hist[it]++ }
                        val cdf = IntArray(256)
                        var sum = 0
                        for (v in 0..255) {
                            sum += hist[v]
                            cdf[v] = sum
                        }
                        // The lowest occupied level maps to 0 and the highest to 255. Range is at
                        // least 1, so an image with a single gray value maps every pixel to 0
                        // instead of dividing by zero.
                        val cdfMin = cdf.first { it > 0 }
                        val range = (gray.size - cdfMin).coerceAtLeast(1)
                        for (i in gray.indices) {
                            // The product is computed as a Long because cdf can reach
                            // width×height, and 576×height×255 overflows Int once height passes
                            // about 14,600 rows.
                            gray[i] = ((cdf[gray[i]] - cdfMin).toLong() * 255 / range).toInt()
                        }
                    }
                    // Bits per pixel follow the gray level byte: 0 → 1 bit (2 levels), 1 → 2 bits
                    // (4 levels), anything else → 4 bits (16 levels).
                    val bits = when (grayLevel.toInt()) {
                        0 -> 1
                        1 -> 2
                        else -> 4
                    }
                    val maxLevel = (1 shl bits) - 1
                    val pixelsPerByte = 8 / bits
                    // Each row becomes one ByteArray of 576/pixelsPerByte bytes: 72 at 1 bit, 144
                    // at 2 bits and 288 at 4 bits, the same sizes validatePackedRows expects for
                    // TXT input.
                    Array(height) { y ->
                        ByteArray(width / pixelsPerByte) { b ->
                            var packed = 0
                            for (k in 0 until pixelsPerByte) {
                                // Rounds each 0–255 gray value to the nearest of maxLevel+1 levels
                                // and shifts it in, so the leftmost pixel ends up in the highest
                                // bits. At 4 bits, gray 128 gives (128×15+127)/255 = 8, and pixels
                                // 8 then 15 pack to 0x8F.
                                val level = (gray[y * width + b * pixelsPerByte + k] * maxLevel + 127) / 255
                                packed = (packed shl bits) or level
                            }
                            packed.toByte()
                        }
                    }
                }
            }.onSuccess { rows ->
                appendLog("图像处理完毕: ${currentGrayDesc()}阶, 检测方式: ${currentDetectionDesc()}")
                // An image print has no TXT file, so the share button ends up disabled.
                startPreparedDataPrint(rows, null)
            }.onFailure { e ->
                resetPrintFlowState(cancelContinuousWrite = true)
                DxUILoadingDialog.dismissGlobal()
                appendLog("错误：图像处理失败 - ${e.message}")
            }
        }
    }

    internal fun startPackedTxtPrint(txtPath: String) {
        // The gray level is set before parsing because validatePackedRows checks each row length
        // against it.
        updateGrayLevelFromUi(vBinding.rgGrayLevel.checkedRadioButtonId)
        updatePrintOptionsFromUi()
        DxUILoadingDialog.show(this, "TXT解析中...")
        resetPrintFlowState(cancelContinuousWrite = true)
        isPrinting = true

        lifecycleScope.launch {
            runCatching {
                val rows = withContext(Dispatchers.IO) {
                    parsePackedDataTxtFile(File(txtPath))
                }
                // Validation runs after the IO block returns and uses the gray level chosen above.
                validatePackedRows(rows)
                rows
            }.onSuccess { rows ->
                appendLog("TXT解析完毕: ${currentGrayDesc()}阶, 检测方式: ${currentDetectionDesc()}")
                val txtFile = File(txtPath)
                // The TXT is kept as the shareable file only if it still exists.
                startPreparedDataPrint(rows, txtFile.takeIf { it.exists() })
            }.onFailure { e ->
                resetPrintFlowState(cancelContinuousWrite = true)
                DxUILoadingDialog.dismissGlobal()
                appendLog("错误：TXT解析失败 - ${e.message}")
            }
        }
    }

    internal fun startPreparedDataPrint(dataList: Array<ByteArray>, txtFile: File?) {
        printDataList = dataList
        printTotalRows = dataList.size
        printCurrentRow = 0
        // Batches are built once and kept in prebuiltBatches, so an overheat resume can skip the
        // acknowledged ones without rebuilding.
        prebuiltBatches = buildPreBatches(dataList, currentGrayLevelByte, currentDetectionMethod)
        latestPackedDataTxtFile = txtFile
        vBinding.btnSharePackedTxt.isEnabled = latestPackedDataTxtFile != null
        appendLog("总行数: $printTotalRows")
        latestPackedDataTxtFile?.let { appendLog("TXT: ${it.absolutePath}") }
        DxUILoadingDialog.dismissGlobal()

        val batches = prebuiltBatches ?: emptyList()
        if (batches.isNotEmpty()) {
            printStartMs = System.currentTimeMillis()
            BleHelper.startContinuousWrite(
                batches = batches,
                onProgress = { current, total ->
                    appendLog("发送进度: $current / $total 批次")
                    logBatchPacketHeaders(batches, current - 1)
                },
                onAllSent = { elapsed -> appendLog("数据写入耗时: ${elapsed}ms") },
                onLastBatchWritten = {
                    if (isOverheatWaiting) {
                        // During an overheat pause the handshake is left to resumeFromOverheat,
                        // which sends it once the remaining batches are done.
                        appendLog("✓ 所有批次已发送")
                    } else {
                        // Without a pause, the completion handshake follows 200 ms after the last
                        // batch is written.
                        appendLog("所有批次已发送，发送握手...")
                        runOnUiThread { Toast.makeText(this, "最后一组已发送，准备握手", Toast.LENGTH_SHORT).show() }
                        lifecycleScope.launch {
                            delay(200)
                            // The waiting flags are set before sending, so a quick reply always
                            // finds a waiting flow; the timeout starts only after the send.
                            waitingForPrintCompleteAck = true
                            BlePacketDispatcher.setAwaitingPrintCompleteHandshake(true)
                            appendLog("发送 07 打印完成握手...")
                            BleProtocolAPI.sendPrintCompleteHandshake()
                            startPrintCompleteAckTimeout()
                        }
                    }
                },
                onAllSuccess = { appendLog("全部批次写入完成") },
                onFail = SendInterruptedHandler(this)
            )
        } else {
            // An empty row array yields no batches, so the flags set by the caller are cleared
            // instead of starting a stream.
            resetPrintFlowState(cancelContinuousWrite = true)
            appendLog("错误：没有可发送的打印批次")
        }
    }

    private fun sendNextBatch() {}

    internal fun logBatchPacketHeaders(batches: List<List<ByteArray>>, batchIndex: Int) {
        // batchIndex is zero-based, so callers pass the 1-based progress count minus one, and
        // getOrNull skips an index past the end. Packets under 13 bytes are skipped because each
        // line shows the first 12 bytes plus the last one.
        if (!vBinding.switchShowPacketHeader.isChecked) return
        batches.getOrNull(batchIndex)?.forEachIndexed { subIndex, packet ->
            if (packet.size < 13) return@forEachIndexed
            val headerHex = packet.take(12).joinToString(" ") { "%02X".format(it) }
            appendLog("  ➤ pkt[$subIndex] $headerHex [DATA...] ${String.format("%02X", packet.last().toInt() and 0xFF)}")
        }
    }

    internal fun startPrintCompleteAckTimeout() {
        cancelPrintCompleteAckTimeout()
        printCompleteAckTimeoutJob = lifecycleScope.launch {
            // Fires after 5 s. If the handshake reply has already cleared
            // waitingForPrintCompleteAck, it does nothing.
            delay(PRINT_COMPLETE_ACK_TIMEOUT_MS)
            if (!waitingForPrintCompleteAck) return@launch

            waitingForPrintCompleteAck = false
            isPrinting = false
            appendLog("打印完成握手超时")
            Toast.makeText(this@TestBleActivity, "打印完成握手超时", Toast.LENGTH_SHORT).show()
        }
    }

    private fun cancelPrintCompleteAckTimeout() {
        printCompleteAckTimeoutJob?.cancel()
        printCompleteAckTimeoutJob = null
    }

    internal fun resetPrintFlowState(cancelContinuousWrite: Boolean) {
        // Clears every print-flow flag and the ACK count, and tells the dispatcher to stop
        // expecting the handshake; prebuiltBatches and printDataList are left as they are. Callers
        // pass false on the disconnect paths and true everywhere else, where the write queue may
        // still be running.
        cancelPrintCompleteAckTimeout()
        if (cancelContinuousWrite) {
            BleHelper.cancelContinuousWrite()
        }
        isPrinting = false
        waitingForPrintCompleteAck = false
        isOverheatWaiting = false
        ackedBatchCount = 0
        BlePacketDispatcher.setAwaitingPrintCompleteHandshake(false)
    }

    // ========== 过热恢复 ==========

    /**
     * 收到过热恢复反馈(0x10)后，自动从断点继续发送剩余批次。
     */
    private fun resumeFromOverheat() {
        // The pause flag is cleared first, so a further overheat signal during the resume starts a
        // new pause.
        isOverheatWaiting = false
        val batches = prebuiltBatches
        if (batches == null) {
            appendLog("⚠ 无法恢复：批次数据为空")
            return
        }
        // ackedBatchCount counts ACKs since the last reset. With 87 batches and 5 acknowledged,
        // the remaining 82 are sent and the first progress line reads 6 / 87.
        val remaining = batches.drop(ackedBatchCount)
        val resumeOffset = ackedBatchCount

        // If every batch was acknowledged before the pause, only the completion handshake is left
        // to send.
        if (remaining.isEmpty()) {
            appendLog("所有批次已发送完毕，发送握手...")
            lifecycleScope.launch {
                delay(200)
                waitingForPrintCompleteAck = true
                BlePacketDispatcher.setAwaitingPrintCompleteHandshake(true)
                appendLog("发送 07 打印完成握手...")
                BleProtocolAPI.sendPrintCompleteHandshake()
                startPrintCompleteAckTimeout()
            }
            return
        }

        appendLog("🔵 从批次 ${ackedBatchCount + 1} 继续发送，剩余 ${remaining.size} 批次")
        BleHelper.startContinuousWrite(
            batches = remaining,
            onProgress = { current, _ ->
                appendLog("发送进度: ${resumeOffset + current} / ${batches.size} 批次")
                logBatchPacketHeaders(remaining, current - 1)
            },
            onAllSent = { elapsed -> appendLog("数据写入耗时: ${elapsed}ms") },
            onLastBatchWritten = ResumeHandshakeAction(this),
            onAllSuccess = { appendLog("全部批次写入完成") },
            onFail = ResumeErrorAction(this)
        )
    }

    // ========== 获取/设置 ==========

    private fun enterOverheatWaiting(source: String) {
        // Repeated overheat signals, whether from an ACK status or from the status report, are
        // only logged once a pause is active.
        if (isOverheatWaiting) {
            appendLog("🔴 重复收到过热信号($source)，继续等待")
            return
        }
        isOverheatWaiting = true
        cancelPrintCompleteAckTimeout()
        // Stopping the stream and clearing the handshake wait keep the 5 s timeout from reporting
        // a failure while the printer cools.
        BleHelper.cancelContinuousWrite()
        waitingForPrintCompleteAck = false
        BlePacketDispatcher.setAwaitingPrintCompleteHandshake(false)
        appendLog("🔴 $source → 进入过热等待，已停止发送，等待冷却恢复...")
        appendLog("   当前已确认批次: $ackedBatchCount")
    }

    // ========== OTA 测试 ==========

    /**
     * 从服务器获取固件信息，然后通过 BLE 协议推送固件。
     */
    private fun startOtaTest() {
        // The guards reject a second run and a missing connection before any state changes.
        if (isOtaRunning) {
            appendLog("OTA 正在进行中")
            return
        }
        if (!BleHelper.isConnected()) {
            appendLog("请先连接 BLE 设备")
            Toast.makeText(this, "请先连接设备", Toast.LENGTH_SHORT).show()
            return
        }

        isOtaRunning = true
        // The button stays disabled until finishOtaTest, which startBleOtaPush calls on each of
        // its outcomes.
        vBinding.btnOtaTest.isEnabled = false
        appendLog("========== OTA 测试开始 ==========")
        appendLog("[1/3] 获取服务器固件信息...")

        otaVM.getFirmwareInfo(
            modelName = DeviceType.DYE_THERMAL_PRINTER.modelName,
            onSuccess = StartOtaTestFirmwareInfoHandler(this),
            onError = StartOtaTestErrorHandler(this)
        )
    }


    /** 通过 BLE 协议推送固件文件 */
    internal fun startBleOtaPush(firmwareFile: File) {
        // Checks the link again at push time; a lost link ends the test as failed without starting
        // the sender.
        if (!BleHelper.isConnected()) {
            appendLog("BLE 已断开，无法推送固件")
            finishOtaTest(false)
            return
        }

        val start = System.currentTimeMillis()
        // Both outcome callbacks move their UI work onto the UI thread and log the time elapsed
        // since start.
        BleOtaFirmwareSender.startUpgrade(
            file = firmwareFile,
            onProgress = OtaProgressCallback(this, Ref.IntRef()),
            onSuccess = {
                val elapsed = System.currentTimeMillis() - start
                runOnUiThread {
                    appendLog("OTA 固件推送成功，总耗时: ${elapsed}ms")
                    finishOtaTest(true)
                }
            },
            onFail = { msg ->
                runOnUiThread {
                    appendLog("OTA 推送失败: $msg (已耗时: ${System.currentTimeMillis() - start}ms)")
                    finishOtaTest(false)
                }
            }
        )
    }

    internal fun finishOtaTest(success: Boolean) {
        // Clears the running flag and re-enables the button on both outcomes.
        isOtaRunning = false
        vBinding.btnOtaTest.isEnabled = true
        if (success) {
            appendLog("========== OTA 测试成功 ==========")
            Toast.makeText(this, "OTA 升级成功", Toast.LENGTH_SHORT).show()
        } else {
            appendLog("========== OTA 测试失败 ==========")
            Toast.makeText(this, "OTA 升级失败", Toast.LENGTH_SHORT).show()
        }
    }

    // ========== 辅助方法 ==========

    internal fun appendLog(msg: String) {
        // Writes to LogUtils at once from the calling thread and posts the on-screen line to the
        // UI thread.
        LogUtils.d(TAG, msg)
        runOnUiThread {
            // A new formatter is created for each line, using local HH:mm:ss time.
            val time = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())
            // The scroll is posted so it runs after the appended text is laid out, and it only
            // happens when the log view sits directly inside a ScrollView.
            vBinding.tvLog.append("[$time] $msg\n")
            (vBinding.tvLog.parent as? ScrollView)?.let { scrollView ->
                scrollView.post { scrollView.fullScroll(View.FOCUS_DOWN) }
            }
        }
    }

    /** 根据灰度等级决定每批行数，构建预拆分批次列表 */
    private fun buildPreBatches(dataList: Array<ByteArray>, grayLevelByte: Byte, detectionMethod: Byte): List<List<ByteArray>> {
        // Fewer rows go into a batch as rows get wider, so raw data per batch is 30×72 = 2160,
        // 16×144 = 2304 or 10×288 = 2880 bytes.
        val batchSize = when (grayLevelByte.toInt()) {
            0 -> 30
            1 -> 16
            else -> 10
        }
        // The last chunk may be short: 864 rows at 16 levels give 86 batches of 10 and one of 4.
        // The paper length is read from the field at build time.
        return dataList.toList().chunked(batchSize).map { batch ->
            BleProtocolAPI.buildPacketsForLines(batch, grayLevelByte, detectionMethod, currentPaperLengthMm)
        }
    }

    private fun shouldEnableEqualize(selectedId: Int): Boolean {
        // The 2-level choice never equalizes, whatever the switch shows.
        if (selectedId == R.id.rb2) {
            return false
        }
        return vBinding.switchNeedEqualize.isChecked
    }

    private fun updateEqualizeToggleState() {
        val enabled = vBinding.rgGrayLevel.checkedRadioButtonId != R.id.rb2
        vBinding.switchNeedEqualize.isEnabled = enabled
        vBinding.switchNeedEqualize.alpha = if (enabled) 1.0f else 0.5f
    }

    private fun copyPickedImageToCache(uri: Uri): String? {
        return try {
            // A timestamped name gives each pick its own file. The .jpg suffix is only a name,
            // because decoding reads the file content.
            val cacheFile = File(cacheDir, "ble_pick_${System.currentTimeMillis()}.jpg")
            // Returns null both when the resolver gives no stream and when copying throws; the
            // caller treats null as a read failure.
            val input = contentResolver.openInputStream(uri) ?: return null
            input.use {
                FileOutputStream(cacheFile).use { output ->
                    input.copyTo(output)
                }
            }
            cacheFile.absolutePath
        } catch (e: Exception) {
            appendLog("读取图片异常: ${e.message}")
            null
        }
    }

    private fun copyRawPackedTxtToCache(): File {
        // getIdentifier returns 0 when no raw resource named test exists, and loadRawPackedTxt's
        // runCatching catches the exception.
        val rawId = resources.getIdentifier("test", "raw", packageName)
        if (rawId == 0) {
            throw IllegalStateException("请先把 test.txt 放到 app/src/main/res/raw/test.txt")
        }

        // The name is fixed, so each load overwrites the previous copy.
        val cacheFile = File(cacheDir, "ble_raw_test.txt")
        resources.openRawResource(rawId).use { input ->
            FileOutputStream(cacheFile).use { output ->
                input.copyTo(output)
            }
        }
        return cacheFile
    }

    /** 解析压缩数据 TXT：每行一组 0~255 的数字，逗号分隔，可带花括号 */
    internal fun parsePackedDataTxtFile(file: File): Array<ByteArray> {
        check(file.exists()) { "文件不存在: ${file.absolutePath}" }
        // Blank lines are dropped before numbering, so line numbers in error messages count only
        // non-empty lines.
        val rows = file.readLines()
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .mapIndexed { index, line ->
                val lineNo = index + 1
                // 去掉 BOM、行尾逗号和花括号
                var content = line.removePrefix("\uFEFF").trimEnd(',').trim().removePrefix("{")
                // For example "{0, 17, 255}," loses the trailing comma and the braces and becomes
                // the bytes 0, 17, 255. Values above 127 become negative Byte values but keep
                // their bit pattern.
                if (content.endsWith("}")) {
                    content = content.substring(0, content.length - 1)
                }
                // Empty fields are filtered out, so "1,,2" reads as two values.
                val values = content.trim().split(",").map { it.trim() }.filter { it.isNotEmpty() }
                check(values.isNotEmpty()) { "TXT第${lineNo}行为空" }
                ByteArray(values.size) { i ->
                    val text = values[i]
                    val value = text.toIntOrNull() ?: error("TXT第${lineNo}行第${i + 1}个不是数字: $text")
                    check(value in 0..255) { "TXT第${lineNo}行第${i + 1}个超出0~255: $value" }
                    value.toByte()
                }
            }
        // Every failed check or error() throws IllegalStateException, which startPackedTxtPrint
        // reports through onFailure.
        check(rows.isNotEmpty()) { "TXT没有有效行" }
        return rows.toTypedArray()
    }

    private fun sharePackedDataTxt() {
        val file = latestPackedDataTxtFile
        if (file == null || !file.exists()) {
            appendLog("请先生成压缩TXT")
            return
        }
        try {
            // getUriForFile needs a FileProvider registered under this authority whose paths cover
            // the cache file; otherwise it throws and the catch logs the error.
            val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_SUBJECT, file.name)
                // The read grant lets the receiving app open the content URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(Intent.createChooser(intent, "分享灰阶压缩数据"))
        } catch (e: Exception) {
            appendLog("分享TXT失败: ${e.message}")
        }
    }

    private fun loadRawPackedTxt() {
        // The UI is switched to 16 levels, grayscale paper and length -1 before loading, so a
        // later print checks rows against 288 bytes. Each check() also fires its radio-group
        // listener when the selection changes.
        vBinding.rgPrintSource.check(R.id.rbPrintSourceTxt)
        vBinding.rgGrayLevel.check(R.id.rb16)
        vBinding.rgPaperType.check(R.id.rbGrayscale)
        vBinding.etPaperLength.setText("-1")
        runCatching {
            copyRawPackedTxtToCache()
        }.onSuccess { cacheFile ->
            cachedPackedTxtPath = cacheFile.absolutePath
            latestPackedDataTxtFile = cacheFile
            vBinding.btnSharePackedTxt.isEnabled = true
            updatePrintButtonState()
            showTxtSelected(cacheFile.absolutePath)
            appendLog("已加载 raw/test.txt；已切到16阶/无检测/纸长-1")
        }.onFailure { e ->
            cachedPackedTxtPath = null
            latestPackedDataTxtFile = null
            vBinding.btnSharePackedTxt.isEnabled = false
            updatePrintButtonState()
            appendLog("错误：加载 raw/test.txt 失败 - ${e.message}")
        }
    }

    internal fun isTxtPrintSource(): Boolean {
        return vBinding.rgPrintSource.checkedRadioButtonId == R.id.rbPrintSourceTxt
    }

    private fun updatePrintButtonState() {
        // Enabled only when the selected source has a cached path.
        vBinding.btnTestPrint.isEnabled = if (isTxtPrintSource()) {
            !cachedPackedTxtPath.isNullOrEmpty()
        } else {
            !cachedInputPath.isNullOrEmpty()
        }
    }

    // ========== 弹窗选择设备 ==========

    private fun showScanDeviceDialog() {
        // An open dialog is only refreshed, so repeated taps never stack dialogs.
        if (scanSelectDialog?.isShowing == true) {
            updateScanDeviceDialog(scannedDevices)
            return
        }

        scanDeviceAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, mutableListOf<String>())
        scanSelectDialog = AlertDialog.Builder(this)
            .setTitle("请选择 BLE 设备（扫描中）")
            .setAdapter(scanDeviceAdapter) { _, which ->
                connectSelectedDevice(which)
            }
            .setNegativeButton("取消") { _, _ ->
                cancelScanSelection("已取消扫描")
            }
            .setOnCancelListener {
                // A back press or an outside tap cancels the same way as the button;
                // cancelScanSelection returns early when no scan is running.
                cancelScanSelection("已取消扫描")
            }
            .create()
            .also {
                // The dismiss listener is attached after create() and releases both references,
                // whatever closed the dialog.
                it.setOnDismissListener {
                    scanSelectDialog = null
                    scanDeviceAdapter = null
                }
                it.show()
            }

        updateScanDeviceDialog(scannedDevices)
    }

    private fun updateScanDeviceDialog(devices: List<MyDevice>) {
        // devices 可能就是 scannedDevices 本身，先复制一份再清空
        val snapshot = devices.toList()
        // scannedDevices is kept in the same order as the adapter labels, so a tapped position
        // indexes the matching device.
        scannedDevices.clear()
        scannedDevices += snapshot

        scanDeviceAdapter?.apply {
            clear()
            addAll(snapshot.map { buildScanDeviceLabel(it) })
            notifyDataSetChanged()
        }

        scanSelectDialog?.setTitle(
            if (snapshot.isEmpty()) "请选择 BLE 设备（扫描中）"
            else "请选择 BLE 设备（已发现 ${snapshot.size} 台）"
        )
    }

    private fun buildScanDeviceLabel(device: MyDevice): String {
        // Prefers the BLE name, then the nickname, then a placeholder; the MAC goes on a second
        // line.
        val deviceName = when {
            !device.bleName.isNullOrBlank() -> device.bleName
            device.nickName.isNotBlank() -> device.nickName
            else -> "未知设备"
        }
        return "$deviceName\n${device.mac}"
    }

    private fun connectSelectedDevice(index: Int) {
        // getOrNull covers a position that no longer exists after the list changed.
        val device = scannedDevices.getOrNull(index)
        if (device == null) {
            appendLog("设备列表已更新，请重新选择")
            return
        }

        // Clearing isScanning first stops the scan observer from refilling the list during the
        // connect.
        isScanning = false
        BleHelper.stopScan()
        scanSelectDialog?.dismiss()

        val bleName = device.bleName
        val displayName = if (bleName.isBlank()) "未知设备" else bleName
        appendLog("开始连接: $displayName (${device.mac})")
        // Recorded so reconnectWithMtu can reconnect to the same device.
        lastConnectedDevice = device
        BleHelper.connect(device)
    }

    private fun cancelScanSelection(message: String) {
        if (!isScanning) return
        isScanning = false
        BleHelper.stopScan()
        appendLog(message)
    }

    // ========== 预览 ==========

    /** 设置 ImageView 精确尺寸的辅助方法 */
    private fun setImageViewSize(iv: ImageView, widthPx: Int, heightPx: Int) {
        // Reassigning layoutParams makes the view request a new layout with the new sizes.
        val params = iv.layoutParams
        params.width = widthPx
        params.height = heightPx
        iv.layoutParams = params
    }

    private fun showPreview(uri: Uri) {
        // 根据检测方式调整预览到打印机物理纸张比例
        val detectionId = vBinding.rgPaperType.checkedRadioButtonId
        // density converts dp to pixels. At density 2.0 the photo-frame preview is 400 px wide and
        // 200×67/53 ≈ 252.8 dp tall, which gives 505 px.
        val ratio = resources.displayMetrics.density
        val iv = vBinding.ivPreview

        // 重置 Drawable，确保接下来能全量刷新
        iv.setImageDrawable(null)

        when (detectionId) {
            R.id.rbPhotoFrame -> {
                val previewWidth = (200 * ratio).toInt()
                val previewHeight = (200.0 * 67 / 53 * ratio).toInt()
                setImageViewSize(iv, previewWidth, previewHeight)
                // CENTER_CROP fills the paper-shaped frame and cuts off whatever does not fit its
                // ratio.
                iv.scaleType = ImageView.ScaleType.CENTER_CROP
                iv.adjustViewBounds = false
            }
            R.id.rbLabel -> {
                val previewWidth = (300 * ratio).toInt()
                // The label preview is 300 dp wide and 300×20/53 ≈ 113.2 dp tall, the 53×20 mm
                // ratio.
                val previewHeight = (300.0 * 20 / 53 * ratio).toInt()
                setImageViewSize(iv, previewWidth, previewHeight)
                iv.scaleType = ImageView.ScaleType.CENTER_CROP
                iv.adjustViewBounds = false
            }
            else -> {
                // Continuous paper has no fixed length, so the height wraps the image at 200 dp
                // width.
                setImageViewSize(iv, (200 * ratio).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                iv.scaleType = ImageView.ScaleType.FIT_CENTER
                iv.adjustViewBounds = true
            }
        }

        iv.setImageURI(uri)
        vBinding.tvPreviewHeader.visibility = View.VISIBLE
        vBinding.scrollViewPreview.visibility = View.VISIBLE
        val detectionText = when (detectionId) {
            R.id.rbPhotoFrame -> "相框纸(53×67mm)"
            R.id.rbLabel -> "标签纸(53×20mm)"
            else -> "灰阶纸(53mm×无限)"
        }
        vBinding.tvPreviewHeader.text = "图片预览 - $detectionText:"
    }

    private fun showTxtSelected(txtPath: String) {
        val iv = vBinding.ivPreview
        iv.setImageDrawable(null)
        vBinding.tvPreviewHeader.visibility = View.VISIBLE
        // The image area is hidden because a TXT has nothing to preview; only the header names the
        // file.
        vBinding.scrollViewPreview.visibility = View.GONE
        vBinding.tvPreviewHeader.text = "raw/test.txt已加载: ${File(txtPath).name}"
    }

    private fun updateGrayLevelFromUi(selectedId: Int) {
        // rb2 → 0, rb4 → 1, any other selection → 2. buildPreBatches, validatePackedRows and the
        // pixel packing all branch on this byte.
        currentGrayLevelByte = when (selectedId) {
            R.id.rb2 -> 0.toByte()
            R.id.rb4 -> 1.toByte()
            else -> 2.toByte()
        }
    }

    private fun updatePrintOptionsFromUi() {
        // Detection byte: photo frame 1, label 2, anything else 0.
        currentDetectionMethod = when (vBinding.rgPaperType.checkedRadioButtonId) {
            R.id.rbPhotoFrame -> 1.toByte()
            R.id.rbLabel -> 2.toByte()
            else -> 0.toByte()
        }
        // Parses in base 10 and falls back to -1 for empty, non-numeric or out-of-Short input:
        // "67" gives 67, while "abc" and "40000" give -1.
        currentPaperLengthMm = vBinding.etPaperLength.text.toString().trim()
            .toIntOrNull(10)
            ?.takeIf { it in Short.MIN_VALUE..Short.MAX_VALUE }
            ?.toShort()
            ?: -1
    }

    internal fun currentDetectionDesc(): String {
        // Reads the radio group at call time rather than currentDetectionMethod.
        return when (vBinding.rgPaperType.checkedRadioButtonId) {
            R.id.rbPhotoFrame -> "黑标检测(0x01)"
            R.id.rbLabel -> "穿透光检测(0x02)"
            else -> "无检测(0x00)"
        }
    }

    private fun currentGrayDesc(): String {
        return when (currentGrayLevelByte.toInt()) {
            0 -> "2"
            1 -> "4"
            else -> "16"
        }
    }

    private fun validatePackedRows(rows: Array<ByteArray>) {
        // The expected row width is 576 dots divided by pixels per byte: 576/8 = 72, 576/4 = 144,
        // 576/2 = 288.
        val expectedBytes = when (currentGrayLevelByte.toInt()) {
            0 -> 72
            1 -> 144
            else -> 288
        }
        rows.forEachIndexed { index, row ->
            check(row.size == expectedBytes) {
                "TXT第${index + 1}行字节数=${row.size}，当前${currentGrayDesc()}阶期望=$expectedBytes；请切换灰度等级或重新生成TXT"
            }
        }
    }

    companion object {
        /**
         * How long the completion handshake may take before startPrintCompleteAckTimeout logs a
         * timeout and clears the print flags.
         */
        private const val PRINT_COMPLETE_ACK_TIMEOUT_MS = 5_000L
    }
}
