/*
 * Sends a file over the camera socket as numbered protocol packets, each carrying at most 32768
 * file bytes. An optional header packet with the file's CRC16 can come first, and an end marker
 * can be added after the last file bytes. sendFile starts suspendSendFile on an IO coroutine and
 * keeps its Job so that abortSendingFile can cancel it. suspendSendFile works out the packet
 * count, then calls sendHeaderPacket and sendDataPackets in that order. Errors and progress are
 * posted as events on the main thread, while success is only logged. The transfer flags in
 * ProtocolConstants and the printing flag in SocketHelper are set at the start and cleared either
 * in the finally block or by the abort's completion handler.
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
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

/**
 * The fields belong to the singleton, so each sendFile call replaces sendingJob, and every
 * transfer shares lastReportedProgress.
 */
object FileSender {
    private var fileSendTaskIdCounter = 0 // 文件发送任务序列号
    private var sendingJob: Job? = null
    private var lastReportedProgress = -1
    /**
     * Reads the first two bytes of the built packet as a big-endian unsigned length and logs it
     * beside the data size, which is 3, so a mismatch shows up in the log.
     */
    fun debugBuildPacket() {
        val sequence = 2
        val command = 0x25
        val data = byteArrayOf(0x01, 0x02, 0x03)
        val packet = ProtocolPackets.buildPacket(sequence, command, data, 1, 1)

        val expectedLength = data.size
        val actualLength = ((packet[0].toInt() and 0xFF) shl 8) or (packet[1].toInt() and 0xFF)

        LogUtils.d("测试包 - 期望长度: $expectedLength, 实际长度字段: $actualLength")
    }
    /**
     * Returns as soon as the coroutine is launched. taskId is used only in the log line.
     */
    fun sendFile(
        contentType: Int,
        file: File,
        headerInfo: ByteArray? = null,
        endMarker: ByteArray? = "END".toByteArray()
    ) {
        // 生成任务序列号
        fileSendTaskIdCounter++
        val taskId = fileSendTaskIdCounter
        LogUtils.d("【Task#${taskId}】开始发送文件 ${file.name}")
        // === [关键] 在协程外、调用方线程同步设置“正在打印”
        SocketHelper.setPrinting(true)
        // This scope is not tied to any lifecycle. The empty catch stops the exception from
        // reaching the default handler, because suspendSendFile has already reported it.
        sendingJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                suspendSendFile(contentType, file, headerInfo, endMarker)
            } catch (e: Exception) {
                // 错误已在 suspendSendFile 中上报
            }
        }
    }

    /**
     * 发送OTA固件文件，内部直接调用 sendFile。
     * @param file 要发送的OTA固件文件。
     */
    fun sendOtaFile(file: File) {
        // OTA文件的 contentType 固定为 0x38
        val contentType = 0x38
        // OTA文件不需要特殊的文件头(headerInfo)。
        val headerInfo = null
        // 使用 "END" 作为结束标记
        val endMarker = "END".toByteArray()

        // 调用 sendFile 执行发送
        sendFile(
            contentType = contentType,
            file = file,
            headerInfo = headerInfo,
            endMarker = endMarker
        )
    }

    /**
     * If called directly rather than through sendFile, this job is not stored in sendingJob, so
     * abortSendingFile cannot cancel it. It never sets printing to true, but its finally block may
     * set it to false.
     */
    suspend fun suspendSendFile(
        contentType: Int,
        file: File,
        headerInfo: ByteArray? = null,
        endMarker: ByteArray? = "END".toByteArray()
    ) {
        ProtocolConstants.isTransferring.set(true)
        ProtocolConstants.isSendFile = true
        lastReportedProgress = -1 // 重置进度
        try {
            // The early return still passes through finally, so the flags are cleared even when no
            // packet was sent.
            if (!file.exists()) {
                notifyError(11001, "文件不存在: ${file.absolutePath}")
                return
            }

            val crc16 = ChecksumUtils.calculateFileCRC16Short(file)
            val fileSize = file.length().toInt()

            // 1. 计算需要多少个完整的数据包
            val dataPackets = calculateTotalPackets(fileSize, 32768)

            // 2. 判断END标记是否能完全放入“最后一个数据包”
            val endSize = endMarker?.size ?: 0
            // Example: 70000 bytes leaves 70000 % 32768 = 4464, so 28304 bytes are free and a
            // 3-byte marker fits. With 65536 bytes nothing is free, so the marker does not fit. A
            // null marker has size 0 and always fits.
            val lastPacketRemaining = if (fileSize % 32768 == 0) 0 else (32768 - (fileSize % 32768))
            val endGoesInLastData = lastPacketRemaining >= endSize

            // 3. 总包数 = 数据包 + (可选)单独的END包 + (可选)头包
            val totalPackets = if (headerInfo != null) {
                // 有头部：头包 + 数据包 + (可选)END包
                1 + dataPackets + (if (!endGoesInLastData) 1 else 0)
            } else {
                // 无头部：数据包 + (可选)END包
                dataPackets + (if (!endGoesInLastData) 1 else 0)
            }

            LogUtils.d("计算发送参数: 文件=${file.name}, 大小=${fileSize}字节, 每包数据=32768字节, 头包长度=${if(headerInfo != null) headerInfo.size + 2 else 0}, 不含END数据包数=${dataPackets}, END并入最后一包=${endGoesInLastData}, 总包数=${totalPackets}, CRC16=${crc16.toInt() and 0xFFFF}")

            // 发送头包
            if (headerInfo != null) {
                sendHeaderPacket(contentType, headerInfo, crc16, totalPackets)
                LogUtils.d("【Task#${ProtocolConstants.isTransferring}】首包(Header)已确认发送成功，准备开始传输文件主体...")
            }

            // 发送数据包
            val dataStartSeq = if (headerInfo != null) 2 else 1 // 有头包时数据包从序号2开始
            // When the marker fits, it is passed on so that it is appended to the last file chunk.
            val marker = if (endGoesInLastData) endMarker else null
            sendDataPackets(contentType, file, totalPackets, dataStartSeq, marker, !endGoesInLastData)

            // 通知成功
            notifySuccess("文件传输完成: ${file.name}", crc16, totalPackets)

        } catch (e: Exception) {
            // Code 10001 covers any exception, including failed socket writes. A missing file uses
            // 11001 instead.
            notifyError(10001, "文件传输错误: ${e.message}")
            // Rethrown after reporting so the launched coroutine ends. The finally block still
            // resets the transfer flags, unless the job was cancelled (the abort resets them).
            throw e
        } finally {
            // After a cancel, abortSendingFile has already cleared printing, and its completion
            // handler clears the transfer flags.
            if (coroutineContext.isActive) {
                ProtocolConstants.isTransferring.set(false)
                ProtocolConstants.isSendFile = false
                // === [关键] 文件发送结束，解除“正在打印” ===
                SocketHelper.setPrinting(false)
            }
        }
    }
    /**
     * 终止当前正在发送的文件。
     * @param onAbort 可选的回调函数，在发送任务被成功终止后执行。
     */
    fun abortSendingFile(onAbort: (() -> Unit)? = null) {
        // === [关键] 强制复位“正在打印”
        SocketHelper.setPrinting(false)
        val job = sendingJob
        job?.cancel(null)
        // 一旦Job完成，无论是正常结束还是被取消，都执行
        job?.invokeOnCompletion {
            ProtocolConstants.isTransferring.set(false)
            ProtocolConstants.isSendFile = false
            sendingJob = null // 清理Job引用
            lastReportedProgress = -1

            // 在这里执行回调
            onAbort?.invoke()
        }
        // The job is null when no send has started, or after an earlier abort's handler cleared
        // it.
        if (job == null) { // 如果job在cancel时已经是null，也执行回调
            ProtocolConstants.isTransferring.set(false)
            ProtocolConstants.isSendFile = false
            lastReportedProgress = -1
            onAbort?.invoke()
        }
    }

    /**
     * Rounds up: (70000 + 32767) / 32768 = 3. An empty file still counts as one packet.
     */
    private fun calculateTotalPackets(fileSize: Int, packetSize: Int): Int {
        if (fileSize == 0) return 1
        return (fileSize + packetSize - 1) / packetSize
    }

    private suspend fun notifyError(eventCode: Int, message: String) {
        // Both the log call and the event are dispatched on the main thread.
        withContext(Dispatchers.Main) {
            LogUtils.e(message)
            DxEventBusUtil.sendEvent(Event(eventCode, message))
        }
    }

    private suspend fun notifySuccess(message: String, crc16: Short, totalPackets: Int) {
        withContext(Dispatchers.Main) {
            LogUtils.i("$message, CRC16: ${crc16.toInt() and 0xFFFF}, 共${totalPackets}包")
        }
    }

    /**
     * Uses integer percent and reports only increases, so a transfer sends at most 101 events.
     * Example: 32768 of 70000 bytes gives 3276800 / 70000 = 46.
     */
    private suspend fun reportProgressIfChanged(currentBytes: Long, totalBytes: Long) {
        if (totalBytes <= 0L) return
        val progress = ((currentBytes * 100) / totalBytes).toInt()

        // lastReportedProgress is reset to -1 before each transfer, so the first call with 0 bytes
        // reports 0%.
        if (progress > lastReportedProgress) {
            lastReportedProgress = progress
            // 在主线程上报进度
            withContext(Dispatchers.Main) {
                // 上报整数进度
                DxEventBusUtil.sendEvent(Event(11002, progress))
                LogUtils.d("上报传输进度: $progress%")
            }
        }
    }

    /**
     * 发送数据包
     */
    private suspend fun sendDataPackets(
        contentType: Int,
        file: File,
        totalPackets: Int,
        startSeq: Int,
        endMarker: ByteArray?,
        needsExtraEndPacket: Boolean = false
    ) {
        var currentSeq = startSeq
        FileInputStream(file).use { input ->
            val buffer = ByteArray(32768)
            val fileSize = file.length()
            var totalBytesSent = 0L

            // Reports 0% before any bytes are read.
            reportProgressIfChanged(totalBytesSent, fileSize)
            LogUtils.d("开始发送数据包: 起始序号=$startSeq, 总包数=$totalPackets, 文件大小=${fileSize}字节")

            var bytesRead: Int

            while (input.read(buffer).also { bytesRead = it } != -1) {
                totalBytesSent += bytesRead
                // Compared against the size read at entry. The chunk that reaches that size gets
                // the marker.
                val isLastDataPacket = totalBytesSent >= fileSize
                reportProgressIfChanged(totalBytesSent, fileSize)

                // The buffer is reused on every loop, so only the bytesRead prefix is copied into
                // the packet.
                var data = buffer.copyOf(bytesRead)

                // 只有当 endMarker 不为 null 时，它才会被添加到最后一个数据包
                if (isLastDataPacket && endMarker != null) {
                    // The earlier fit check keeps this within 32768 bytes, e.g. 4464 + 3 = 4467.
                    data += endMarker
                }

                LogUtils.d("发送包: 序号=$currentSeq/$totalPackets, 数据长度=${data.size}, 剩余=${fileSize - totalBytesSent}字节")

                val packet = ProtocolPackets.buildPacket(
                    2,
                    contentType,
                    data,
                    currentSeq,
                    totalPackets
                )

                // Checks for cancellation before each write. It throws CancellationException, so
                // no further packets are written.
                coroutineContext.ensureActive()
                // When the flag is false the packet is built but not written, and the sequence
                // number still advances.
                if (ProtocolConstants.isSendFile) {
                    val success = SocketHelper.sendFileData(packet)
                    if (!success) {
                        LogUtils.e("发送第${currentSeq}包失败")
                        throw IOException("发送第${currentSeq}包失败")
                    }
                }

                currentSeq++
                Thread.sleep(1)
            }

            // 发送单独的END包
            if (needsExtraEndPacket && endMarker != null) {
                LogUtils.d("发送独立END包: 序号=$currentSeq/$totalPackets")
                val endPacket = ProtocolPackets.buildPacket(
                    2,
                    contentType,
                    endMarker,
                    currentSeq,
                    totalPackets
                )
                coroutineContext.ensureActive()
                if (ProtocolConstants.isSendFile) {
                    val success = SocketHelper.sendFileData(endPacket)
                    if (!success) {
                        LogUtils.e("发送END包失败")
                        throw IOException("发送END包失败")
                    }
                }
            }
        }
    }

    /**
     * 发送头部包
     */
    private suspend fun sendHeaderPacket(
        contentType: Int,
        headerInfo: ByteArray,
        crc16: Short,
        totalPackets: Int
    ) {
        // 构建头包数据
        val headerData = ByteBuffer.allocate(2 + headerInfo.size)
        // ByteBuffer is big-endian by default, so the CRC is written high byte first and then the
        // header bytes. A 10-byte header gives 12 bytes of data.
        headerData.putShort(crc16)
        headerData.put(headerInfo)
        val headerBytes = headerData.array()

        LogUtils.d("发送头包: 序号=1/$totalPackets, 数据长度=${headerBytes.size}, CRC16=${crc16.toInt() and 0xFFFF}")

        // 构建头包
        val headerPacket = ProtocolPackets.buildPacket(
            2,
            contentType,
            headerBytes,
            1,
            totalPackets
        )

        // 发送头包并获取结果
        val success = SocketHelper.sendFileData(headerPacket)

        // 检查发送结果
        if (!success) {
            LogUtils.e("发送头包失败")
            throw IOException("发送头包失败")
        }
        LogUtils.d("头包发送成功，准备发送数据包")
        // This pause is also a cancellation point, so an abort that arrives during it stops the
        // job before any data is sent.
        delay(5)
    }

}
