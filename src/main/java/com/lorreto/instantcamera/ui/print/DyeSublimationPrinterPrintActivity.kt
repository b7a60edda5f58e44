/*
 * Runs a batch print of the photos in LocalDataUtils.finalPrintLs on a dye-sublimation printer
 * through BtPrinterHelper, one page at a time, and shows each phase on the page. onCreate resets
 * the fields and calls startPrintProcess, which runs a one-time consumable check and then
 * startNextTask(0). Each startNextTask registers a printer-status observer and waits up to 3 s for
 * a preflight status before doPrintTask sends the page. Print callbacks, status updates, button
 * taps and uiHandler timeouts all read and write the shared flags below, moving printState through
 * its phases and rendering each change with updateUIForState.
 */
package com.lorreto.instantcamera.ui.print

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.base.PrintState
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.databinding.ActivityPrintBinding
import com.lorreto.instantcamera.ui.main.MainActivity
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.protocol.spp.BtPrinterHelper
import com.lorreto.modulecommon.protocol.spp.BtStatus
import com.lorreto.modulecommon.utils.FileUtils
import com.lorreto.modulecommon.utils.LocalDataUtils
import com.evbelor.cp2100lib.config.ErrorCode
import com.evbelor.cp2100lib.data.Status
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A page enters ERROR only through showPrintError; the other ERROR renders happen only when
 * printState is already ERROR. After a SUCCESS callback the next page does not start by itself: it
 * waits until a printer status with code 0 arrives, or until the user resumes from PAUSED, ERROR
 * or DISCONNECTED.
 */
class DyeSublimationPrinterPrintActivity : BaseAppActivity<ActivityPrintBinding>() {

    /**
     * UI 状态配置数据类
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
    override val TAG = "DyeSublimationPrint"
    /**
     * Separate log tag for the state snapshots written by the watchdog, progress updates, status
     * handling and onDestroy, so a batch that stops moving can be traced apart from the main log.
     */
    private val stuckDebugTag = "DyeSubStuckDebug"
    /**
     * Coroutine launched by doPrintTask for the current page; startNextTask cancels it before
     * starting another page and onDestroy cancels it on teardown.
     */
    private var currentTask: Job? = null

    // ==================== 配置 ====================
    private val rawPrinterCodeRegex = "^[0-9A-Fa-f]{2}(?:\\s+[0-9A-Fa-f]{2})*$".toRegex()
    /**
     * Number of entries in finalPrintLs, counted as pages; the copies for each page come from
     * printNumber and are passed to the printer separately.
     */
    var totalCount = 0
    /**
     * Zero-based index into finalPrintLs of the page being handled; titles show currentIndex + 1,
     * so index 0 of 3 reads as 1/3.
     */
    var currentIndex = 0
    /**
     * Pages finished so far; only markCurrentPrintCompleted raises it, and it never goes above
     * totalCount.
     */
    var completedCount = 0
    /**
     * Set by pausePrinting and cleared by resumePrinting; while true, canHandleActivePrintCallback
     * rejects every print callback, and only a SUCCESS is still counted, through
     * canTrackPausedPrintCallback.
     */
    var isPausedByUser = false
    /**
     * The phase at the moment of pausing, kept only when it was TRANSFERRING or PRINTING;
     * resumePrinting uses it to continue the same page instead of sending it again.
     */
    var stateBeforeUserPause: PrintState? = null

    /**
     * True from the SUCCESS callback of a page until the next page is started; the status observer
     * and resumePrinting read it to move to currentIndex + 1.
     */
    var isWaitingNext = false
    /**
     * Single phase value of the batch; updateUIForState writes it on every render, and the
     * callback gates, observers and buttons all branch on it.
     */
    var printState = PrintState.IDLE
    /**
     * True while the finished photo is still in the printer, as reported by PAPER_NO_TAKE; while
     * set, non-ERROR renders show the success count and the take-photo tip instead of the phase
     * title.
     */
    private var isWaitingPaperTaken = false
    /**
     * Set by overheat callbacks and cleared on PRINT, SUCCESS and each new page; while true,
     * TRANSFERRING and PRINTING renders show the overheat tip, and overheat-only statuses do not
     * raise ERROR.
     */
    private var isOverheatPause = false
    /**
     * Set when a status with code 0 arrives while waiting for the user to resume; the ERROR render
     * then hides its message but keeps the resume button until the user taps it.
     */
    private var isErrorResolvedWaitingResume = false
    /**
     * Once true, transfer progress is no longer rendered and resumePrinting restores PRINTING
     * rather than TRANSFERRING.
     */
    var isTransferCompleted = false
    /**
     * Together with hasReceivedPrintProgress, decides whether the wave and percentage stay visible
     * in phases other than TRANSFERRING, PRINTING and PAUSED.
     */
    var hasReceivedTransferProgress = false
    var hasReceivedPrintProgress = false

    // 最近一次显示的进度
    private var lastDisplayedProgress = 0
    /**
     * Set by the transfer-to-print timeout when PRINT has not followed TRANSFER within 5 s;
     * cleared on every TRANSFER callback and each new page.
     */
    var hasTransferToPrintTimedOut = false
    /**
     * Kill switch for every callback, observer and Runnable here: onDestroy sets it, and
     * startPrintProcess and startNextTask clear it when a page begins.
     */
    var shouldIgnorePrintCallbacks = false
    /**
     * Time at which a TRANSFER callback arrived while TRANSFERRING; it is only stored here.
     */
    var transferStartTimeMs = 0L
    /**
     * Makes the consumable check run once per activity instance: neither initData nor
     * startPrintProcess resets it, so later batches go straight to startNextTask(0).
     */
    private var hasCheckedConsumableVersion = false
    /**
     * Limits the supplies-version request after a batch to one per batch; reset by initData and
     * startPrintProcess.
     */
    private var hasLoggedConsumableVersionAfterPrint = false
    /**
     * Message built from a printer status; it wins over printTaskErrorMsg in every display
     * fallback and in resolvePrintTaskErrorMessage.
     */
    private var printerStatusErrorMsg: String? = null
    /**
     * Message derived from a print-callback failure, or the checking-status text while a raw code
     * is being resolved.
     */
    private var printTaskErrorMsg: String? = null
    /**
     * Normalized raw hex code from a failed print callback that is waiting for a printer status to
     * explain it; non-null means a resolution is pending, and clearPendingRawPrinterError ends it.
     */
    private var pendingRawPrinterErrorDetail: String? = null
    /**
     * The four Runnables below are kept so they can be removed from uiHandler; each start method
     * cancels its own previous one first, so at most one of each kind is pending.
     */
    private var pendingRawPrinterErrorRunnable: Runnable? = null
    private var transferToPrintTimeoutRunnable: Runnable? = null
    private var preflightCheckTimeoutRunnable: Runnable? = null
    private var printProgressWatchdogRunnable: Runnable? = null
    /**
     * Created by checkConsumableVersionAndStartPrint; onDestroy cancels and drops it so its
     * listeners cannot start a page or finish the activity afterwards.
     */
    private var consumableCoordinator: ConsumableUpdateCoordinator? = null

    /**
     * Main-looper handler, so every delayed Runnable here runs on the main thread, where it may
     * touch the views.
     */
    private val uiHandler = Handler(Looper.getMainLooper())
    /**
     * Print progress held back while paused, or -1 for none; resumePrinting applies
     * max(pendingPrintProgress, lastPrintProgress) and then sets this back to -1.
     */
    var pendingPrintProgress = -1
    /**
     * Last print progress seen, or -1; each new page and each new batch reset it to -1.
     */
    var lastPrintProgress = -1

    companion object {
        /**
         * Time after a TRANSFER callback, or after a resume into TRANSFERRING, before the page is
         * marked as stuck between transfer and print.
         */
        private const val TRANSFER_TO_PRINT_TIMEOUT_MS = 5000L
        /**
         * How long a raw hex failure code waits for a printer status before falling back to
         * resolvePrintTaskErrorMessage.
         */
        private const val RAW_PRINTER_ERROR_RESOLVE_TIMEOUT_MS = 5000L
        /**
         * Wait for the preflight status before printing anyway; it is also the delay passed to
         * fetchStatusAfter when the previous photo has not been taken.
         */
        private const val PREFLIGHT_CHECK_TIMEOUT_MS = 3000L
        /**
         * Period of the watchdog that logs a snapshot and calls checkState while printing; the
         * first tick comes one full period after it starts.
         */
        private const val PRINT_PROGRESS_WATCHDOG_INTERVAL_MS = 15000L
    }

    override fun getViewBinding(inflater: LayoutInflater): ActivityPrintBinding {
        // Inflates the layout without a parent container; the result is the vBinding used by every
        // view update below.
        val inflate = ActivityPrintBinding.inflate(
            layoutInflater
        )
        return inflate
    }

    /**
     * Turns one printer ErrorCode into its localized text; codes not listed give null, and
     * buildErrorMsg drops them, so a status made only of such codes falls back to the
     * unknown-error text.
     */
    private fun mapErrorCodeToMessage(errCode: ErrorCode): String? {
        return when (errCode) {
            ErrorCode.UNCAP -> getString(R.string.err_uncap)
            ErrorCode.MISSPAPER -> getString(R.string.err_misspaper)
            ErrorCode.RFID -> getString(R.string.err_rfid)
            ErrorCode.DATA_ERROR -> getString(R.string.err_data_error)
            ErrorCode.PAPER_ERROR -> getString(R.string.err_paper_error)
            ErrorCode.PRINT_ERROR -> getString(R.string.err_print_error)
            ErrorCode.RIBBON_ERROR -> getString(R.string.err_ribbon_error)
            ErrorCode.BATTERY_LOW -> getString(R.string.err_battery_low)
            ErrorCode.CODE_WHEEL_ERROR -> getString(R.string.err_code_wheel_error)
            ErrorCode.TPH_HIGH_TEMPERATURE -> getString(R.string.err_tph_high_temp)
            ErrorCode.BATTERY_HIGH_TEMPERATURE -> getString(R.string.err_battery_high_temp)
            ErrorCode.RIBBON_MISMATCH -> getString(R.string.err_ribbon_mismatch)
            ErrorCode.PAPER_NO_TAKE -> getString(R.string.err_paper_no_take)
            ErrorCode.MISS_RIBBON -> getString(R.string.err_miss_ribbon)
            ErrorCode.FPGA_CLEAN -> getString(R.string.err_fpga_clean)
            ErrorCode.CHARGING_BATTERIES -> getString(R.string.err_charging_batteries)
            ErrorCode.SELF_TEST -> getString(R.string.printer_self_checking)
            ErrorCode.RIBBON_DIFFERENT -> getString(R.string.err_ribbon_different)
            else -> null
        }
    }

    /**
     * Hides PAPER_NO_TAKE only when some other code is present: [PAPER_NO_TAKE, RFID] gives
     * [RFID], [PAPER_NO_TAKE] stays as it is, and an empty list stays empty.
     */
    private fun getDisplayErrorCodes(errorCodes: List<ErrorCode>): List<ErrorCode> {
        // 只有未取纸时保留原列表，否则去掉未取纸
        return if (errorCodes.any { it != ErrorCode.PAPER_NO_TAKE }) {
            errorCodes.filterNot { it == ErrorCode.PAPER_NO_TAKE }
        } else {
            errorCodes
        }
    }

    private fun shouldResolvePrinterStatusFirst(normalizedMessage: String?): Boolean {
        // True only for non-blank text made of two-digit hex pairs, such as "0A" or "0A 1B"; null
        // or free text gives false, so such failures are resolved at once.
        return normalizedMessage?.let { it.isNotBlank() && rawPrinterCodeRegex.matches(it) } ?: false
    }

    private fun getResolvingPrinterStatusMessage(): String {
        // Any language starting with "zh" gets the built-in Chinese text; every other locale gets
        // the English text. The same check picks the language in the other hand-written messages
        // here.
        return if (Locale.getDefault().language.startsWith("zh")) {
            "正在获取打印机状态..."
        } else {
            "Checking printer status..."
        }
    }

    private fun mapKnownRawPrinterFailure(normalizedMessage: String?): String? {
        // Only the exact normalized code "01 01" has a fixed paper-status message; any other value
        // returns null and the caller keeps looking.
        return when (normalizedMessage) {
            "01 01" -> {
                if (Locale.getDefault().language.startsWith("zh")) {
                    "纸张状态异常，请检查是否缺纸、卡纸或打印照片未取走"
                } else {
                    "Paper status error. Check for empty paper, paper jam, or uncollected photo."
                }
            }
            else -> null
        }
    }

    private fun resolvePrintTaskErrorMessage(rawMessage: String?): String {
        // Resolution order: empty input gives the generic unknown text; "send error" or a message
        // containing mReSendTimes gives the print-error string; then a non-blank
        // printerStatusErrorMsg; then the known raw mapping; then other hex codes wrapped as
        // unknown; otherwise the normalized text itself.
        val normalizedMessage = normalizeErrorDetail(rawMessage)
        if (normalizedMessage.isNullOrBlank()) {
            return getString(R.string.unknown_exception)
        }
        if (normalizedMessage == "send error" || normalizedMessage.contains("mReSendTimes")) {
            return getString(R.string.err_print_error)
        }

        // A status message already received for this failure takes priority, so a raw code that
        // the printer explained is shown with the printer's wording.
        printerStatusErrorMsg?.takeIf { it.isNotBlank() }?.let { return it.trim() }
        mapKnownRawPrinterFailure(normalizedMessage)?.let { return it }

        return if (rawPrinterCodeRegex.matches(normalizedMessage)) {
            formatUnknownException(normalizedMessage)
        } else {
            normalizedMessage
        }
    }

    private fun normalizeErrorDetail(detail: String?): String? {
        // Trims, collapses runs of whitespace to one space and uppercases only hex-pair codes: "
        // 0a   1b " becomes "0A 1B", while "send   error" becomes "send error" with its case kept.
        // Blank input gives null.
        return detail
            ?.trim()
            ?.replace("\\s+".toRegex(), " ")
            ?.takeIf { it.isNotEmpty() }
            ?.let { if (rawPrinterCodeRegex.matches(it)) it.uppercase(Locale.ROOT) else it }
    }

    private fun formatUnknownException(detail: String): String {
        // Normalizes again, so callers may pass raw text. A blank detail gives the plain
        // unknown-exception text, zh locales prefix the detail inline, and other locales use the
        // unknown_exception_with_detail format.
        val normalizedDetail = normalizeErrorDetail(detail)
        return if (normalizedDetail.isNullOrBlank()) {
            getString(R.string.unknown_exception)
        } else if (Locale.getDefault().language.startsWith("zh")) {
            "未知异常：$normalizedDetail"
        } else {
            getString(R.string.unknown_exception_with_detail, normalizedDetail)
        }
    }

    private fun startPendingRawPrinterErrorTimeout(detail: String) {
        // Replaces any earlier fallback, so only the latest raw detail can time out.
        // handlePrintTaskFailure calls checkState right after this, and the status observer
        // normally clears the pending detail first.
        cancelPendingRawPrinterErrorTimeout()
        pendingRawPrinterErrorRunnable = Runnable {
            // The status observer clears or replaces pendingRawPrinterErrorDetail when it resolves
            // the code, so a mismatch here means the printer already answered and this fallback
            // must not overwrite that message.
            if (pendingRawPrinterErrorDetail != detail || shouldIgnorePrintCallbacks || isFinishing || isDestroyed) {
                return@Runnable
            }
            pendingRawPrinterErrorDetail = null
            // printerStatusErrorMsg was set to null when the raw code arrived, so unless a status
            // filled it since, this resolves through the known raw mapping or the wrapped unknown
            // text.
            printTaskErrorMsg = resolvePrintTaskErrorMessage(detail)
            LogUtils.e(TAG, "[rawStatusResolve] timeout fallback for raw detail=$detail, message=$printTaskErrorMsg")
            // The message is stored in every case, but it is drawn only if the page is already in
            // ERROR; any other phase shows it at its next ERROR render.
            if (printState == PrintState.ERROR) {
                updateUIForState(PrintState.ERROR, printTaskErrorMsg)
            }
        }
        uiHandler.postDelayed(pendingRawPrinterErrorRunnable!!, RAW_PRINTER_ERROR_RESOLVE_TIMEOUT_MS)
    }

    private fun startPreflightCheckTimeout(onTimeout: () -> Unit) {
        // One preflight timer at a time; onTimeout runs 3 s later unless callbacks are ignored,
        // the user paused, or the activity is finishing.
        cancelPreflightCheckTimeout()
        preflightCheckTimeoutRunnable = Runnable {
            if (shouldIgnorePrintCallbacks || isPausedByUser || isFinishing || isDestroyed) {
                return@Runnable
            }
            onTimeout()
        }
        uiHandler.postDelayed(preflightCheckTimeoutRunnable!!, PREFLIGHT_CHECK_TIMEOUT_MS)
    }

    private fun cancelPreflightCheckTimeout() {
        preflightCheckTimeoutRunnable?.let(uiHandler::removeCallbacks)
        preflightCheckTimeoutRunnable = null
    }

    private fun startPrintProgressWatchdog() {
        // Already running: a second PRINTING render must not stack another 15 s loop.
        if (printProgressWatchdogRunnable != null) {
            return
        }

        printProgressWatchdogRunnable = object : Runnable {
            override fun run() {
                // The loop stops itself once the page leaves PRINTING, the user pauses or the
                // activity goes away, so no explicit cancel is needed on every exit path.
                if (shouldIgnorePrintCallbacks ||
                    isPausedByUser ||
                    printState != PrintState.PRINTING ||
                    isFinishing ||
                    isDestroyed
                ) {
                    cancelPrintProgressWatchdog()
                    return
                }

                LogUtils.w(
                    stuckDebugTag,
                    "[watchdog] still printing, progress=$lastDisplayedProgress, transferDone=$isTransferCompleted, " +
                            "pendingPrintProgress=$pendingPrintProgress, completed=$completedCount/$totalCount, " +
                            "current=${currentIndex + 1}/$totalCount, sppConnected=${BtPrinterHelper.isConnected}, " +
                            "statusVersion=${BtPrinterHelper.getPrinterStatusVersion()}"
                )
                // Asks the printer for its status on each tick, so the status observer can still
                // advance or fail a page whose progress callbacks stopped.
                BtPrinterHelper.checkState()
                // Reposts the same Runnable, making this a repeating 15 s timer that stays
                // registered in printProgressWatchdogRunnable for cancellation.
                uiHandler.postDelayed(this, PRINT_PROGRESS_WATCHDOG_INTERVAL_MS)
            }
        }
        uiHandler.postDelayed(printProgressWatchdogRunnable!!, PRINT_PROGRESS_WATCHDOG_INTERVAL_MS)
    }

    private fun cancelPrintProgressWatchdog() {
        printProgressWatchdogRunnable?.let(uiHandler::removeCallbacks)
        printProgressWatchdogRunnable = null
    }

    private fun clearPendingRawPrinterError() {
        // Drops the pending raw code together with its fallback timer, so neither the observer nor
        // the timer acts on it later.
        pendingRawPrinterErrorDetail = null
        cancelPendingRawPrinterErrorTimeout()
    }

    private fun cancelPendingRawPrinterErrorTimeout() {
        pendingRawPrinterErrorRunnable?.let(uiHandler::removeCallbacks)
        pendingRawPrinterErrorRunnable = null
    }

    fun startTransferToPrintTimeout() {
        // Restarted on every TRANSFER callback and on resume into TRANSFERRING, so the 5 s count
        // starts from the latest of those.
        cancelTransferToPrintTimeout()
        transferToPrintTimeoutRunnable = Runnable {
            // A PRINT callback, pause or error changes printState or cancels the timer first, so
            // firing late in another phase does nothing.
            if (shouldIgnorePrintCallbacks || isPausedByUser || printState != PrintState.TRANSFERRING) {
                return@Runnable
            }

            hasTransferToPrintTimedOut = true
            LogUtils.w("传输超过5秒仍未进入打印，用户可手动停止打印")
            // Re-renders the same phase so the page reflects that the page is stuck between
            // transfer and print.
            updateUIForState(PrintState.TRANSFERRING)
        }
        uiHandler.postDelayed(transferToPrintTimeoutRunnable!!, TRANSFER_TO_PRINT_TIMEOUT_MS)
    }

    fun cancelTransferToPrintTimeout() {
        transferToPrintTimeoutRunnable?.let { uiHandler.removeCallbacks(it) }
        transferToPrintTimeoutRunnable = null
    }

    fun canHandleActivePrintCallback(): Boolean {
        // Gate for the callbacks of BtPrinterHelper.print: only TRANSFERRING or PRINTING, not
        // paused, not shutting down. PAUSED, ERROR, DISCONNECTED, IDLE and COMPLETED all reject.
        if (shouldIgnorePrintCallbacks) return false
        if (isPausedByUser) return false
        if (printState != PrintState.TRANSFERRING && printState != PrintState.PRINTING) return false
        if (isFinishing || isDestroyed) return false
        return true
    }

    fun canTrackPrintProgressCallback(): Boolean {
        // Wider gate than canHandleActivePrintCallback: any phase except IDLE and COMPLETED, so
        // progress is still recorded while PAUSED, ERROR or DISCONNECTED.
        if (shouldIgnorePrintCallbacks) return false
        if (printState == PrintState.IDLE || printState == PrintState.COMPLETED) return false
        if (isFinishing || isDestroyed) return false
        return true
    }

    fun canRenderTransferProgressCallback(): Boolean {
        // Like canTrackPrintProgressCallback, but closes once isTransferCompleted is set, so
        // transfer progress cannot overwrite print progress.
        if (shouldIgnorePrintCallbacks || isTransferCompleted) return false
        if (printState == PrintState.IDLE || printState == PrintState.COMPLETED) return false
        if (isFinishing || isDestroyed) return false
        return true
    }

    fun canTrackPausedPrintCallback(): Boolean {
        // Passes only while the user has paused and printState is still PAUSED; used to count a
        // SUCCESS that arrives during the pause.
        if (shouldIgnorePrintCallbacks || !isPausedByUser) return false
        if (printState != PrintState.PAUSED) return false
        if (isFinishing || isDestroyed) return false
        return true
    }

    fun printCallbackGateSnapshot(): String {
        // One-line state dump for logs, covering every flag the callback gates above read.
        return "state=$printState, ignoreCallbacks=$shouldIgnorePrintCallbacks, paused=$isPausedByUser, " +
            "finishing=$isFinishing, destroyed=$isDestroyed, transferDone=$isTransferCompleted, " +
            "transferProgressSeen=$hasReceivedTransferProgress, printProgressSeen=$hasReceivedPrintProgress, " +
            "displayedProgress=$lastDisplayedProgress"
    }

    fun handlePrintOverheatPause(overheat: Boolean) {
        // Acts only on a change: repeated overheat reports with the same value neither log nor
        // re-render.
        if (shouldIgnorePrintCallbacks || isFinishing || isDestroyed) return
        if (isOverheatPause == overheat) return

        isOverheatPause = overheat
        LogUtils.wTag(
            "DyeSubOverheatTrace",
            "[overheatPause] overheat=$overheat, state=$printState, progress=$lastDisplayedProgress, " +
                "transferDone=$isTransferCompleted, completed=$completedCount/$totalCount"
        )

        // Only TRANSFERRING and PRINTING show the overheat tip, so other phases keep their current
        // render and show the tip after the next active render.
        if (printState == PrintState.TRANSFERRING || printState == PrintState.PRINTING) {
            updateUIForState(printState)
        }
    }

    // ==================== 初始化 ====================
    override fun initView() {

    }

    override fun initData() {
        // 使用外部已设置的 finalPrintLs
        totalCount = LocalDataUtils.finalPrintLs.size
        currentIndex = 0
        completedCount = 0
        isPausedByUser = false
        stateBeforeUserPause = null
        isWaitingNext = false
        isWaitingPaperTaken = false
        isOverheatPause = false
        isTransferCompleted = false
        hasReceivedTransferProgress = false
        hasReceivedPrintProgress = false
        pendingPrintProgress = -1
        lastPrintProgress = -1
        hasTransferToPrintTimedOut = false
        shouldIgnorePrintCallbacks = false
        lastDisplayedProgress = 0
        hasLoggedConsumableVersionAfterPrint = false
        isErrorResolvedWaitingResume = false
        cancelTransferToPrintTimeout()
        cancelPreflightCheckTimeout()
        cancelPrintProgressWatchdog()
        clearPendingRawPrinterError()
    }

    override fun isInterceptNfcConnect(): Boolean {
        return true
    }

    // ==================== 事件处理 ====================
    override fun initEventAndData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.e(TAG, "[onCreate] 热升华打印页创建, 待打印数量=${LocalDataUtils.finalPrintLs.size}")
        // Order matters: initData clears the flags, then initViewPrint sets up views and
        // observers, and only then can startPrintProcess change the phase.
        initData()
        initViewPrint()
        // Started after the page's own set-up (BaseVBActivity calls initEventAndData inside super.onCreate, and
        // initViewPrint would set a started print back to IDLE).
        // 直接开始打印
        if (LocalDataUtils.finalPrintLs.isNotEmpty()) {
            startPrintProcess(totalCount)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // Snapshot is written before any state is cleared, so it shows where the batch stood when
        // the page closed.
        LogUtils.e(TAG, "[onDestroy] 热升华打印页销毁, state=$printState, completed=$completedCount/$totalCount")
        LogUtils.w(
            stuckDebugTag,
            "[destroy] state=$printState, progress=$lastDisplayedProgress, transferDone=$isTransferCompleted, " +
                    "pendingPrintProgress=$pendingPrintProgress, completed=$completedCount/$totalCount, " +
                    "sppConnected=${BtPrinterHelper.isConnected}, statusVersion=${BtPrinterHelper.getPrinterStatusVersion()}"
        )

        // Set first so that any callback, observer or Runnable already queued on the main thread
        // returns without acting while the rest is torn down.
        shouldIgnorePrintCallbacks = true
        cancelTransferToPrintTimeout()
        cancelPreflightCheckTimeout()
        cancelPrintProgressWatchdog()
        clearPendingRawPrinterError()
        consumableCoordinator?.cancel()
        consumableCoordinator = null
        currentTask?.cancel()
        currentTask = null
        // Removes every status observer registered with this activity as owner, including the one
        // made by the latest startNextTask.
        BtPrinterHelper.getPrinterStatus().removeObservers(this)
        super.onDestroy()
    }

    override fun receiveEvent(event: Event<*>?) {
        super.receiveEvent(event)
    }

    // ==================== UI 初始化 ====================

    private fun initViewPrint() {
        // 初始化标题
        vBinding.tvTitle.setText(
            getString(
                R.string.data_transmission_in_progress,
                "0",
                "$totalCount"
            )
        )
        // IDLE has no UIConfig, so this sets printState to IDLE and stops the watchdog but returns
        // before touching any view; the title set above stays.
        updateUIForState(PrintState.IDLE)

        // 返回按钮
        vBinding.btnHide.setOnClickListener { ActivityUtils.finishOtherActivities(MainActivity::class.java) }

        // 暂停/继续按钮
        vBinding.btnPrintState.setOnClickListener { view: View? ->
            when (printState) {
                // The single button changes meaning with the phase: PAUSED and ERROR resume,
                // DISCONNECTED tries to reconnect, and TRANSFERRING or PRINTING pause.
                PrintState.PAUSED -> resumePrinting()
                PrintState.ERROR -> resumePrinting()
                PrintState.DISCONNECTED -> showDisconnectTip()
                else -> pausePrinting()
            }
        }

        // 监听连接状态
        val isConnected = deviceVM.isConnected()
        // Connection changes drive the page except once the batch is COMPLETED: losing the link
        // stops both timers and shows DISCONNECTED.
        isConnected.observe(this) { isConnected: Boolean? ->
            LogUtils.e(TAG, "[isConnected] 连接状态变化: isConnected=$isConnected, printState=$printState")
            if (printState == PrintState.COMPLETED) return@observe
            if (!isConnected!!) {
                cancelTransferToPrintTimeout()
                cancelPreflightCheckTimeout()
                updateUIForState(PrintState.DISCONNECTED)
            } else {
                if (printState == PrintState.DISCONNECTED) {
                    LogUtils.e(TAG, "[isConnected] 设备重新连接，恢复打印")
                    // Reconnecting from DISCONNECTED resumes automatically through the same path
                    // as a tap on resume; a reconnect in any other phase changes nothing here.
                    resumePrinting()
                }
            }
        }
    }

    // ==================== 状态管理 ====================

    fun handlePrintTaskFailure(rawMessage: String?) {
        // Raw hex codes are not shown at once: the checking-status text is stored, a 5 s fallback
        // is armed and a status is requested, and the status observer or the fallback later picks
        // the real message. Any other failure goes straight to ERROR with the resolved text. The
        // raw branch leaves printState as it is.
        val normalizedMessage = normalizeErrorDetail(rawMessage)
        if (shouldResolvePrinterStatusFirst(normalizedMessage)) {
            pendingRawPrinterErrorDetail = normalizedMessage
            printerStatusErrorMsg = null
            printTaskErrorMsg = getResolvingPrinterStatusMessage()
            startPendingRawPrinterErrorTimeout(normalizedMessage!!)
            BtPrinterHelper.checkState()
        } else {
            clearPendingRawPrinterError()
            printTaskErrorMsg = resolvePrintTaskErrorMessage(rawMessage)
            showPrintError(printTaskErrorMsg)
        }
    }

    fun logConsumableVersionAfterPrintIfNeeded(source: String?) {
        // Flag is set before the request, so the status-observer and SUCCESS paths that both reach
        // completion log the version once.
        if (hasLoggedConsumableVersionAfterPrint) return
        hasLoggedConsumableVersionAfterPrint = true
        LogUtils.i(
            "CP2100ConsumableTrace",
            "[print-complete-version] request source=$source, completed=$completedCount/$totalCount"
        )

        // The result is only logged; nothing else here depends on it.
        BtPrinterHelper.getSuppliesVersion { status, version ->
            LogUtils.i(
                "CP2100ConsumableTrace",
                "[print-complete-version] source=$source, status=$status, version=$version"
            )
        }
    }

    /**
     * Only changes the page state; nothing is sent to BtPrinterHelper here, so later callbacks are
     * filtered by the gates while paused.
     */
    private fun pausePrinting() {
        LogUtils.e(TAG, "[pausePrinting] 用户暂停打印, state=$printState, hasTimedOut=$hasTransferToPrintTimedOut")

        cancelTransferToPrintTimeout()
        cancelPreflightCheckTimeout()
        isPausedByUser = true
        // Only a pause taken mid-page remembers its phase; pausing from any other phase leaves
        // null, and resume then restarts the page at the resume index.
        stateBeforeUserPause = when (printState) {
            PrintState.TRANSFERRING, PrintState.PRINTING -> printState
            else -> null
        }
        updateUIForState(PrintState.PAUSED)
    }

    /**
     * Three cases: all pages done means COMPLETED; a page paused mid-transfer or mid-print
     * continues in place; otherwise the page at the resume index is started again from scratch.
     */
    private fun resumePrinting() {
        LogUtils.e(TAG, "[resumePrinting] 恢复打印, state=$printState, completed=$completedCount/$totalCount, waitingNext=$isWaitingNext")

        isPausedByUser = false

        val totalItems = totalCount
        val completedItems = completedCount
        // A SUCCESS counted during the pause may have finished the batch, e.g. completedCount 3 of
        // 3, so the resume tap completes instead of printing.
        if (completedItems >= totalItems) {
            stateBeforeUserPause = null
            printState = PrintState.COMPLETED
            updateUIForState(printState)
            return
        }

        val pausedState = stateBeforeUserPause

        // Continuing in place needs a page still running: paused in PAUSED, not waiting for the
        // next page, the current page not yet counted, and the pause taken while TRANSFERRING or
        // PRINTING.
        if (printState == PrintState.PAUSED && !isWaitingNext && completedItems <= currentIndex && (pausedState == PrintState.TRANSFERRING || pausedState == PrintState.PRINTING)) {
            printerStatusErrorMsg = null
            printTaskErrorMsg = null
            isErrorResolvedWaitingResume = false
            clearPendingRawPrinterError()
            // Transfer already done, or paused while printing, resumes as PRINTING; otherwise
            // TRANSFERRING, which also rearms the 5 s transfer timeout below.
            val restoredState =
                if (isTransferCompleted || pausedState == PrintState.PRINTING) PrintState.PRINTING else PrintState.TRANSFERRING
            stateBeforeUserPause = null
            printState = restoredState

            updateUIForState(restoredState)
            if (restoredState == PrintState.TRANSFERRING) {
                startTransferToPrintTimeout()
            } else {
                cancelTransferToPrintTimeout()
                // 恢复后应用暂停期间缓存的进度
                val cachedProgress = maxOf(pendingPrintProgress, lastPrintProgress)
                if (cachedProgress >= 0) {
                    updateProgress(cachedProgress)
                    pendingPrintProgress = -1
                }
            }
            return
        }

        // The next page when the current one is done and more remain; otherwise the current page
        // again. For 3 pages with currentIndex 0 and isWaitingNext, this gives 1.
        val resumeIndex = when {
            isWaitingNext && currentIndex + 1 < totalItems -> currentIndex + 1
            currentIndex in 0 until totalItems -> currentIndex
            else -> -1
        }

        LogUtils.e(TAG, "[resumePrinting] resumeIndex=$resumeIndex, currentIndex=$currentIndex")

        // A restart only from a stopped phase and a valid index; from TRANSFERRING or PRINTING
        // this merely re-renders.
        if ((printState == PrintState.ERROR || printState == PrintState.PAUSED || printState == PrintState.DISCONNECTED) && resumeIndex >= 0) {
            printerStatusErrorMsg = null
            printTaskErrorMsg = null
            isErrorResolvedWaitingResume = false
            clearPendingRawPrinterError()
            isWaitingNext = false
            isWaitingPaperTaken = false
            stateBeforeUserPause = null
            currentIndex = resumeIndex
            // Set to PAUSED before the restart so startPrintTaskIfNeeded, which refuses ERROR,
            // DISCONNECTED and COMPLETED, lets the page start after the preflight check.
            printState = PrintState.PAUSED
            startNextTask(resumeIndex)
        } else {
            updateUIForState(printState)
        }
    }

    // ==================== 连接设备 ====================
    fun showDisconnectTip() {
        // Only starts a connection attempt; printing resumes from the isConnected observer when
        // the link comes back.
        connectDevice()
    }

    internal fun updateUIForState(state: PrintState, errorMsg: String? = null) {
        // Writes printState before rendering, so calling this also changes the phase. The watchdog
        // runs in PRINTING, keeps running through TRANSFERRING, and is cancelled in every other
        // phase.
        printState = state
        LogUtils.e(
            TAG,
            "[updateUIForState] state=$state, errorMsg=$errorMsg, current=${currentIndex + 1}/$totalCount, completed=$completedCount, waitingPaperTaken=$isWaitingPaperTaken"
        )
        LogUtils.i(
            stuckDebugTag,
            "[uiState] state=$state, errorMsg=$errorMsg, progress=$lastDisplayedProgress, transferDone=$isTransferCompleted, " +
                    "pendingPrintProgress=$pendingPrintProgress, ignoreCallbacks=$shouldIgnorePrintCallbacks, " +
                    "paused=$isPausedByUser, sppConnected=${BtPrinterHelper.isConnected}, " +
                    "statusVersion=${BtPrinterHelper.getPrinterStatusVersion()}"
        )
        if (state == PrintState.PRINTING) {
            startPrintProgressWatchdog()
        } else if (state != PrintState.TRANSFERRING) {
            cancelPrintProgressWatchdog()
        }
        // Decides whether the stop button shows during PRINTING and whether the multi-page hint
        // stays visible; a single-page job hides both.
        val isMultiple = totalCount > 1

        val progress = lastDisplayedProgress
        // Fallback chain used only for the log line; the ERROR branch below builds its own with
        // the same order.
        val displayedErrorMsg = errorMsg ?: printerStatusErrorMsg ?: printTaskErrorMsg
        LogUtils.iTag(
            "DyeSubChargeProgressTrace",
            "[页面状态渲染] state=$state, progress=$progress, errorMessage=$displayedErrorMsg"
        )

        // 计算 UI 配置
        val config = when (state) {
            PrintState.TRANSFERRING -> UIConfig(
                title = getString(
                    R.string.data_transmission_in_progress,
                    "${currentIndex + 1}",
                    "$totalCount"
                ),
                tip = getString(R.string.tip_print),
                btnText = getString(R.string.stop_print),
            )

            PrintState.PRINTING -> UIConfig(
                title = getString(
                    R.string.printing_in_progress,
                    "${currentIndex + 1}",
                    "$totalCount"
                ),
                tip = getString(R.string.tip_print),
                btnText = getString(R.string.stop_print),
                showBtnPrintState = isMultiple,
            )


            PrintState.COMPLETED -> UIConfig(
                title = getString(R.string.print_completed),
                tip = getString(R.string.print_completed_tip, totalCount),
                showPrintingLayout = false,
                showPrintComplete = true,
                showBtnPrintState = false,
                showBtnHide = true,
                showTip2 = false
            )

            // PAUSED and ERROR share the same title, tip and button, e.g. 2 done of 5 gives the
            // tip 2 and 3; they differ only in the red message line below.
            PrintState.PAUSED -> UIConfig(
                title = getString(R.string.print_paused),
                tip = getString(
                    R.string.print_paused_tip,
                    completedCount,
                    totalCount - completedCount
                ),
                btnText = getString(R.string.resume_print),
                showBtnHide = true
            )

            PrintState.ERROR -> UIConfig(
                title = getString(R.string.print_paused),
                tip = getString(
                    R.string.print_paused_tip,
                    completedCount,
                    totalCount - completedCount
                ),
                btnText = getString(R.string.resume_print),
                showBtnHide = true
            )

            // DISCONNECTED turns the button into a connect action; its tap is routed to
            // showDisconnectTip.
            PrintState.DISCONNECTED -> UIConfig(
                title = getString(R.string.camera_disconnected),
                tip = getString(R.string.print_paused_tip, completedCount, totalCount-completedCount),
                btnText = getString(R.string.connect_camera),
                showBtnHide = true
            )

            else -> return
        }

        // 应用到 UI
        if (state == PrintState.ERROR) {
            // ERROR always shows the paused title, even when the photo is waiting to be taken.
            vBinding.tvTitle.text = config.title
            vBinding.tvTip.text = config.tip
        } else if (isWaitingPaperTaken) {
            // In every other phase a waiting photo replaces the title with the success count, e.g.
            // 1 of 2, and asks the user to take the photo.
            vBinding.tvTitle.text =
                getString(R.string.print_success_format, completedCount, totalCount)
            vBinding.tvTip.text = getString(R.string.please_get_printed_pic)
        } else {
            vBinding.tvTitle.text = config.title
            vBinding.tvTip.text = config.tip
        }

        vBinding.btnPrintState.text = config.btnText ?: ""
        vBinding.printingStateLayout.visibility =
            if (config.showPrintingLayout) View.VISIBLE else View.GONE
        vBinding.imgPrintComplete.visibility =
            if (config.showPrintComplete) View.VISIBLE else View.GONE
        vBinding.btnPrintState.visibility =
            if (config.showBtnPrintState) View.VISIBLE else View.GONE
        vBinding.btnHide.visibility =
            if (config.showBtnHide || state == PrintState.PAUSED || state == PrintState.ERROR || state == PrintState.DISCONNECTED) View.VISIBLE else View.GONE
        vBinding.tvPaperAbnormalTip.visibility =
            if (config.showPrintingLayout) View.VISIBLE else View.GONE

        // 错误消息
        if (state == PrintState.ERROR) {
            // The message is hidden once the printer reported recovery; otherwise the explicit
            // argument wins, then the status message, then the task message, then the generic
            // unknown text.
            val errMsg = when {
                isErrorResolvedWaitingResume -> null
                errorMsg != null -> errorMsg
                else -> {
                    printerStatusErrorMsg
                        ?: printTaskErrorMsg
                        ?: getString(R.string.unknown_exception)
                }
            }
            vBinding.tvPrint2.visibility = if (errMsg.isNullOrBlank()) View.GONE else View.VISIBLE
            vBinding.tvPrint2.text = errMsg ?: ""
            vBinding.tvPrint2.setTextColor(getColor(R.color.colorOfflineStatus))
            LogUtils.wTag(
                "DyeSubOverheatTrace",
                "[uiRender] state=ERROR, messageVisible=${!errMsg.isNullOrBlank()}, message=${errMsg.orEmpty()}"
            )
        } else if (isOverheatPause && (state == PrintState.TRANSFERRING || state == PrintState.PRINTING)) {
            vBinding.tvPrint2.visibility = View.VISIBLE
            vBinding.tvPrint2.text = getString(R.string.printer_overheat_pause)
            vBinding.tvPrint2.setTextColor(getColor(R.color.colorOfflineStatus))
            LogUtils.wTag(
                "DyeSubOverheatTrace",
                "[uiRender] state=$state, overheatTipShown=true, progress=$lastDisplayedProgress"
            )
        } else {
            // The hint shows for multi-page jobs until they complete, or for a single page only during transfer.
            val shouldShowPrintTip =
                (isMultiple && state != PrintState.COMPLETED) || (state == PrintState.TRANSFERRING )
            // Shown in gray for multi-page jobs until COMPLETED, and for single-page jobs only
            // while TRANSFERRING; the overheat and error branches above take the same line in red.
            vBinding.tvPrint2.visibility = if (shouldShowPrintTip) View.VISIBLE else View.GONE
            vBinding.tvPrint2.text = getString(R.string.print_tip2)
            vBinding.tvPrint2.setTextColor(getColor(R.color.colorFont3))
        }

        // 进度显示
        val shouldShowProgress =
            (hasReceivedTransferProgress || hasReceivedPrintProgress) &&
                    state != PrintState.IDLE &&
                    state != PrintState.COMPLETED

        // The wave and percentage show in the active and paused phases, while a photo waits to be
        // taken, or once any progress arrived in a phase other than IDLE or COMPLETED.
        if (state == PrintState.TRANSFERRING || state == PrintState.PRINTING || state == PrintState.PAUSED || isWaitingPaperTaken || shouldShowProgress) {
            vBinding.waveView.visibility = View.VISIBLE
            vBinding.tvProgress.visibility = View.VISIBLE
        } else {
            vBinding.waveView.visibility = View.GONE
            vBinding.tvProgress.visibility = View.GONE
        }

        // 打印完成后清理缓存
        if (state == PrintState.COMPLETED) {
            // Runs on every COMPLETED render, including repeated ones after the batch is done.
            FileUtils.ImageQualityManager.cleanCache()
        }
    }

    // ==================== 统一的 progress 回调 UI ====================
    fun updateProgress(progress: Int) {
        // Writes the value as given, with no clamping, and always makes both views visible,
        // whatever the phase is; the next updateUIForState may hide them again.
        val oldProgress = lastDisplayedProgress
        lastDisplayedProgress = progress
        LogUtils.i(
            stuckDebugTag,
            "[progress] $oldProgress->$progress, state=$printState, transferDone=$isTransferCompleted, " +
                    "completed=$completedCount/$totalCount, current=${currentIndex + 1}/$totalCount"
        )

        vBinding.waveView.setProgressValue(progress)
        vBinding.tvProgress.text = "$progress" + "%"
        vBinding.waveView.visibility = View.VISIBLE
        vBinding.tvProgress.visibility = View.VISIBLE
        LogUtils.iTag(
            "DyeSubChargeProgressTrace",
            "[页面进度渲染] old=$oldProgress, new=$progress, text=${vBinding.tvProgress.text}, " +
                "state=$printState, progressVisible=${vBinding.tvProgress.visibility == View.VISIBLE}"
        )
    }

    fun markCurrentPrintCompleted() {
        // Counts pages up to and including the current one without passing totalCount or going
        // back down: currentIndex 2 of 3 gives 3, and a repeat call leaves 3.
        val safeCompletedCount = (currentIndex + 1).coerceAtMost(totalCount)
        if (completedCount < safeCompletedCount) {
            completedCount = safeCompletedCount
        }
    }

    /**
     * The image is decoded on the IO dispatcher, then the page is shown, enters TRANSFERRING and
     * is handed to BtPrinterHelper.print on the main thread; every callback afterwards is filtered
     * by the gates before it changes state.
     */
    private fun doPrintTask(index: Int) {
        LogUtils.e(TAG, "[doPrintTask] 开始打印第 ${index + 1}/$totalCount 张")
        currentTask = CoroutineScope(Dispatchers.IO).launch {
            // A missing path becomes an empty string, which fails to decode, and updateDisplay
            // then shows the placeholder image.
            val imagePath = LocalDataUtils.finalPrintLs[index].originalPicPath.orEmpty()
            val bitmap = decodeSafeBitmap(imagePath)

            withContext(Dispatchers.Main) {
                updateDisplay(bitmap)
                // each page enters TRANSFERRING as it is sent (as doPrintTaskBlock does), so a page restarted from
                // PAUSED, ERROR or DISCONNECTED passes the callback gate
                updateUIForState(PrintState.TRANSFERRING)

                // Number of copies for this page, passed to the printer together with its index in
                // finalPrintLs.
                val printCount = LocalDataUtils.finalPrintLs[index].printNumber

                withContext(Dispatchers.Main) {
                    BtPrinterHelper.print(index, printCount) { status, code, p2, p3 ->

                        val normalizedCode = code

                        LogUtils.i(
                            "DyeSubOverheatTrace",
                            "[callbackReceived] status=$status, statusName=${status.name}, code=$normalizedCode, " +
                                "rawCode=$code, p2=$p2, p3=$p3, state=$printState, index=${index + 1}/$totalCount, " +
                                "completed=$completedCount/$totalCount"
                        )

                        // A SUCCESS during a user pause still counts the page, so resume moves on.
                        // Other callbacks are acted on only while TRANSFERRING or PRINTING and while
                        // not paused or torn down. Everything else is dropped, and only error-type
                        // statuses are logged.
                        if (status == BtStatus.SUCCESS && canTrackPausedPrintCallback()) {
                            // The page counts as done and the next one is chosen on resume; the
                            // phase stays PAUSED and no progress is drawn.
                            isWaitingNext = true
                            markCurrentPrintCompleted()
                            updateUIForState(PrintState.PAUSED)
                            return@print
                        }
                        // Drops everything outside TRANSFERRING or PRINTING; only the three error
                        // statuses are logged, so a dropped failure can still be traced.
                        if (!canHandleActivePrintCallback()) {
                            if (status == BtStatus.TRANSFERORERROR || status == BtStatus.ERROR || status == BtStatus.OVERHEATJAM) {
                                LogUtils.wTag(
                                    "DyeSubOverheatTrace",
                                    "[callbackDecision] action=ignored_by_gate, status=$status, statusName=${status.name}, " +
                                        "code=$normalizedCode, state=$printState, ignoreCallbacks=$shouldIgnorePrintCallbacks, " +
                                        "paused=$isPausedByUser, finishing=$isFinishing, destroyed=$isDestroyed"
                                )
                            }
                            return@print
                        }

                        when (status) {
                            // ===== 开始往热升华传输数据 =====
                            BtStatus.TRANSFER -> {
                                LogUtils.e(
                                    TAG,
                                    "[callback] ⏳ 正在传输数据到热升华打印机... （数据写入蓝牙，尚未开始打印）"
                                )
                                // A fresh transfer clears leftovers of the previous page: waiting
                                // flags, a recovered-error mark and any pending raw code.
                                isWaitingNext = false
                                isWaitingPaperTaken = false
                                isErrorResolvedWaitingResume = false
                                hasTransferToPrintTimedOut = false
                                clearPendingRawPrinterError()
                                // The start time and the 5 s timeout apply only while still
                                // TRANSFERRING; a late TRANSFER during PRINTING changes neither.
                                if (printState == PrintState.TRANSFERRING) transferStartTimeMs =
                                    System.currentTimeMillis()
                                if (printState == PrintState.TRANSFERRING) {
                                    startTransferToPrintTimeout()
                                }
                            }

                            // ===== 数据传输完成，打印机开始出图 =====
                            BtStatus.PRINT -> {
                                LogUtils.e(
                                    TAG,
                                    "[callback] ✅ 数据传输完成，打印机开始出图！index=${index+1}/$totalCount"
                                )
                                // Print has begun, so the transfer timeout stops and the phase
                                // moves to PRINTING, which also starts the progress watchdog.
                                isWaitingNext = false
                                isWaitingPaperTaken = false
                                isErrorResolvedWaitingResume = false
                                isOverheatPause = false
                                BtPrinterHelper.fetchStatusAfter(300L)
                                cancelTransferToPrintTimeout()
                                updateUIForState(PrintState.PRINTING)
                            }

                            // ===== 当前这张打印完成（仅此时才计入 completedCount）=====
                            BtStatus.SUCCESS -> {
                                LogUtils.e(
                                    TAG,
                                    "[callback] ✅ 第 ${index + 1}/$totalCount 张打印完成！index=${index+1}/$totalCount"
                                )
                                // The page is done but the photo is assumed still in the printer
                                // until a status with code 0 confirms it; waiting flags are set
                                // and the old messages and raw code are cleared.
                                isWaitingNext = true
                                isWaitingPaperTaken = true
                                isErrorResolvedWaitingResume = false
                                isOverheatPause = false
                                printerStatusErrorMsg = null
                                printTaskErrorMsg = null
                                clearPendingRawPrinterError()
                                if (printState != PrintState.PAUSED) {
                                    markCurrentPrintCompleted()
                                }
                                // Rendered as PRINTING with isWaitingPaperTaken set, so the title
                                // shows the success count and the tip asks to take the photo.
                                updateUIForState(PrintState.PRINTING)
                                if (printState == PrintState.PAUSED) return@print
                                updateProgress(100)
                                // The final page completes the batch here at once; earlier pages
                                // wait for the status observer to move on.
                                if (completedCount >= totalCount) {
                                    printState = PrintState.COMPLETED
                                    updateUIForState(printState)
                                    logConsumableVersionAfterPrintIfNeeded("print-complete")
                                }
                                // 不在此处自动开始下一张，等待状态轮询确认用户取走纸张
                            }

                            BtStatus.ERROR -> {
                                LogUtils.e(
                                    TAG,
                                    "[callback] 🔴 SPP错误码: code=$normalizedCode, index=${index+1}/$totalCount, 呼叫等待staus轮询确定状态, state=$printState"
                                )
                                // Goes through raw-code resolution when the code is a hex pair;
                                // otherwise ERROR is shown at once.
                                handlePrintTaskFailure(normalizedCode)
                            }

                            BtStatus.TRANSFERORERROR -> {
                                val errorMsg = normalizeErrorDetail(normalizedCode)

                                // Exact match after normalization; TIMEOUT is not a hex pair, so
                                // its case is kept, and it is the only transfer error treated as a
                                // lost connection rather than an ERROR.
                                if (errorMsg == "TIMEOUT") {
                                    LogUtils.e(
                                        TAG,
                                        "[callback] ⚠️ 传输超时，打印机可能未开机或未连接"
                                    )
                                    ToastUtils.showLong("打印机未响应，请检查打印机电源和连接")
                                    updateUIForState(PrintState.DISCONNECTED)
                                } else {
                                    LogUtils.e(TAG, "[callback] ⚠️ 传输错误原始信息: $errorMsg")
                                    handlePrintTaskFailure(errorMsg)
                                }
                            }

                            BtStatus.SENDING -> {
                                LogUtils.e(TAG, "[callback] 📤 发送数据中, index=${index+1}/$totalCount")
                                // p2 is handed to a TransferProgressCallback built on this
                                // activity; the other parameters are only logged.
                                TransferProgressCallback(this@DyeSublimationPrinterPrintActivity)(p2)
                            }

                            BtStatus.CONNECTING -> {
                                LogUtils.e(TAG, "[callback] 🔗 正在连接打印机...")
                            }

                            BtStatus.CONNECTED -> {
                                LogUtils.e(TAG, "[callback] ✅ 打印机已连接")
                            }

                            BtStatus.DISCONNECT -> {
                                LogUtils.e(TAG, "[callback] ❌ 打印机已断开")
                                // The explicit message is passed, but only the ERROR branch of
                                // updateUIForState shows an argument, so this renders the standard
                                // DISCONNECTED page.
                                updateUIForState(PrintState.DISCONNECTED, getString(R.string.camera_disconnected))
                            }

                            BtStatus.NONE -> {
                                LogUtils.e(TAG, "[callback] ⚪ 无连接状态")
                            }

                            BtStatus.OVERHEAT -> {
                                LogUtils.e(TAG, "[callback] 🔥 打印机电池过温，等待降温...")
                                // Both overheat kinds only set the overheat tip; the page keeps
                                // its phase until PRINT or SUCCESS clears the flag.
                                handlePrintOverheatPause(true)
                            }

                            BtStatus.OVERHEATJAM -> {
                                LogUtils.e(TAG, "[callback] 🔥 热敏头过温，等待冷却...")
                                handlePrintOverheatPause(true)
                            }
                        }
                    }
                }
            }
        }
    }

    internal fun updateDisplay(bitmap: Bitmap?) {
        // Portrait and square images are shown as they are; landscape ones are turned 90 degrees
        // so every page is drawn upright in the same frame.
        if (bitmap != null) {
            val width = bitmap.width
            val height = bitmap.height
            if (width <= height) {
                vBinding.imgSrcBeauty.setImageBitmap(bitmap)
                vBinding.imgSrcBeauty.scaleType = ImageView.ScaleType.CENTER_CROP
            } else {
                val rotated = rotateBitmap(bitmap, 90f)
                vBinding.imgSrcBeauty.setImageBitmap(rotated)
                vBinding.imgSrcBeauty.scaleType = ImageView.ScaleType.CENTER_CROP
            }
        } else {
            vBinding.imgSrcBeauty.setImageResource(R.mipmap.test_pic)
        }
    }

    internal fun decodeSafeBitmap(path: String, maxDim: Int = 4096): Bitmap? {
        // First pass reads only the size. The sample size then doubles until the longest side fits
        // maxDim: a 10000 px side gives 1, 2, then 4, since 10000 / 4 = 2500 ≤ 4096.
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, opts)
        val largestDim = maxOf(opts.outWidth, opts.outHeight)
        var sampleSize = 1
        while (largestDim / sampleSize > maxDim) sampleSize *= 2
        val decodeOpts = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        // A file that cannot be read leaves no positive size, so the sample stays 1 and this
        // decode returns null, which updateDisplay shows as the placeholder.
        return BitmapFactory.decodeFile(path, decodeOpts)
    }

    /**
     * 旋转图像
     */
    private fun rotateBitmap(bitmap: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        // Returns a new rotated bitmap with filtering, e.g. 4000x3000 becomes 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    // ==================== 打印流程 ====================
    private fun startPrintProcess(totalCount: Int) {
        // A second start while a page is active is ignored rather than restarting the batch.
        if (printState == PrintState.PRINTING || printState == PrintState.TRANSFERRING) {
            LogUtils.e(TAG, "[startPrintProcess] 已在打印/传输中，忽略重复启动, state=$printState")
            return
        }

        // Same resets as initData, so a start on an already used page also begins from index 0
        // with no pause, waiting or progress left over.
        this.totalCount = totalCount
        this.currentIndex = 0
        this.completedCount = 0
        this.isPausedByUser = false
        this.isWaitingNext = false
        this.stateBeforeUserPause = null
        this.isWaitingPaperTaken = false
        this.isOverheatPause = false
        this.isTransferCompleted = false
        this.hasReceivedTransferProgress = false
        this.hasReceivedPrintProgress = false
        this.pendingPrintProgress = -1
        this.lastPrintProgress = -1
        this.hasTransferToPrintTimedOut = false
        this.shouldIgnorePrintCallbacks = false
        this.lastDisplayedProgress = 0
        this.hasLoggedConsumableVersionAfterPrint = false
        this.isErrorResolvedWaitingResume = false
        cancelTransferToPrintTimeout()
        cancelPreflightCheckTimeout()
        cancelPrintProgressWatchdog()

        // Set before the consumable check, so the guard above also blocks duplicates while the
        // check runs and startPrintTaskIfNeeded later passes its phase tests.
        printState = PrintState.TRANSFERRING
        LogUtils.e(
            TAG,
            "[startPrintProcess] 开始打印流程, 总张数=$totalCount, SPP连接=${BtPrinterHelper.isConnected}"
        )

        // Only the first batch of this page runs the consumable check; later batches start page 0
        // directly.
        if (!hasCheckedConsumableVersion) {
            checkConsumableVersionAndStartPrint()
        } else {
            startNextTask(0)
        }
    }

    private fun checkConsumableVersionAndStartPrint() {
        LogUtils.d(TAG, "[checkConsumableVersion] 开始检查耗材版本")
        // Set before the coordinator starts, so a second batch skips the check even when the first
        // one was cancelled.
        hasCheckedConsumableVersion = true

        consumableCoordinator = ConsumableUpdateCoordinator(
            this,
            lifecycleScope
        )
        // Success is the only path from the first start to printing: nothing prints until the
        // coordinator reports it.
        consumableCoordinator?.setOnSuccessListener {
            LogUtils.d(TAG, "[checkConsumableVersion] 耗材检查/更新成功，开始打印")
            startNextTask(0)
        }
        // Cancelling the update closes the print page without printing any page.
        consumableCoordinator?.setOnCancelListener {
            LogUtils.d(TAG, "[checkConsumableVersion] 用户取消耗材更新，返回")
            finish()
        }
        consumableCoordinator?.start()
    }

    /**
     * Prepares one page: stops the previous coroutine, resets the per-page flags and timers,
     * installs a fresh status observer and arms the preflight check; doPrintTask runs only once
     * that check passes or its 3 s timeout fires.
     */
    private fun startNextTask(index: Int) {
        LogUtils.e(
            TAG,
            "[startNextTask] 准备打印第 ${index + 1}/$totalCount 张, completed=$completedCount, isPaused=$isPausedByUser"
        )

        // A coroutine from the previous page could still be decoding and would show its image and
        // change the phase after this page began.
        currentTask?.cancel()
        // 重置本张状态
        hasTransferToPrintTimedOut = false
        shouldIgnorePrintCallbacks = false
        lastDisplayedProgress = 0
        isWaitingPaperTaken = false
        isOverheatPause = false
        isTransferCompleted = false
        hasReceivedTransferProgress = false
        hasReceivedPrintProgress = false
        pendingPrintProgress = -1
        lastPrintProgress = -1
        stateBeforeUserPause = null
        isErrorResolvedWaitingResume = false
        cancelTransferToPrintTimeout()
        cancelPreflightCheckTimeout()
        cancelPrintProgressWatchdog()

        // Drops the observer of the previous page so only one observer, with its own flags,
        // answers statuses.
        BtPrinterHelper.getPrinterStatus().removeObservers(this)
        // These Ref holders give the local function, the observer and the timeout lambda one
        // shared mutable flag. It is true from the arming below until a status or the timeout
        // consumes it, and is armed again while the last photo has not been taken.
        val awaitingPreflightCheck = Ref.BooleanRef().also { it.element = false }
        // Shared with the preflight timeout, so whichever of status or timeout comes first starts
        // the page and the other does nothing.
        val hasStartedTask = Ref.BooleanRef().also { it.element = false }
        // Starts doPrintTask at most once per startNextTask and never while paused, torn down, in
        // ERROR, DISCONNECTED or COMPLETED; it clears old messages and the preflight timer first.
        fun startPrintTaskIfNeeded() {
            if (!hasStartedTask.element &&
                !shouldIgnorePrintCallbacks &&
                !isFinishing &&
                !isDestroyed &&
                !isPausedByUser &&
                printState != PrintState.ERROR &&
                printState != PrintState.DISCONNECTED &&
                printState != PrintState.COMPLETED
            ) {
                hasStartedTask.element = true
                printerStatusErrorMsg = null
                printTaskErrorMsg = null
                clearPendingRawPrinterError()
                cancelPreflightCheckTimeout()
                doPrintTask(index)
            }
        }
        // One observer per page handles both the preflight decision and the runtime status checks
        // that advance, wait or fail the batch.
        val statusObserver = object : Observer<Status> {
            override fun onChanged(status: Status) {
                val statusLog = BtPrinterHelper.formatStatusForLog(status)
                val isOverheatStatus = BtPrinterHelper.isOverheatStatus(status)
                val hasChargingBatteries = status.list.contains(ErrorCode.CHARGING_BATTERIES)
                LogUtils.iTag(
                    "DyeSubChargeProgressTrace",
                    "[页面状态接收] version=${BtPrinterHelper.getPrinterStatusVersion()}, charging=$hasChargingBatteries, " +
                        "state=$printState, ${
                        "progress=$lastDisplayedProgress, ignoreCallbacks=$shouldIgnorePrintCallbacks, paused=$isPausedByUser"
                    }, $statusLog"
                )
                // Logging only: abnormal and overheat statuses are traced with the preflight flag,
                // and no decision is made here.
                if (status.code != 0 || isOverheatStatus) {
                    LogUtils.wTag(
                        "DyeSubOverheatTrace",
                        "[statusObserved] version=${BtPrinterHelper.getPrinterStatusVersion()}, overheat=$isOverheatStatus, " +
                            "state=$printState, awaitingPreflight=${awaitingPreflightCheck.element}, $statusLog"
                    )
                }

                // After teardown the observer removes itself, so it never acts again.
                if (shouldIgnorePrintCallbacks) {
                    if (isOverheatStatus) {
                        LogUtils.wTag(
                            "DyeSubOverheatTrace",
                            "[statusDecision] action=ignored_callbacks_disabled, $statusLog"
                        )
                    }
                    BtPrinterHelper.getPrinterStatus().removeObserver(this)
                    return
                }

                // An overheat flag with code 0 is only logged; the code alone decides below, so
                // such a status counts as normal.
                if (isOverheatStatus && status.code == 0) {
                    LogUtils.wTag(
                        "DyeSubOverheatTrace",
                        "[statusDecision] action=treated_as_normal_by_status_code, $statusLog"
                    )
                }

                when (status.code) {
                    0 -> LogUtils.i("打印机状态Code: ${status.code}")
                    else -> LogUtils.e("打印机状态Code: ${status.code}")
                }

                // The first status after checkState decides the page. Code 0 starts it. A
                // PAPER_NO_TAKE-only status marks the photo as waiting to be taken and checks
                // again after 3 s. Anything else enters ERROR.
                if (awaitingPreflightCheck.element) {
                    // Cleared first, so every status after this one takes the runtime path below
                    // unless the paper branch arms it again.
                    awaitingPreflightCheck.element = false
                    cancelPreflightCheckTimeout()
                    val errMsg =
                        buildErrorMsg(status).trim()
                    // A clean status starts the page at once, without waiting for the 3 s timeout.
                    if (status.code == 0) {
                        startPrintTaskIfNeeded()
                        return
                    }

                    val hasPaperNoTake = status.list.contains(ErrorCode.PAPER_NO_TAKE)
                    val hasBlockingError = status.list.any { it != ErrorCode.PAPER_NO_TAKE }
                    // Only the previous photo is still out: the take-photo text shows and the
                    // check is armed again. The 3 s timer was cancelled above and is not
                    // restarted, so the page waits for the next status.
                    if (hasPaperNoTake && !hasBlockingError) {
                        isWaitingPaperTaken = true
                        updateUIForState(printState)
                        awaitingPreflightCheck.element = true
                        BtPrinterHelper.fetchStatusAfter(PREFLIGHT_CHECK_TIMEOUT_MS)
                        return
                    }

                    if (isOverheatStatus) {
                        LogUtils.wTag(
                            "DyeSubOverheatTrace",
                            "[statusDecision] source=preflight, action=show_error, message=$errMsg, $statusLog"
                        )
                    }
                    LogUtils.wTag(
                        "DyeSubChargeProgressTrace",
                        "[页面状态决策] charging=$hasChargingBatteries, action=预检进入ERROR, message=$errMsg, $statusLog"
                    )
                    // Any other non-zero preflight status, such as a ribbon error, blocks the
                    // page: its text is stored and ERROR is shown, and the page is started again
                    // only by resume.
                    printerStatusErrorMsg = errMsg
                    showPrintError(errMsg)
                    return
                }

                // A finished batch no longer listens; the observer removes itself on the first
                // status after completion.
                if (printState == PrintState.COMPLETED) {
                    if (isOverheatStatus) {
                        LogUtils.wTag(
                            "DyeSubOverheatTrace",
                            "[statusDecision] action=ignored_batch_completed, $statusLog"
                        )
                    }
                    BtPrinterHelper.getPrinterStatus().removeObserver(this)
                    return
                }

                when (status.code) {
                    0 -> {
                        LogUtils.d("状态正常")
                        LogUtils.i(
                            stuckDebugTag,
                            "[status] code=0, state=$printState, progress=$lastDisplayedProgress, " +
                                    "transferDone=$isTransferCompleted, completed=$completedCount/$totalCount, " +
                                    "waitingNext=$isWaitingNext, waitingPaperTaken=$isWaitingPaperTaken"
                        )
                        // Recovery while ERROR, PAUSED or DISCONNECTED only marks the error as
                        // resolved; the batch waits for the resume tap.
                        if (isWaitingForUserResume()) {
                            isErrorResolvedWaitingResume = true
                            // A raw code still pending gets its final text from the resolver now,
                            // since the printer reports no error to explain it.
                            pendingRawPrinterErrorDetail?.let {
                                printTaskErrorMsg = resolvePrintTaskErrorMessage(it)
                                clearPendingRawPrinterError()
                            }
                            printerStatusErrorMsg = null
                            if (printState == PrintState.ERROR) {
                                updateUIForState(PrintState.ERROR)
                            }
                            LogUtils.i(TAG, "[status] printer recovered, waiting for user resume, state=$printState")
                            return
                        }
                        // Code 0 means the photo has been taken, so the wait ends here.
                        if (isWaitingPaperTaken) {
                            LogUtils.i("检测到纸张已取走，继续打印下一张...")
                            isWaitingPaperTaken = false
                        }
                        // 用户未暂停、等待下一张且纸张已取走时，自动开始下一张
                        if (!isPausedByUser && isWaitingNext && !isWaitingPaperTaken) {
                            // Moves on only when the current page finished and the user did not
                            // pause: with 3 pages and currentIndex 0 the next call is
                            // startNextTask(1), and after the last page the batch completes.
                            isWaitingNext = false
                            if (currentIndex + 1 < totalCount) {
                                currentIndex++
                                startNextTask(currentIndex)
                            } else {
                                printState = PrintState.COMPLETED
                                updateUIForState(printState)
                                logConsumableVersionAfterPrintIfNeeded("status-final-completed")
                                BtPrinterHelper.getPrinterStatus().removeObserver(this)
                            }
                        }
                    }
                    else -> {
                        LogUtils.d("状态异常")
                        // A pending raw code means a print failure is waiting for this status to
                        // supply its text.
                        val hasPendingPrinterDetail = !pendingRawPrinterErrorDetail.isNullOrBlank()
                        val isWaitingPrinterDetail = hasPendingPrinterDetail
                        val hasPaperNoTake = status.list.contains(ErrorCode.PAPER_NO_TAKE)
                        val hasBlockingError = status.list.any { it != ErrorCode.PAPER_NO_TAKE }
                        val errMsg =
                            buildErrorMsg(status).trim()
                        LogUtils.e("打印机异常: $errMsg")
                        LogUtils.w(
                            stuckDebugTag,
                            "[status] abnormal code=${status.code}, list=${status.list}, " +
                                    "errMsg=$errMsg, state=$printState, progress=$lastDisplayedProgress, " +
                                    "transferDone=$isTransferCompleted, completed=$completedCount/$totalCount"
                        )
                        if (isOverheatStatus) {
                            LogUtils.wTag(
                                "DyeSubOverheatTrace",
                                "[statusDecision] source=runtime, hasBlockingError=$hasBlockingError, " +
                                    "resolvingRaw=$isWaitingPrinterDetail, message=$errMsg, $statusLog"
                            )
                        }
                        // Only PAPER_NO_TAKE: after a finished page this shows the take-photo text
                        // and waits; with a raw code pending it becomes the error text and ERROR
                        // is shown.
                        if (hasPaperNoTake && !hasBlockingError) {
                            // 当前这张已经出片但还没取走，不要把整个批次标成失败
                            if (isWaitingNext && !isPausedByUser) {
                                isWaitingPaperTaken = true
                                updateUIForState(printState)
                            } else if (isWaitingPrinterDetail) {
                                LogUtils.e(
                                    TAG,
                                    "[rawStatusResolve] resolved by status: $errMsg"
                                )
                                clearPendingRawPrinterError()
                                printTaskErrorMsg = null
                                printerStatusErrorMsg = errMsg
                                showPrintError(errMsg)
                                return
                            }
                        }

                        val hasNonPaperBlockingError = hasBlockingError
                        // True when every code besides PAPER_NO_TAKE is a temperature code:
                        // [TPH_HIGH_TEMPERATURE, PAPER_NO_TAKE] gives true, [TPH_HIGH_TEMPERATURE,
                        // RFID] gives false.
                        val hasOverheatOnlyError = hasNonPaperBlockingError && status.list
                            .filterNot { it == ErrorCode.PAPER_NO_TAKE }
                            .all { it == ErrorCode.TPH_HIGH_TEMPERATURE || it == ErrorCode.BATTERY_HIGH_TEMPERATURE }
                        // 过热暂停期间仅有过热类错误时继续等待
                        if (isOverheatPause && hasOverheatOnlyError) {
                            LogUtils.wTag(
                                "DyeSubOverheatTrace",
                                "[statusDecision] action=keep_overheat_wait, reason=overheat_pause_active, $statusLog"
                            )
                            return
                        }
                        // Any other listed code blocks the page: the status text replaces any
                        // pending raw code or task message and ERROR is shown.
                        if (hasNonPaperBlockingError) {
                            if (isWaitingPrinterDetail) {
                                LogUtils.e(
                                    TAG,
                                    "[rawStatusResolve] resolved by blocking status: $errMsg"
                                )
                            }
                            clearPendingRawPrinterError()
                            isWaitingPaperTaken = false
                            printTaskErrorMsg = null
                            printerStatusErrorMsg = errMsg
                            LogUtils.wTag(
                                "DyeSubChargeProgressTrace",
                                "[页面状态决策] charging=$hasChargingBatteries, action=进入ERROR, " +
                                    "reason=hasBlockingError, beforeState=$printState, message=$errMsg"
                            )
                            showPrintError(errMsg)
                            return
                        }

                        // 传输/打印阶段且没有待解析的原始错误时，仅等待，不切换到 ERROR
                        if (!isWaitingPrinterDetail && (printState == PrintState.PRINTING || printState == PrintState.TRANSFERRING)) {
                            // The active page keeps going; a non-zero status without blocking
                            // codes is not enough to stop it.
                            return
                        }

                        if (isWaitingPrinterDetail) {
                            LogUtils.e(
                                TAG,
                                "[rawStatusResolve] resolved by generic status: $errMsg"
                            )
                        }
                        // Reached when no blocking code is listed, including an empty list with a
                        // non-zero code, and either a raw code was pending or the page is outside
                        // TRANSFERRING and PRINTING, such as PAUSED; the status text then becomes
                        // the ERROR message.
                        clearPendingRawPrinterError()
                        printTaskErrorMsg = null
                        printerStatusErrorMsg = errMsg
                        showPrintError(errMsg)
                    }
                }
            }
        }

        // Tied to this activity's lifecycle, so LiveData delivers statuses only while the page is
        // active.
        BtPrinterHelper.getPrinterStatus().observe(this, statusObserver)

        // 状态回调超时兜底
        awaitingPreflightCheck.element = true
        // Fallback when no status arrives within 3 s: a still-armed check is consumed and the page
        // starts without a status.
        startPreflightCheckTimeout {
            if (!awaitingPreflightCheck.element || shouldIgnorePrintCallbacks || isPausedByUser || isFinishing || isDestroyed) {
                return@startPreflightCheckTimeout
            }
            awaitingPreflightCheck.element = false
            LogUtils.e(TAG, "[preflight] status callback timeout, start print directly")
            startPrintTaskIfNeeded()
        }
        // Requested last, after the observer and the timeout are in place, so the answer cannot
        // arrive before anything is ready to take it.
        BtPrinterHelper.checkState()
    }

    /**
     * The phases in which a page stays put until the user taps resume, or until a reconnect for
     * DISCONNECTED.
     */
    private fun isWaitingForUserResume(): Boolean {
        return printState == PrintState.ERROR ||
            printState == PrintState.PAUSED ||
            printState == PrintState.DISCONNECTED
    }

    private fun buildErrorMsg(status: Status): String {
        // Joins the mapped texts of the displayed codes with spaces. If none map, code 0 gives an
        // empty string and any other code gives the unknown text with the code, e.g. code 5 gives
        // the detail "5".
        val displayErrorCodes = getDisplayErrorCodes(status.list)
        val errMsg = displayErrorCodes.mapNotNull { mapErrorCodeToMessage(it) }.joinToString(" ")

        return if (errMsg.isNotBlank()) {
            errMsg
        } else if (status.code == 0) {
            ""
        } else {
            formatUnknownException(status.code.toString())
        }

    }

    /**
     * The one entry into ERROR: both timers are stopped, any earlier recovered mark is dropped so
     * the message shows, and the argument is passed through for display.
     */
    internal fun showPrintError(errorMsg: String? = null) {
        val beforeState = printState
        val displayMessage = errorMsg ?: printerStatusErrorMsg ?: printTaskErrorMsg
        LogUtils.wTag(
            "DyeSubChargeProgressTrace",
            "[页面异常切换] beforeState=$beforeState, action=设置ERROR并刷新界面, message=$displayMessage"
        )
        LogUtils.wTag(
            "DyeSubOverheatTrace",
            "[uiDecision] action=show_error, argument=$errorMsg, printerStatusError=$printerStatusErrorMsg, printTaskError=$printTaskErrorMsg"
        )
        cancelTransferToPrintTimeout()
        cancelPreflightCheckTimeout()
        isErrorResolvedWaitingResume = false
        printState = PrintState.ERROR
        // With a null argument, updateUIForState falls back to printerStatusErrorMsg, then
        // printTaskErrorMsg, then the generic unknown text.
        updateUIForState(printState, errorMsg)
    }
}
