/*
 * Runs a print job over LocalDataUtils.finalPrintLs, sending one picture at a time to the
 * connected device and moving through the list as the device reports back. The view model owns the
 * index, counts, progress and state. This activity observes printState, transferProgress and
 * currentBitmap and redraws the title, tips, buttons and preview from them. Each device-info reply
 * goes through baseInfoGetResult, which decides whether to submit the picture at the current
 * index, advance the index, wait for the photo to be taken, or move to ERROR or COMPLETED.
 * Event-bus callbacks pass transfer progress, submit results and status reports to the view model.
 * A disconnect saves the state it interrupted so a later device-info reply can restore it, and a
 * one-second polling loop asks for device info while a printed photo is still in the device.
 */
package com.lorreto.instantcamera.ui.print

import android.annotation.SuppressLint
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.base.PrintState
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.databinding.ActivityPrintBinding
import com.lorreto.instantcamera.ui.main.MainActivity
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.model.PrinterPrepareState
import com.lorreto.modulecommon.model.PrinterStatusReport
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.FileUtils
import com.lorreto.modulecommon.utils.LocalDataUtils
import com.lorreto.modulecommon.utils.PictureUtils
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 多张连续打印界面（数据用：LocalDataUtils.finalPrintLs）
 */
class PLDCameraPrintActivity : BaseAppActivity<ActivityPrintBinding>() {
    /**
     * Every LogUtils call in this activity uses this tag.
     */
    override val TAG = "PLDCameraPrint"

    // 当前打印索引
    private var currentIndex = 0

    // 打印总张数
    private var totalCount = 0

    // 已完成数量
    private var completedCount = 0

    private var firstObserveSkip = true

    // Activity初始化完成标志，防止重复初始化
    private var isInitialized = false

    // 重连前的状态
    private var stateBeforeDisconnect: PrintState? = null

    private var printTaskErrorMsg: String? = null

    private var printerStatusErrorMsg: String? = null

    // ==================== 状态机相关 ====================
    // 使用VM来统一管理
    val viewModel: PLDCameraPrintViewModel by viewModels()

    // 轮询任务
    private var pollingJob: Job? = null
    // 是否等待用户取走照片（PHOTO_NOT_TAKEN_AWAY状态）
    private var isWaitingPhotoTaken = false

    override fun getViewBinding(inflater: LayoutInflater): ActivityPrintBinding {
        return ActivityPrintBinding.inflate(layoutInflater)
    }

    // ==================== 辅助方法====================

    /**
     * 显示断连提示
     */
    fun showDisconnectTip() {
        // The state button reaches this only in DISCONNECTED. It calls connectDevice and shows no
        // tip of its own. The connection observer in initViewPrint handles the result.
        connectDevice()
    }

    /**
     * 处理PHOTO_NOT_TAKEN_AWAY状态
     */
    private fun handlePhotoNotTakenAway() {
        // The flag is set before polling starts because the loop runs only while it is true.
        // baseInfoGetResult also reads it, so it neither advances the index again for the same
        // sheet nor misses that a later READY means the photo was taken.
        isWaitingPhotoTaken = true
        val idx = viewModel.currentPrintIndex.value ?: 0
        // Callers advance the view-model index before this runs, so the index already counts the
        // finished sheet. For example, when the first of three sheets finishes in PRINTING, the
        // index goes from 0 to 1 and the title reads 1 of 3.
        completedCount = idx
        LogUtils.d(TAG, "[handlePhotoNotTakenAway] completedCount=$completedCount")

        // 在主线程更新文本
        runOnUiThread {
            // 更新标题显示已打印数量
            vBinding.tvTitle.text = getString(R.string.print_success_format, completedCount, totalCount)
            // 提示用户取走照片
            vBinding.tvTip.text = getString(R.string.please_get_printed_pic)
        }

        // 开始轮询设备状态
        startPollingDeviceState()
    }

    /**
     * 处理打印任务提交结果回调
     */
    private fun handlePrintSubmitResult(success: Boolean) {
        // 委托给ViewModel处理
        viewModel.handlePrintSubmitResult(success)
        // The view model gets the result first so its state follows the submission. The toasts
        // below only tell the user.
        if (success) {
            DxUIToast.showLong(getString(R.string.print_submit_success))
        } else {
            DxUIToast.showLong(getString(R.string.print_submit_fail_tip))
            LogUtils.e(TAG, "打印任务提交失败")
        }
    }

    /**
     * 初始化打印数据
     */
    private fun initDtPrint() {
        // This is the activity's own copy of the list size, used for the single-versus-multi
        // checks. The view model keeps a separate totalPrintCount, which startPrintProcess in
        // initEvent sets.
        totalCount = LocalDataUtils.finalPrintLs.size
        currentIndex = 0
        completedCount = 0
        // 清除断连前状态
        stateBeforeDisconnect = null
    }

    /**
     * Runs once from onCreate. Counters are reset before the first preview is requested.
     * initViewPrint then registers the connection observer, and initEvent registers the state,
     * progress and preview observers before it starts the print process. With an empty list no
     * preview is loaded.
     */
    private fun initRealData() {
        LogUtils.d(TAG, "[initRealData] 初始化打印数据")
        initDtPrint()
        // 通过ViewModel加载第一张图片
        LocalDataUtils.finalPrintLs.firstOrNull()?.originalPicPath?.let { picPath ->
            viewModel.loadBitmap(picPath)
        }
        initViewPrint()
        initEvent()
    }

    /**
     * 初始化打印界面（连接状态监听也在此处）
     */
    @SuppressLint("SetTextI18n", "StringFormatInvalid", "StringFormatMatches", "StringFormatInvalid",
        "StringFormatInvalid"
    )
    /**
     * Passing IDLE to updateUIForState touches no views, because that state returns before any
     * view changes. The screen therefore keeps its layout defaults until the first real state
     * arrives.
     */
    private fun initViewPrint() {
        // 初始化UI
        updateUIForState(PrintState.IDLE)

        // 按钮点击事件：返回主界面
        vBinding.btnHide.setOnClickListener {
            // Finishes every activity except MainActivity, this one included. onDestroy then stops
            // polling and resets the view-model state to IDLE.
            ActivityUtils.finishOtherActivities(MainActivity::class.java)
        }

        // 按钮点击事件：暂停/继续/重连
        vBinding.btnPrintState.setOnClickListener {
            // The action depends only on the current state. PAUSED resumes and ERROR resumes from
            // the exception. DISCONNECTED reconnects. Any other state pauses, including
            // TRANSFERRING, PRINTING and IDLE.
            val curState = viewModel.printState.value
            val idx = viewModel.currentPrintIndex.value ?: 0
            val progress = viewModel.transferProgress.value ?: 0
            LogUtils.d(TAG, "[btnPrintState] 按钮点击，当前状态: $curState, 索引: $idx, 进度: $progress%")
            when (curState) {
                PrintState.PAUSED -> {
                    // 继续打印
                    LogUtils.d(TAG, "[btnPrintState] 用户点击继续打印")
                    viewModel.resumePrinting()
                }

                PrintState.ERROR -> {
                    // 从异常恢复
                    LogUtils.d(TAG, "[btnPrintState] 用户点击从异常恢复")
                    viewModel.resumeFromException()
                }

                PrintState.DISCONNECTED -> {
                    // 重连
                    LogUtils.d(TAG, "[btnPrintState] 用户点击重连")
                    showDisconnectTip()
                }

                else -> {
                    // 暂停打印（PRINTING或TRANSFERRING状态，或其他状态）
                    LogUtils.d(TAG, "[btnPrintState] 用户点击停止打印，当前状态: $curState")
                    // Pausing ends the photo-taken wait first. This stops the polling loop, so a
                    // later READY reply is not taken to mean the photo was removed.
                    stopPolling()
                    isWaitingPhotoTaken = false
                    viewModel.pausePrinting()
                }
            }
        }

        //region 设备连接状态
        val isConnected = deviceVM.isConnected
        // LiveData calls this observer once at registration if isConnected already holds a value.
        // On reconnect this code does not choose a state itself, except when restoring PAUSED. It
        // asks for device info and leaves the decision to baseInfoGetResult.
        isConnected.observe(this) { connected ->
            val state = viewModel.printState.value

            // 打印已完成时忽略连接状态变化（避免覆盖COMPLETED状态）
            if (state == PrintState.COMPLETED) {
                return@observe
            }

            if (connected) {
                // 重连成功后，查询设备状态以恢复正确的状态
                if (viewModel.printState.value == PrintState.DISCONNECTED && stateBeforeDisconnect == PrintState.PAUSED) {
                    LogUtils.d(TAG, "[isConnected] 重连，恢复到PAUSED状态")
                    // stateBeforeDisconnect is cleared here. The device-info reply requested next
                    // therefore skips the recovery block in baseInfoGetResult.
                    viewModel.updatePrintState(PrintState.PAUSED)
                    stateBeforeDisconnect = null
                    deviceVM.getDeviceInfo(true)
                    return@observe
                }
                if (viewModel.printState.value == PrintState.DISCONNECTED) {
                    // Any other saved state is kept, so baseInfoGetResult can pick the recovered
                    // state from it and the fresh device report.
                    LogUtils.d(TAG, "[isConnected] 重连，查询设备状态")
                    deviceVM.getDeviceInfo(true) // 触发设备信息更新，会触发baseInfoGetResult
                }
            } else {
                // 断开连接时，立即更新状态为断连
                LogUtils.d(TAG, "[isConnected] 设备断连, state=$state")
                // 保存断连前的状态，以便重连后恢复
                if (stateBeforeDisconnect == null && state != PrintState.DISCONNECTED) {
                    // Only the first state is saved. A repeated disconnect report, or one that
                    // arrives while already DISCONNECTED, keeps the earlier value. For example,
                    // PRINTING followed by two false values still saves PRINTING.
                    stateBeforeDisconnect = state
                    LogUtils.d(TAG, "[isConnected] 保存断连前状态: $stateBeforeDisconnect")
                }

                // 不再等待取走照片
                isWaitingPhotoTaken = false
                // 停止轮询，因为断连了无法查询状态
                stopPolling()
                // 断连状态
                viewModel.updatePrintState(PrintState.DISCONNECTED)
                viewModel.updateLastExceptionDescription("")
            }
        }

        //endregion 设备连接状态
    }

    /**
     * 设备信息回调（由BaseActivity触发）
     * @param myDevice 设备数据，可能为空
     */
    override fun baseInfoGetResult(myDevice: MyDevice?) {
        // This runs for every device-info reply, whether it follows a reconnect or a polling tick.
        // The steps run in order: ignore a finished run, recover from a disconnect, ignore replies
        // while paused, reject an unknown or not-ready device, handle a photo left in the device,
        // then advance the index and submit the next picture.
        super.baseInfoGetResult(myDevice)
        // state is a var because the PRINTING recovery branch below rewrites it. The index-advance
        // code further down then treats the interrupted sheet as finished.
        var state = viewModel.printState.value
        val idx = viewModel.currentPrintIndex.value ?: 0
        val progress = viewModel.transferProgress.value ?: 0
        // deviceState is null when myDevice is null. It is only used in log lines.
        val deviceState = myDevice?.printerPrepareState
        LogUtils.d(
            TAG,
            "[baseInfoGetResult] state=$state, deviceState=$deviceState, idx=$idx, progress=$progress%"
        )

        // 打印已完成则忽略
        if (state == PrintState.COMPLETED) {
            LogUtils.d(TAG, "[baseInfoGetResult] 状态为COMPLETED，忽略")
            return
        }

        // 从断连状态恢复
        if (state == PrintState.DISCONNECTED && stateBeforeDisconnect != null) {
            // This block is entered only when a disconnect saved a state and the reply arrives
            // while still DISCONNECTED. The paths through it clear stateBeforeDisconnect, so the
            // recovery happens once per disconnect.
            LogUtils.d(
                TAG,
                "[baseInfoGetResult] 从断连恢复, beforeState=$stateBeforeDisconnect, deviceState=$deviceState"
            )
            // 设备信息为空则转到异常状态
            if (myDevice == null) {
                LogUtils.e(TAG, "[baseInfoGetResult] 重连后设备信息为空")
                viewModel.updateLastExceptionDescription(getString(R.string.printer_status_unknown))
                viewModel.updatePrintState(PrintState.ERROR)
                stateBeforeDisconnect = null
                return
            }

            // 如果断连前是PAUSED状态，重连后保持PAUSED
            if (stateBeforeDisconnect == PrintState.PAUSED) {
                LogUtils.d(TAG, "[baseInfoGetResult] 断连前为PAUSED，保持暂停状态")

                if (myDevice.printerPrepareState == PrinterPrepareState.READY || myDevice.printerPrepareState == PrinterPrepareState.NOT_POWER_ON) {
                    // 设备已准备好，更新 completedCount
                    val totalCount = viewModel.totalPrintCount.value ?: 0
                    // completedCount only moves forward, up to the view-model index. For example,
                    // completedCount 1 with index 2 becomes 2, while index 1 leaves it at 1.
                    if (completedCount < idx) {
                        completedCount = idx
                        LogUtils.d(
                            TAG,
                            "[baseInfoGetResult] 更新completedCount=$completedCount"
                        )
                    }
                    // The paused tip shows completedCount and the remaining count, so the screen
                    // is redrawn after the count may have changed.
                    runOnUiThread {
                        updateUIForState(PrintState.PAUSED)
                    }
                }
                // The run stays PAUSED whatever the device reports. Only a READY or NOT_POWER_ON
                // report updates the count first.
                viewModel.updatePrintState(PrintState.PAUSED)
                stateBeforeDisconnect = null
                return
            }
            // state为PAUSED但beforeState没有设置：设备正常时更新completedCount并刷新UI
            else if (state == PrintState.PAUSED && stateBeforeDisconnect == null) {
                if (myDevice.printerPrepareState == PrinterPrepareState.READY || myDevice.printerPrepareState == PrinterPrepareState.NOT_POWER_ON) {
                    if (completedCount < idx) {
                        completedCount = idx
                        LogUtils.d(
                            TAG,
                            "[baseInfoGetResult] PAUSED状态更新completedCount=$completedCount"
                        )
                        // 更新UI显示
                        runOnUiThread {
                            updateUIForState(PrintState.PAUSED)
                        }
                    }
                }
                return
            }

            // 根据断连前的状态决定恢复到什么状态
            when (stateBeforeDisconnect) {
                // If the device is still printing, state returns to PRINTING. If a sheet was
                // printing and the device is now ready or holds the photo, the code below runs as
                // PRINTING so the index moves on. Otherwise the saved state is cleared and the code
                // below runs with state still DISCONNECTED. The index is not advanced, so the
                // current picture is submitted again and state moves to TRANSFERRING.
                PrintState.PRINTING, PrintState.TRANSFERRING -> {
                    if (stateBeforeDisconnect == PrintState.PRINTING &&
                        (myDevice.printerPrepareState == PrinterPrepareState.READY ||
                            myDevice.printerPrepareState == PrinterPrepareState.NOT_POWER_ON ||
                            myDevice.printerPrepareState == PrinterPrepareState.PHOTO_NOT_TAKEN_AWAY)
                    ) {
                        // The local copy is rewritten as well as the view model's, because the
                        // checks below read the local state.
                        state = PrintState.PRINTING
                        viewModel.updatePrintState(PrintState.PRINTING)
                    }
                    if (myDevice.printerPrepareState == PrinterPrepareState.PRINTING) {
                        // 设备正在打印，恢复到PRINTING状态
                        LogUtils.d(TAG, "[baseInfoGetResult] 恢复到PRINTING状态")
                        viewModel.updatePrintState(PrintState.PRINTING)
                        stateBeforeDisconnect = null
                        return
                    } else if (myDevice.printerPrepareState == PrinterPrepareState.READY || myDevice.printerPrepareState == PrinterPrepareState.NOT_POWER_ON
                    ) {
                        // 设备已准备好：清除状态，让后续逻辑处理
                        stateBeforeDisconnect = null
                    } else {
                        // Other device states continue to the checks below with state as it now
                        // stands. For example, TRANSFERRING before the disconnect plus a
                        // LOW_BATTERY report leaves state DISCONNECTED. The not-ready check then
                        // sets ERROR with the battery text.
                        stateBeforeDisconnect = null
                    }
                }

                PrintState.PAUSED -> {
                    stateBeforeDisconnect = null
                }

                else -> {
                    stateBeforeDisconnect = null
                }
            }
        }

        // In PAUSED, replies never submit, raise an error or move the index, so a device report
        // alone cannot restart a paused run.
        if (state == PrintState.PAUSED) return // 暂停状态忽略设备状态报文

        // 检查设备状态
        if (myDevice == null) {
            // A null device outside the recovery block puts the run into ERROR with the
            // status-unknown text.
            viewModel.updateLastExceptionDescription(getString(R.string.printer_status_unknown))
            viewModel.updatePrintState(PrintState.ERROR)
            LogUtils.e(TAG, "[baseInfoGetResult] 打印机状态未知或设备为空")
            return
        }
        val rawVal = myDevice.printerPrepareStateRaw
        // Raw codes above 5 that fromCode does not map are logged and shown in a toast as two
        // uppercase hex digits, so 10 appears as 0A. Processing then continues with the parsed
        // printerPrepareState.
        if (rawVal > 5) {
            val known = PrinterPrepareState.fromCode(rawVal) != null
            if (!known) {
                LogUtils.w(
                    TAG,
                    "[baseInfoGetResult] 未知前置状态码: 0x${
                        rawVal.toString(16).uppercase(Locale.ROOT).padStart(2, '0')
                    }"
                )
                DxUIToast.showLong(
                    "前置异常：${
                        rawVal.toString(16).uppercase(Locale.ROOT).padStart(2, '0')
                    }"
                )
            }
        }
        // READY and NOT_POWER_ON both count as ready to print. Every other device state returns
        // from inside this block.
        if (myDevice.printerPrepareState != PrinterPrepareState.READY && myDevice.printerPrepareState != PrinterPrepareState.NOT_POWER_ON) {

            if (myDevice.printerPrepareState == PrinterPrepareState.PHOTO_NOT_TAKEN_AWAY) {
                // With a single sheet, PHOTO_NOT_TAKEN_AWAY only returns. The index does not
                // change and no polling starts.
                if (totalCount > 1) {
                    // 如果当前状态是 PRINTING（表示一张打印完成），更新索引指向下一张
                    if (!isWaitingPhotoTaken && state == PrintState.PRINTING) {
                        // The index advances once per sheet. Polling replies during the wait
                        // arrive with isWaitingPhotoTaken already true, so repeated reports do not
                        // move it again. For example, when sheet 0 finishes, the first report sets
                        // 1 and later polls keep 1.
                        viewModel.updateCurrentPrintIndex(idx + 1)
                        LogUtils.d(TAG, "[baseInfoGetResult] 照片未取走，更新索引: $idx -> ${idx + 1}")
                    }
                    // 处理照片未取走逻辑
                    handlePhotoNotTakenAway()
                }
                return
            } else if (myDevice.printerPrepareState == PrinterPrepareState.PRINTING) {
                // The device is still printing, so nothing changes until a later reply.
                return
            } else {
                // 获取具体的错误信息
                val errorMessage = when (myDevice.printerPrepareState) {
                    // UNKNOWN_ERROR and any state not listed here share the printer_status_unknown
                    // text.
                    PrinterPrepareState.LOW_BATTERY -> {
                        getString(R.string.err_battery_low)
                    }
                    PrinterPrepareState.CHARGING -> {
                        getString(R.string.err_charging_batteries)
                    }
                    PrinterPrepareState.UNKNOWN_ERROR -> {
                        getString(R.string.printer_status_unknown)
                    }
                    else -> {
                        getString(R.string.printer_status_unknown)
                    }
                }

                LogUtils.e(
                    TAG,
                    "[baseInfoGetResult] 打印机未就绪: ${myDevice.printerPrepareState}, 错误信息: $errorMessage"
                )
                // 转到异常状态
                viewModel.updateLastExceptionDescription(errorMessage)
                viewModel.updatePrintState(PrintState.ERROR)
                // The screen is redrawn directly here, in addition to whatever the printState
                // observer does.
                runOnUiThread {
                    updateUIForState(PrintState.ERROR)
                }
                return
            }
        }

        // 照片已被取走：停止轮询，继续打印下一张
        val wasWaitingPhotoTaken = isWaitingPhotoTaken
        // The flag is copied before it is cleared because the index logic below must know the
        // index was already advanced when the photo was left in the device.
        if (wasWaitingPhotoTaken) {
            LogUtils.d(TAG, "[baseInfoGetResult] 照片已取走，状态变为READY，停止轮询，继续打印下一张")
            isWaitingPhotoTaken = false
            stopPolling()
        }

        // Example with three sheets: index 0 in PRINTING with the device READY gives printIdx 1,
        // loads preview 1, switches to TRANSFERRING and submits index 1. After index 2 prints,
        // printIdx becomes 3, getOrNull returns null and the run becomes COMPLETED.
        var printIdx = viewModel.currentPrintIndex.value ?: 0
        // 如果当前状态是 PRINTING（表示一张打印完成，准备打印下一张），更新索引
        if (state == PrintState.PRINTING && !wasWaitingPhotoTaken) {
            printIdx++
            viewModel.updateCurrentPrintIndex(printIdx)
            LogUtils.d(
                TAG,
                "[baseInfoGetResult] 从 PRINTING 状态切换到 TRANSFERRING，更新索引为 $printIdx，准备传输下一张"
            )
            // 更新预览图，以切换下张图片
            viewModel.loadCurrentImage(printIdx)
        } else if (wasWaitingPhotoTaken) {
            // 等待取走照片结束，索引已在之前更新过，直接加载预览图
            LogUtils.d(TAG, "[baseInfoGetResult] 从等待取走照片恢复，索引已是 $printIdx，现在加载预览图")
            viewModel.loadCurrentImage(printIdx)
        } else {
            // When not advancing and not resuming from a wait, TRANSFERRING reloads the current
            // preview. IDLE, ERROR and DISCONNECTED keep the index and submit the same picture
            // again.
            if (state == PrintState.TRANSFERRING) {
                // 从暂停恢复，索引不变，加载当前索引的预览图
                LogUtils.d(
                    TAG,
                    "[baseInfoGetResult] 从 TRANSFERRING 状态恢复（resumePrinting），加载索引 $printIdx 的预览图"
                )
                viewModel.loadCurrentImage(printIdx)
            }
        }
        // 切换到 TRANSFERRING 状态
        if (state != PrintState.TRANSFERRING) {
            // If already TRANSFERRING, both the state and the progress are left as they are.
            viewModel.updatePrintState(PrintState.TRANSFERRING)
            viewModel.resetProgress() // 重置进度为0%
        }

        // 提交当前索引的图片打印
        val currentPrintBitmap =
            LocalDataUtils.finalPrintLs.getOrNull(printIdx)?.originalPicPath
        LogUtils.d(TAG, "[baseInfoGetResult] 提交打印 #${printIdx + 1}")
        var printFile: File? = null
        // A null or empty path is treated like running past the end of the list, so the run is
        // marked COMPLETED even if the index is still inside the list.
        if (!currentPrintBitmap.isNullOrEmpty()) {
            printFile = PictureUtils.preparePrintFile(currentPrintBitmap)

            // 验证结果
            if (printFile != null && printFile.exists()) {
                LogUtils.d(TAG, "[baseInfoGetResult] 文件准备完成: ${printFile.length()} bytes")
                // The file is sent only if preparePrintFile returned one that exists on disk.
                // Otherwise the run goes to ERROR with the submit-failure text.
                deviceVM.printPhoto(printFile)
            }
            else {
                viewModel.updatePrintState(PrintState.ERROR)
                viewModel.updateLastExceptionDescription(getString(R.string.print_submit_fail_tip))
                LogUtils.e(TAG, "[baseInfoGetResult] 打印文件准备失败")
            }
        }
        else viewModel.updatePrintState(PrintState.COMPLETED)
    }

    /**
     * 启动设备状态轮询（等待PHOTO_NOT_TAKEN_AWAY变为READY）
     */
    private fun startPollingDeviceState() {
        // Any running loop is cancelled first, so only one loop exists at a time and each call
        // restarts the one-second timer.
        stopPolling()
        pollingJob = lifecycleScope.launch {
            // The first request goes out one second after the start, not immediately. Clearing
            // isWaitingPhotoTaken ends the loop at the next check. stopPolling, or the lifecycle
            // scope ending, cancels it at the suspended delay.
            while (isActive && isWaitingPhotoTaken) {
                // Each forced request produces a reply in baseInfoGetResult. That method clears
                // the flag and stops this loop once the device reports READY or NOT_POWER_ON.
                delay(1000L)
                // 轮询检查，使用 forceRefresh=true 确保每次都发送请求并等待回调
                deviceVM.getDeviceInfo(true)
            }
            LogUtils.d(TAG, "[startPollingDeviceState] 轮询结束")
        }
    }

    /**
     * 停止轮询
     */
    private fun stopPolling() {
        // Cancelling a null job does nothing. Dropping the reference lets the next start create a
        // fresh job.
        pollingJob?.cancel()
        pollingJob = null
    }

    /**
     * 将传入的 Bitmap 旋转指定角度，并返回旋转后的新图像
     */
    private fun rotateBitmap(source: Bitmap, angle: Float): Bitmap {
        // createBitmap with a rotation matrix returns a new bitmap and leaves the source
        // unchanged. A 90-degree turn swaps the sides, so a 1600x1200 image becomes 1200x1600.
        val matrix = Matrix()
        // 设置旋转角度（顺时针）
        matrix.postRotate(angle)

        // 使用 createBitmap 生成旋转后的位图：
        //   source         —— 待处理的原始 Bitmap
        //   0, 0           —— 源图裁剪起始坐标（此处不裁剪）
        //   source.width,  —— 裁剪的宽度
        //   source.height, —— 裁剪的高度
        //   matrix         —— 变换矩阵（如旋转）
        //   true           —— 开启滤波（更平滑的旋转效果）
        return Bitmap.createBitmap(
            source,
            0, 0,
            source.width,
            source.height,
            matrix,
            true
        )
    }

    /**
     * 更新显示画面(交互图片)
     * @param bitmap 要显示的图像，如果为null则显示测试图片
     */
    private fun updateDisplay(bitmap: Bitmap?) {
        if (bitmap != null) {
            // Square images count as portrait and are shown without rotation.
            if (bitmap.width <= bitmap.height) {
                // 竖图直接显示
                vBinding.imgSrcBeauty.setImageBitmap(bitmap)
                vBinding.imgSrcBeauty.scaleType = ImageView.ScaleType.CENTER_CROP
            } else {
                // 横图旋转90°后显示
                val bitmapRrotate = rotateBitmap(bitmap, 90f)
                vBinding.imgSrcBeauty.setImageBitmap(bitmapRrotate)
                vBinding.imgSrcBeauty.scaleType = ImageView.ScaleType.CENTER_CROP
            }
        } else {
            // A null bitmap falls back to a bundled image.
            vBinding.imgSrcBeauty.setImageResource(R.mipmap.test_pic)
        }
    }

    /**
     * 更新进度显示
     */
    private fun updateProgress(progress: Int) {
        // The wave view and the label get the same integer. The label adds a percent sign, so 42
        // shows as 42%. The value is not clamped here.
        runOnUiThread {
            vBinding.waveView.setProgressValue(progress)
            vBinding.tvProgress.text = "$progress%"
        }
    }

    /**
     * 更新UI显示（根据当前状态）
     * 所有UI更新都在 runOnUiThread 中执行，确保线程安全
     */
    @SuppressLint("StringFormatInvalid", "StringFormatMatches")
    private fun updateUIForState(state: PrintState) {
        // isMultiPrint uses the activity's totalCount and is read before posting. The counts in
        // the text come from the view model's totalPrintCount inside the block.
        val isMultiPrint = totalCount > 1

        // 所有UI更新都在主线程执行
        runOnUiThread {
            val idx = viewModel.currentPrintIndex.value ?: 0
            val totalCount = viewModel.totalPrintCount.value ?: 0
            // progress and stateName below are only used in log lines.
            val progress = viewModel.transferProgress.value
            val exceptionDescription = viewModel.lastExceptionDescription.value

            val stateName = when (state) {
                PrintState.PAUSED -> "暂停"
                PrintState.ERROR -> "异常"
                PrintState.DISCONNECTED -> "断连"
                PrintState.IDLE -> "空闲"
                PrintState.TRANSFERRING -> "传输中"
                PrintState.PRINTING -> "打印中"
                PrintState.COMPLETED -> "完成"
            }

            LogUtils.d(
                TAG,
                "[updateUI] $stateName, idx=${idx + 1}/$totalCount"
            )

            // 根据状态生成界面配置，IDLE 状态不更新界面
            val config = when (state) {
                // PAUSED and ERROR build the same screen. The tip shows the completed count and
                // the remainder, so 5 sheets with 2 completed shows 2 and 3.
                PrintState.PAUSED -> UIConfig(
                    title = getString(R.string.print_paused),
                    tip = getString(R.string.print_paused_tip, completedCount, totalCount - completedCount),
                    btnText = getString(R.string.resume_print),
                    showBtnPrintState = true,
                    showBtnHide = true
                )

                PrintState.ERROR -> UIConfig(
                    title = getString(R.string.print_paused),
                    tip = getString(R.string.print_paused_tip, completedCount, totalCount - completedCount),
                    btnText = getString(R.string.resume_print),
                    showBtnPrintState = true,
                    showBtnHide = true
                )

                PrintState.DISCONNECTED -> UIConfig(
                    title = getString(R.string.camera_disconnected),
                    tip = getString(R.string.print_paused_tip, completedCount, totalCount - completedCount),
                    btnText = getString(R.string.connect_camera),
                    showBtnPrintState = true,
                    showBtnHide = true
                )

                // TRANSFERRING and PRINTING show a 1-based position, so index 0 of 3 reads 1 and
                // 3. The stop button appears only when there is more than one sheet.
                PrintState.TRANSFERRING -> UIConfig(
                    title = getString(
                        R.string.data_transmission_in_progress,
                        (idx + 1).toString(),
                        totalCount.toString()
                    ),
                    tip = getString(R.string.tip_print),
                    btnText = getString(R.string.stop_print),
                    showBtnPrintState = isMultiPrint,
                    showBtnHide = false
                )

                PrintState.PRINTING -> UIConfig(
                    title = getString(
                        R.string.printing_in_progress,
                        (idx + 1).toString(),
                        totalCount.toString()
                    ),
                    tip = getString(R.string.tip_print),
                    btnText = getString(R.string.stop_print),
                    showBtnPrintState = isMultiPrint,
                    showBtnHide = false
                )

                // COMPLETED is the only state that hides the printing layout and the state button
                // and shows the completion image.
                PrintState.COMPLETED -> UIConfig(
                    title = getString(R.string.print_completed),
                    tip = getString(R.string.print_completed_tip, totalCount),
                    showPrintingLayout = false,
                    showPrintComplete = true,
                    showBtnPrintState = false,
                    showBtnHide = true
                )

                // IDLE leaves the lambda before any view is touched, so the screen keeps whatever
                // it last showed.
                PrintState.IDLE -> return@runOnUiThread
            }

            vBinding.tvTitle.text = config.title
            vBinding.tvTip.text = config.tip

            // 更新按钮显示
            vBinding.btnPrintState.text = config.btnText ?: ""
            vBinding.printingStateLayout.visibility =
                if (config.showPrintingLayout) View.VISIBLE else View.GONE

            vBinding.imgPrintComplete.visibility =
                if (config.showPrintComplete) View.VISIBLE else View.GONE

            vBinding.btnPrintState.visibility =
                if (config.showBtnPrintState) View.VISIBLE else View.GONE
            vBinding.btnHide.visibility =
                if (config.showBtnHide) View.VISIBLE else View.GONE

            // 调试：检查进度值
            if (state == PrintState.PRINTING) {
                val currentProgress = viewModel.transferProgress.value ?: 0
                if (currentProgress != 0) {
                    LogUtils.w(TAG, "[updateUI] 切换到PRINTING时进度应为0, 实际: $currentProgress%")
                }
            }
            vBinding.tvTip2.visibility = View.GONE
            // In normal states the default tip appears only with more than one sheet or when
            // paused. ERROR and DISCONNECTED always show the error line, falling back to
            // unknown_exception when the description is null.
            if (state != PrintState.ERROR && state != PrintState.DISCONNECTED) {
                // 底下tip2显示默认提示
                vBinding.tvPrint2.visibility = if (isMultiPrint || state == PrintState.PAUSED) View.VISIBLE else View.GONE
                vBinding.tvPrint2.text = getString(R.string.print_tip2)
                vBinding.tvPrint2.setTextColor(getColor(R.color.colorFont3))
            } else {
                // 异常/断连状态：显示错误提示
                vBinding.tvPrint2.visibility = View.VISIBLE
                vBinding.tvPrint2.text = exceptionDescription ?: getString(R.string.unknown_exception)
                vBinding.tvPrint2.setTextColor(getColor(R.color.colorOfflineStatus))
            }
            // 如果已完成，清理照片缓存
            if (state == PrintState.COMPLETED) {
                // The image cache is cleared on each redraw for COMPLETED.
                FileUtils.ImageQualityManager.cleanCache()
            }
        }
    }

    /**
     * 注册状态、进度和预览图的监听，并启动打印流程
     */
    fun initEvent() {
        // Each state change redraws the whole screen through updateUIForState.
        viewModel.printState.observe(this) { state ->
            LogUtils.d(TAG, "[printState] 状态变化: $state")
            updateUIForState(state)
        }
        viewModel.transferProgress.observe(this) { progress ->
            updateProgress(progress)
        }
        viewModel.currentBitmap.observe(this) { bitmap ->
            updateDisplay(bitmap)
        }
        // With an empty list only the observers are registered and no print process starts.
        if (LocalDataUtils.finalPrintLs.isNotEmpty()) {
            LogUtils.d(TAG, "[initEvent] 启动打印, 总数: ${LocalDataUtils.finalPrintLs.size}")
            viewModel.startPrintProcess(LocalDataUtils.finalPrintLs.size)
        }
    }

    /**
     * Setup is done in onCreate through initRealData, so these base hooks stay empty.
     */
    override fun initEventAndData() {}

    override fun initView() {}

    override fun isInterceptNfcConnect(): Boolean = true

    override fun isRegisterEventBus(): Boolean = true

    @SuppressLint("LogNotTimber")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.d(TAG, "[onCreate]")

        // 防止重复初始化
        if (isInitialized) {
            return
        }

        // The flag is set only after initRealData returns.
        initRealData()
        isInitialized = true
    }

    /**
     * Polling stops first. The printState observer is removed before the reset to IDLE, so the
     * reset does not redraw this closing screen, and the view model does not keep this run's
     * state.
     */
    override fun onDestroy() {
        // 停止轮询
        stopPolling()
        // 移除 observers
        viewModel.currentBitmap.removeObservers(this)
        viewModel.printState.removeObservers(this)
        // 重置状态为 IDLE，避免状态残留
        viewModel.resetPrintStateToIdle()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 打印相关事件回调
     */
    @SuppressLint("StringFormatInvalid")
    override fun receiveEvent(event: Event<*>?) {
        // Once the run is COMPLETED, every later event is ignored after the base class has handled
        // it.
        super.receiveEvent(event)
        val currentState = viewModel.printState.value
        if (currentState == PrintState.COMPLETED) {
            return
        }

        when (event?.code) {
            11002 -> { // 文件传输进度回调
                val progressData = event.data
                // Progress is passed on only when the data is an Int. Other data types are dropped
                // without a message.
                if (progressData is Int) {
                    // 交给VM去处理，这里只接收
                    viewModel.handleFileTransferProgress(progressData)
                }
            }

            12003 -> { // 打印提交结果回调
                // Missing or non-Boolean data counts as a failed submission.
                val submitSuccess = (event.data as? Boolean) ?: false
                LogUtils.d(TAG, "[receiveEvent] 打印提交结果: $submitSuccess")
                handlePrintSubmitResult(submitSuccess)
            }

            12004 -> { // 打印状态上报
                // Data that is not a PrinterStatusReport returns from receiveEvent entirely.
                val statusReport = event.data as? PrinterStatusReport ?: return
                val idx = viewModel.currentPrintIndex.value ?: 0
                LogUtils.d(
                    TAG,
                    "[receiveEvent] 状态上报: code=${statusReport.statusCode}, progress=${statusReport.progress}%, idx=$idx"
                )
                val isCompleted = statusReport.isCompleted()
                // The state is read before and after the view model handles the report. A change
                // away from PAUSED or DISCONNECTED is only logged, not undone.
                val stateBefore = viewModel.printState.value
                viewModel.handlePrinterStatusReport(statusReport)
                val stateAfter = viewModel.printState.value

                // 检查状态是否从暂停或断连意外变化
                if ((stateBefore == PrintState.DISCONNECTED || stateBefore == PrintState.PAUSED) && stateAfter != stateBefore) {
                    LogUtils.w(
                        TAG,
                        "[receiveEvent] 状态异常变化: $stateBefore -> $stateAfter"
                    )
                }
                if (isCompleted) {
                    // 打印完成，更新 completedCount
                    val idx = viewModel.currentPrintIndex.value ?: 0
                    // completedCount catches up to the index only when the report arrived in
                    // PRINTING or PAUSED. For example, index 2 in PRINTING with completedCount 1
                    // sets 2.
                    if (completedCount < idx && (stateBefore == PrintState.PRINTING || stateBefore == PrintState.PAUSED)) {
                        completedCount = idx
                        LogUtils.d(TAG, "[receiveEvent] 打印完成, completedCount=$completedCount")
                        // 如果当前是 PAUSED 状态，刷新界面显示
                        if (stateBefore == PrintState.PAUSED) {
                            runOnUiThread {
                                updateUIForState(PrintState.PAUSED)
                            }
                        }
                    }
                    return
                }
            }

            14422 -> {
                // 显示提示信息
                val tipMessage = event.data as? String ?: getString(R.string.print_tip2)
                runOnUiThread {
                    vBinding.tvPrint2.visibility = View.VISIBLE
                    vBinding.tvPrint2.text = tipMessage
                    // The colour is chosen by comparing the text with the default tip: the default
                    // gets colorFont3 and any other message gets colorOfflineStatus.
                    if (tipMessage == getString(R.string.print_tip2)) {
                        vBinding.tvPrint2.setTextColor(getColor(R.color.colorFont3))
                    } else {
                        vBinding.tvPrint2.setTextColor(getColor(R.color.colorOfflineStatus))
                    }
                }
            }

        }
    }
    /**
     * updateUIForState builds one of these per state. The defaults describe a printing screen:
     * printing layout shown, completion image hidden, state button shown, hide button hidden.
     */
    data class UIConfig(
        val title: String,
        val tip: String = "",
        val tip2: String? = null,
        val btnText: String? = null,
        val showPrintingLayout: Boolean = true,
        val showPrintComplete: Boolean = false,
        val showBtnPrintState: Boolean = true,
        val showBtnHide: Boolean = false,
        val showTip2: Boolean = false
    )
}
