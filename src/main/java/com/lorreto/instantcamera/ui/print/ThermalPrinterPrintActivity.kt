/*
 * Runs the thermal-print progress screen. It reads a print payload from the launching intent, or
 * builds one from separate extras, hands it to ThermalPrinterPrintViewModel, and redraws the
 * preview, progress wave and buttons on every uiState emission. Button taps, BLE connection
 * changes and event-bus messages become view-model calls such as pause, resume, restart or
 * markDisconnected. Resuming from an error or after a reconnect takes two steps: pending flags are
 * set, device status is requested over BLE, and the resume happens only when the status event
 * reaches handleDeviceStatus. onDestroy clears the flags and the reconnect dialog before releasing
 * the view model.
 */
package com.lorreto.instantcamera.ui.print

import android.app.Dialog
import android.graphics.BitmapFactory
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.base.PrintState
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.databinding.ActivityThermalPrinterPrintBinding
import com.lorreto.instantcamera.ui.main.MainActivity
import com.lorreto.modulecommon.device.BleHelper
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.model.ThermalPrinterStatus
import com.lorreto.modulecommon.protocol.ble.receive.BleSetResult
import com.lorreto.modulecommon.protocol.ble.send.BleProtocolAPI
import com.lorreto.modulecommon.utils.DxDialogUtils

class ThermalPrinterPrintActivity : BaseAppActivity<ActivityThermalPrinterPrintBinding>() {

    override val TAG = "ThermalPrintTrace"
    private val printVM: ThermalPrinterPrintViewModel by viewModels()
    /**
     * Only the values 1 and 2 make the preview card follow the first image's own aspect ratio. Any
     * other value keeps the default ratio.
     */
    private var currentPaperType: Int = 0

    /**
     * Last values pushed to thermalProgressView, so unchanged segments and URLs are not
     * resubmitted on each emission. Segments are compared by reference and URLs by equality.
     */
    private var submittedSegments: List<ThermalPrintPreviewSegment>? = null
    private var submittedLabelBackgroundUrl: String? = null
    private var submittedFrameOverlayUrl: String? = null
    private var appliedPreviewCardRatio: String? = null

    /**
     * Keeps the completion GIF to one start per entry into COMPLETED. renderState resets it
     * whenever the state is anything else.
     */
    private var hasShownCompleteAnimation = false
    /**
     * Set just before a device-status request and consumed by the next status event in
     * handleDeviceStatus. It is cleared on disconnect and in onDestroy, so a late status reply
     * cannot resume printing.
     */
    private var pendingResumeStatusCheck = false
    /**
     * Read only while pendingResumeStatusCheck is true. It picks restartCurrentTaskFromBeginning
     * over resumeAfterStatusCheck when the status is normal.
     */
    private var pendingReprintStatusCheck = false
    private var reconnectDialog: Dialog? = null

    companion object {
        const val EXTRA_IMAGE_PATHS = "extra_image_paths"
        const val EXTRA_PRINT_COPIES = "extra_print_copies"
        const val EXTRA_GRAY_LEVEL = "extra_gray_level"
        const val EXTRA_DETECTION_METHOD = "extra_detection_method"
        const val EXTRA_PRINT_PAYLOAD = "extra_print_payload"
        /**
         * ConstraintLayout dimensionRatio string in width:height form. It is used when the paper
         * type does not follow the image ratio or the image bounds cannot be read.
         */
        private const val DEFAULT_PREVIEW_CARD_RATIO = "204:301"
    }

    override fun isInterceptNfcConnect(): Boolean = true

    override fun isRegisterEventBus(): Boolean = true

    override fun getViewBinding(inflater: LayoutInflater) =
        ActivityThermalPrinterPrintBinding.inflate(inflater)

    override fun initEventAndData() {
        // API 33 and later use the typed getSerializableExtra overload. Older versions use the
        // untyped one with a safe cast, so a value of another type becomes null and falls back to
        // buildFallbackPayload.
        val payload = (if (Build.VERSION.SDK_INT >= 33) {
            intent.getSerializableExtra(EXTRA_PRINT_PAYLOAD, ThermalPrintPayload::class.java)
        } else {
            intent.getSerializableExtra(EXTRA_PRINT_PAYLOAD) as? ThermalPrintPayload
        }) ?: buildFallbackPayload()
        // Must be stored before updatePreviewCardAspectRatio, because shouldUsePreviewImageRatio
        // reads it.
        currentPaperType = payload.paperType
        LogUtils.e(TAG, "[initEventAndData] 热敏打印页初始化, tasks=${payload.tasks.size}, copies=${payload.printCopies}, grayLevel=${payload.grayLevel}, paperType=${payload.paperType}, BLE连接=${BleHelper.isConnected()}")
        // Only the first task's preview path sets the card ratio. An empty task list passes null,
        // which gives the default ratio.
        updatePreviewCardAspectRatio(payload.tasks.firstOrNull()?.previewImagePath)
        printVM.initialize(payload)
    }

    override fun initView() {
        vBinding.btnClose.setOnClickListener { goHome() }
        vBinding.btnPrimaryAction.setOnClickListener { handlePrimaryActionClick() }
        observeUiState()
        observeConnectionState()
    }

    /**
     * Builds a payload from the plain extras with defaults of 1 copy, gray level 0 and detection
     * method 0. A missing path list gives zero tasks. Paper type is fixed at 0, so the default
     * preview ratio applies.
     */
    private fun buildFallbackPayload(): ThermalPrintPayload {
        val imagePaths = intent.getStringArrayListExtra(EXTRA_IMAGE_PATHS) ?: emptyList()
        val printCopies = intent.getIntExtra(EXTRA_PRINT_COPIES, 1)
        val grayLevel = intent.getIntExtra(EXTRA_GRAY_LEVEL, 0)
        val detectionMethod = intent.getIntExtra(EXTRA_DETECTION_METHOD, 0)
        return ThermalPrintPayload(
            imagePaths.map {
                // Each path fills three of the task's four arguments, and the third gets an empty
                // string.
                ThermalPrintTask(it, it, "", it)
            },
            printCopies,
            grayLevel,
            0,
            detectionMethod
        )
    }

    /**
     * 观察 ViewModel UI 状态，渲染进度与按钮。
     */
    private fun observeUiState() {
        printVM.uiState.observe(this) { state ->
            if (submittedLabelBackgroundUrl != state.labelBackgroundUrl) {
                submittedLabelBackgroundUrl = state.labelBackgroundUrl
                // takeIf turns a blank URL into null, so the view receives null rather than an
                // empty address.
                vBinding.thermalProgressView.setLabelBackgroundUrl(state.labelBackgroundUrl.takeIf { !it.isNullOrBlank() })
            }
            // Reference check: a new list instance with the same content is still resubmitted,
            // while the same instance is skipped.
            if (submittedSegments !== state.previewSegments) {
                submittedSegments = state.previewSegments
                vBinding.thermalProgressView.submitSegments(state.previewSegments)
            }
            if (submittedFrameOverlayUrl != state.frameOverlayUrl) {
                submittedFrameOverlayUrl = state.frameOverlayUrl
                vBinding.thermalProgressView.setFrameOverlayUrl(state.frameOverlayUrl.takeIf { !it.isNullOrBlank() })
            }
            // Row progress and percent are updated on every emission, even when nothing else
            // changed.
            vBinding.thermalProgressView.updateProgress(state.printedRows, state.totalRows)
            vBinding.waveView.setProgressValue(state.progressPercent)
            vBinding.tvProgress.text = "${state.progressPercent}%"
            // The reconnect dialog stays open only while DISCONNECTED. Any other state, such as
            // PRINTING after a resume, closes it.
            when (state.printState) {
                PrintState.DISCONNECTED -> {
                    // 保持弹窗
                }
                else -> {
                    dismissReconnectDialog()
                }
            }
            renderState(state)
        }
    }

    /**
     * 统一处理连接/恢复按钮点击。
     */
    private fun handlePrimaryActionClick() {
        // A tap before the first uiState emission is ignored.
        val state = printVM.uiState.value ?: return
        LogUtils.e(TAG, "[handlePrimaryActionClick] 当前状态=${state.printState}, BLE连接=${BleHelper.isConnected()}")
        when (state.printState) {
            PrintState.PRINTING -> {
                LogUtils.e(TAG, "[handlePrimaryActionClick] 用户点击暂停打印")
                printVM.pauseAfterCurrentTask()
            }

            PrintState.PAUSED -> {
                LogUtils.e(TAG, "[handlePrimaryActionClick] 用户点击恢复打印")
                // A single-task job in PAUSED starts its task again instead of resuming. This
                // matches the reprint label chosen by getStoppedPrintButtonText.
                if (state.isSinglePrintJob) {
                    LogUtils.e(TAG, "[handlePrimaryActionClick] user reprint single task")
                    printVM.restartCurrentTaskFromBeginning()
                    return
                }
                printVM.resumeAfterPause()
            }

            PrintState.ERROR -> {
                // 错误状态：如果BLE已连接，重新查询设备状态确认后再恢复打印
                if (BleHelper.isConnected() && (deviceVM.isConnected.value == true)) {
                    LogUtils.e(TAG, "[handlePrimaryActionClick] 错误恢复，查询设备状态")
                    // Both flags are set before the request, so the reply can choose between
                    // restart and resume.
                    pendingReprintStatusCheck = state.isSinglePrintJob
                    pendingResumeStatusCheck = true
                    BleProtocolAPI.getDeviceStatus()
                } else {
                    // 否则视为断连，需要重新连接
                    LogUtils.e(TAG, "[handlePrimaryActionClick] 错误恢复时发现设备已断连")
                    printVM.markDisconnected()
                }
            }

            PrintState.DISCONNECTED -> {
                LogUtils.e(TAG, "[handlePrimaryActionClick] 用户点击连接设备")
                connectDevice()
            }

            else -> {}
        }
    }

    /**
     * 观察 BLE 连接变化：断连时标记断连状态，重连后弹出恢复对话框。
     */
    private fun observeConnectionState() {
        // A null uiState ignores the change. On disconnect the pending flags are cleared so a
        // later status cannot resume. COMPLETED and IDLE are never marked disconnected.
        deviceVM.isConnected().observe(this) { connected ->
            val currentState = printVM.uiState.value?.printState ?: return@observe
            LogUtils.e(TAG, "[observeConnectionState] BLE连接变化: isConnected=$connected, printState=$currentState")
            if (!connected) {
                pendingResumeStatusCheck = false
                pendingReprintStatusCheck = false
                dismissReconnectDialog()
                if (currentState != PrintState.COMPLETED && currentState != PrintState.IDLE) {
                    LogUtils.e(TAG, "[observeConnectionState] 设备断连，标记断连状态")
                    printVM.markDisconnected()
                }
                return@observe
            }
            // Reconnecting only prompts when the screen is already in DISCONNECTED.
            if (currentState == PrintState.DISCONNECTED) {
                LogUtils.e(TAG, "[observeConnectionState] 设备重连，弹出恢复对话框")
                showReconnectResumeDialog()
            }
        }
        // A second source of connection changes also opens the dialog. The isShowing guard in
        // showReconnectResumeDialog stops both observers from stacking two dialogs.
        BleHelper.connectionState.observe(this) { state ->
            if (state is BleHelper.ConnectionState.Connected) {
                val currentState = printVM.uiState.value?.printState ?: return@observe
                if (currentState == PrintState.DISCONNECTED) {
                    LogUtils.e(TAG, "[observeConnectionState] BLE连接恢复，弹出恢复对话框")
                    showReconnectResumeDialog()
                }
            }
        }
    }

    /**
     * 处理打印 ACK 与设备状态事件。
     */
    override fun receiveEvent(event: Event<*>?) {
        // The base class handles the event first, then this screen routes it by code.
        super.receiveEvent(event)
        when (event?.code) {
            1006 -> {
                // A missing or non-Boolean payload counts as a failed acknowledgement.
                val success = event.data as? Boolean ?: false
                LogUtils.e(TAG, "[receiveEvent] 收到打印完成握手ACK: success=$success")
                printVM.handlePrintCompleteAck(success)
            }
            1002 -> {
                val setResult = event.data as? BleSetResult ?: return
                // Only results whose cmdId is 0x04 are forwarded, and other command results are
                // ignored here.
                if (setResult.cmdId == 0x04) {
                    LogUtils.e(TAG, "[receiveEvent] 收到打印行ACK: success=${setResult.success}, statusCode=${setResult.statusCode}, extra=${setResult.extraData}")
                    printVM.handlePrintLineResult(setResult)
                }
            }

            1001 -> {
                val status = event.data as? ThermalPrinterStatus ?: return
                LogUtils.e(TAG, "[receiveEvent] 收到设备状态: normal=${status.isNormal}, outOfPaper=${status.isOutOfPaper}, overheat=${status.isOverheating}, lowBattery=${status.isLowBattery}, coverOpen=${status.isCoverOpen}")
                handleDeviceStatus(status)
            }
        }
    }

    /**
     * The pending flag is cleared before acting, so only one status reply answers a resume request
     * and later replies go to handleRuntimeDeviceStatus. Example: an error tap on a single-task
     * job sets both flags, and a normal status then calls restartCurrentTaskFromBeginning. An
     * abnormal status clears both flags and is passed on.
     */
    private fun handleDeviceStatus(status: ThermalPrinterStatus) {
        LogUtils.e(TAG, "[handleDeviceStatus] pendingResumeCheck=$pendingResumeStatusCheck, normal=${status.isNormal}")
        if (pendingResumeStatusCheck) {
            pendingResumeStatusCheck = false
            if (status.isNormal) {
                if (pendingReprintStatusCheck) {
                    pendingReprintStatusCheck = false
                    printVM.restartCurrentTaskFromBeginning()
                } else {
                    LogUtils.e(TAG, "[handleDeviceStatus] 设备状态正常，恢复打印")
                    printVM.resumeAfterStatusCheck(status)
                }
            } else {
                // 状态不正常，直接交给 VM 处理
                pendingReprintStatusCheck = false
                LogUtils.e(TAG, "[handleDeviceStatus] 设备状态异常，交由 VM 处理")
                printVM.handleRuntimeDeviceStatus(status)
            }
            return
        }
        printVM.handleRuntimeDeviceStatus(status)
    }

    /**
     * 统一渲染进度态、完成态与底部按钮态。
     */
    private fun renderState(state: ThermalPrinterPrintViewModel.ThermalPrintUiState) {
        // Clamped at zero. Example: total 5 and completed 2 give 3, while completed 6 of 5 gives 0
        // rather than -1.
        val remainTask = (state.totalTaskCount - state.completedTaskCount).coerceAtLeast(0)
        // Pause was requested but the current task is still in flight, so the stopping title and
        // tip replace the plain paused text.
        val showStoppingState = state.printState == PrintState.PAUSED && state.currentTaskInFlight && state.stopAfterCurrent
        when (state.printState) {
            PrintState.COMPLETED -> {
                vBinding.btnClose.visibility = View.VISIBLE
                vBinding.printingContainer.visibility = View.GONE
                vBinding.completeContainer.visibility = View.VISIBLE
                vBinding.waveView.visibility = View.GONE
                vBinding.tvProgress.visibility = View.GONE
                // Called on every COMPLETED emission; the flag inside lets the GIF start only
                // once.
                showCompleteAnimationIfNeeded()
                vBinding.tvTitle.text = getString(R.string.print_completed)
                vBinding.tvTip.visibility = View.VISIBLE
                vBinding.tvTip.text = getString(
                    R.string.thermal_print_completed_summary, state.completedTaskCount
                )
                vBinding.tvTip2.visibility = View.GONE
                vBinding.tvCompletedCount.visibility = View.GONE
                vBinding.tvCompletedTakeTip.visibility = View.GONE
            }

            PrintState.PAUSED -> {
                renderPrintingLayout(
                    title = if (showStoppingState) {
                        getString(R.string.thermal_print_stopping_title)
                    } else {
                        getString(R.string.print_paused)
                    },
                    tip = if (showStoppingState) {
                        getString(R.string.thermal_print_stopping_tip)
                    } else {
                        ""
                    },
                    errorTip = null,
                    buttonText = getStoppedPrintButtonText(state),
                    filledButton = true,
                    showButton = state.showPrimaryAction,
                    showBottomTip = false,
                    showCloseButton = true
                )
            }

            PrintState.ERROR -> {
                renderPrintingLayout(
                    title = getString(R.string.print_paused),
                    tip = "",
                    errorTip = state.errorMessage,
                    buttonText = getStoppedPrintButtonText(state),
                    filledButton = true,
                    showButton = state.showPrimaryAction,
                    showBottomTip = false,
                    showCloseButton = true
                )
            }

            PrintState.DISCONNECTED -> {
                renderPrintingLayout(
                    title = getString(R.string.thermal_print_disconnected_title),
                    tip = if (state.totalTaskCount > 0) {
                        // The tip shows completed and remaining counts only when there are tasks.
                        // With zero tasks it is blank and so hidden.
                        getString(R.string.print_paused_tip, state.completedTaskCount, remainTask)
                    } else {
                        ""
                    },
                    errorTip = null,
                    buttonText = getString(R.string.connect_printer),
                    filledButton = true,
                    showButton = true,
                    showBottomTip = false,
                    showCloseButton = true
                )
            }

            PrintState.IDLE,
            PrintState.PRINTING,
            PrintState.TRANSFERRING -> {
                // While the printer waits out overheating, the button, close icon and bottom tip
                // are hidden and the error message is shown.
                if (state.isOverheatWaiting) {
                    renderPrintingLayout(
                        title = getString(R.string.thermal_printing_title),
                        tip = getString(R.string.tip_print),
                        errorTip = state.errorMessage,
                        buttonText = "",
                        filledButton = false,
                        showButton = false,
                        showBottomTip = false,
                        showCloseButton = false
                    )
                } else {
                    renderPrintingLayout(
                        title = getString(R.string.thermal_printing_title),
                        tip = getString(R.string.tip_print),
                        errorTip = null,
                        buttonText = getString(R.string.stop_print),
                        filledButton = false,
                        showButton = state.showPrimaryAction && !state.isSinglePrintJob,
                        showBottomTip = true,
                        showCloseButton = false
                    )
                }
            }

            else -> Unit
        }
        // Runs after the when, so leaving COMPLETED lets the animation play again on the next
        // completion.
        if (state.printState != PrintState.COMPLETED) {
            hasShownCompleteAnimation = false
        }
    }

    private fun getStoppedPrintButtonText(state: ThermalPrinterPrintViewModel.ThermalPrintUiState): String {
        return if (state.isSinglePrintJob) {
            getString(R.string.reprint)
        } else {
            getString(R.string.resume_print)
        }
    }

    /**
     * Shows the progress container and hides the completion one. The tip is hidden when blank, and
     * errorTip appears in tvTip2 only when non-blank. filledButton picks a filled background with
     * white text, or a stroked one with pink text.
     */
    private fun renderPrintingLayout(
        title: String,
        tip: String,
        errorTip: String?,
        buttonText: String,
        filledButton: Boolean,
        showButton: Boolean,
        showBottomTip: Boolean,
        showCloseButton: Boolean
    ) {
        vBinding.btnClose.visibility = if (showCloseButton) View.VISIBLE else View.GONE
        vBinding.printingContainer.visibility = View.VISIBLE
        vBinding.completeContainer.visibility = View.GONE
        vBinding.waveView.visibility = View.VISIBLE
        vBinding.tvProgress.visibility = View.VISIBLE
        vBinding.tvTitle.text = title
        vBinding.tvTip.text = tip
        vBinding.tvTip.visibility = if (tip.isNullOrBlank()) View.GONE else View.VISIBLE
        if (!errorTip.isNullOrBlank()) {
            vBinding.tvTip2.visibility = View.VISIBLE
            vBinding.tvTip2.text = errorTip
        } else {
            vBinding.tvTip2.visibility = View.GONE
        }
        vBinding.btnPrimaryAction.visibility = if (showButton) View.VISIBLE else View.GONE
        vBinding.btnPrimaryAction.text = buttonText
        vBinding.tvBottomTip.visibility = if (showBottomTip) View.VISIBLE else View.GONE
        vBinding.tvBottomTip.text = getString(R.string.print_tip2)
        if (filledButton) {
            vBinding.btnPrimaryAction.setBackgroundResource(R.drawable.layout_all_coroner_colorpri)
            vBinding.btnPrimaryAction.setTextColor(ContextCompat.getColor(this, R.color.white))
        } else {
            vBinding.btnPrimaryAction.setBackgroundResource(R.drawable.layout_all_coroner_stroke_colorpri)
            vBinding.btnPrimaryAction.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryPink))
        }
    }

    private fun showCompleteAnimationIfNeeded() {
        if (hasShownCompleteAnimation) return
        hasShownCompleteAnimation = true
        // Starts the completion GIF into ivPrintSuccessTop through Glide.
        Glide.with(this)
            .asGif()
            .load(R.drawable.print_complete_pic)
            .listener(object : RequestListener<GifDrawable> {
                override fun onResourceReady(
                    resource: GifDrawable,
                    model: Any,
                    target: Target<GifDrawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Plays the GIF once instead of looping. Returning false still lets Glide put
                    // the drawable into the ImageView.
                    resource.setLoopCount(1)
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<GifDrawable>,
                    isFirstResource: Boolean
                ): Boolean = false
            })
            .into(vBinding.ivPrintSuccessTop)
    }

    /**
     * 显示重连后恢复打印对话框。
     */
    private fun showReconnectResumeDialog() {
        // Stops the two connection observers from opening a second dialog while one is visible.
        if (reconnectDialog?.isShowing == true) return
        reconnectDialog = DxDialogUtils.showConfirmDialog(
            this,
            getString(R.string.thermal_print_resume_after_reconnect),
            getString(R.string.resume_print),
            getString(R.string.cancel),
            {
                // Confirming uses the same two-step status check as the error path. This path does
                // not set pendingReprintStatusCheck itself.
                pendingResumeStatusCheck = true
                BleProtocolAPI.getDeviceStatus()
            },
            { goHome() }
        )
    }

    private fun dismissReconnectDialog() {
        reconnectDialog?.dismiss()
        reconnectDialog = null
    }

    private fun goHome() {
        // Finishes every activity except MainActivity, then this one, so the user lands on the
        // main screen.
        ActivityUtils.finishOtherActivities(MainActivity::class.java)
        finish()
    }

    /**
     * Example: paper type 1 and a 1200x1800 preview give a GCD of 600 and a ratio of "2:3". If the
     * ratio is already applied, nothing is done.
     */
    private fun updatePreviewCardAspectRatio(previewImagePath: String?) {
        val targetRatio = if (shouldUsePreviewImageRatio()) {
            resolvePreviewImageRatio(previewImagePath) ?: DEFAULT_PREVIEW_CARD_RATIO
        } else {
            DEFAULT_PREVIEW_CARD_RATIO
        }
        if (appliedPreviewCardRatio == targetRatio) return
        // Without ConstraintLayout params the card is left alone and no ratio is recorded, so a
        // later call tries again.
        val params = vBinding.previewCard.layoutParams as? ConstraintLayout.LayoutParams ?: return
        if (params.dimensionRatio != targetRatio) {
            // Layout params are reassigned only when the ratio really changes, which triggers a
            // relayout.
            params.dimensionRatio = targetRatio
            vBinding.previewCard.layoutParams = params
        }
        appliedPreviewCardRatio = targetRatio
    }

    private fun shouldUsePreviewImageRatio(): Boolean {
        return currentPaperType == 1 || currentPaperType == 2
    }

    private fun resolvePreviewImageRatio(previewImagePath: String?): String? {
        if (previewImagePath.isNullOrBlank()) return null
        // inJustDecodeBounds reads only the dimensions without loading pixels. An unreadable file
        // leaves non-positive bounds, which returns null and the default ratio.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(previewImagePath, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        // coerceAtLeast(1) keeps the division from dividing by zero.
        val divisor = greatestCommonDivisor(bounds.outWidth, bounds.outHeight).coerceAtLeast(1)
        return "${bounds.outWidth / divisor}:${bounds.outHeight / divisor}"
    }

    /**
     * Euclid's algorithm. Example: (1200, 1800) becomes (1800, 1200), then (1200, 600), then (600,
     * 0), and returns 600.
     */
    private fun greatestCommonDivisor(first: Int, second: Int): Int {
        var a = first
        var b = second
        while (b != 0) {
            val temp = a % b
            a = b
            b = temp
        }
        return a
    }

    override fun onDestroy() {
        // Progress is logged before teardown, because release may reset the view model.
        val uiState = printVM.uiState.value
        LogUtils.e(TAG, "[onDestroy] 热敏打印页销毁, state=${uiState?.printState}, completed=${uiState?.completedTaskCount}/${uiState?.totalTaskCount}")
        // Flags are cleared and the dialog dismissed first, so a late status event or a dialog
        // callback cannot act on a closing screen.
        pendingResumeStatusCheck = false
        pendingReprintStatusCheck = false
        dismissReconnectDialog()
        // Clears the GIF request on the ImageView so it stops playing and its resources are
        // released.
        Glide.with(applicationContext).clear(vBinding.ivPrintSuccessTop)
        printVM.release()
        super.onDestroy()
    }
}
