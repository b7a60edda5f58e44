/*
 * Runs a Bluetooth consumable test screen. The user picks a printer from a scan dialog, reads its
 * supplies and machine versions, and can start a match. A match looks up the files for the
 * supplies version on the server, downloads them, writes them to the printer through
 * ConsumableManager, and then reads both versions again. BtPrinterHelper LiveData and callbacks
 * feed renderVersions and applyStatus, which update the version texts and the floating status
 * card. matchConsumable runs on an IO coroutine, so every UI change goes through runOnUiThread.
 * writeCur and writeTotal are shared between the write-state collector and addLog.
 */
package com.lorreto.instantcamera.ui.test

import android.app.AlertDialog
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.data.bean.ConsumableVersionResponse
import com.lorreto.instantcamera.databinding.ActivityConsumableTestBinding
import com.lorreto.instantcamera.manager.print.ConsumableManager
import com.lorreto.instantcamera.net.RetrofitManager
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.protocol.spp.BtPrinterHelper
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.DxPermissionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * 耗材匹配测试页面
 *
 * 流程：
 * 1. 扫描并连接测试设备
 * 2. 读取版本:机器版本号 vs 耗材版本号
 * 3. 点击开始匹配:从服务器下载耗材文件并写入打印机
 * 4. 再次读取版本:验证版本是否一致
 */
class ConsumableTestActivity : BaseAppActivity<ActivityConsumableTestBinding>() {

    /** 悬浮状态卡片的主状态：背景色及是否显示进度 */
    enum class State(val color: Int, val loading: Boolean) {
        /**
         * Each entry pairs a card background color with whether the progress bar shows. MATCHING
         * and MATCH_DONE are the only entries with loading true, so the spinner stays visible
         * through download, write and the recheck read.
         */
        UNREAD(0xFF64748B.toInt(), false), // 未读取
        VERSION_MATCH(0xFF22C55E.toInt(), false), // 版本一致
        VERSION_DIFF(0xFFEF4444.toInt(), false), // 版本不一致
        MATCHING(0xFF2F6BFF.toInt(), true), // 正在匹配
        MATCH_DONE(0xFF2F6BFF.toInt(), true), // 已匹配待复检
        SUCCESS(0xFF22C55E.toInt(), false), // 匹配成功
        FAIL(0xFFEF4444.toInt(), false), // 匹配失败
        ERROR(0xFFF59E0B.toInt(), false), // 版本异常
    }

    override val TAG = "ConsumableTest"

    /**
     * Kept so that a new Connected event cancels a pending delayed read before scheduling another
     * one.
     */
    private var autoReadJob: Job? = null
    /**
     * Replaced on every match click, and the previous run is cancelled first.
     */
    private var matchJob: Job? = null

    /**
     * Holds the latest scan results in the same order as the dialog rows, so a clicked row
     * position indexes the device directly.
     */
    private val scannedDevices = ArrayList<MyDevice>()
    private var scanDialog: AlertDialog? = null

    /**
     * Written by the write-state collector and read by addLog. Both are reset to 0 before each
     * match. While the total is 0, addLog shows only the file name.
     */
    private var writeCur = 0
    private var writeTotal = 0

    /**
     * Used both for the version text colors and for the connection label.
     */
    private val colorSuccess = 0xFF22C55E.toInt()
    private val colorDanger = 0xFFEF4444.toInt()
    private val colorIdle = 0xFFC2C8D0.toInt()

    override fun getViewBinding(inflater: LayoutInflater): ActivityConsumableTestBinding {
        return ActivityConsumableTestBinding.inflate(inflater)
    }


    override fun initEventAndData() {
        addLog("页面启动，请先连接设备")
    }

    override fun initView() {
        vBinding.commonTitle.stateTitleTextView.text = "耗材产测"
        vBinding.commonTitle.closeImg.visibility = View.GONE

        // 初始显示
        updateConnectStatus()
        // updateConnectStatus sets the label from the current connection, and the observer keeps
        // it current afterwards.
        observePrinterConnectionState()
        applyStatus(State.UNREAD, "未读取版本", "请按下方步骤操作")

        // 绑定按钮事件
        vBinding.btnConnect.setOnClickListener {
            connectTestDevice()
        }
        vBinding.btnReadVersion.setOnClickListener {
            readVersion()
        }
        vBinding.btnMatch.setOnClickListener {
            matchConsumable()
        }
    }

    /**
     * 添加日志
     */
    private fun addLog(message: String) {
        LogUtils.d(TAG, message)

        // 把写入进度同步到悬浮状态卡片的副文案
        val trimmed = message.trim()
        // Only trimmed messages starting with "写入:" change the card. For example, "写入: a.bin 12%"
        // with writeCur 2 and writeTotal 5 yields fileName "a.bin" and the sub text "正在写入文件 2/5 ·
        // a.bin". These messages can come from ConsumableManager, because addLog is passed to it
        // as its logger.
        if (trimmed.startsWith("写入:")) {
            val fileName = trimmed.substringAfter("写入:").trim().substringBefore(" ")
            if (fileName.isNotBlank()) {
                applyStatusSub(if (writeTotal > 0) "正在写入文件 $writeCur/$writeTotal · $fileName" else "正在写入文件 $fileName")
            }
        }
    }

    /** 辅助:刷新悬浮状态卡片 */
    private fun applyStatus(state: State, title: String, sub: String) {
        // Posted to the UI thread because matchConsumable calls this from Dispatchers.IO. The
        // corner radius is 24dp converted with density, so density 3 gives 72px.
        runOnUiThread {
            val drawable = android.graphics.drawable.GradientDrawable().apply {
                cornerRadius = resources.displayMetrics.density * 24f
                setColor(state.color)
            }
            vBinding.statusBanner.background = drawable
            vBinding.tvStatusBanner.text = title
            vBinding.tvStatusSub.text = sub
            vBinding.progressMatch.visibility = if (state.loading) View.VISIBLE else View.GONE
        }
    }

    /** 辅助:仅刷新副文案 */
    private fun applyStatusSub(sub: String) {
        // Posted for the same reason as applyStatus, since the collectors and addLog run on IO
        // coroutines.
        runOnUiThread {
            vBinding.tvStatusSub.text = sub
        }
    }

    /**
     * 连接测试设备（使用 BtPrinterHelper 扫描并连接）
     */
    private fun connectTestDevice() {
        // The dialog is shown before the scan starts. Dismissing an old dialog triggers its
        // stopTimedScan, so the scan must begin afterwards. The new dialog's scanResults observer
        // is also in place before results arrive.
        DxPermissionUtils.newUtil().getBluetoothPermission(
            this,
            {
                // 先打开设备选择弹窗，同时开始扫描
                showDeviceScanDialog()
                addLog("🔍 开始扫描设备...")
                BtPrinterHelper.startTimedScan(this, 1000L, 15_000L)
            },
            {
                addLog("❌ 蓝牙权限未授权，无法扫描设备")
                DxUIToast.showShort("请先授权蓝牙权限")
            }
        )
    }

    /**
     * Runs on IO and returns data only when code is 200 and data is non-null. Otherwise it throws,
     * and matchConsumable's catch turns that into a FAIL card showing the code and message.
     */
    private suspend fun getConsumableVersionFromServer(version: String): ConsumableVersionResponse = withContext(Dispatchers.IO) {
        val response = RetrofitManager.service.getConsumableVersion(version)
        val data = response.data
        if (response.code != 200 || data == null) {
            throw Exception("服务器返回错误：code=${response.code}, msg=${response.msg}")
        }
        data
    }

    /**
     * 检查版本是否有效
     */
    private fun isVersionValid(version: String): Boolean {
        // "<empty>" is what safeVersionText returns for blank input, so it counts as invalid. A
        // version made only of '0' characters, such as "0000", is also invalid, while "0010"
        // passes.
        if (version.isBlank() || version == "<empty>") return false
        // 检查是否全为 "0"
        return version.any { it != '0' }
    }
    /**
     * 耗材匹配主流程
     */
    private fun matchConsumable() {
        // Without a connection, the card shows ERROR and no coroutine is started.
        if (!BtPrinterHelper.isConnected()) {
            applyStatus(State.ERROR, "未连接", "请先连接打印机")
            addLog("❌ 设备未连接，请先连接设备")
            return
        }

        matchJob?.cancel()
        // Everything below runs off the UI thread, so UI updates go only through the helpers that
        // post to it.
        matchJob = lifecycleScope.launch(Dispatchers.IO) {
            // Buttons stay disabled until the outer finally, which runs on every exit, including
            // the early returns.
            setActionsEnabled(false)
            try {
                addLog("========== 开始匹配耗材 ==========")

                // 步骤 1:读取当前版本
                addLog("[1/4] 读取当前版本...")
                // Suspends until the printer callback delivers the pair. Supplies comes first,
                // matching the order readVersionSuspend resumes with.
                val (suppliesVersionRaw, machineVersionRaw) = readVersionSuspend()

                // 清洗为可读字符串（去除不可见字符）
                val suppliesVersion = safeVersionText(suppliesVersionRaw)
                val machineVersion = safeVersionText(machineVersionRaw)
                renderVersions(machineVersion, suppliesVersion)
                addLog("       耗材版本=$suppliesVersion, 机器版本=$machineVersion")
                addLog("       rawSupplies=${versionDebugText(suppliesVersionRaw)}")
                addLog("       rawMachine=${versionDebugText(machineVersionRaw)}")

                // 检查版本有效性
                if (!isVersionValid(suppliesVersion)) {
                    applyStatus(State.ERROR, "耗材版本异常", "未读取到有效耗材版本，无法匹配")
                    addLog("❌ 耗材版本异常，终止匹配")
                    return@launch
                }

                // 如果版本一致，提示无需匹配
                if (machineVersion == suppliesVersion) {
                    applyStatus(State.VERSION_MATCH, "版本一致", "当前版本一致，无需再次匹配")
                    addLog("✅ 版本已一致，无需再次匹配")
                    return@launch
                }

                applyStatus(State.MATCHING, "匹配中…", "正在从服务器下载耗材文件（版本 $suppliesVersion）")

                // 步骤 2:从服务器获取文件列表
                addLog("[2/4] 从服务器获取版本 $suppliesVersion 的文件列表...")
                // A non-200 code or missing data throws here, before any download starts.
                val consumableData = getConsumableVersionFromServer(suppliesVersion)
                addLog("       服务器返回 ${consumableData.files.size} 个文件")
                consumableData.files.forEach { file ->
                    addLog("         - ${file.name} (${file.type})")
                }

                // 创建 ConsumableManager（用于下载/写入）
                val manager = ConsumableManager(
                    this@ConsumableTestActivity,
                    { message -> addLog(message) }
                )

                // 监听状态流，把进度同步到悬浮状态卡片
                writeCur = 0; writeTotal = 0
                // A child of matchJob that runs two collectors. It is cancelled in the inner
                // finally, so the collectors stop once writing ends, whether the steps succeed or
                // throw.
                val progressJob = launch {
                    launch {
                        manager.downloadState.collect { s ->
                            if (s is ConsumableManager.DownloadState.Downloading) {
                                applyStatusSub("正在下载文件 ${s.currentFile}/${s.totalFiles}（${s.progress}%）")
                            }
                        }
                    }
                    launch {
                        manager.writeState.collect { s ->
                            if (s is ConsumableManager.WriteState.Writing && s.currentFile > 0) {
                                writeCur = s.currentFile; writeTotal = s.totalFiles
                                applyStatusSub("正在写入文件 $writeCur/$writeTotal")
                            }
                        }
                    }
                }

                try {
                    // 步骤 3:下载所有文件到本地
                    addLog("[3/4] 开始下载文件...")
                    // getOrThrow turns a failed Result into an exception. That skips the write and
                    // recheck steps and lands in the catch below.
                    manager.downloadAllFiles(consumableData).getOrThrow()
                    addLog("       所有文件下载完成")
                    applyStatus(State.MATCHING, "匹配中…", "准备写入打印机…")

                    // 步骤 4:写入到打印机
                    addLog("[4/4] 开始写入打印机...")
                    manager.writeToPrinter(consumableData).getOrThrow()
                    addLog("       所有文件写入完成")
                } finally {
                    // Stops the collectors so that later card text is not overwritten by stale
                    // progress.
                    progressJob.cancel() // 停止进度监听
                }

                // MATCH_DONE keeps the spinner visible while the second read is pending.
                applyStatus(State.MATCH_DONE, "匹配完成", "正在检查版本…")
                addLog("匹配完成，正在检查版本...")

                // 步骤 5:再次读取版本,验证是否一致
                val (suppliesVersion2Raw, machineVersion2Raw) = readVersionSuspend()
                // The recheck cleans the values the same way, so the SUCCESS or FAIL decision
                // compares like with like.
                val suppliesVersion2 = safeVersionText(suppliesVersion2Raw)
                val machineVersion2 = safeVersionText(machineVersion2Raw)
                renderVersions(machineVersion2, suppliesVersion2)
                addLog("       复检：耗材版本=$suppliesVersion2, 机器版本=$machineVersion2")
                addLog("       rawSupplies=${versionDebugText(suppliesVersion2Raw)}")
                addLog("       rawMachine=${versionDebugText(machineVersion2Raw)}")

                // 验证结果
                if (machineVersion2 == suppliesVersion2) {
                    applyStatus(State.SUCCESS, "匹配成功", "机器版本与耗材版本已一致")
                    addLog("✅ 匹配成功")
                } else {
                    applyStatus(State.FAIL, "匹配失败", "机器版本($machineVersion2) 与 耗材版本($suppliesVersion2) 仍不一致")
                    addLog("❌ 匹配失败，版本仍不一致")
                }
                addLog("========== 匹配结束 ==========")
            } catch (e: Exception) {
                // A null or blank message falls back to the class's simple name, for example
                // "IOException".
                val reason = e.message?.takeIf { it.isNotBlank() } ?: e.javaClass.simpleName
                applyStatus(State.FAIL, "匹配失败", "失败原因：$reason")
                addLog("❌ 匹配失败：$reason")
                LogUtils.e(TAG, "匹配失败", e)
            } finally {
                // Runs after success, failure and the early returns alike.
                setActionsEnabled(true)
            }
        }
    }

    private fun observePrinterConnectionState() {
        // The observer is tied to this activity's lifecycle. Every state refreshes the connection
        // label, and only Connected schedules the automatic read.
        BtPrinterHelper.connectionState.observe(this, Observer { state ->
            updateConnectStatus()
            when (state) {
                is BtPrinterHelper.ConnectionState.Connected -> {
                    addLog("✅ 设备连接成功！")
                    // 连接成功后稍等 1s 再读取耗材版本和机器版本
                    scheduleAutoReadVersion()
                }
                is BtPrinterHelper.ConnectionState.Disconnected -> addLog("❌ 设备已断开")
                is BtPrinterHelper.ConnectionState.Error -> addLog("❌ 连接失败：${state.message}")
                is BtPrinterHelper.ConnectionState.Connecting -> addLog("⏳ 正在连接...")
                else -> Unit
            }
        })
    }

    /**
     * Cleans both values before posting, and logs the raw hex next to the cleaned text.
     */
    private fun readVersion() {
        if (!BtPrinterHelper.isConnected()) {
            applyStatus(State.ERROR, "未连接", "请先连接打印机")
            addLog("❌ 设备未连接，请先连接设备")
            return
        }
        addLog("正在读取耗材版本...")
        BtPrinterHelper.getSuppliesVersion { suppliesVersion, machineVersion ->
            val resolvedSupplies = safeVersionText(suppliesVersion)
            val resolvedMachine = safeVersionText(machineVersion)
            runOnUiThread {
                renderVersions(resolvedMachine, resolvedSupplies)
                refreshVersionStatus(resolvedMachine, resolvedSupplies)
                addLog("✅ 读取成功：耗材版本=$resolvedSupplies, 机器版本=$resolvedMachine")
                addLog("   rawSupplies=${versionDebugText(suppliesVersion)}")
                addLog("   rawMachine=${versionDebugText(machineVersion)}")
            }
        }
    }

    /**
     * Bridges the callback into a suspend call that resumes with (supplies, machine). The
     * destructuring in matchConsumable depends on this order.
     */
    private suspend fun readVersionSuspend(): Pair<String, String> = suspendCancellableCoroutine { cont ->
        BtPrinterHelper.getSuppliesVersion { suppliesVersion, machineVersion ->
            cont.resume(suppliesVersion to machineVersion)
        }
    }

    /** 按一致性刷新状态卡 */
    private fun refreshVersionStatus(machine: String, supplies: String) = when {
        // Validity is checked before equality, so a supplies value of "<empty>" gives ERROR even
        // when the machine value is also "<empty>".
        !isVersionValid(supplies) -> applyStatus(State.ERROR, "耗材版本异常", "未读取到有效耗材版本，请检查 RFID/耗材")
        machine == supplies      -> applyStatus(State.VERSION_MATCH, "版本一致", "机器版本与耗材版本相同")
        else                     -> applyStatus(State.VERSION_DIFF, "版本不一致", "点击「开始匹配」进行匹配")
    }

    private fun renderVersions(machine: String, supplies: String) {
        runOnUiThread {
            vBinding.tvMachineVersion.text = machine
            vBinding.tvSuppliesVersion.text = supplies
            val color = when {
                // Either value being invalid gives the idle color. For example, machine "0000" and
                // supplies "0000" are equal but are not shown in colorSuccess.
                !isVersionValid(supplies) || !isVersionValid(machine) -> colorIdle
                machine == supplies -> colorSuccess
                else -> colorDanger
            }
            vBinding.tvMachineVersion.setTextColor(color)
            vBinding.tvSuppliesVersion.setTextColor(color)
        }
    }

    private fun safeVersionText(raw: String): String {
        val cleaned = raw
            .filter { !it.isISOControl() }
            .trim()
            .take(32) // 最多保留 32 个字符
        return cleaned.ifBlank { "<empty>" }
    }

    /**
     * 连接成功后延迟 1s 自动读取耗材版本和机器版本
     */
    private fun scheduleAutoReadVersion() {
        // Repeated Connected events within the delay produce only one read.
        autoReadJob?.cancel()
        autoReadJob = lifecycleScope.launch {
            delay(1000)
            // Checked again because the link may drop during the delay.
            if (BtPrinterHelper.isConnected()) {
                addLog("⏱ 连接成功，自动读取版本")
                readVersion()
            }
        }
    }

    private fun setActionsEnabled(enabled: Boolean) {
        runOnUiThread {
            vBinding.btnConnect.isEnabled = enabled
            vBinding.btnReadVersion.isEnabled = enabled
            vBinding.btnMatch.isEnabled = enabled
        }
    }

    /**
     * displayList backs the adapter, so the observer refreshes the rows by mutating it and calling
     * notifyDataSetChanged.
     */
    private fun showDeviceScanDialog() {
        scannedDevices.clear()
        val displayList = arrayListOf("扫描中，暂未发现设备...")
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, displayList)
        val listView = ListView(this).apply {
            this.adapter = adapter
            setOnItemClickListener { _, _, position, _ ->
                val selected = scannedDevices.getOrNull(position) ?: return@setOnItemClickListener
                // Scanning is stopped before connecting. Dismissing the dialog then triggers
                // stopTimedScan again through the dismiss listener.
                BtPrinterHelper.stopTimedScan(this@ConsumableTestActivity)
                scanDialog?.dismiss()
                addLog("🚀 开始连接设备: ${selected.bleName} / ${selected.mac}")
                BtPrinterHelper.connect(this@ConsumableTestActivity, selected)
            }
        }

        // An earlier dialog is closed so that only one dialog is bound to the scan results.
        scanDialog?.dismiss()
        scanDialog = AlertDialog.Builder(this)
            .setTitle("选择设备")
            .setView(listView)
            .setNegativeButton("取消") { _, _ ->
                BtPrinterHelper.stopTimedScan(this)
                addLog("已取消扫描")
            }
            .create().apply {
                // Every way of closing the dialog stops the scan, including outside touches that
                // bypass the cancel button.
                setOnDismissListener { BtPrinterHelper.stopTimedScan(this@ConsumableTestActivity) }
                show()
            }

        // Clears observers from earlier openings, which would otherwise keep writing into those
        // dialogs' lists.
        BtPrinterHelper.scanResults.removeObservers(this)
        BtPrinterHelper.scanResults.observe(this, Observer { list ->
            scannedDevices.clear()
            scannedDevices.addAll(list)
            displayList.clear()
            if (list.isEmpty()) {
                displayList.add("扫描中，暂未发现设备...")
            } else {
                // Each row shows the name, or "未知设备" when the name is blank, with the MAC address
                // on a second line.
                displayList.addAll(list.map { device ->
                    val name = device.bleName.ifBlank { "未知设备" }
                    "$name\n${device.mac}"
                })
            }
            adapter.notifyDataSetChanged()
        })
    }

    private fun updateConnectStatus() {
        // Reads the live connection rather than the emitted state, so it can also be called before
        // any state arrives.
        val connected = BtPrinterHelper.isConnected()
        vBinding.tvConnectStatus.text = if (connected) "● 已连接" else "● 未连接"
        vBinding.tvConnectStatus.setTextColor(if (connected) colorSuccess else colorDanger)
        vBinding.btnConnect.text = if (connected) "换绑设备" else "连接设备"
    }

    /** 调试用:把版本原始字符转成16进制展示 */
    private fun versionDebugText(raw: String): String {
        val max = 32
        val clipped = raw.take(max)
        val hex = clipped.map { ch ->
            ch.code.toString(16).padStart(4, '0')
        }.joinToString(" ")
        return "len=${raw.length}, hex=$hex"
    }

    override fun onDestroy() {
        // Dismissing also fires the dialog's listener, which calls stopTimedScan as well.
        if (scanDialog?.isShowing == true) {
            scanDialog?.dismiss()
            BtPrinterHelper.stopTimedScan(this)
        }
        scanDialog = null
        super.onDestroy()
        // Stops a running match and a pending automatic read.
        matchJob?.cancel()
        autoReadJob?.cancel()
    }
}
