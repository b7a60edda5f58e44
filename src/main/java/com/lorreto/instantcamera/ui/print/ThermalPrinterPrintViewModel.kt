/*
 * Drives a multi-task thermal print over BLE. initialize parses each task's packed-row file on the
 * IO dispatcher into batches of protocol packets. startOrResumeCurrentTask streams the current
 * task's unacknowledged batches, and handlePrintLineResult counts the per-batch ACKs. After the
 * last batch, a settle delay precedes the print-complete handshake, whose ACK finishes the task
 * and triggers a status query before the next task. Timeouts, paper-out, overheat, pause and
 * disconnect all change one shared set of fields, and printFlowGeneration makes callbacks from an
 * earlier send round drop out. Every change is posted to observers as a fresh ThermalPrintUiState.
 */
package com.lorreto.instantcamera.ui.print

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseViewModel
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.base.PrintState
import com.lorreto.modulecommon.device.BleHelper
import com.lorreto.modulecommon.model.ThermalPrinterStatus
import com.lorreto.modulecommon.protocol.ble.receive.BlePacketDispatcher
import com.lorreto.modulecommon.protocol.ble.receive.BleSetResult
import com.lorreto.modulecommon.protocol.ble.send.BleProtocolAPI
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class ThermalPrinterPrintViewModel : BaseViewModel() {

    /**
     * Immutable snapshot that only publishState builds, copying the view model's private counters.
     * Its currentTaskInFlight is also true while the print-complete handshake is awaited.
     */
    data class ThermalPrintUiState(
        val printState: PrintState = PrintState.IDLE,
        val previewSegments: List<ThermalPrintPreviewSegment> = emptyList(),
        val completedTaskCount: Int = 0,
        val totalTaskCount: Int = 0,
        val currentTaskIndex: Int = 0,
        val printedRows: Int = 0,
        val totalRows: Int = 0,
        val errorMessage: String? = null,
        val stopAfterCurrent: Boolean = false,
        val currentTaskInFlight: Boolean = false,
        val showPrimaryAction: Boolean = true,
        val frameOverlayUrl: String = "",
        val labelBackgroundUrl: String = "",
        val isOverheatWaiting: Boolean = false
    ) {
        /**
         * Integer percent, truncated and clamped. For example, 37 of 120 rows gives 3700/120 =
         * 30.8, which becomes 30. totalRows of 0 yields 0 instead of dividing by zero.
         */
        val progressPercent: Int
            get() = if (totalRows <= 0) 0 else ((printedRows * 100f) / totalRows).toInt().coerceIn(0, 100)

        /**
         * Also true when no tasks were prepared (totalTaskCount 0).
         */
        val isSinglePrintJob: Boolean
            get() = totalTaskCount <= 1
    }

    /**
     * batches and batchRowCounts are parallel: batchRowCounts[i] is the number of source rows
     * carried by the packets in batches[i]. rowCount feeds the job total and the completed-rows
     * counter.
     */
    data class PreparedTask(
        val previewSegment: ThermalPrintPreviewSegment,
        val rowCount: Int,
        val batches: List<List<ByteArray>>,
        val batchRowCounts: List<Int>
    )

    /**
     * Written only through postValue in publishState. Reads of _uiState.value elsewhere see the
     * last value delivered on the main thread, which may lag a post made just before.
     */
    private val _uiState = MutableLiveData(ThermalPrintUiState())
    val uiState: LiveData<ThermalPrintUiState> = _uiState

    /**
     * Replaced only when preparation succeeds. Most entry points treat an empty list as "no job"
     * and return early.
     */
    private var preparedTasks: List<PreparedTask> = emptyList()
    private var previewSegmentsCache: List<ThermalPrintPreviewSegment> = preparedTasks.let { emptyList() }
    private var frameOverlayUrlCache: String = ""
    private var labelBackgroundUrlCache: String = ""
    private var totalRowsCache: Int = 0
    /**
     * After each completed task this is set to completedTaskCount, so between tasks it already
     * points at the next one.
     */
    private var currentTaskIndex: Int = 0
    private var completedTaskCount: Int = 0
    /**
     * Rows of all completed tasks. Adding currentTaskPrintedRows gives overall progress.
     */
    private var printedRowsBeforeCurrentTask: Int = 0
    /**
     * Batches of the current task treated as done: acknowledged, or skipped after an overheat.
     * startOrResumeCurrentTask drops this many batches, so it is also the resume point. It resets
     * to 0 on task completion, on disconnect, on restart and after paper-out.
     */
    private var currentTaskAckedBatchCount: Int = 0
    /**
     * Consecutive statusCode 3 failures. Any successful batch ACK resets it.
     */
    private var packetErrorRetryCount = 0
    /**
     * A pause request honoured at the next task boundary. While set, publishWorkingState reports
     * PAUSED even though the current task is still sending.
     */
    private var stopAfterCurrent = false
    private var currentTaskInFlight = false
    /**
     * True from sending the print-complete handshake until its ACK, its timeout or any abort.
     * While set, print-line ACKs and overheat reports are ignored.
     */
    private var waitingForPrintCompleteAck = false
    private var handshakeTimeoutJob: Job? = null
    private var batchAckTimeoutJob: Job? = null
    /**
     * Task-wide index of the batch the running ACK timer waits for. It lets an ACK cancel only a
     * timer for the matching batch.
     */
    private var batchAckTimeoutBatchIndex: Int? = null
    private var batchAckStatusTimeoutJob: Job? = null
    /**
     * Non-null while the status query sent after a batch ACK timeout is outstanding. The next
     * status given to handleRuntimeDeviceStatus is consumed by this query before anything else.
     */
    private var pendingBatchAckStatusCheck: BatchAckTimeoutEvidence? = null
    private var initializeJob: Job? = null
    private var lastBatchSettleJob: Job? = null
    /**
     * Bumped by invalidatePrintFlow. Last-batch callbacks capture the value and give up if it has
     * changed since.
     */
    private var printFlowGeneration: Long = 0L
    private var initialized = false
    /**
     * Set while the status query between two tasks is outstanding. The reply or the 1000 ms
     * timeout clears it.
     */
    private var pendingInterPageStatusCheck = false
    private var interPageStatusTimeoutJob: Job? = null
    private var isOverheatWaiting = false
    /**
     * A value above 0 turns on the geometry probe logging.
     */
    internal var geometryProbeId: Long = 0L
    /**
     * Records a paper-out so that the next start replays the current task from its first batch.
     */
    private val interruptionTracker = ThermalPrintInterruptionTracker()

    /**
     * Starts a new job: it clears all runtime state, shows IDLE without the primary action, then
     * prepares the tasks in a coroutine and, on success, begins sending the first task.
     */
    fun initialize(payload: ThermalPrintPayload) {
        initialized = true
        // Must run before the payload fields are copied, because it clears the URL caches and
        // geometryProbeId.
        resetRuntimeState()
        frameOverlayUrlCache = payload.frameOverlayUrl
        labelBackgroundUrlCache = payload.labelBackgroundUrl
        geometryProbeId = payload.geometryProbeId
        if (geometryProbeId > 0L) {
            ThermalPrintGeometryProbe.logPayload("print-vm-initialize-payload", geometryProbeId, null, payload)
        }
        LogUtils.e(TAG, "[initialize] 初始化打印任务, tasks=${payload.tasks.size}, copies=${payload.printCopies}, grayLevel=${payload.grayLevel}, detectionMethod=${payload.detectionMethod}")
        publishState(PrintState.IDLE, showPrimaryAction = false)

        // Any earlier preparation is cancelled so its result cannot overwrite this payload's
        // tasks.
        initializeJob?.cancel()
        initializeJob = viewModelScope.launch {
            runCatching {
                prepareTasks(payload)
            }.onSuccess { tasks ->
                preparedTasks = tasks
                previewSegmentsCache = tasks.map { it.previewSegment }
                totalRowsCache = tasks.sumOf { it.rowCount }
                LogUtils.e(
                    TAG,
                    "[initialize] 准备完成: preparedTasks=${preparedTasks.size}, totalRows=$totalRowsCache, totalBatches=${preparedTasks.sumOf { it.batches.size }}"
                )
                // Preparation can succeed with no tasks. This ends in an error without a primary
                // action, because retrying would find nothing to print.
                if (preparedTasks.isEmpty()) {
                    LogUtils.e(TAG, "[initialize] 无有效打印任务")
                    markError(string(R.string.thermal_print_missing_source_data), false)
                    return@onSuccess
                }
                // Publishes PRINTING with the new totals before the first write starts.
                publishWorkingState()
                startOrResumeCurrentTask()
            }.onFailure { throwable ->
                if (throwable is CancellationException) throw throwable
                LogUtils.e(TAG, "[initialize] 准备打印任务失败: ${throwable.message}", throwable)
                // A blank path in any task selects the missing-data message, since parsePackedData
                // rejects blank paths. Every other failure is reported as a parse failure.
                val message = if (payload.tasks.any { it.packedDataTxtPath.isBlank() }) {
                    string(R.string.thermal_print_missing_source_data)
                } else {
                    string(R.string.thermal_print_parse_source_failed)
                }
                markError(message, false)
            }
        }
    }

    /**
     * Aborts all timers, writes and pending queries, and publishes DISCONNECTED. It does nothing
     * once the job has completed, or while still idle with nothing prepared.
     */
    fun markDisconnected() {
        if (!initialized) return
        val state = _uiState.value?.printState
        if (state == PrintState.COMPLETED || (state == PrintState.IDLE && preparedTasks.isEmpty())) return
        LogUtils.w(TAG, "[markDisconnected] 打印流程检测到设备断连")
        cancelHandshakeTimeout()
        cancelBatchAckTimeout()
        cancelBatchAckStatusCheck()
        invalidatePrintFlow()
        cancelInterPageStatusTimeout()
        BleHelper.cancelContinuousWrite()
        currentTaskInFlight = false
        waitingForPrintCompleteAck = false
        isOverheatWaiting = false
        pendingInterPageStatusCheck = false
        interruptionTracker.clear()
        // The unfinished task loses its acknowledged batches, so after reconnecting it is resent
        // from the first batch. Completed tasks stay counted.
        if (completedTaskCount < preparedTasks.size &&
            currentTaskIndex in preparedTasks.indices
        ) {
            LogUtils.w(
                TAG,
                "[markDisconnected] 当前张未完成，回退当前任务进度: taskIndex=$currentTaskIndex, ackedBatchCount=$currentTaskAckedBatchCount"
            )
            currentTaskAckedBatchCount = 0
        }
        // Tells the packet dispatcher that no handshake reply is awaited any more.
        BlePacketDispatcher.setAwaitingPrintCompleteHandshake(false)
        publishState(PrintState.DISCONNECTED)
    }

    /**
     * Routes one device status by priority: first a pending batch-ACK-timeout query, then a
     * pending inter-page query, then unsolicited reports. Each pending flag is cleared when it
     * consumes a status, so one status answers at most one query.
     */
    fun handleRuntimeDeviceStatus(status: ThermalPrinterStatus) {
        if (!initialized) return
        if (_uiState.value?.printState == PrintState.COMPLETED) return

        pendingBatchAckStatusCheck?.let { evidence ->
            pendingBatchAckStatusCheck = null
            cancelBatchAckStatusTimeout()
            handleBatchAckTimeoutStatus(evidence, status)
            return
        }

        if (pendingInterPageStatusCheck) {
            pendingInterPageStatusCheck = false
            cancelInterPageStatusTimeout()
            LogUtils.e(TAG, "[interPageStatus] 收到张间状态响应: normal=${status.isNormal}, overheating=${status.isOverheating}, overheatRecovered=${status.isOverheatRecovered}, mask=0x${Integer.toString(status.mask, 16)}")
            // The order matters. A status that is both out of paper and overheating is treated as
            // paper-out, and normal is tested only after both.
            when {
                status.isOutOfPaper -> {
                    LogUtils.e(TAG, "[interPageStatus] device out of paper before next task")
                    markPaperOutError(buildStatusMessage(status))
                }
                status.isOverheating -> {
                    LogUtils.w(TAG, "[interPageStatus] 设备过热，进入过热等待，下一张暂不发送")
                    markOverheatWaiting()
                }
                status.isNormal -> {
                    LogUtils.e(TAG, "[interPageStatus] 设备正常，开始下一张")
                    startOrResumeCurrentTask()
                }
                else -> {
                    LogUtils.e(TAG, "[interPageStatus] 设备其他异常，进入错误态")
                    markError(buildStatusMessage(status))
                }
            }
            return
        }

        // Unsolicited normal reports need no action.
        if (status.isNormal) return

        if (status.isOutOfPaper) {
            LogUtils.w(TAG, "[handleRuntimeDeviceStatus] device out of paper, current task will restart after paper is restored")
            markPaperOutError(buildStatusMessage(status))
            return
        }

        // 过热恢复信号
        if (status.isOverheatRecovered && isOverheatWaiting) {
            LogUtils.i(TAG, "[handleRuntimeDeviceStatus] 收到过热恢复信号，自动恢复打印")
            resumeFromOverheat()
            return
        }

        // 过热，等待冷却
        if (status.isOverheating) {
            // Overheat reports during the handshake are dropped so the finished task can still
            // complete.
            if (waitingForPrintCompleteAck) {
                LogUtils.w(TAG, "[handleRuntimeDeviceStatus] 收到过热但正在等待握手ACK，不中断握手流程")
                return
            }
            LogUtils.w(TAG, "[handleRuntimeDeviceStatus] 收到主动上报过热，进入过热等待")
            markOverheatWaiting()
            return
        }

        // Any other abnormal status ends in ERROR, with a message built from all of its flags.
        markError(buildStatusMessage(status))
    }

    /**
     * Handles results with cmdId 4 only. It ignores them when nothing is prepared, in ERROR,
     * COMPLETED or DISCONNECTED, and while the handshake is pending.
     */
    fun handlePrintLineResult(result: BleSetResult) {
        if (result.cmdId != 4) return
        if (preparedTasks.isEmpty() || currentTaskIndex !in preparedTasks.indices) return
        val state = _uiState.value?.printState
        if (state == PrintState.ERROR || state == PrintState.COMPLETED || state == PrintState.DISCONNECTED) return
        if (waitingForPrintCompleteAck) {
            LogUtils.w(TAG, "[handlePrintLineResult] 等待完成握手ACK中，忽略打印行ACK: success=${result.success}, statusCode=${result.statusCode}")
            return
        }

        if (result.success) {
            // The ACK is taken as belonging to batch currentTaskAckedBatchCount + 1. For example,
            // with 2 acked, an ACK cancels a timer waiting on batch 3, and the count becomes 3.
            cancelBatchAckTimeoutFor(currentTaskAckedBatchCount + 1)
            val task = preparedTasks[currentTaskIndex]
            // Extra ACKs beyond the task's batch count are dropped, so progress cannot run past
            // the task.
            if (currentTaskAckedBatchCount >= task.batchRowCounts.size) {
                return
            }
            currentTaskAckedBatchCount++
            packetErrorRetryCount = 0
            // An ACK that arrives after a timeout status query has been sent settles that query.
            clearBatchAckStatusCheckAfterLateAck()
            LogUtils.e(TAG, "[handlePrintLineResult] 批次ACK成功: batch=$currentTaskAckedBatchCount/${task.batchRowCounts.size}, task=${currentTaskIndex + 1}/${preparedTasks.size}, printedRows=${printedRowsBeforeCurrentTask + currentTaskPrintedRows()}/$totalRowsCache")
            // Keeps the current printState but refreshes the row progress. It also clears any
            // errorMessage in the published state.
            publishCurrentState()
            return
        }

        cancelBatchAckTimeoutFor(currentTaskAckedBatchCount + 1)
        LogUtils.e(TAG, "[handlePrintLineResult] 批次ACK失败: statusCode=${result.statusCode}, task=${currentTaskIndex + 1}")
        when (result.statusCode) {
            1 -> {
                LogUtils.e(TAG, "[handlePrintLineResult] 缺纸")
                markPaperOutError(string(R.string.tip_replace_pager))
            }
            // Resends from the first unacknowledged batch up to MAX_PACKET_ERROR_RETRIES times.
            // With 3, the 1st to 3rd consecutive failures resend, and the 4th resets the counter
            // and ends in ERROR.
            3 -> {
                packetErrorRetryCount++
                if (packetErrorRetryCount <= MAX_PACKET_ERROR_RETRIES) {
                    LogUtils.e(TAG, "[handlePrintLineResult] 数据包拼装错误，第 $packetErrorRetryCount/$MAX_PACKET_ERROR_RETRIES 次重发当前批次: task=${currentTaskIndex + 1}/${preparedTasks.size}, ackedBatch=$currentTaskAckedBatchCount")
                    // The running write is stopped before resending. startOrResumeCurrentTask then
                    // bumps the generation, so callbacks from the stopped write are ignored.
                    BleHelper.cancelContinuousWrite()
                    currentTaskInFlight = false
                    waitingForPrintCompleteAck = false
                    startOrResumeCurrentTask()
                    return
                }
                LogUtils.e(TAG, "[handlePrintLineResult] 数据包拼装错误，已重发 $MAX_PACKET_ERROR_RETRIES 次仍失败，进入异常")
                packetErrorRetryCount = 0
                markError(string(R.string.thermal_print_packet_error))
            }
            4 -> {
                LogUtils.e(TAG, "[handlePrintLineResult] 纸类型错误")
                markError(string(R.string.thermal_print_paper_type_error))
            }
            // The failed batch is counted as done, capped at the batch count, so after cooling the
            // send resumes at the following batch.
            2 -> {
                val task = preparedTasks[currentTaskIndex]
                if (currentTaskAckedBatchCount < task.batchRowCounts.size) {
                    currentTaskAckedBatchCount++
                    // 恢复后从下一批次继续发送
                }
                LogUtils.e(TAG, "[handlePrintLineResult] 过热，进入等待冷却")
                markOverheatWaiting()
            }
            else -> {
                LogUtils.e(TAG, "[handlePrintLineResult] 未知错误 statusCode=${result.statusCode}")
                markError(string(R.string.thermal_print_data_send_failed))
            }
        }
    }

    /**
     * Acts only while the handshake is awaited, so duplicate or late replies are ignored. Success
     * completes the current task, and failure ends in ERROR.
     */
    fun handlePrintCompleteAck(success: Boolean) {
        LogUtils.e(TAG, "[handlePrintCompleteAck] success=$success, waitingAck=$waitingForPrintCompleteAck, task=${currentTaskIndex + 1}/${preparedTasks.size}")
        if (!waitingForPrintCompleteAck) return
        cancelHandshakeTimeout()
        waitingForPrintCompleteAck = false
        if (!success) {
            LogUtils.e(TAG, "[handlePrintCompleteAck] 握手失败")
            markError(string(R.string.thermal_print_complete_ack_failed))
            return
        }
        LogUtils.e(TAG, "[handlePrintCompleteAck] 握手成功，当前任务完成")
        onCurrentTaskCompleted()
    }

    /**
     * If the job sits between tasks waiting on the status query, that query is cancelled and the
     * job pauses at once. Otherwise the current task is left to finish, and the stop takes effect
     * in onCurrentTaskCompleted.
     */
    fun pauseAfterCurrentTask() {
        if (preparedTasks.isEmpty()) return
        val state = _uiState.value?.printState ?: return
        if (state == PrintState.COMPLETED || state == PrintState.DISCONNECTED || state == PrintState.ERROR) return
        if (pendingInterPageStatusCheck) {
            LogUtils.e(TAG, "[interPageStatus] 张间查询期间被用户暂停，取消查询")
            cancelInterPageStatusTimeout()
            pendingInterPageStatusCheck = false
            publishPausedState()
            return
        }
        stopAfterCurrent = true
        publishPausedState()
    }

    /**
     * Resumes from PAUSED in one of three ways, depending on how far the pause got.
     */
    fun resumeAfterPause() {
        if (_uiState.value?.printState != PrintState.PAUSED || preparedTasks.isEmpty()) return
        // The current task never stopped sending, so only the pending stop is withdrawn.
        if (currentTaskInFlight && stopAfterCurrent) {
            // 当前任务正在发送中，取消“暂停后停止”，继续发送
            stopAfterCurrent = false
            publishWorkingState()
            return
        }
        stopAfterCurrent = false
        // 暂停恢复时如果处于张间状态（刚完成上一张，currentTask指向下一张），重新触发状态查询
        if (completedTaskCount in 1 until preparedTasks.size &&
            currentTaskIndex == completedTaskCount &&
            currentTaskAckedBatchCount == 0 &&
            !currentTaskInFlight &&
            !waitingForPrintCompleteAck
        ) {
            LogUtils.e(TAG, "[interPageStatus] 暂停恢复时位于页间，重新发起张间状态查询")
            requestInterPageStatusCheck()
            return
        }
        // Otherwise sending continues from the first unacknowledged batch of the current task.
        startOrResumeCurrentTask()
    }

    /**
     * Aborts everything in progress and resends the whole current task from batch 0. If every task
     * is already done, it only publishes COMPLETED.
     */
    fun restartCurrentTaskFromBeginning() {
        if (preparedTasks.isEmpty()) return
        if (completedTaskCount >= preparedTasks.size) {
            publishCompletedState()
            return
        }
        cancelBatchAckTimeout()
        cancelBatchAckStatusCheck()
        cancelHandshakeTimeout()
        invalidatePrintFlow()
        cancelInterPageStatusTimeout()
        BleHelper.cancelContinuousWrite()
        currentTaskAckedBatchCount = 0
        stopAfterCurrent = false
        currentTaskInFlight = false
        waitingForPrintCompleteAck = false
        isOverheatWaiting = false
        pendingInterPageStatusCheck = false
        BlePacketDispatcher.setAwaitingPrintCompleteHandshake(false)
        startOrResumeCurrentTask()
    }

    /**
     * A null status is treated as normal. An abnormal status goes through
     * handleRuntimeDeviceStatus, where a pending query may consume it first.
     */
    fun resumeAfterStatusCheck(status: ThermalPrinterStatus?) {
        if (status != null && !status.isNormal) {
            handleRuntimeDeviceStatus(status)
            return
        }
        if (preparedTasks.isEmpty()) {
            markError(string(R.string.thermal_print_missing_source_data), false)
            return
        }
        if (completedTaskCount >= preparedTasks.size) {
            publishCompletedState()
            return
        }
        startOrResumeCurrentTask()
    }

    /**
     * Stops every job and write but publishes nothing. It keeps the counters and leaves
     * initialized set.
     */
    fun release() {
        initializeJob?.cancel()
        cancelHandshakeTimeout()
        cancelBatchAckTimeout()
        cancelBatchAckStatusCheck()
        invalidatePrintFlow()
        cancelInterPageStatusTimeout()
        BleHelper.cancelContinuousWrite()
        currentTaskInFlight = false
        waitingForPrintCompleteAck = false
        BlePacketDispatcher.setAwaitingPrintCompleteHandshake(false)
    }

    /**
     * Reading and parsing the packed-data files runs on the IO dispatcher rather than the caller's
     * thread.
     */
    private suspend fun prepareTasks(payload: ThermalPrintPayload): List<PreparedTask> = withContext(Dispatchers.IO) {
        buildPreparedTasks(payload)
    }

    /**
     * Adds the finished task's rows and moves to the next task. It then either publishes
     * COMPLETED, pauses (consuming stopAfterCurrent), or queries the device status before sending
     * again.
     */
    private fun onCurrentTaskCompleted() {
        val completedTask = preparedTasks.getOrNull(currentTaskIndex) ?: return
        completedTaskCount++
        printedRowsBeforeCurrentTask += completedTask.rowCount
        currentTaskAckedBatchCount = 0
        interruptionTracker.clear()
        currentTaskInFlight = false
        LogUtils.e(TAG, "[onCurrentTaskCompleted] 第 ${currentTaskIndex + 1} 张完成, completed=$completedTaskCount/${preparedTasks.size}")
        if (completedTaskCount >= preparedTasks.size) {
            LogUtils.e(TAG, "[onCurrentTaskCompleted] 全部打印完成!")
            stopAfterCurrent = false
            publishCompletedState()
            return
        }
        // Keeps currentTaskIndex in step with completedTaskCount.
        currentTaskIndex = completedTaskCount
        if (stopAfterCurrent) {
            LogUtils.e(TAG, "[onCurrentTaskCompleted] 用户要求停止，暂停")
            stopAfterCurrent = false
            publishPausedState()
            return
        }
        LogUtils.e(TAG, "[onCurrentTaskCompleted] 准备下一张前先确认设备状态: task=${currentTaskIndex + 1}")
        requestInterPageStatusCheck()
    }

    /**
     * Shared teardown into ERROR. The counters and acked batch count are kept, so a later resume
     * continues from the same batch unless a paper-out restart is recorded.
     */
    private fun markError(message: String, showPrimaryAction: Boolean = true) {
        LogUtils.e(TAG, "[markError] 进入错误状态: message=$message, task=${currentTaskIndex + 1}/${preparedTasks.size}, completed=$completedTaskCount")
        cancelBatchAckTimeout()
        cancelBatchAckStatusCheck()
        cancelHandshakeTimeout()
        invalidatePrintFlow()
        cancelInterPageStatusTimeout()
        BleHelper.cancelContinuousWrite()
        currentTaskInFlight = false
        waitingForPrintCompleteAck = false
        isOverheatWaiting = false
        pendingInterPageStatusCheck = false
        BlePacketDispatcher.setAwaitingPrintCompleteHandshake(false)
        publishState(PrintState.ERROR, errorMessage = message, showPrimaryAction = showPrimaryAction)
    }

    /**
     * Recording the paper-out before the error makes the next start replay the current task from
     * its first batch rather than mid-task.
     */
    private fun markPaperOutError(message: String, showPrimaryAction: Boolean = true) {
        interruptionTracker.markPaperOut(currentTaskIndex, completedTaskCount, preparedTasks.size)
        LogUtils.w(
            TAG,
            "[markPaperOutError] mark current task to restart after paper restore: " +
                "task=${currentTaskIndex + 1}/${preparedTasks.size}, ackedBatchCount=$currentTaskAckedBatchCount"
        )
        markError(message, showPrimaryAction = showPrimaryAction)
    }

    /**
     * Sends the current task's remaining batches. It publishes COMPLETED when nothing is left, and
     * goes to DISCONNECTED when the link is down.
     */
    private fun startOrResumeCurrentTask() {
        if (completedTaskCount >= preparedTasks.size) {
            LogUtils.e(TAG, "[startOrResumeCurrentTask] 所有任务已完成")
            publishCompletedState()
            return
        }
        if (!BleHelper.isConnected()) {
            LogUtils.e(TAG, "[startOrResumeCurrentTask] BLE未连接")
            markDisconnected()
            return
        }
        val task = preparedTasks.getOrNull(currentTaskIndex) ?: run {
            publishCompletedState()
            return
        }
        // Must run before remainingBatches is computed, so that a paper-out restart zeroes the
        // acked count first.
        restartCurrentTaskFromBeginningAfterPaperOutIfNeeded()
        // Bumping the generation before capturing it makes callbacks from any earlier write stale.
        invalidatePrintFlow()
        val generation = printFlowGeneration
        val remainingBatches = task.batches.drop(currentTaskAckedBatchCount)
        LogUtils.e(TAG, "[startOrResumeCurrentTask] task=${currentTaskIndex + 1}/${preparedTasks.size}, totalBatches=${task.batches.size}, ackedBatches=$currentTaskAckedBatchCount, remaining=${remainingBatches.size}, rows=${task.rowCount}")
        // Every batch is already counted, for example after an overheat on the last batch advanced
        // the count, so the flow skips straight to the handshake.
        if (remainingBatches.isEmpty()) {
            schedulePrintCompleteHandshakeAfterLastBatchWritten(generation)
            return
        }

        cancelHandshakeTimeout()
        cancelBatchAckTimeout()
        currentTaskInFlight = true
        waitingForPrintCompleteAck = false
        publishWorkingState()
        // onBatchWritten indexes within remainingBatches. Adding the snapshot gives task-wide
        // numbers, matching currentTaskAckedBatchCount + 1. For example, with 4 acked of 10 and 6
        // remaining, batchIndex 2 sets a timer for batch 6 of 10.
        val taskBatchCountSnapshot = currentTaskAckedBatchCount

        // The last-batch and failure callbacks relaunch in viewModelScope, so their state changes
        // run as coroutines there.
        BleHelper.startContinuousWrite(
            batches = remainingBatches,
            onBatchWritten = { batchIndex, totalBatches ->
                startBatchAckTimeout(batchIndex + taskBatchCountSnapshot, taskBatchCountSnapshot + totalBatches)
            },
            onAllSent = {},
            onLastBatchWritten = {
                viewModelScope.launch {
                    schedulePrintCompleteHandshakeAfterLastBatchWritten(generation)
                }
            },
            onAllSuccess = {
                LogUtils.d(TAG, "[startOrResumeCurrentTask] onAllSuccess(兜底)，当前 waitingForPrintCompleteAck=${waitingForPrintCompleteAck}")
            },
            onFail = { throwable ->
                viewModelScope.launch {
                    handleSendFailure(throwable)
                }
            }
        )
    }

    /**
     * Starts the settle-then-handshake coroutine. It is skipped for a stale generation, for no
     * valid task, when the handshake is already pending, or when a settle job is already running
     * for this round.
     */
    internal fun schedulePrintCompleteHandshakeAfterLastBatchWritten(generation: Long) {
        if (generation != printFlowGeneration) {
            LogUtils.w(TAG, "[onLastBatchWritten] 忽略旧发送代次的最后批回调: expected=$generation, current=$printFlowGeneration")
            return
        }
        if (preparedTasks.isEmpty() || currentTaskIndex !in preparedTasks.indices || waitingForPrintCompleteAck) {
            return
        }
        if (lastBatchSettleJob?.isActive == true) {
            return
        }

        lastBatchSettleJob = viewModelScope.launch {
            onLastBatchWritten(generation)
        }
    }

    /**
     * Waits LAST_BATCH_SETTLE_DELAY_MS, then sends the print-complete handshake, but only if
     * nothing changed meanwhile. The check covers the same generation, the same task, the flag
     * still in flight and the link still up. The batch ACK timer is dropped because the handshake
     * timeout replaces it.
     */
    private suspend fun onLastBatchWritten(expectedGeneration: Long) {
        if (expectedGeneration != printFlowGeneration) return
        if (preparedTasks.isEmpty()) return
        if (currentTaskIndex !in preparedTasks.indices) return
        if (waitingForPrintCompleteAck) return
        val taskIndex = currentTaskIndex
        val taskSnapshot = preparedTasks[taskIndex]

        cancelBatchAckTimeout()
        LogUtils.d(TAG, "[onLastBatchWritten] 最后一批已写入蓝牙栈，等待 ${LAST_BATCH_SETTLE_DELAY_MS}ms 后发送 07 打印完成握手")
        // Set here too, because the empty-remainder path reaches this point without
        // startOrResumeCurrentTask marking the task in flight.
        currentTaskInFlight = true
        delay(LAST_BATCH_SETTLE_DELAY_MS)
        lastBatchSettleJob = null

        if (waitingForPrintCompleteAck) return
        if (expectedGeneration != printFlowGeneration ||
            currentTaskIndex != taskIndex ||
            preparedTasks.getOrNull(taskIndex) !== taskSnapshot ||
            !currentTaskInFlight ||
            !BleHelper.isConnected()
        ) {
            LogUtils.w(TAG, "[onLastBatchWritten] 打印状态已变化，取消发送 07: generation=$expectedGeneration/$printFlowGeneration, task=${taskIndex + 1}, currentTask=${currentTaskIndex + 1}, connected=${BleHelper.isConnected()}")
            return
        }

        // The flag is raised before the handshake is sent, so even an immediate reply passes the
        // guard in handlePrintCompleteAck.
        waitingForPrintCompleteAck = true
        BlePacketDispatcher.setAwaitingPrintCompleteHandshake(true)
        publishWorkingState()
        LogUtils.d(TAG, "[onLastBatchWritten] 发送 07 打印完成握手")
        BleProtocolAPI.sendPrintCompleteHandshake()
        startHandshakeTimeout()
    }

    /**
     * A failed write while disconnected is reported as a disconnect. With the link still up, it is
     * a send error.
     */
    internal fun handleSendFailure(throwable: Throwable) {
        LogUtils.e(TAG, "[handleSendFailure] 数据发送失败: ${throwable.message}", throwable)
        if (!BleHelper.isConnected()) {
            markDisconnected()
            return
        }
        markError(string(R.string.thermal_print_data_send_failed))
    }

    /**
     * The 5000 ms timer errors only if the handshake is still unanswered when it fires.
     */
    private fun startHandshakeTimeout() {
        cancelHandshakeTimeout()
        handshakeTimeoutJob = viewModelScope.launch {
            delay(HANDSHAKE_TIMEOUT_MS)
            if (waitingForPrintCompleteAck) {
                LogUtils.e(TAG, "[startHandshakeTimeout] 打印完成握手超时")
                markError(string(R.string.thermal_print_handshake_timeout))
            }
        }
    }

    private fun cancelHandshakeTimeout() {
        handshakeTimeoutJob?.cancel()
        handshakeTimeoutJob = null
    }

    /**
     * Arms a BATCH_ACK_TIMEOUT_MS wait for one batch. An index at or past the total only clears
     * the timer. On expiry, the device status is queried instead of failing at once.
     */
    private fun startBatchAckTimeout(batchIndex: Int, totalBatchCount: Int) {
        if (batchIndex >= totalBatchCount) {
            cancelBatchAckTimeout()
            return
        }
        cancelBatchAckTimeout()
        batchAckTimeoutBatchIndex = batchIndex
        LogUtils.d(TAG, "[startBatchAckTimeout] 等待批次ACK: task=${currentTaskIndex + 1}/${preparedTasks.size}, batch=$batchIndex/$totalBatchCount, timeout=${BATCH_ACK_TIMEOUT_MS}ms")
        val taskIndex = currentTaskIndex
        batchAckTimeoutJob = viewModelScope.launch {
            delay(BATCH_ACK_TIMEOUT_MS)
            // A timer superseded by a newer batch or task does nothing.
            if (batchAckTimeoutBatchIndex != batchIndex || currentTaskIndex != taskIndex) return@launch
            val state = _uiState.value?.printState
            if (state == PrintState.ERROR || state == PrintState.COMPLETED || state == PrintState.DISCONNECTED || waitingForPrintCompleteAck) return@launch
            LogUtils.e(TAG, "[startBatchAckTimeout] 批次ACK超时: task=${taskIndex + 1}/${preparedTasks.size}, batch=$batchIndex/$totalBatchCount")
            requestBatchAckTimeoutStatusCheck(batchIndex, totalBatchCount, taskIndex)
        }
    }

    /**
     * Cancels only a timer that waits on this batch number. Any other running timer is left alone.
     */
    private fun cancelBatchAckTimeoutFor(batchIndex: Int) {
        if (batchAckTimeoutBatchIndex == batchIndex) {
            cancelBatchAckTimeout()
        }
    }

    private fun cancelBatchAckTimeout() {
        batchAckTimeoutJob?.cancel()
        batchAckTimeoutJob = null
        batchAckTimeoutBatchIndex = null
    }

    private fun cancelBatchAckStatusTimeout() {
        batchAckStatusTimeoutJob?.cancel()
        batchAckStatusTimeoutJob = null
    }

    private fun cancelBatchAckStatusCheck() {
        cancelBatchAckStatusTimeout()
        pendingBatchAckStatusCheck = null
    }

    /**
     * Invalidates every callback that captured the old generation, and stops a pending settle
     * delay.
     */
    private fun invalidatePrintFlow() {
        printFlowGeneration += 1
        cancelLastBatchSettle()
    }

    private fun cancelLastBatchSettle() {
        lastBatchSettleJob?.cancel()
        lastBatchSettleJob = null
    }

    private fun cancelInterPageStatusTimeout() {
        interPageStatusTimeoutJob?.cancel()
        interPageStatusTimeoutJob = null
    }

    /**
     * Asks the device for its status between tasks. The reply comes back through
     * handleRuntimeDeviceStatus, and INTER_PAGE_STATUS_CHECK_TIMEOUT_MS bounds the wait.
     */
    private fun requestInterPageStatusCheck() {
        if (!BleHelper.isConnected()) {
            LogUtils.e(TAG, "[interPageStatus] BLE未连接，直接进入断连态")
            markDisconnected()
            return
        }
        cancelInterPageStatusTimeout()
        pendingInterPageStatusCheck = true
        LogUtils.e(TAG, "[interPageStatus] 发送 0x00 0x06 张间状态查询: nextTask=${currentTaskIndex + 1}/${preparedTasks.size}")
        publishWorkingState()
        BleProtocolAPI.getDeviceStatus()
        startInterPageStatusTimeout()
    }

    private fun startInterPageStatusTimeout() {
        cancelInterPageStatusTimeout()
        interPageStatusTimeoutJob = viewModelScope.launch {
            delay(INTER_PAGE_STATUS_CHECK_TIMEOUT_MS)
            if (pendingInterPageStatusCheck) {
                pendingInterPageStatusCheck = false
                LogUtils.e(TAG, "[interPageStatus] 张间状态查询超时(${INTER_PAGE_STATUS_CHECK_TIMEOUT_MS}ms)，判通讯失败")
                markError(string(R.string.thermal_print_device_check_error))
            }
        }
    }

    /**
     * Bounds the wait for the status reply after a missing ACK. Expiry for the still-current batch
     * ends in ERROR.
     */
    private fun startBatchAckStatusTimeout(evidence: BatchAckTimeoutEvidence) {
        cancelBatchAckStatusTimeout()
        batchAckStatusTimeoutJob = viewModelScope.launch {
            delay(ACK_TIMEOUT_STATUS_CHECK_TIMEOUT_MS)
            // Compared by value, as data class equality. A reply that already consumed this query,
            // or a newer query with different fields, stops this timer from acting.
            if (pendingBatchAckStatusCheck != evidence) return@launch
            pendingBatchAckStatusCheck = null
            if (!isCurrentBatchAckEvidence(evidence)) {
                LogUtils.w(
                    ACK_TIMEOUT_EVIDENCE_TAG,
                    "[ACK_TIMEOUT_EVIDENCE] statusQueryTimeoutStale=${formatBatchAckEvidence(evidence)}, currentTask=${currentTaskIndex + 1}/${preparedTasks.size}, currentAcked=$currentTaskAckedBatchCount"
                )
                return@launch
            }
            LogUtils.e(
                ACK_TIMEOUT_EVIDENCE_TAG,
                "[ACK_TIMEOUT_EVIDENCE] statusQueryTimeout=${formatBatchAckEvidence(evidence)}, timeout=${ACK_TIMEOUT_STATUS_CHECK_TIMEOUT_MS}ms, finalError=noDeviceStatusAfterMissingAck"
            )
            markError(
                string(R.string.thermal_print_device_check_error)
            )
        }
    }

    /**
     * Captures what was known when the ACK timed out, then queries the device. The evidence is
     * later used to tell whether the reply still concerns the batch being waited on.
     */
    private fun requestBatchAckTimeoutStatusCheck(
        batchIndex: Int,
        totalBatchCount: Int,
        taskIndex: Int
    ) {
        val stateBeforeQuery = _uiState.value?.printState
        val evidence = BatchAckTimeoutEvidence(
            taskIndex = taskIndex,
            totalTaskCount = preparedTasks.size,
            batchIndex = batchIndex,
            totalBatchCount = totalBatchCount,
            ackedBatchCount = currentTaskAckedBatchCount,
            printedRows = printedRowsBeforeCurrentTask + currentTaskPrintedRows(),
            totalRows = totalRowsCache
        )
        // 由超时协程自身调用，只清空引用，不取消
        batchAckTimeoutJob = null
        batchAckTimeoutBatchIndex = null
        // Without a link no query is sent, and the flow goes straight to DISCONNECTED.
        if (!BleHelper.isConnected()) {
            LogUtils.e(
                ACK_TIMEOUT_EVIDENCE_TAG,
                "[ACK_TIMEOUT_EVIDENCE] timeout=${formatBatchAckEvidence(evidence)}, state=$stateBeforeQuery, bleConnected=false, decision=DISCONNECTED"
            )
            markDisconnected()
            return
        }

        // Set before sending so that even a fast reply is routed to handleBatchAckTimeoutStatus.
        pendingBatchAckStatusCheck = evidence
        LogUtils.e(
            ACK_TIMEOUT_EVIDENCE_TAG,
            "[ACK_TIMEOUT_EVIDENCE] timeout=${formatBatchAckEvidence(evidence)}, state=$stateBeforeQuery, bleConnected=true, action=queryDeviceStatus"
        )
        BleProtocolAPI.getDeviceStatus()
        startBatchAckStatusTimeout(evidence)
    }

    /**
     * Decides what the missing ACK meant from the device status. The action label is computed
     * before the staleness check so that stale replies are also logged.
     */
    private fun handleBatchAckTimeoutStatus(
        evidence: BatchAckTimeoutEvidence,
        status: ThermalPrinterStatus
    ) {
        val action = when {
            status.isOutOfPaper -> "OUT_OF_PAPER_RESTART_CURRENT_TASK"
            status.isOverheating -> "OVERHEAT_WAIT"
            status.isOverheatRecovered -> "OVERHEAT_RECOVERED_CONTINUE"
            status.isNormal -> "DEVICE_SILENT_ERROR"
            else -> "DEVICE_STATUS_ERROR"
        }
        LogUtils.e(
            ACK_TIMEOUT_EVIDENCE_TAG,
            "[ACK_TIMEOUT_EVIDENCE] statusResponse=${formatBatchAckEvidence(evidence)}, status=${formatStatusEvidence(status)}, action=$action, currentAcked=$currentTaskAckedBatchCount"
        )

        // A stale reply is one where the ACK arrived meanwhile or the task changed. It is logged
        // only.
        if (!isCurrentBatchAckEvidence(evidence)) {
            LogUtils.w(
                ACK_TIMEOUT_EVIDENCE_TAG,
                "[ACK_TIMEOUT_EVIDENCE] ignoreStaleStatus=${formatBatchAckEvidence(evidence)}, currentTask=${currentTaskIndex + 1}/${preparedTasks.size}, currentAcked=$currentTaskAckedBatchCount"
            )
            return
        }

        when {
            status.isOutOfPaper -> {
                LogUtils.e(
                    ACK_TIMEOUT_EVIDENCE_TAG,
                    "[ACK_TIMEOUT_EVIDENCE] outOfPaperAfterTimeout=${formatBatchAckEvidence(evidence)}, status=${formatStatusEvidence(status)}"
                )
                markPaperOutError(
                    buildStatusMessage(status)
                )
            }
            // Overheat and recovery both assume the silent batch was consumed and move past it.
            // Overheat then waits, while recovery resends the rest. A normal status with no ACK is
            // an error.
            status.isOverheating -> {
                advanceAckedBatchAfterSilentTimeout(evidence, "statusOverheat")
                markOverheatWaiting()
            }
            status.isOverheatRecovered -> {
                advanceAckedBatchAfterSilentTimeout(evidence, "statusOverheatRecovered")
                startOrResumeCurrentTask()
            }
            status.isNormal -> {
                LogUtils.e(
                    ACK_TIMEOUT_EVIDENCE_TAG,
                    "[ACK_TIMEOUT_EVIDENCE] deviceSilentAfterTimeout=${formatBatchAckEvidence(evidence)}, status=normal, finalError=deviceDidNotReturnPrintLineAck"
                )
                markError(string(R.string.thermal_print_device_check_error))
            }
            else -> {
                LogUtils.e(
                    ACK_TIMEOUT_EVIDENCE_TAG,
                    "[ACK_TIMEOUT_EVIDENCE] deviceStatusErrorAfterTimeout=${formatBatchAckEvidence(evidence)}, status=${formatStatusEvidence(status)}"
                )
                markError(buildStatusMessage(status))
            }
        }
    }

    /**
     * True when the timed-out batch is still the next one awaited. For example, with 5 acked,
     * evidence for batch 6 is current, but once batch 6 is acked it is stale.
     */
    private fun isCurrentBatchAckEvidence(evidence: BatchAckTimeoutEvidence): Boolean {
        return evidence.taskIndex == currentTaskIndex &&
            currentTaskIndex in preparedTasks.indices &&
            evidence.batchIndex == currentTaskAckedBatchCount + 1
    }

    /**
     * Counts the silent batch as done, capped at the task's batch count, so a later resume skips
     * it.
     */
    private fun advanceAckedBatchAfterSilentTimeout(evidence: BatchAckTimeoutEvidence, reason: String) {
        if (!isCurrentBatchAckEvidence(evidence)) return
        val task = preparedTasks.getOrNull(currentTaskIndex) ?: return
        if (currentTaskAckedBatchCount >= task.batchRowCounts.size) {
            return
        }
        currentTaskAckedBatchCount++
        LogUtils.w(
            ACK_TIMEOUT_EVIDENCE_TAG,
            "[ACK_TIMEOUT_EVIDENCE] advanceAckedBatchAfterSilentTimeout=${formatBatchAckEvidence(evidence)}, reason=$reason, newAcked=$currentTaskAckedBatchCount/${task.batchRowCounts.size}, printedRows=${printedRowsBeforeCurrentTask + currentTaskPrintedRows()}/$totalRowsCache"
        )
    }

    /**
     * Called after the ACK count was incremented. pending.batchIndex at or below the new count
     * means the timed-out batch is now acknowledged.
     */
    private fun clearBatchAckStatusCheckAfterLateAck() {
        val pending = pendingBatchAckStatusCheck ?: return
        if (pending.taskIndex == currentTaskIndex && pending.batchIndex <= currentTaskAckedBatchCount) {
            LogUtils.w(
                ACK_TIMEOUT_EVIDENCE_TAG,
                "[ACK_TIMEOUT_EVIDENCE] lateAckArrivedAfterStatusQuery=${formatBatchAckEvidence(pending)}, currentAcked=$currentTaskAckedBatchCount, action=clearPendingStatusCheck"
            )
            cancelBatchAckStatusCheck()
        }
    }

    /**
     * Builds one line per set flag, in a fixed order: paper, battery, cover, overheat. It falls
     * back to the unknown-status text when no listed flag is set.
     */
    private fun buildStatusMessage(status: ThermalPrinterStatus): String {
        val messages = mutableListOf<String>()
        if (status.isOutOfPaper) messages.add(string(R.string.tip_replace_pager))
        if (status.isLowBattery) messages.add(string(R.string.thermal_print_low_battery_tip))
        if (status.isCoverOpen) messages.add(string(R.string.thermal_print_close_cover_tip))
        if (status.isOverheating) messages.add(string(R.string.printer_overheat_pause))
        if (status.hasUnknownState && messages.isEmpty()) messages.add(string(R.string.printer_status_unknown))
        if (messages.isEmpty()) messages.add(string(R.string.printer_status_unknown))
        return messages.joinToString(separator = "\n")
    }

    /**
     * Snapshot taken when a batch ACK times out. Value equality identifies the outstanding status
     * query.
     */
    data class BatchAckTimeoutEvidence(
        val taskIndex: Int,
        val totalTaskCount: Int,
        val batchIndex: Int,
        val totalBatchCount: Int,
        val ackedBatchCount: Int,
        val printedRows: Int,
        val totalRows: Int
    )

    /**
     * The task number is shown 1-based, and the batch index as stored.
     */
    private fun formatBatchAckEvidence(evidence: BatchAckTimeoutEvidence): String {
        return "task=${evidence.taskIndex + 1}/${evidence.totalTaskCount}, batch=${evidence.batchIndex}/${evidence.totalBatchCount}, acked=${evidence.ackedBatchCount}, printedRows=${evidence.printedRows}/${evidence.totalRows}"
    }

    /**
     * Renders the raw mask as two uppercase hex digits, for example 5 as 0x05.
     */
    private fun formatStatusEvidence(status: ThermalPrinterStatus): String {
        return "mask=0x%02X, normal=${status.isNormal}, outOfPaper=${status.isOutOfPaper}, lowBattery=${status.isLowBattery}, coverOpen=${status.isCoverOpen}, overheating=${status.isOverheating}, overheatRecovered=${status.isOverheatRecovered}, unknown=${status.hasUnknownState}".format(status.mask)
    }

    /**
     * Reports PAUSED instead of PRINTING while a stop after the current task is pending.
     */
    private fun publishWorkingState() {
        publishState(if (stopAfterCurrent) PrintState.PAUSED else PrintState.PRINTING)
    }

    private fun publishPausedState() {
        publishState(PrintState.PAUSED)
    }

    /**
     * Stops the timers and bumps the generation before publishing COMPLETED, which shows every row
     * as printed.
     */
    private fun publishCompletedState() {
        cancelBatchAckTimeout()
        cancelBatchAckStatusCheck()
        cancelHandshakeTimeout()
        invalidatePrintFlow()
        currentTaskInFlight = false
        waitingForPrintCompleteAck = false
        interruptionTracker.clear()
        publishState(PrintState.COMPLETED, showPrimaryAction = false)
    }

    /**
     * Republishes the current printState with fresh counters. A missing state falls back to IDLE.
     */
    private fun publishCurrentState(errorMessage: String? = null, showPrimaryAction: Boolean = true) {
        val currentPrintState = _uiState.value?.printState ?: PrintState.IDLE
        publishState(
            printState = currentPrintState,
            errorMessage = errorMessage,
            showPrimaryAction = showPrimaryAction
        )
    }

    /**
     * Every publish rebuilds the whole snapshot from the fields. The index is clamped to the last
     * task, so with 3 tasks index 3 shows as 2, and with no tasks lastIndex -1 is raised to 0.
     */
    private fun publishState(
        printState: PrintState,
        errorMessage: String? = null,
        showPrimaryAction: Boolean = true
    ) {
        _uiState.postValue(
            ThermalPrintUiState(
                printState = printState,
                previewSegments = previewSegmentsCache,
                completedTaskCount = completedTaskCount,
                totalTaskCount = preparedTasks.size,
                currentTaskIndex = currentTaskIndex.coerceAtMost(preparedTasks.lastIndex.coerceAtLeast(0)),
                printedRows = when (printState) {
                    PrintState.COMPLETED -> totalRowsCache
                    else -> (printedRowsBeforeCurrentTask + currentTaskPrintedRows()).coerceAtMost(totalRowsCache)
                },
                totalRows = totalRowsCache,
                errorMessage = errorMessage,
                stopAfterCurrent = stopAfterCurrent,
                currentTaskInFlight = currentTaskInFlight || waitingForPrintCompleteAck,
                showPrimaryAction = showPrimaryAction,
                frameOverlayUrl = frameOverlayUrlCache,
                labelBackgroundUrl = labelBackgroundUrlCache,
                isOverheatWaiting = isOverheatWaiting
            )
        )
    }

    /**
     * Sums the row counts of the acknowledged batches. For example, batchRowCounts [30,30,30,12]
     * with 2 acked gives 60.
     */
    private fun currentTaskPrintedRows(): Int {
        val task = preparedTasks.getOrNull(currentTaskIndex) ?: return 0
        return task.batchRowCounts.take(currentTaskAckedBatchCount).sum()
    }

    /**
     * Clears the overheat wait and resends from the first batch not yet counted.
     */
    private fun resumeFromOverheat() {
        isOverheatWaiting = false
        LogUtils.i(TAG, "[resumeFromOverheat] 过热已恢复，从批次 $currentTaskAckedBatchCount 继续发送")
        startOrResumeCurrentTask()
    }

    /**
     * Stops sending and every pending wait without touching the acked count, so recovery continues
     * where it stopped. The overheat text is published as errorMessage while the state stays
     * PRINTING, with no primary action.
     */
    private fun markOverheatWaiting() {
        cancelBatchAckTimeout()
        cancelBatchAckStatusCheck()
        cancelHandshakeTimeout()
        invalidatePrintFlow()
        cancelInterPageStatusTimeout()
        BleHelper.cancelContinuousWrite()
        currentTaskInFlight = false
        waitingForPrintCompleteAck = false
        pendingInterPageStatusCheck = false
        BlePacketDispatcher.setAwaitingPrintCompleteHandshake(false)
        isOverheatWaiting = true
        LogUtils.w(TAG, "[markOverheatWaiting] 进入过热等待，已停止数据发送，等待冷却恢复")
        publishState(PrintState.PRINTING, errorMessage = string(R.string.printer_overheat_pause), showPrimaryAction = false)
    }

    /**
     * Cancels every job, write and pending wait, and zeroes all counters, caches and flags for a
     * new job.
     */
    private fun resetRuntimeState() {
        initializeJob?.cancel()
        cancelBatchAckTimeout()
        cancelBatchAckStatusCheck()
        cancelHandshakeTimeout()
        invalidatePrintFlow()
        cancelInterPageStatusTimeout()
        BleHelper.cancelContinuousWrite()
        BlePacketDispatcher.setAwaitingPrintCompleteHandshake(false)
        previewSegmentsCache = emptyList()
        preparedTasks = emptyList()
        totalRowsCache = 0
        frameOverlayUrlCache = ""
        labelBackgroundUrlCache = ""
        geometryProbeId = 0L
        currentTaskIndex = 0
        completedTaskCount = 0
        printedRowsBeforeCurrentTask = 0
        currentTaskAckedBatchCount = 0
        packetErrorRetryCount = 0
        stopAfterCurrent = false
        currentTaskInFlight = false
        waitingForPrintCompleteAck = false
        isOverheatWaiting = false
        pendingInterPageStatusCheck = false
        interruptionTracker.clear()
    }

    /**
     * When the tracker reports a paper-out interruption of the current task, the acked count is
     * zeroed so the whole task is resent.
     */
    private fun restartCurrentTaskFromBeginningAfterPaperOutIfNeeded() {
        if (interruptionTracker.consumeShouldRestartCurrentTask(
                currentTaskIndex,
                completedTaskCount,
                preparedTasks.size
            )
        ) {
            LogUtils.w(
                TAG,
                "[restartCurrentTaskFromBeginningAfterPaperOutIfNeeded] restart current task from first batch: " +
                    "task=${currentTaskIndex + 1}/${preparedTasks.size}, previousAckedBatchCount=$currentTaskAckedBatchCount"
            )
            currentTaskAckedBatchCount = 0
        }
    }

    /**
     * Resolves a string resource through the application instance.
     */
    private fun string(resId: Int): String {
        return MineApp.instance().getString(resId)
    }

    /**
     * Reads one row per non-blank line of comma-separated integers. Blank tokens are skipped, and
     * values are clamped to 0..255 before toByte, so "0, 255, 300" becomes 0, -1, -1. A
     * non-integer token, an all-blank row or a file with no rows throws.
     */
    internal fun parsePackedData(txtPath: String): Array<ByteArray> {
        check(!txtPath.isBlank()) { "packedDataTxtPath is blank" }
        val txtFile = File(txtPath)
        check(txtFile.exists()) { "packedDataTxtPath not found: $txtPath" }

        val rows = txtFile.readLines()
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .map { line ->
                line.split(",")
                    .map { it.trim() }
                    .filter { it.isNotEmpty() }
                    .ifEmpty { throw IllegalStateException("packed row is empty") }
                    .map { token ->
                        token.toIntOrNull()?.coerceIn(0, 255)?.toByte()
                            ?: throw IllegalStateException("invalid packed byte: $token")
                    }
                    .toByteArray()
            }

        check(rows.isNotEmpty()) { "packedData rows are empty" }
        return rows.toTypedArray()
    }

    /**
     * Splits the rows into chunks of rowsPerBatch and builds one packet list per chunk. A chunk
     * that yields no packets is left out, and so are its rows from batchRowCounts.
     */
    internal fun buildPreBatches(
        data: Array<ByteArray>,
        grayLevel: Byte,
        detectionMethod: Byte,
        paperLengthMm: Short = -1
    ): Pair<List<List<ByteArray>>, List<Int>> {
        // 灰度越低每批行数越多
        val rowsPerBatch = when (grayLevel.toInt()) {
            0 -> 30
            1 -> 16
            else -> 10
        }
        val batches = mutableListOf<List<ByteArray>>()
        val batchRowCounts = mutableListOf<Int>()
        for (lines in data.toList().chunked(rowsPerBatch)) {
            val packets = BleProtocolAPI.buildPacketsForLines(lines, grayLevel, detectionMethod, paperLengthMm)
            if (packets.isNotEmpty()) {
                batches.add(packets)
                batchRowCounts.add(lines.size)
            }
        }
        return Pair(batches, batchRowCounts)
    }

    companion object {
        private const val TAG = "ThermalPrintTrace"
        private const val ACK_TIMEOUT_EVIDENCE_TAG = "ThermalPrintTrace"
        /**
         * All timeouts and delays below are in milliseconds.
         */
        private const val HANDSHAKE_TIMEOUT_MS = 5000L
        private const val BATCH_ACK_TIMEOUT_MS = 30000L
        private const val ACK_TIMEOUT_STATUS_CHECK_TIMEOUT_MS = 3000L
        private const val INTER_PAGE_STATUS_CHECK_TIMEOUT_MS = 1000L
        private const val LAST_BATCH_SETTLE_DELAY_MS = 200L
        private const val MAX_PACKET_ERROR_RETRIES = 3
    }
}
