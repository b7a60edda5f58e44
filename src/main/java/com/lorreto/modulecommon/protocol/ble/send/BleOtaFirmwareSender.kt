/*
 * Runs one BLE firmware upgrade at a time, from the start command through each data block to the
 * finish command. startUpgrade reads the file, computes its CRC32 and block count, registers on
 * the event bus and sends the start command. Every OTA response event is then sent by the current
 * state to the start, block or finish handler. Each handler moves the shared progress fields
 * forward, and every wait for the device arms one 30-second main-thread timeout that the next ACK
 * cancels. A failure, timeout, external cancel or success ends in cleanup, which returns the
 * sender to IDLE so a new upgrade can start.
 */
package com.lorreto.modulecommon.protocol.ble.send

import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.device.BleHelper
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.protocol.ble.receive.BleOtaResponse
import com.lorreto.modulecommon.utils.DxEventBusUtil
import com.lorreto.modulecommon.utils.OtaCrc32Util
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

private const val TAG = "BleOtaFirmwareSender"

/**
 * 固件 OTA 升级状态机。
 *
 * 发送流程：
 *  1. 发送 OTA 开始命令（含文件大小/块大小/总块数/CRC32）
 *  2. 等待收到 START ACK（status_code = 0x00 才继续，否则按原因失败）
 *  3. 顺序发送第 1..N 块固件数据（每块 2048 字节，由 [BleProtocolAPI.buildOtaDataPackets] 分包）
 *  4. 等待块 ACK，校验块序号 +1，回调进度；超时由 [timeoutRunnable] 触发失败
 *  5. 全部块 ACK 后发送 OTA 结束命令（含块数量与 CRC32）
 *  6. 等待 FINISH ACK，状态码 0x00 / 0x01 都视为成功（0x01 表示设备即将重启）
 *
 * 分包发送通过 [BleHelper.sendDataQueue] 完成，块之间连续下发、不主动 sleep，靠块 ACK 推进。
 *
 * 状态机是串行的（一次只允许一个升级任务），EventBus 收到 [BleOtaResponse] 后按当前 state 分发。
 */
object BleOtaFirmwareSender {

    /** ACK 超时时间（毫秒） */
    private const val ACK_TIMEOUT_MS = 30_000L

    /** 内部状态机 */
    enum class State {
        /**
         * SUCCESS and FAILED last only a moment: handleFinishAck and failAndCleanup set them, then
         * cleanup resets the state to IDLE straight away.
         */
        IDLE, WAIT_START_ACK, SENDING_BLOCK, WAIT_BLOCK_ACK, WAIT_FINISH_ACK, SUCCESS, FAILED
    }

    /**
     * Timeouts and all callback posts go through this main-looper handler, so they run on the same
     * thread as the MAIN-mode subscriber and never interleave with it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Marked volatile so isRunning, if called from another thread, sees the latest state; the
     * other fields are not volatile.
     */
    @Volatile
    private var state: State = State.IDLE

    /** 当前固件字节数组（升级结束后立即清空以释放内存） */
    private var firmwareBytes: ByteArray? = null

    /** CRC32 校验值（升级开始时计算一次，后续复用） */
    private var firmwareCrc32 = 0

    /** 已确认 ACK 的块数（下一次发送块序号 = currentBlockIndex + 1） */
    private var currentBlockIndex = 0

    /** 总块数 = ceil(fileSize / 2048) */
    private var totalBlocks = 0

    /**
     * These hold the caller's callbacks until cleanup sets them to null, so the success and fail
     * paths copy them into locals before calling cleanup.
     */
    private var onProgress: ((Int, Int) -> Unit)? = null
    private var onSuccess: (() -> Unit)? = null
    private var onFail: ((String) -> Unit)? = null

    /** ACK 超时定时任务。每次进入 WAIT_* 状态都重新 postDelayed，收到 ACK 后需 removeCallbacks */
    private val timeoutRunnable = Runnable {
        // No timeout is armed while the state is SENDING_BLOCK, and after cleanup the state is
        // IDLE, so a late run in either state does nothing.
        if (state == State.WAIT_START_ACK || state == State.WAIT_BLOCK_ACK || state == State.WAIT_FINISH_ACK) {
            LogUtils.e(TAG, "ACK 超时: state=$state")
            failAndCleanup("OTA 响应超时")
        }
    }

    /** 取消 ACK 超时定时器（在收到 ACK、Cancel、Success、Fail 时调用） */
    private fun cancelAckTimeout() {
        mainHandler.removeCallbacks(timeoutRunnable)
    }

    /** 启动 / 重启 ACK 超时定时器（在每次发出 OTA 命令后调用） */
    private fun startAckTimeout() {
        // Removing any pending run first means at most one timeout is queued, and each restart
        // gives the full 30 seconds.
        cancelAckTimeout()
        mainHandler.postDelayed(timeoutRunnable, ACK_TIMEOUT_MS)
    }

    /** 公共入口：开始 OTA 升级。升级进行中重复调用会直接回调失败 */
    fun startUpgrade(
        file: File,
        onProgress: ((current: Int, total: Int) -> Unit),
        onSuccess: () -> Unit,
        onFail: (msg: String) -> Unit
    ) {
        // Only IDLE accepts a new start, and every exit path ends in cleanup, so a finished or
        // failed run never blocks the next one.
        if (state != State.IDLE) {
            onFail("OTA 正在进行中，请勿重复调用")
            return
        }
        if (!BleHelper.isConnected()) {
            onFail("BLE 未连接")
            return
        }
        // readBytes loads the whole file into memory and throws on I/O errors, which reach the
        // caller before any state has changed.
        val bytes = file.readBytes()
        if (bytes.isEmpty()) {
            onFail("固件文件为空")
            return
        }
        firmwareBytes = bytes
        firmwareCrc32 = OtaCrc32Util.crc32(bytes)
        // For example, a 5000-byte file gives ceil(5000 / 2048) = ceil(2.44) = 3 blocks, and the
        // last block holds 904 bytes.
        totalBlocks = kotlin.math.ceil(bytes.size.toDouble() / 2048).toInt()
        currentBlockIndex = 0
        this.onProgress = onProgress
        this.onSuccess = onSuccess
        this.onFail = onFail
        DxEventBusUtil.register(this)

        LogUtils.i(TAG, "开始 OTA: fileSize=${bytes.size}, totalBlocks=$totalBlocks, crc32=0x${firmwareCrc32.toString(16)}")
        // The state and timeout are set before the send, so a response that arrives right after
        // sendOtaStart is routed to handleStartAck.
        state = State.WAIT_START_ACK
        startAckTimeout()
        BleProtocolAPI.sendOtaStart(
            bytes.size,
            2048,
            totalBlocks,
            firmwareCrc32
        )
    }

    /** 外部取消 OTA */
    fun cancel() {
        // Cancel invokes no callback, because cleanup drops onFail unused, and this code sends no
        // command to the device.
        if (state == State.IDLE) return
        LogUtils.w(TAG, "OTA 被外部取消: state=$state")
        cleanup()
    }

    /** 当前是否正在升级 */
    fun isRunning(): Boolean = state != State.IDLE && state != State.SUCCESS && state != State.FAILED

    /** 立即释放资源并切回 IDLE */
    private fun cleanup() {
        cancelAckTimeout()
        try {
            // Wrapping the unregister call in a try block means an error there cannot stop the
            // remaining fields from being reset.
            DxEventBusUtil.unregister(this)
        } catch (_: Exception) {
        }
        firmwareBytes = null
        onProgress = null
        onSuccess = null
        onFail = null
        state = State.IDLE
    }

    /** 失败时回调 + 清理 */
    private fun failAndCleanup(msg: String) {
        LogUtils.e(TAG, "OTA 失败: $msg")
        state = State.FAILED
        // onFail is copied because cleanup sets it to null, and the call is posted so it runs
        // after the cleanup has finished.
        val cb = onFail
        cleanup()
        mainHandler.post { cb?.invoke(msg) }
    }

    /**
     * 接收 OTA 响应（事件码 1008）：分发到当前 state 对应的处理函数。
     * 订阅在主线程执行（threadMode = MAIN），因此这里不需要额外 handler.post。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOtaResponse(event: Event<*>) {
        // Events with other codes, and events whose data is not a BleOtaResponse, are ignored.
        if (event.code != 1008) return
        val resp = event.data as? BleOtaResponse ?: return
        when (state) {
            State.WAIT_START_ACK -> handleStartAck(resp)
            State.SENDING_BLOCK, State.WAIT_BLOCK_ACK -> handleBlockAck(resp)
            State.WAIT_FINISH_ACK -> handleFinishAck(resp)
            else -> LogUtils.w(TAG, "收到 OTA 响应但当前状态不匹配: state=$state, resp=$resp")
        }
    }

    private fun handleStartAck(resp: BleOtaResponse) {
        // Phase 0 is the start ACK, 1 a block ACK and 2 the finish ACK; a response with the wrong
        // phase is logged without cancelling the timeout, so the wait goes on.
        if (resp.phase != 0) {
            LogUtils.w(TAG, "等待 START ACK 但收到 phase=${resp.phase}")
            return
        }
        cancelAckTimeout()
        // Any nonzero start status fails the upgrade, 0x01 included.
        if (resp.statusCode != 0) {
            failAndCleanup(otaStatusToMessage(resp.statusCode))
            return
        }
        LogUtils.i(TAG, "START ACK 成功，开始发送第 1 块")
        // 进入发块循环：直接发送第一块
        sendNextBlock()
    }

    private fun sendNextBlock() {
        val bytes = firmwareBytes ?: run {
            failAndCleanup("固件数据丢失")
            return
        }
        val blockSeq = currentBlockIndex + 1
        // For example, with currentBlockIndex 2 in a 5000-byte file: blockSeq is 3, offset is
        // 4096, remaining is 904, and the block is bytes 4096 to 4999.
        val offset = currentBlockIndex * 2048
        val remaining = bytes.size - offset
        val actualBlockSize = if (remaining > 2048) 2048 else remaining
        val blockData = bytes.copyOfRange(offset, offset + actualBlockSize)

        val packets = BleProtocolAPI.buildOtaDataPackets(blockSeq, actualBlockSize, blockData)
        // An empty packet list ends the upgrade instead of leaving the device waiting for a block
        // that never comes.
        if (packets.isEmpty()) {
            failAndCleanup("无法构建块 $blockSeq 的 BLE 分包（MTU 过小）")
            return
        }
        // A block ACK that arrives in SENDING_BLOCK, before the send-complete callback has run, is
        // handled by onOtaResponse as in WAIT_BLOCK_ACK.
        state = State.SENDING_BLOCK
        LogUtils.d(TAG, "发送块 $blockSeq/$totalBlocks: ${blockData.size} 字节, ${packets.size} 个 BLE 包")
        // Both the success and the error callbacks post to the main handler, so state changes from
        // the send stay on the main thread.
        BleHelper.sendDataQueue(
            packets,
            {
                mainHandler.post {
                    // Cancel, failure or this block's ACK can land between the send finishing and
                    // this post running; the check keeps a timeout from being re-armed for a
                    // finished upgrade, or for the next block while its packets are still queued.
                    if (state == State.SENDING_BLOCK && currentBlockIndex + 1 == blockSeq) {
                        state = State.WAIT_BLOCK_ACK
                        startAckTimeout()
                        LogUtils.d(TAG, "块 $blockSeq 所有 BLE 包发送完毕，等待 ACK")
                    }
                }
            },
            { e ->
                mainHandler.post {
                    failAndCleanup("BLE 发送失败: ${e.message}")
                }
            }
        )
    }

    private fun handleBlockAck(resp: BleOtaResponse) {
        if (resp.phase != 1) {
            LogUtils.w(TAG, "等待 BLOCK ACK 但收到 phase=${resp.phase}")
            return
        }
        // The timeout is cancelled before the status check, so both a failure and the next send
        // start with no timeout pending.
        cancelAckTimeout()
        if (resp.statusCode != 0) {
            failAndCleanup(otaStatusToMessage(resp.statusCode))
            return
        }
        val expectedSeq = currentBlockIndex + 1
        // currentBlockIndex still advances on a mismatch, so the next block is chosen by the
        // number of ACKs received, not by the sequence the device reported.
        if (resp.blockSeq != expectedSeq) {
            // 仅记录警告，不中断流程
            LogUtils.w(TAG, "块序号不匹配: expected=$expectedSeq, got=${resp.blockSeq}")
        }
        LogUtils.i(TAG, "块 $expectedSeq/$totalBlocks ACK 成功")
        currentBlockIndex++
        mainHandler.post { onProgress?.invoke(currentBlockIndex, totalBlocks) }
        // With 3 blocks, the third ACK makes currentBlockIndex 3, which is at least 3, so the
        // finish command goes out instead of another block.
        if (currentBlockIndex >= totalBlocks) {
            // 全部发完，发送 FINISH
            state = State.WAIT_FINISH_ACK
            startAckTimeout()
            BleProtocolAPI.sendOtaFinish(totalBlocks, firmwareCrc32)
        } else {
            sendNextBlock()
        }
    }

    private fun handleFinishAck(resp: BleOtaResponse) {
        if (resp.phase != 2) {
            LogUtils.w(TAG, "等待 FINISH ACK 但收到 phase=${resp.phase}")
            return
        }
        cancelAckTimeout()
        if (resp.statusCode != 0 && resp.statusCode != 1) {
            failAndCleanup(otaStatusToMessage(resp.statusCode))
            return
        }
        LogUtils.i(TAG, "OTA 成功！状态码=0x${resp.statusCode.toString(16)}")
        state = State.SUCCESS
        // onSuccess is copied before cleanup sets it to null, then posted to run once the reset is
        // done.
        val cb = onSuccess
        cleanup()
        mainHandler.post { cb?.invoke() }
    }

    private fun otaStatusToMessage(code: Int): String = when (code) {
        0x00 -> "成功"
        0x01 -> "成功，设备即将重启"
        0x02 -> "固件版本相同，无需升级"
        0x03 -> "固件大小不支持"
        0x04 -> "电量过低，禁止升级"
        0x05 -> "块数据异常（丢包/序号错误）"
        0x06 -> "固件校验未通过"
        else -> "未知错误 (0x${code.toString(16).padStart(4, '0')})"
    }
}
