/*
 * Streams a firmware file over the socket as fixed-size protocol packets on an IO coroutine, and
 * posts progress and error events on the main thread. sendOtaFile sets the shared transfer flags
 * in ProtocolConstants and computes the CRC16 and packet count. It then hands off to
 * sendDataPackets, which reads the file in chunks, wraps each chunk with
 * ProtocolPackets.buildPacket and sends it through SocketHelper. The end marker is appended to the
 * last chunk, or sent as a packet of its own when it does not fit. abortSendingFile cancels the
 * job and clears the same flags, and lastReportedProgress is reset on each start and abort so that
 * progress events only increase.
 */
package com.lorreto.modulecommon.protocol.camera.send

import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.protocol.camera.ProtocolConstants
import com.lorreto.modulecommon.protocol.camera.SocketHelper
import com.lorreto.modulecommon.protocol.camera.receive.ProtocolPackets
import com.lorreto.modulecommon.utils.ChecksumUtils
import com.lorreto.modulecommon.utils.DxEventBusUtil
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

/**
 * OTA固件传输发送器
 * 
 * 固件文件传输专用，功能特点：
 * - 发送OTA升级文件
 * - 固定包大小（32KB）
 * - CRC16固件校验
 * - END标记逻辑（特殊处理）
 * - 进度上报（仅在进度增加时发布）
 */
object OTAFileSender {
    /**
     * Size of every data chunk read from the file; also used to decide whether the end marker fits
     * after the last chunk.
     */
    private const val BUFFER_SIZE = 32768

    /**
     * Highest percentage already published; starting at -1 lets the first 0% report go out.
     */
    private var lastReportedProgress = -1
    /**
     * Holds the most recently launched job so abortSendingFile can cancel it.
     */
    private var sendingJob: Job? = null

    /**
     * OTA固件传输，使用通用的ProtocolPackets构建包
     */
    fun sendOtaFile(file: File, endMarker: ByteArray? = "END".toByteArray(Charsets.UTF_8)) {
        LogUtils.d("【OTA#${System.currentTimeMillis()}】开始发送固件 ${file.name} (${file.length()} bytes)")
        ProtocolConstants.isTransferring.set(true)
        ProtocolConstants.isOtaSendFile = true
        sendingJob = CoroutineScope(Dispatchers.IO).launch {
            lastReportedProgress = -1
            try {
                if (!file.exists()) {
                    notifyError(11001, "OTA文件不存在: ${file.absolutePath}")
                    return@launch
                }
                val fileCRCShort = ChecksumUtils.calculateFileCRC16Short(file)
                val fileSize = file.length()
                val basePackets = calculateTotalPackets(fileSize.toInt(), BUFFER_SIZE)
                // Example with 70000 bytes: basePackets is 3 and remainder is 4464, which leaves
                // 28304 bytes free, so the 3-byte marker fits and the total is 4 (sequences 2 to
                // 4). With 65536 bytes the remainder is 0, so the marker goes in its own packet,
                // and the total is again 4 (data in 2 and 3, END in 4).
                val remainder = fileSize.toInt() % BUFFER_SIZE
                // 最后一包剩余空间能否容纳END标记
                val endMarkerSaved = (if (remainder == 0) 0 else BUFFER_SIZE - remainder) >= (endMarker?.size ?: 0)
                // 序号从2开始，故总包数加1
                val totalPaketSend = basePackets + (if (endMarkerSaved) 0 else 1) + 1
                // 发送数据包
                sendDataPackets(56, file, totalPaketSend, 2, if (endMarkerSaved) endMarker else null, !endMarkerSaved)

                // 发布成功
                notifySuccess("OTA固件传输完成: ${file.name}", fileCRCShort, totalPaketSend)
            } catch (e: Exception) {
                // Catches failures from sendDataPackets, including the IOException thrown when a
                // packet fails to send, and reports them with code 10001.
                notifyError(10001, "OTA文件传输错误: ${e.message}")
            } finally {
                // After an abort the job is cancelled and this is skipped; abortSendingFile has
                // already cleared the flag.
                if (isActive) ProtocolConstants.isTransferring.set(false)
                LogUtils.d("【OTA】协程已彻底退出")
            }
        }
    }

    /**
     * 强制中断发送任务
     */
    fun abortSendingFile(onAbort: (() -> Unit)? = null) {
        LogUtils.w("【OTA】强制中断发送任务")
        sendingJob?.cancel()
        ProtocolConstants.isTransferring.set(false)
        ProtocolConstants.isOtaSendFile = false
        sendingJob = null
        lastReportedProgress = -1
        onAbort?.invoke()
    }

    /**
     * Ceiling division, so 32769 bytes gives 2 packets; an empty file still counts as one packet.
     */
    private fun calculateTotalPackets(fileSize: Int, packetSize: Int): Int {
        return when {
            fileSize == 0 -> 1
            else -> (fileSize + packetSize - 1) / packetSize
        }
    }

    private suspend fun sendDataPackets(
        eventType: Int,
        file: File,
        totalPackets: Int,
        startSeq: Int,
        endMarker: ByteArray?,
        lastPacketPlusEnd: Boolean
    ) {
        var seq = startSeq
        FileInputStream(file).use { fis ->
            val buffer = ByteArray(BUFFER_SIZE)
            val fileSize = file.length()
            var totalRead = 0L
            // Publishes 0% before the first read; it only goes out because lastReportedProgress
            // was reset to -1.
            reportProgressIfChanged(0, fileSize)
            while (true) {
                val bytesRead = fis.read(buffer)
                if (bytesRead == -1) break
                totalRead += bytesRead
                // Compares against the length measured when the stream opened, to detect the final
                // chunk.
                val isLastDataPacket = totalRead >= fileSize
                reportProgressIfChanged(totalRead, fileSize)

                // Trims the buffer to bytesRead so that a short final read does not carry stale
                // bytes from the previous chunk.
                var dataToSend = buffer.copyOf(bytesRead)
                // 如果最后一包且要加END，追加END到数据包
                if (isLastDataPacket && endMarker != null) {
                    dataToSend = dataToSend + endMarker
                }
                LogUtils.d("OTA发送包: 序号=$seq/$totalPackets, 长度=${dataToSend.size}")
                val packet = ProtocolPackets.buildPacket(
                    2,
                    eventType,
                    dataToSend,
                    seq,
                    totalPackets
                )
                // Checks for cancellation before each send, so an abort stops the loop between
                // packets.
                coroutineContext.ensureActive()
                // When isOtaSendFile is false the send is skipped without error, and seq still
                // advances.
                if (ProtocolConstants.isOtaSendFile && !SocketHelper.sendFileData(packet)) {
                    val errorMsg = "OTA发送第${seq}包失败"
                    LogUtils.e(errorMsg)
                    throw IOException(errorMsg)
                }
                seq++
            }
            // 如果最后一包剩余空间不足以追加END，则补发END专用包
            if (lastPacketPlusEnd && endMarker != null) {
                // Uses the sequence after the last data packet, which equals totalPackets.
                LogUtils.d("OTA发送独立END包: 序号=$seq/$totalPackets")
                val packet = ProtocolPackets.buildPacket(
                    2,
                    eventType,
                    endMarker,
                    seq,
                    totalPackets
                )
                coroutineContext.ensureActive()
                if (ProtocolConstants.isOtaSendFile && !SocketHelper.sendFileData(packet)) {
                    val msg = "OTA发送END包失败"
                    LogUtils.e(msg)
                    throw IOException(msg)
                }
            }
        }
    }

    private suspend fun reportProgressIfChanged(progress: Long, total: Long) {
        // Integer percentage, for example 32768 of 70000 bytes gives 46; an empty file reports
        // 100.
        val value = if (total == 0L) 100 else (progress * 100 / total).toInt()
        if (value > lastReportedProgress) {
            lastReportedProgress = value
            // Switches to the main thread to post the event, suspending the IO loop until it is
            // done.
            withContext(Dispatchers.Main) {
                DxEventBusUtil.sendEvent(Event(11002, value))
                LogUtils.d("OTA进度: $value%")
            }
        }
    }

    /**
     * The caller's code becomes the event id, with the message as its payload.
     */
    private suspend fun notifyError(code: Int, message: String) {
        withContext(Dispatchers.Main) {
            LogUtils.e(message)
            DxEventBusUtil.sendEvent(Event(code, message))
        }
    }

    /**
     * Success is only logged, with no event posted; the CRC is printed unsigned.
     */
    private suspend fun notifySuccess(message: String, CRC16: Short, totalPackets: Int) {
        withContext(Dispatchers.Main) {
            LogUtils.i("${message}, CRC16: ${CRC16.toUShort()}, 共${totalPackets}包")
        }
    }
}
