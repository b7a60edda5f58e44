/*
 * Receives a filter file from the camera as a header packet followed by data packets, writes the
 * data into the camera filter directory, checks its CRC16 and converts it with FilterUtils, then
 * reports progress, result or error as events through DxEventBusUtil. All transfer state lives in
 * this singleton and is shared between the socket callbacks and coroutines on Dispatchers.IO.
 * onFilterHeadReceived must come before onDataReceived, which drops packets while
 * expectedPacketCount is 0. A watcher coroutine ends the transfer when no packet arrives for more
 * than PACKET_TIMEOUT ms. transferGeneration lets a finishing coroutine skip its cleanup once a
 * newer header has started another transfer.
 */
package com.lorreto.modulecommon.protocol.camera.receive

import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.R
import com.lorreto.modulecommon.model.EmbeddedFilterType
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.protocol.camera.ProtocolConstants
import com.lorreto.modulecommon.protocol.camera.SocketHelper
import com.lorreto.modulecommon.protocol.camera.receive.ProtocolPackets.PacketHeader
import com.lorreto.modulecommon.utils.ChecksumUtils
import com.lorreto.modulecommon.utils.DxEventBusUtil
import com.lorreto.modulecommon.utils.FileUtils
import com.lorreto.modulecommon.utils.FilterUtils
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object FilterFileReceiver {

    /**
     * Total packet count from the header, and the header itself counts as one of them; 0 means no
     * transfer is active.
     */
    private var expectedPacketCount = 0
    private var receivedCount = 0
    /**
     * Starts at -1 so the first call to reportProgress always posts an event.
     */
    private var lastReportedProgress = -1
    /**
     * Volatile because abortReceiving and onDataReceived may run on different threads; only the
     * next header clears it.
     */
    @Volatile
    private var isAborted = false
    private val scope = CoroutineScope(Dispatchers.IO)
    private var lastPacketTime = 0L
    private const val PACKET_TIMEOUT = 10000L
    private var timeoutCheckJob: Job? = null
    private var outputFileStream: FileOutputStream? = null
    /**
     * Header contentType; 40 selects event codes 17008/17009, any other value selects 17003/17004.
     */
    private var receiveType = 20
    private var statusCode: Int = 0
    private var checksum: Int = 0

    private var filterName = ""
    /**
     * Set only after the name passes isNameWithinDir, and cleared by reset.
     */
    var safeFileName = ""
    @Volatile
    private var transferGeneration = 0


    /**
     * filePath is either the absolute path of the converted file or "local_embedded:" followed by
     * the enum constant name for a built-in filter.
     */
    data class FilterFileResponse(
        val filterName: String,
        val filePath: String,
        var isLocal: Boolean = false // 用于标记是否为内置滤镜
    )

    data class ErrorResponse(
        val code: Int,
        val message: String,
    )


    /**
     * Closes the stream through reset, clears the shared transfer flags and posts 17004. A partial
     * file already written stays on disk.
     */
    @Suppress("unused")
    fun abortReceiving() {
        isAborted = true
        reset()
        ProtocolConstants.isTransferring.set(false)
        ProtocolConstants.isReceiveFile = false
        DxEventBusUtil.sendEvent(
            Event(
                code = 17004,
                data = "接收中断"
            ))
    }


    fun onFilterHeadReceived(header: PacketHeader, payload: ByteArray) {
        isAborted = false
        // Bumped first, so a completion coroutine still running for the previous transfer will
        // skip its cleanup.
        transferGeneration++
        ProtocolConstants.isTransferring.set(true)
        ProtocolConstants.isReceiveFile = true
        reset()

        receiveType = header.contentType
        expectedPacketCount = header.totalPackets
        // The header is counted as packet 1. With totalPackets = 5 the header is followed by 4
        // data packets, and the first progress value is 1*100/5 = 20.
        receivedCount = 1

        // Payload layout: byte 0 is the status, bytes 1-2 are the checksum, and bytes 3-72 hold
        // the zero-padded name. A payload shorter than 73 bytes makes ByteBuffer throw
        // BufferUnderflowException.
        val buffer = ByteBuffer.wrap(payload).order(ByteOrder.BIG_ENDIAN)
        // The mask reads the byte as unsigned, so 0xFE gives 254 rather than -2.
        statusCode = buffer.get().toInt() and 0xFF // 保存statusCode
        if (statusCode != 0) {
            handleErrorResponse(statusCode) // 传递具体的错误码
            return
        }

        // 解析校验码
        checksum = buffer.short.toInt() and 0xFFFF

        // 获取 UTF-8 文件名
        val nameBytes = ByteArray(70)
        buffer.get(nameBytes)
        filterName = parseUtf8FilterName(nameBytes)

        // 标记接收开始
        LogUtils.d("准备接收滤镜文件: $filterName, 包数: $expectedPacketCount, 校验值: $checksum")

        // 检查是否为默认滤镜
        val embeddedFilter = EmbeddedFilterType.values().find { it.filterName == filterName }
        // A built-in filter needs no transfer. After reset, expectedPacketCount is 0, so any data
        // packets that still arrive are ignored.
        if (embeddedFilter != null) {
            LogUtils.d("检测到默认滤镜 $filterName，直接使用本地滤镜，无需接收文件")

            // 根据 receiveType 确定事件类型
            val eventCode = when (receiveType) {
                40 -> 17008
                else -> 17003
            }
            // 返回特殊状态，使用本地滤镜
            FilterFileResponse(
                filterName = filterName,
                filePath = "local_embedded:${embeddedFilter.name}", // 使用特殊路径标识
                isLocal = true
            ).let {
                DxEventBusUtil.sendEvent(
                    Event(
                        code = eventCode,
                        data = it
                    ))
            }
            reset()
            ProtocolConstants.isTransferring.set(false)
            ProtocolConstants.isReceiveFile = false
            return // 直接返回，不接收文件
        }

        // 准备文件接收
        // 使用滤镜名作为文件名，不带扩展名
        if (!isNameWithinDir(filterName)) {
            LogUtils.e("滤镜文件名无效: $filterName")
            abortReceiving()
            return
        }
        safeFileName = filterName
        val outputFile = File(FileUtils.getDirCameraFilterPath(), safeFileName)
        outputFile.parentFile?.mkdirs()
        if (outputFile.exists()) outputFile.delete()

        // The stream belongs to this transfer until the final packet hands it to the completion
        // coroutine or reset closes it.
        outputFileStream = FileOutputStream(outputFile, false)

        // 报告初始进度
        reportProgress()
        startTimeoutCheck(header)
    }

    /**
     * Codes 1 and 2 map to fixed strings; other codes are shown in hex, so 255 becomes "ff".
     * Without a context the event data is null.
     */
    private fun handleErrorResponse(errorCode: Int) {
        val context = SocketHelper.context
        val errorMessage = when (errorCode) {
            1 -> context?.getString(R.string.generic_error) // 通用错误
            2 -> context?.getString(R.string.file_does_not_exist) // 文件不存在
            else -> context?.getString(R.string.unknown_error, statusCode.toString(16))
        }

        // 通知 UI 层
        DxEventBusUtil.sendEvent(
            Event(
                code = 17004,
                data = errorMessage?.let { ErrorResponse(errorCode, it) }
            ))
        reset()
        ProtocolConstants.isTransferring.set(false)
        ProtocolConstants.isReceiveFile = false
    }

    private fun reportProgress() {
        // Example: 3 of 8 packets gives 300/8 = 37. Because only increases are posted, the 11003
        // values never go down within a transfer.
        val progress = ((receivedCount * 100) / expectedPacketCount).coerceAtMost(100)
        if (progress > lastReportedProgress) {
            lastReportedProgress = progress
            DxEventBusUtil.sendEvent(
                Event(
                    code = 11003,
                    data = progress
                ))
        }
    }

    private fun startTimeoutCheck(header: PacketHeader) {
        lastPacketTime = System.currentTimeMillis()
        timeoutCheckJob?.cancel()

        // Polls once a second. lastPacketTime is refreshed by every onDataReceived call, and the
        // loop also stops once all packets are counted.
        timeoutCheckJob = scope.launch {
            try {
                while (isActive) {
                    delay(1000)
                    val currentTime = System.currentTimeMillis()

                    if (currentTime - lastPacketTime > PACKET_TIMEOUT) {
                        handleTimeout(header)
                        break
                    }

                    if (expectedPacketCount > 0 && receivedCount >= expectedPacketCount) {
                        break
                    }
                }
            } finally {
                // Clears the field only if it still holds this job, so a watcher started by a
                // newer header is not lost.
                if (timeoutCheckJob === coroutineContext[Job]) timeoutCheckJob = null
            }
        }
    }

    private fun handleTimeout(header: PacketHeader) {
        LogUtils.e("滤镜文件接收超时: $filterName")
        DxEventBusUtil.sendEvent(
            Event(
                code = 11006,
                data = "滤镜接收超时: $filterName"
            ))
        // reset cancels timeoutCheckJob, which is the calling coroutine itself; the loop breaks
        // right after this returns.
        reset()
        ProtocolConstants.isTransferring.set(false)
        ProtocolConstants.isReceiveFile = false
    }

    fun onDataReceived(header: PacketHeader, data: ByteArray) {
        // Updated before the checks, so even dropped packets keep the watcher from timing out.
        lastPacketTime = System.currentTimeMillis()
        if (isAborted || expectedPacketCount == 0) return
        receivedCount++

        var actualData = data
        // The last packet is recognised by its sequence number. Its data is cut at the last "END"
        // marker, so "xyEND" with the marker at index 2 keeps only "xy".
        if (header.packetSeq == expectedPacketCount) {
            val endIndex = findEndMarker(data)
            if (endIndex >= 0) {
                actualData = data.copyOf(endIndex)
            }
        }

        try {
            // After reset the stream is null, and the write is skipped without error.
            outputFileStream?.write(actualData)
        } catch (e: Exception) {
            DxEventBusUtil.sendEvent(
                Event(
                    code = 17004,
                    data = "写文件失败: ${e.message}"
                ))
            abortReceiving()
            return
        }

        reportProgress()

        if (receivedCount == expectedPacketCount) {
            // These values are captured because reset or a new header can change the fields while
            // the coroutine runs. Setting the field to null keeps reset from closing this stream.
            val generation = transferGeneration
            val stream = outputFileStream
            outputFileStream = null
            val name = filterName
            val type = receiveType
            val crc = checksum
            scope.launch {
                try {
                    stream?.flush()
                    stream?.close()

                    val savedFile = File(FileUtils.getDirCameraFilterPath(), name)
                    // On a mismatch this throws, and the catch posts the failure event instead of
                    // the success event.
                    verifyChecksum(savedFile, crc)

                    // 根据 receiveType 确定事件类型
                    val eventCode = when (type) {
                        40 -> 17008
                        else -> 17003
                    }

                    // 转换为 app 可用的滤镜文件
                    val convertedFile = SocketHelper.context?.let { context ->
                        FilterUtils.convertLutFileToFloatForApp(
                            context = context,
                            lutFilePath = savedFile.absolutePath,
                            filterName = name
                        )
                    }
                    LogUtils.d("接收滤镜文件完成: $name, 新文件路径: ${convertedFile?.absolutePath}")

                    // If there is no context or the conversion returns null, no success event is
                    // posted, but the finally block still clears the state.
                    convertedFile?.let { file ->
                        FilterFileResponse(
                            filterName = name,
                            filePath = file.absolutePath,
                            isLocal = false
                        ).let {
                            DxEventBusUtil.sendEvent(
                                Event(
                                    code = eventCode,
                                    data = it
                                ))
                        }
                    }
                } catch (e: Exception) {
                    // 根据 receiveType 确定错误事件类型
                    val errorCode = when (type) {
                        40 -> 17009
                        else -> 17004
                    }
                    DxEventBusUtil.sendEvent(
                        Event(
                            code = errorCode,
                            data = "接收失败: ${e.message}"
                        ))
                } finally {
                    // Runs on both success and failure, so the transfer flags are cleared unless a
                    // newer transfer has started.
                    if (generation == transferGeneration) {
                        reset()
                        ProtocolConstants.isTransferring.set(false)
                        ProtocolConstants.isReceiveFile = false
                    }
                }
            }
        }
    }

    /**
     * Compares the file's CRC16, masked to 16 bits, with the unsigned value taken from the header.
     */
    private fun verifyChecksum(file: File, checksum: Int) {
        val calculatedCrc = ChecksumUtils.calculateFileCRC16(file) and 0xFFFF
        if (calculatedCrc != checksum) {
            throw IllegalArgumentException("校验失败: 期望$checksum, 实际$calculatedCrc")
        }
    }

    private fun findEndMarker(data: ByteArray): Int {
        // Scans from the end, so the last "END" wins. For data shorter than 3 bytes the range is
        // empty and the result is -1.
        for (i in data.size - 3 downTo 0) {
            if (data[i] == 'E'.code.toByte() &&
                data[i + 1] == 'N'.code.toByte() &&
                data[i + 2] == 'D'.code.toByte()
            ) {
                return i
            }
        }
        return -1
    }

    private fun isNameWithinDir(name: String): Boolean {
        if (File(name).isAbsolute) return false
        return name.split('/', '\\').none { it == ".." }
    }

    private fun parseUtf8FilterName(bytes: ByteArray): String {
        // 去掉尾部的空字节（0）
        val trimmed = bytes.takeWhile { it != 0.toByte() }.toByteArray()
        return String(trimmed, Charsets.UTF_8) // 使用 UTF-8 解码
    }

    /**
     * Leaves isAborted, transferGeneration, receiveType, statusCode and the ProtocolConstants
     * flags untouched; callers clear the flags themselves. Errors while closing the stream are
     * ignored.
     */
    fun reset() {
        timeoutCheckJob?.cancel()
        timeoutCheckJob = null
        expectedPacketCount = 0
        receivedCount = 0
        filterName = ""
        safeFileName = ""
        checksum = 0
        lastReportedProgress = -1
        try {
            outputFileStream?.flush()
            outputFileStream?.close()
        } catch (_: Exception) {
        }
        outputFileStream = null
    }
}
