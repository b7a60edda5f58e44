/*
 * Receives one photo or video file over the camera socket protocol: a header packet followed by
 * data packets, each written straight to disk, with the whole file verified at the end.
 * onHeadReceived must come first. It resets state, parses the status, checksum and name from the
 * payload, opens the output stream and starts a coroutine watchdog. onDataReceived then appends
 * each packet and trims the END trailer from the last one; once the count is complete it closes
 * and verifies the file and posts a MediaRawData on the event bus. The failure, timeout and abort
 * paths delete the partial file, call reset and clear the ProtocolConstants transfer flags, and a
 * new header always resets whatever transfer was in progress.
 */
package com.lorreto.modulecommon.protocol.camera.receive

import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.R
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.protocol.camera.ProtocolConstants
import com.lorreto.modulecommon.protocol.camera.SocketHelper
import com.lorreto.modulecommon.utils.AgentDebugLogger
import com.lorreto.modulecommon.utils.ByteUtils
import com.lorreto.modulecommon.utils.ChecksumUtils
import com.lorreto.modulecommon.utils.DxEventBusUtil
import com.lorreto.modulecommon.utils.FileUtils
import com.lorreto.modulecommon.utils.VideoWhitelistManager
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import java.util.zip.CRC32
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object PhotoVideoFileReceiver {
    /**
     * Total packets announced by the header, counting the header itself; zero means no transfer is
     * active, and onDataReceived then drops packets.
     */
    internal var expectedPacketCount = 0
    /**
     * Set to 1 when the header arrives, so with totalPackets 5 the fourth data packet completes
     * the file.
     */
    internal var receivedCount = 0
    /**
     * 16-bit value from header bytes 1 and 2; compared only when the file is not on the CRC32
     * path.
     */
    private var checksum = 0
    internal var fileName = ""
    private val bufferList = mutableListOf<ByteArray>()
    /**
     * Starting at -1 lets the first report go out, even when it is 0.0.
     */
    private var lastReportedProgress = -1f
    private var statusCode = 0
    private val crc32 = CRC32()
    /**
     * Chooses CRC32 verification over the 16-bit checksum: true for contentType 16, or for 51 when
     * the name ends in .mp4.
     */
    internal var isVideoCrc32 = false
    /**
     * Read from the four bytes before END in the last packet; stays 0 if the marker is missing or
     * too close to the start.
     */
    private var tailCrc32: Long = 0L
    /**
     * Set by abortReceiving and cleared only by onHeadReceived (reset leaves it alone), so after
     * an abort every data packet is dropped until a new header arrives; volatile because the
     * watchdog coroutine reads it on another thread.
     */
    @Volatile
    private var isAborted = false // 是否已被中断
    /**
     * Opened in onHeadReceived and closed by reset or the completion coroutine; while it is null
     * the safe-call writes do nothing.
     */
    internal var outputFileStream: FileOutputStream? = null // 输出文件流，用于边接收边写入
    /**
     * Kept from the header so abortReceiving, which gets no header, can pick the same directory;
     * reset does not clear it.
     */
    private var currentContentType = 0

    // 超时检测机制
    internal var lastPacketTime: Long = 0 // 上次收到数据包的时间戳
    /**
     * Milliseconds of silence allowed; since it is checked once a second, a timeout fires between
     * 10 and about 11 seconds after the last packet.
     */
    private const val PACKET_TIMEOUT = 10000L // 超时时间
    private var timeoutCheckJob: Job? = null // 超时检查任务
    /**
     * Runs the watchdog and the completion step on IO threads, which read and write the same
     * fields as the callers of onDataReceived.
     */
    private val scope = CoroutineScope(Dispatchers.IO)



    // 从数据末尾开始查找 END 标记的位置
    // 返回 END 标记在数组中的起始索引，如果未找到返回 -1
    private fun findEndMarker(data: ByteArray): Int {
        val endByte = 'E'.code.toByte() // 0x45
        val ndByte = 'N'.code.toByte()  // 0x4E
        val dByte = 'D'.code.toByte()   // 0x44
        
        // Scans backwards so the match nearest the end wins; arrays shorter than 3 bytes give an
        // empty range and -1.
        for (i in data.size - 3 downTo 0) {
            if (data[i] == endByte && data[i + 1] == ndByte && data[i + 2] == dByte) {
                return i
            }
        }
        return -1
    }

    /**
     * 错误响应信息数据类
     */
    data class ErrorResponse(
        val code: Int,
        val message: String
    )

    /**
     * 处理错误响应
     */
    private fun handleErrorResponse(
        header: ProtocolPackets.PacketHeader,
        payload: ByteArray
    ) {
        // 构建错误消息
        val errorMessage = when (statusCode) {
            // Only called with a nonzero status; codes other than 1 and 2 are shown in hex inside
            // the unknown-error string.
            1 -> SocketHelper.context?.getString(R.string.generic_error)
            2 -> SocketHelper.context?.getString(R.string.file_does_not_exist)
            else -> SocketHelper.context?.getString(R.string.unknown_error, statusCode.toString(16))
        }
        
        // 打印错误日志
        LogUtils.e("PhotoVideoFileReceiver",
            "【错误响应】❌ statusCode=0x${statusCode.toString(16)}, " +
                    "errorMsg=$errorMessage, " +
                    "contentType=0x${header.contentType.toString(16)}")
        AgentDebugLogger.log(
            hypothesisId = "H2",
            location = "PhotoVideoFileReceiver.kt:handleErrorResponse",
            message = "Tracked media device returned error status",
            data = mapOf(
                "contentType" to header.contentType,
                "statusCode" to statusCode,
                "errorMsg" to (errorMessage ?: "unknown"),
                "payloadHex" to payload
            )
        )

        // 发送错误事件（contentType + 80000）
        val eventId = 80000 + header.contentType
        /**
         * The status text is wrapped in get_file_fail and sent under 80000 plus contentType, e.g.
         * contentType 0x10 gives 80016.
         */
        val errorMsg = SocketHelper.context?.getString(R.string.get_file_fail, errorMessage)
        DxEventBusUtil.sendEvent(Event(eventId, errorMsg))
        
        // 重置状态
        reset()
        /**
         * Cleared after reset so the socket layer sees the transfer as finished.
         */
        ProtocolConstants.isTransferring.set(false)
        ProtocolConstants.isReceiveFile = false
    }
    
    /**
     * 处理超时
     */
    internal fun handleTimeout(header: ProtocolPackets.PacketHeader) {
        // When already aborted, abortReceiving has deleted the file and reset state, so only the
        // reset below runs.
        if (!isAborted) {
            // Integer percent for the log, e.g. 3 of 7 gives 42; max with 1 avoids dividing by
            // zero after a reset.
            val progress = (receivedCount * 100) / Math.max(expectedPacketCount, 1)
            LogUtils.e("PhotoVideoFileReceiver",
                "【接收超时】❌ 接收超时: fileName=$fileName, receivedCount=$receivedCount, expectedPacketCount=$expectedPacketCount, 已接收=$progress%")
            AgentDebugLogger.log(
                hypothesisId = "H4",
                location = "PhotoVideoFileReceiver.kt:handleTimeout",
                message = "Tracked media receive timeout",
                data = mapOf(
                    "contentType" to header.contentType,
                    "fileName" to fileName,
                    "receivedCount" to receivedCount,
                    "expectedPacketCount" to expectedPacketCount,
                    "isVideoCrc32" to isVideoCrc32
                )
            )

            // 超时时，删除已创建的不完整文件
            if (fileName.isNotEmpty()) {
                try {
                    // Same directory rule as onHeadReceived, so the file deleted is the one being
                    // written; contentType takes precedence over the .mp4 suffix.
                    val dirPath = when {
                        header.contentType == 0x31 -> FileUtils.dirCameraBgPicPath
                        header.contentType == 0x03 -> FileUtils.picThumbPath
                        header.contentType == 8 -> FileUtils.videoThumbPath // 视频缩略图文件
                        fileName.endsWith(".mp4", true) -> FileUtils.videoFontPath
                        else -> FileUtils.picFontPath
                    }

                    val existingFile = File(dirPath, fileName)
                    if (existingFile.exists()) {
                        existingFile.delete()
                        LogUtils.d("PhotoVideoFileReceiver", "【接收超时】删除残缺文件: ${existingFile.absolutePath}")
                    }
                } catch (e: Exception) {
                    LogUtils.e("PhotoVideoFileReceiver", "【接收超时】删除超时文件时出错: ${e.message}")
                }
            }

            val evenId = 80000 + header.contentType
            DxEventBusUtil.sendEvent(Event(evenId, "接收失败,超时:$fileName"))
        }
        // Runs even when aborted: it closes the stream and cancels this watchdog, and the flags
        // are cleared so a new header can start.
        reset()
        ProtocolConstants.isTransferring.set(false)
        ProtocolConstants.isReceiveFile = false
    }
    
    /**
     * 上报接收进度（保留一位小数的百分比，只增不减）
     */
    private fun reportProgress() {
        // Tenths of a percent by integer math: 3 of 7 packets gives 3000/7 = 428, then 42.8; the
        // cap at 1000 keeps it at or below 100.0.
        val progress = ((receivedCount * 1000L) / expectedPacketCount).coerceAtMost(1000L).toInt() / 10f
        // Only increases are sent, so equal values repeated across packets produce a single event.
        if (progress > lastReportedProgress) {
            lastReportedProgress = progress
            DxEventBusUtil.sendEvent(Event(11003, progress))
        }
    }

    /**
     * 启动超时检查
     */
    private fun startTimeoutCheck(header: ProtocolPackets.PacketHeader) {
        timeoutCheckJob?.cancel()
        // Any earlier watchdog is cancelled first, so only one loop watches lastPacketTime.
        timeoutCheckJob = scope.launch {
            while (isActive) {
                delay(1000)
                val now = System.currentTimeMillis()
                // Every data packet refreshes lastPacketTime, so this measures the gap since the
                // newest arrival.
                if (now - lastPacketTime > PACKET_TIMEOUT) {
                    handleTimeout(header)
                    break
                }
                // Stops the loop once the count is complete; when reset zeroes the count instead,
                // it also cancels this job.
                if (expectedPacketCount > 0 && receivedCount >= expectedPacketCount) {
                    // 接收完成，停止检查
                    break
                }
            }
        }
    }

    /**
     * 校验文件完整性（16位校验码）
     * @param header 包头信息
     * @param calculated 根据接收到的文件计算出的校验值
     */
    internal fun verifyChecksumNew(header: ProtocolPackets.PacketHeader, calculated: Int) {
        // Keeps the low 16 bits, e.g. 0x1ABCD becomes 0xABCD, to match the 16-bit value parsed
        // from the header.
        val calculatedChecksum = calculated and 0xFFFF
        LogUtils.d(
            "校验码对比：期望0x${
                checksum.toString(
                    16
                ).uppercase(Locale.US).padStart(4, '0')
            }, " +
                    "实际0x${calculatedChecksum.toString(16).uppercase(Locale.US).padStart(4, '0')}"
        )
        // On mismatch the file is deleted and a verify_fail event is sent; the throw then tells
        // the completion coroutine not to send its own failure event.
        if (calculatedChecksum != checksum) {
            // 校验失败，删除残缺或损坏的文件
            try {
                val dirPath = when {
                    header.contentType == 0x31 -> FileUtils.dirCameraBgPicPath
                    header.contentType == 0x03 -> FileUtils.picThumbPath
                    header.contentType == 8 -> FileUtils.videoThumbPath // 视频缩略图文件
                    fileName.endsWith(".mp4", true) -> FileUtils.videoFontPath
                    else -> FileUtils.picFontPath
                }

                val corruptedFile = File(dirPath, fileName)
                if (corruptedFile.exists()) {
                    corruptedFile.delete()
                    LogUtils.d("PhotoVideoFileReceiver", "校验失败，删除残缺文件: ${corruptedFile.absolutePath}")
                }
            } catch (e: Exception) {
                LogUtils.e("PhotoVideoFileReceiver", "删除校验失败的文件时出错: ${e.message}")
            }

            val evenId = 80000 + header.contentType

            DxEventBusUtil.sendEvent(
                Event(
                    evenId,
                    SocketHelper.context?.getString(R.string.verify_fail, fileName)
                )
            )
            // The caller marks this stage with verifying, so this exception is logged but not
            // turned into a second event.
            throw IllegalArgumentException("校验失败: 期望0x${
                checksum.toString(
                    16
                ).uppercase(Locale.US).padStart(4, '0')
            }, 实际0x${calculatedChecksum.toString(16).uppercase(Locale.US).padStart(4, '0')}")
        }
    }

    internal fun verifyCrc32(header: ProtocolPackets.PacketHeader) {
        // Running CRC32 over every effectiveData written since the header, so it covers the file
        // bytes without the trailer and marker.
        val calculatedCrc32 = crc32.value
        LogUtils.d(
            "PhotoVideoFileReceiver",
            "【CRC32校验】期望0x${tailCrc32.toString(16).uppercase().padStart(8, '0')}, " +
                    "实际0x${calculatedCrc32.toString(16).uppercase().padStart(8, '0')}"
        )
        AgentDebugLogger.log(
            hypothesisId = "H5",
            location = "PhotoVideoFileReceiver.kt:verifyCrc32",
            message = "Tracked media CRC32 verification",
            data = mapOf(
                "fileName" to fileName,
                "expectedCrc32" to "0x${tailCrc32.toString(16).uppercase().padStart(8, '0')}",
                "actualCrc32" to "0x${calculatedCrc32.toString(16).uppercase().padStart(8, '0')}",
                "match" to (calculatedCrc32 == tailCrc32)
            )
        )
        // Both sides are masked to 32 bits; when no trailer was found tailCrc32 stays 0, so any
        // non-zero CRC fails here.
        if ((calculatedCrc32 and 0xFFFFFFFFL) != (tailCrc32 and 0xFFFFFFFFL)) {
            try {
                // Only the .mp4 suffix chooses the directory on this path, not contentType.
                val dirPath = if (fileName.endsWith(".mp4", true)) {
                    FileUtils.videoFontPath
                } else {
                    FileUtils.picFontPath
                }
                val corruptedFile = File(dirPath, fileName)
                if (corruptedFile.exists()) {
                    corruptedFile.delete()
                    LogUtils.d("PhotoVideoFileReceiver", "CRC32校验失败，删除文件: ${corruptedFile.absolutePath}")
                }
            } catch (e: Exception) {
                LogUtils.e("PhotoVideoFileReceiver", "删除CRC32校验失败的文件时出错: ${e.message}")
            }

            val evenId = 80000 + header.contentType
            DxEventBusUtil.sendEvent(
                Event(
                    evenId,
                    SocketHelper.context?.getString(R.string.verify_fail, fileName)
                )
            )
            throw IllegalArgumentException(
                "CRC32校验失败: 期望0x${tailCrc32.toString(16).uppercase().padStart(8, '0')}, " +
                        "实际0x${calculatedCrc32.toString(16).uppercase().padStart(8, '0')}"
            )
        }
    }

    /**
     * 中断接收
     */
    fun abortReceiving() {
        LogUtils.w(
            "PhotoVideoFileReceiver",
            "【中断接收】主动中断, fileName=$fileName, receivedCount=$receivedCount, expectedPacketCount=$expectedPacketCount"
        )
        // Set before reset so packets arriving now are dropped; the flag outlives reset.
        isAborted = true

        // 主动中断时，删除已创建的不完整文件
        if (fileName.isNotEmpty()) {
            try {
                // Uses currentContentType saved from the header, since no header is passed in.
                val dirPath = when {
                    currentContentType == 0x31 -> FileUtils.dirCameraBgPicPath
                    currentContentType == 0x08 -> FileUtils.videoThumbPath // 视频缩略图文件
                    currentContentType == 0x03 -> FileUtils.picThumbPath
                    fileName.endsWith(".mp4", true) -> FileUtils.videoFontPath
                    else -> FileUtils.picFontPath
                }

                val incompleteFile = File(dirPath, fileName)
                if (incompleteFile.exists()) {
                    incompleteFile.delete()
                    LogUtils.d("PhotoVideoFileReceiver", "【中断接收】删除残缺文件: ${incompleteFile.absolutePath}")
                }
            } catch (e: Exception) {
                LogUtils.e("PhotoVideoFileReceiver", "【中断接收】删除残缺文件失败: ${e.message}")
            }
        }

        // Closes the stream after the deletion; a write racing with this then fails and is ignored
        // in onDataReceived because isAborted is set.
        reset()
        ProtocolConstants.isTransferring.set(false)
        ProtocolConstants.isReceiveFile = false
        LogUtils.d("PhotoVideoFileReceiver", "【中断接收】✅ 中断完成")
    }

    fun getCurrentFileName(): String? {
        LogUtils.e("名字----获取---$fileName")
        // An empty name means no file is in progress and is returned as null.
        return if (fileName.isNotEmpty()) fileName else null
    }

    /**
     * 处理数据包
     */
    fun onDataReceived(header: ProtocolPackets.PacketHeader, data: ByteArray) {
        // 更新最后收到数据包的时间
        lastPacketTime = System.currentTimeMillis()

        // Packets after an abort are discarded until onHeadReceived clears the flag.
        if (isAborted) {
            LogUtils.d("PhotoVideoFileReceiver", "【数据接收】接收已被中断，丢弃数据包, fileName=$fileName")
            return
        }

        // Zero means no header has been accepted, or reset has already run after an error, timeout
        // or completion.
        if (expectedPacketCount == 0) {
            LogUtils.w("PhotoVideoFileReceiver", "【数据接收】⚠️ expectedPacketCount=0，丢弃数据包")
            return
        }

        // Counted before the write, so a packet whose write fails still counts.
        receivedCount++
        val progress = (receivedCount * 100) / expectedPacketCount

        // 每 10% 打印一次日志，或第一次、最后一次打印
        if (progress % 10 == 0 || receivedCount == 1 || receivedCount == expectedPacketCount) {
            LogUtils.d(
                "PhotoVideoFileReceiver",
                "【数据接收】进度: $receivedCount/$expectedPacketCount (${progress}%), fileName=$fileName, dataSize=${data.size}"
            )
        }

        // 最后一个包：去掉 END 结束标记（视频还需提取并去掉其前面的4字节CRC32）
        var effectiveData = data
        // The trailer is found by sequence number, while completion below is decided by count, so
        // trimming happens only on the packet whose packetSeq equals totalPackets.
        if (header.packetSeq == expectedPacketCount) {
            val endIndex = findEndMarker(data)
            if (endIndex >= 0) {
                // At least 4 bytes must precede END to hold the CRC32; otherwise only the marker
                // is cut and tailCrc32 stays 0.
                if (isVideoCrc32 && endIndex >= 4) {
                    // Big-endian: bytes 12 34 56 78 before END give 0x12345678; masking each byte
                    // with 0xFF stops negative Java bytes from sign-extending.
                    tailCrc32 = ((data[endIndex - 4].toLong() and 0xFFL) shl 24) or
                            ((data[endIndex - 3].toLong() and 0xFFL) shl 16) or
                            ((data[endIndex - 2].toLong() and 0xFFL) shl 8) or
                            (data[endIndex - 1].toLong() and 0xFFL)
                    LogUtils.d(
                        "PhotoVideoFileReceiver",
                        "【CRC32】从尾部提取CRC32=0x${tailCrc32.toString(16).uppercase(Locale.ROOT)}"
                    )
                    // Keeps only the bytes before the CRC: a 100-byte packet with END at index 90
                    // writes 86 bytes.
                    effectiveData = data.copyOf(endIndex - 4)
                } else {
                    // Cuts the marker and anything after it, so END at index 90 keeps 90 bytes;
                    // with no END found the packet is written whole.
                    effectiveData = data.copyOf(endIndex)
                }
            }
        }
        // Diagnostic log only; it records up to the first 24 raw bytes.
        if (header.packetSeq == expectedPacketCount) {
            val rawTail = data.take(minOf(24, data.size)).toByteArray()
            AgentDebugLogger.log(
                hypothesisId = "H4",
                location = "PhotoVideoFileReceiver.kt:onDataReceived",
                message = "Tracked media last packet parsed",
                data = mapOf(
                    "contentType" to header.contentType,
                    "packetSeq" to header.packetSeq,
                    "totalPackets" to header.totalPackets,
                    "packetLength" to header.packetLength,
                    "rawDataSize" to data.size,
                    "effectiveDataSize" to effectiveData.size,
                    "endIndex" to findEndMarker(data),
                    "tailCrc32Hex" to "0x${tailCrc32.toString(16).uppercase().padStart(8, '0')}",
                    "isVideoCrc32" to isVideoCrc32,
                    "rawTailHex" to rawTail
                )
            )
        }
        // 直接写入文件（不存入缓冲区，实时更新进度）
        try {
            // Written immediately rather than buffered, so the crc32 state always matches exactly
            // the bytes on disk.
            outputFileStream?.write(effectiveData)
            if (isVideoCrc32) {
                crc32.update(effectiveData)
            }
            outputFileStream?.channel?.position()
        } catch (e: Exception) {
            // 如果已经中断，忽略写入错误
            if (isAborted) {
                // On abort, reset has closed the stream, so a write that lands afterwards ends
                // here without an event.
                LogUtils.d("接收已被中断，忽略写入错误: ${e.message}")
                return
            }
            val errorMsg = e.message ?: "未知错误"
            LogUtils.e("写文件失败: $errorMsg")

            DxEventBusUtil.sendEvent(Event(80000 + header.contentType, "写文件失败: $errorMsg"))
            // After its own failure event, abortReceiving deletes the partial file and resets;
            // isAborted stays true until the next header.
            abortReceiving()
            return
        }

        // 写入成功后上报进度
        reportProgress()

        // 当接收完所有数据包时，处理完整的文件数据
        if (receivedCount == expectedPacketCount) {
            // Reached once per transfer: afterwards the counter either passes expectedPacketCount
            // or is zeroed by reset, so later packets cannot relaunch this.
            LogUtils.i(
                "PhotoVideoFileReceiver",
                "【接收完成】✅ 所有数据包已接收, fileName=$fileName, totalPackets=$expectedPacketCount"
            )
            // 停止超时检查
            timeoutCheckJob?.cancel()

            // Close, verify and publish run off the caller's thread; the finally block ends the
            // transfer whatever happens.
            scope.launch {
                // Marks the verification step so its IllegalArgumentException, which has already
                // sent verify_fail, is not reported twice.
                var verifying = false
                try {

                    // The stream must be flushed and closed before the CRC16 pass reads the file
                    // back from disk.
                    outputFileStream?.flush()
                    outputFileStream?.close()
                    outputFileStream = null
                    // 根据 contentType 确定保存目录
                    val dirPath = when {
                        header.contentType == 0x31 -> FileUtils.dirCameraBgPicPath
                        header.contentType == 0x03 -> FileUtils.picThumbPath
                        header.contentType == 8 -> FileUtils.videoThumbPath // 视频缩略图文件
                        fileName.endsWith(".mp4", true) -> FileUtils.videoFontPath
                        else -> FileUtils.picFontPath
                    }
                    val file = File(dirPath, fileName)
                    LogUtils.d("PhotoVideoFileReceiver", "【接收完成】文件大小: ${file.length()} 字节, path=${file.absolutePath}")

                    // 校验文件
                    verifying = true
                    // The CRC32 path compares the running value with the trailer; every other file
                    // is re-read for a CRC16 checked against the header checksum.
                    if (isVideoCrc32) {
                        verifyCrc32(header)
                    } else {
                        val crcValue = ChecksumUtils.calculateFileCRC16(file)
                        verifyChecksumNew(header,crcValue)
                    }
                    verifying = false
                    LogUtils.i(
                        "PhotoVideoFileReceiver",
                        "【接收完成】✅ 校验通过, fileName=$fileName"
                    )

                    var media: MediaRawData? = null
                    val isMp4 = fileName.endsWith(".mp4", true)

                    // The branches fill different path slots: 0x03 and 0x08 put the file in the
                    // fourth argument, 0x05 in the seventh and 0x10 in the eighth; the sixth
                    // argument is isMp4 for 0x03, true for 0x08 and 0x10, and false for 0x05.
                    when (header.contentType) {
                        0x03 -> {
                            media = MediaRawData(
                                System.currentTimeMillis(),
                                fileName,
                                System.currentTimeMillis() / 1000,
                                file.absolutePath,
                                false,
                                isMp4,
                                "",
                                "",
                                0L,
                                1
                            )
                        }
                        0x08 -> { // 视频缩略图
                            media = MediaRawData(
                                System.currentTimeMillis(),
                                fileName,
                                System.currentTimeMillis() / 1000,
                                file.absolutePath,
                                false,
                                true,
                                "",
                                "",
                                0L,
                                1
                            )
                        }
                        0x05 -> {
                            media = MediaRawData(
                                System.currentTimeMillis(),
                                fileName,
                                System.currentTimeMillis() / 1000,
                                "",
                                false,
                                false,
                                file.absolutePath,
                                "",
                                0L,
                                1
                            )
                        }
                        0x10 -> { // 视频文件
                            media = MediaRawData(
                                System.currentTimeMillis(),
                                fileName,
                                System.currentTimeMillis() / 1000,
                                "",
                                false,
                                true,
                                "",
                                file.absolutePath,
                                0L,
                                1
                            )
                        }
                        else -> {
                            // Any other contentType, including 0x31 and 51, is split by suffix:
                            // non-.mp4 files go in the fourth and seventh slots, .mp4 files only
                            // in the eighth.
                            val thumbPath = if (!isMp4) file.absolutePath else ""
                            media = MediaRawData(
                                System.currentTimeMillis(),
                                fileName,
                                System.currentTimeMillis() / 1000,
                                thumbPath,
                                false,
                                isMp4,
                                if (!isMp4) file.absolutePath else "",
                                if (isMp4) file.absolutePath else "",
                                0L,
                                1
                            )
                        }
                    }

                    // 发送成功事件（使用 contentType + 90000 的映射）
                    val successEventId = 90000 + header.contentType
                    // Success ids mirror the failure ids, e.g. contentType 0x05 gives 90005.
                    DxEventBusUtil.sendEvent(Event(successEventId, media))
                } catch (e: Exception) {
                    // Any exception other than a checksum or CRC mismatch raised during
                    // verification sends a failure event with its message.
                    if (!(verifying && e is IllegalArgumentException)) {
                        DxEventBusUtil.sendEvent(
                            Event(
                                80000 + header.contentType,
                                "接收失败: ${e.message}"
                            )
                        )
                    }
                    LogUtils.e("接收失败: ${e.message}")
                } finally {
                    // Runs after success and failure alike; the stream is already null here, so
                    // reset mainly clears the counters and the watchdog.
                    reset()
                    ProtocolConstants.isTransferring.set(false)
                    ProtocolConstants.isReceiveFile = false
                }
            }
        }
    }

    @Throws(FileNotFoundException::class)
    fun onHeadReceived(header: ProtocolPackets.PacketHeader, payload: ByteArray) {
        // 重置状态
        isAborted = false
        // Raised before reset, which does not touch these flags.
        ProtocolConstants.isTransferring.set(true)
        ProtocolConstants.isReceiveFile = true
        // Closes any stream still open from a previous transfer and clears its counters before the
        // new ones are set.
        reset()

        // 设置预期包数
        expectedPacketCount = header.totalPackets
        currentContentType = header.contentType
        // The header counts as packet one, so completion comes after totalPackets minus one data
        // packets.
        receivedCount = 1 // 头包计为第一个包
        
        // 记录开始时间并启动超时检查
        lastPacketTime = System.currentTimeMillis()
        // lastPacketTime must be set first; reset left it at 0, which would make the first
        // watchdog tick time out at once.
        startTimeoutCheck(header)

        LogUtils.i(
            "PhotoVideoFileReceiver",
            "【接收开始】收到文件头, contentType=0x${header.contentType.toString(16)}, " +
                    "totalPackets=$expectedPacketCount, payloadSize=${payload.size}"
        )

        // 解析状态码
        val buffer = ByteBuffer.wrap(payload).order(ByteOrder.BIG_ENDIAN)
        // Payload byte 0 is the status, read unsigned so 0xFF is 255 rather than -1.
        statusCode = buffer.get().toInt() and 0xFF

        LogUtils.d("PhotoVideoFileReceiver", "【接收开始】状态码: statusCode=0x${statusCode.toString(16)}")

        
        // For contentType 51, a 0xFF status posts event 594210 and is then treated as success.
        if (header.contentType == 51 && statusCode == 0xFF) {
            DxEventBusUtil.sendEvent(Event(594210))
            statusCode = 0
        }
        // 检查状态码
        if (statusCode != 0) {
            // Any nonzero status ends the transfer here; only the status byte is needed, so the
            // rest of the payload is left unread.
            LogUtils.e(
                "PhotoVideoFileReceiver",
                "【接收开始】❌ 状态码错误: statusCode=0x${statusCode.toString(16)}"
            )
            handleErrorResponse(header, payload)
            return
        }

        // 解析校验值
        checksum = buffer.short.toInt() and 0xFFFF

        // 解析文件名
        val fileNameBytes = ByteArray(9)
        // After the status come two big-endian checksum bytes and nine name bytes; a payload
        // shorter than 12 bytes makes ByteBuffer throw BufferUnderflowException after the flags
        // and watchdog are already started.
        buffer.get(fileNameBytes)
        
        fileName = ByteUtils.bytes9ToPhotoName(fileNameBytes)
        // Decided only after the name is parsed, because the contentType 51 case depends on the
        // .mp4 suffix.
        isVideoCrc32 = header.contentType == 16
                || (header.contentType == 51 && fileName.endsWith(".mp4", true))
        if (isVideoCrc32) {
            crc32.reset()
        }
        LogUtils.i(
            "PhotoVideoFileReceiver", "【接收开始】文件名解析完成: fileName=$fileName, " +
                    "checksum=0x${checksum.toString(16).uppercase(Locale.ROOT)}, isVideoCrc32=$isVideoCrc32"
        )
        
        AgentDebugLogger.log(
            hypothesisId = "H3",
            location = "PhotoVideoFileReceiver.kt:onHeadReceived",
            message = "Tracked media header parsed",
            data = mapOf(
                "contentType" to header.contentType,
                "statusCode" to statusCode,
                "checksum16Reserved" to checksum,
                "fileName" to fileName,
                "totalPackets" to expectedPacketCount,
                "payloadSize" to payload.size,
                "isVideoCrc32" to isVideoCrc32
            )
        )

        // 初始化输出文件流，准备边接收边写入
        val dirPath = when {
            header.contentType == 0x31 -> FileUtils.dirCameraBgPicPath
            header.contentType == 0x08 -> FileUtils.videoThumbPath // 视频缩略图文件
            header.contentType == 0x03 -> FileUtils.picThumbPath
            fileName.endsWith(".mp4", true) -> FileUtils.videoFontPath
            else -> FileUtils.picFontPath
        }
        val outputFile = File(dirPath, fileName)
        // The mkdirs result is not checked; if the directory is still missing, FileOutputStream
        // below throws FileNotFoundException.
        outputFile.parentFile?.mkdirs()
        
        LogUtils.d("PhotoVideoFileReceiver", "【接收开始】目标路径: ${outputFile.absolutePath}")

        // 如果文件已存在，先删除（可能是残缺的历史文件）
        if (outputFile.exists()) {
            // Opening with append false would truncate the file anyway; deleting first also logs
            // that a leftover existed.
            outputFile.delete()
            LogUtils.d("PhotoVideoFileReceiver", "删除已存在的文件（可能是残缺文件）: ${outputFile.absolutePath}")
        }

        // For contentType 51 .mp4 names, an existing video under videoFontPath is deleted when its
        // thumbnail name is not whitelisted.
        if (header.contentType == 51 && fileName.endsWith(".mp4", true)) {
            val normalizedThumb = VideoWhitelistManager.normalizeToThumbnailName(fileName)
            val videoName = VideoWhitelistManager.getVideoFileName(fileName)
            val videoFile = File(FileUtils.videoFontPath, videoName)
            if (videoFile.exists() && !VideoWhitelistManager.isInWhitelist(normalizedThumb)) {
                videoFile.delete()
                LogUtils.d("PhotoVideoFileReceiver", "删除不在白名单中的残缺视频文件: ${videoFile.absolutePath}")
            }
        }

        // 以覆盖模式打开文件流，边接收边写入
        outputFileStream = FileOutputStream(outputFile, false)
        // Sends the first progress value, e.g. 1 of 10 packets gives 10.0.
        reportProgress()
    }


    /**
     * Returns to the idle state shared by every end path; isAborted, currentContentType and
     * statusCode are kept.
     */
    fun reset() {
        expectedPacketCount = 0
        receivedCount = 0
        fileName = ""
        LogUtils.e("重置")
        checksum = 0
        bufferList.clear()
        lastReportedProgress = -1f
        crc32.reset()
        isVideoCrc32 = false
        tailCrc32 = 0L
        // 重置超时检测
        lastPacketTime = 0
        // When reached from inside the watchdog itself, cancelling is harmless because that loop
        // breaks right after handleTimeout returns.
        timeoutCheckJob?.cancel()
        timeoutCheckJob = null
        // 关闭输出文件流
        try {
            // Close errors are logged and swallowed so reset always finishes and nulls the stream.
            outputFileStream?.flush()
            outputFileStream?.close()
        } catch (e: Exception) {
            LogUtils.e("关闭文件流失败: ${e.message}")
        }
        outputFileStream = null
    }
}
