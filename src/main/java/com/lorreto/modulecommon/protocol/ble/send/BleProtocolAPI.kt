/*
 * Turns printer settings, queries, print-line bitmaps and OTA firmware steps into BLE protocol
 * commands. Short commands go straight to BleProtocolManager.sendCommand with a group byte, a
 * command byte and an optional payload. Print data is cut into chunks, and each chunk gets an
 * 8-byte header and is framed by BleCommandBuilder.buildPacket as command 0x02:0x04. Packets are
 * either queued through BleHelper.sendDataQueue or returned to the caller. OTA start, data and
 * finish all use 0x02:0x38, and the first payload byte (0x00, 0x01 or 0x02) tells them apart.
 */
package com.lorreto.modulecommon.protocol.ble.send

import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.device.BleHelper
import com.lorreto.modulecommon.protocol.ble.BleProtocolManager
import kotlin.math.ceil

/**
 * Every log line in this object uses this one tag, so a single print job's trace can be filtered
 * together.
 */
private const val TAG = "ThermalPrintTrace"

/**
 *  BLE打印机协议统一API，封装所有业务指令
 */
object BleProtocolAPI {

    fun setPrintDensity(density: Byte) {
        val payload = byteArrayOf(density)
        BleProtocolManager.sendCommand(0x02, 0x01, payload)
    }

    /**
     * Each value keeps only its low 8 bits after toByte, so the caller must pass values in the
     * range 0–255; for example, 300 would go out as 44.
     */
    fun setAutoShutdown(hour: Int, minute: Int, second: Int) {
        // [时(1) | 分(1) | 秒(1)]
        val payload = byteArrayOf(hour.toByte(), minute.toByte(), second.toByte())
        BleProtocolManager.sendCommand(0x02, 0x02, payload)
    }

    fun setDeviceNickname(name: String) {
        // The payload is the raw UTF-8 bytes with no length prefix or terminator, and no length
        // limit is applied here; each CJK character takes 3 bytes.
        val payload = name.toByteArray(Charsets.UTF_8)
        BleProtocolManager.sendCommand(0x02, 0x03, payload)
    }

    /**
     * Commands under group 0x00 are queries that carry no payload; any reply arrives outside this
     * method.
     */
    fun getBasicInfo() {
        // 此指令无内容区
        BleProtocolManager.sendCommand(0x00, 0x00)
    }

    fun getDeviceStatus() {
        // 此指令无内容区
        BleProtocolManager.sendCommand(0x00, 0x06)
    }

    fun confirmPrinterReport() {
        // The acknowledgement always carries exactly one zero byte.
        val payload = byteArrayOf(0x00)
        BleProtocolManager.sendCommand(0x05, 0x06, payload)
    }

    /**
     * 协议头：分包总数(2) + 分包索引(2) + 灰度(1) + 检测方式(1) + 纸张长度(2)
     */
    fun sendPrintLine(
        fullLineData: ByteArray,
        grayLevel: Byte,
        detectionMethod: Byte,
        paperLengthMm: Short = -1
    ) {
        val mtu = BleHelper.maxPayloadSize
        val cmdOverhead = 8
        val headerSize = 8
        // The chunk size is the negotiated payload size minus 8 bytes of command framing and 8
        // bytes of line header; for example, a maxPayloadSize of 244 leaves 228 data bytes per
        // packet.
        val maxChunkSize = mtu - cmdOverhead - headerSize

        // A payload size of 16 or less leaves no room for data, so nothing is sent and the caller
        // is not told.
        if (maxChunkSize <= 0) {
            LogUtils.e(TAG, "[sendPrintLine] 无法发送: mtu=$mtu, cmdOverhead=$cmdOverhead, headerSize=$headerSize, maxChunkSize=$maxChunkSize")
            return
        }

        val lineLength = fullLineData.size
        // The count is rounded up, so 1000 bytes at 228 per chunk gives 5 packets, and the last
        // one holds 88 bytes. An empty array gives 0 packets, and an empty queue is handed on.
        val totalPackets = ceil(lineLength.toDouble() / maxChunkSize).toInt()
        // The packet count and index are written as 16-bit fields, so a line that needs more than
        // 65535 packets is dropped.
        if (totalPackets > 65535) {
            LogUtils.e(TAG, "[sendPrintLine] 行数据过长: lineLength=$lineLength, totalPackets=$totalPackets")
            return
        }
        LogUtils.d(TAG, "[sendPrintLine] 开始发送行数据: lineLength=$lineLength, mtu=$mtu, maxChunkSize=$maxChunkSize, totalPackets=$totalPackets, grayLevel=$grayLevel, detectionMethod=$detectionMethod")

        val dataQueue = ArrayList<ByteArray>()
        for (i in 0 until totalPackets) {
            // Packet indexes are 1-based and run up to totalPackets, so the device can tell when
            // the last chunk has arrived.
            val packetIndex = i + 1
            val start = i * maxChunkSize
            // Only the final chunk can be shorter; clamping to lineLength keeps copyOfRange inside
            // the array.
            val end = (start + maxChunkSize).coerceAtMost(lineLength)
            val chunk = fullLineData.copyOfRange(start, end)

            // All multi-byte fields are big-endian. The default paperLengthMm of -1 is written as
            // 0xFF 0xFF.
            val header = byteArrayOf(
                (totalPackets shr 8 and 0xFF).toByte(),
                (totalPackets and 0xFF).toByte(),
                (packetIndex shr 8 and 0xFF).toByte(),
                (packetIndex and 0xFF).toByte(),
                grayLevel,
                detectionMethod,
                (paperLengthMm.toInt() shr 8 and 0xFF).toByte(),
                (paperLengthMm.toInt() and 0xFF).toByte()
            )
            dataQueue.add(BleCommandBuilder.buildPacket(0x02, 0x04, header + chunk))
        }

        // Both callbacks only log, and the method returns Unit, so callers cannot learn about
        // success or failure from here.
        BleHelper.sendDataQueue(
            dataQueue,
            {
                LogUtils.d(TAG, "[sendPrintLine] 行数据发送完成: totalPackets=${dataQueue.size}")
            },
            { error ->
                LogUtils.e(TAG, "[sendPrintLine] 行数据发送失败: message=${error.message}")
            }
        )
    }

    /**
     * Every line is packetised first and the whole job goes into one queue in a single
     * sendDataQueue call. Each line's packet index starts again at 1.
     */
    fun sendPrintLinesBatch(
        lines: List<ByteArray>,
        grayLevel: Byte,
        detectionMethod: Byte,
        paperLengthMm: Short = -1
    ) {
        val mtu = BleHelper.maxPayloadSize
        val cmdOverhead = 8
        val headerSize = 8
        val maxChunkSize = mtu - cmdOverhead - headerSize

        if (maxChunkSize <= 0) {
            LogUtils.e(TAG, "[sendPrintLinesBatch] 无法分包: mtu=$mtu, cmdOverhead=$cmdOverhead, headerSize=$headerSize, maxChunkSize=$maxChunkSize")
            return
        }

        // 将所有行的数据包预先构建，放入一个临时列表
        val dataQueue = ArrayList<ByteArray>()
        
        // grayLevel 为 0x00 时，每两行合并为一个数据块
        val processedLines: List<ByteArray> = if (grayLevel == 0x00.toByte()) {
            // With grayLevel 0 each pair of lines is joined into one block. For example, 5 lines
            // of 48 bytes become blocks of 96, 96 and 48 bytes, and an odd last line goes alone.
            val mergedLines = mutableListOf<ByteArray>()
            var i = 0
            while (i < lines.size) {
                if (i + 1 < lines.size) {
                    // 合并两行数据
                    val merged = lines[i] + lines[i + 1]
                    mergedLines.add(merged)
                    i += 2
                } else {
                    // 最后一行单独处理
                    mergedLines.add(lines[i])
                    i++
                }
            }
            mergedLines
        } else {
            // Any other gray level sends every line as its own block, in the input order.
            lines
        }
        
        processedLines.forEach { fullLineData ->
            val lineLength = fullLineData.size
            val totalPackets = ceil(lineLength.toDouble() / maxChunkSize).toInt()
            // An oversized block is skipped, and return@forEach moves on to the next block, so the
            // rest of the job is still sent without it.
            if (totalPackets > 65535) {
                if (grayLevel == 0x00.toByte()) {
                    LogUtils.e(TAG, "[sendPrintLinesBatch] 数据过长: length=$lineLength, totalPackets=$totalPackets")
                } else {
                    LogUtils.e(TAG, "[sendPrintLinesBatch] 行数据过长: lineLength=$lineLength, totalPackets=$totalPackets")
                }
                return@forEach
            }
            
            for (i in 0 until totalPackets) {
                val packetIndex = i + 1
                val start = i * maxChunkSize
                val end = (start + maxChunkSize).coerceAtMost(lineLength)
                val chunk = fullLineData.copyOfRange(start, end)
                
                val header = byteArrayOf(
                    (totalPackets shr 8 and 0xFF).toByte(),
                    (totalPackets and 0xFF).toByte(),
                    (packetIndex shr 8 and 0xFF).toByte(),
                    (packetIndex and 0xFF).toByte(),
                    grayLevel, // 灰度
                    detectionMethod, // 检测方式
                    (paperLengthMm.toInt() shr 8 and 0xFF).toByte(),
                    (paperLengthMm.toInt() and 0xFF).toByte()
                )
                dataQueue.add(BleCommandBuilder.buildPacket(0x02, 0x04, header + chunk))
            }
        }

        // 调用统一的发送管理器发送整个队列
        BleHelper.sendDataQueue(
            dataQueue,
            {
                // lineCount is the number of input lines, not the number of blocks after merging.
                LogUtils.d(TAG, "[sendPrintLinesBatch] 批量数据发送完成: lineCount=${lines.size}, packetCount=${dataQueue.size}")
            },
            { error ->
                LogUtils.e(TAG, "[sendPrintLinesBatch] 批量数据发送失败: message=${error.message}")
            }
        )
    }

    /**
     * Uses the same merging, chunking and header layout as sendPrintLinesBatch, but returns the
     * packets so the caller decides when and how to send them.
     */
    fun buildPacketsForLines(
        lines: List<ByteArray>,
        grayLevel: Byte,
        detectionMethod: Byte,
        paperLengthMm: Short = -1
    ): List<ByteArray> {
        val mtu = BleHelper.maxPayloadSize
        val cmdOverhead = 8
        val headerSize = 8
        val chunkCapacity = mtu - cmdOverhead - headerSize
        if (chunkCapacity <= 0) {
            LogUtils.w(TAG, "[buildPacketsForLines] 无法构建协议包: mtu=$mtu, cmdOverhead=$cmdOverhead, headerSize=$headerSize")
            // On a too-small payload size the caller gets an empty list instead of an error.
            return emptyList()
        }

        val packets = ArrayList<ByteArray>()

        // grayLevel 为 0x00 时，每两行合并为一个数据块
        val processedLines: List<ByteArray> = if (grayLevel == 0x00.toByte()) {
            val mergedLines = mutableListOf<ByteArray>()
            var i = 0
            while (i < lines.size) {
                if (i + 1 < lines.size) {
                    val merged = lines[i] + lines[i + 1]
                    mergedLines.add(merged)
                    i += 2
                } else {
                    mergedLines.add(lines[i])
                    i++
                }
            }
            mergedLines
        } else {
            lines
        }

        processedLines.forEach { fullLineData ->
            val lineLength = fullLineData.size
            val totalPackets = ceil(lineLength.toDouble() / chunkCapacity).toInt()
            // An empty block produces zero packets and adds nothing.
            if (totalPackets <= 0) return@forEach

            for (i in 0 until totalPackets) {
                val packetIndex = i + 1
                val start = i * chunkCapacity
                val end = (start + chunkCapacity).coerceAtMost(lineLength)
                val chunk = fullLineData.copyOfRange(start, end)

                val header = byteArrayOf(
                    (totalPackets shr 8 and 0xFF).toByte(),
                    (totalPackets and 0xFF).toByte(),
                    (packetIndex shr 8 and 0xFF).toByte(),
                    (packetIndex and 0xFF).toByte(),
                    grayLevel,
                    detectionMethod,
                    (paperLengthMm.toInt() shr 8 and 0xFF).toByte(),
                    (paperLengthMm.toInt() and 0xFF).toByte()
                )
                packets.add(BleCommandBuilder.buildPacket(0x02, 0x04, header + chunk))
            }
        }

        return packets
    }

    /**
     * 发送 OTA 固件升级起始指令 (0x02:0x38)
     * 包含当前升级块大小、固件大小、总块数和CRC32校验码
     * @param firmwareSize 升级的总大小（字节为单位）
     * @param blockSize 当前升级块大小（字节为单位）
     * @param totalBlocks 总块数
     * @param crc32 CRC32校验码
     */
    fun sendOtaStart(
        firmwareSize: Int,
        blockSize: Int,
        totalBlocks: Int,
        crc32: Int
    ) {
        // The payload is 13 bytes, all big-endian: operation 0x00, block size (2), firmware size
        // (4), total blocks (2) and CRC32 (4). Block size and total blocks are cut to 16 bits.
        val payload = byteArrayOf(
            0x00, // operation start
            (blockSize shr 8 and 0xFF).toByte(),
            (blockSize and 0xFF).toByte(),
            (firmwareSize shr 24 and 0xFF).toByte(),
            (firmwareSize shr 16 and 0xFF).toByte(),
            (firmwareSize shr 8 and 0xFF).toByte(),
            (firmwareSize and 0xFF).toByte(),
            (totalBlocks shr 8 and 0xFF).toByte(),
            (totalBlocks and 0xFF).toByte(),
            (crc32 shr 24 and 0xFF).toByte(),
            (crc32 shr 16 and 0xFF).toByte(),
            (crc32 shr 8 and 0xFF).toByte(),
            (crc32 and 0xFF).toByte()
        )
        BleProtocolManager.sendCommand(0x02, 0x38, payload)
    }

    /**
     * 构造 OTA 升级数据包指令 (0x02:0x38)
     * @param blockSeq 升级块序号
     * @param blockLength 升级块长度
     * @param blockData 升级块数据
     */
    fun buildOtaDataPackets(
        blockSeq: Int,
        blockLength: Int,
        blockData: ByteArray
    ): List<ByteArray> {
        // 14 bytes are kept back for framing plus the 9-byte OTA data header; for example, a
        // maxPayloadSize of 244 leaves 230 bytes per packet. The error log reports currentMtu, not
        // maxPayloadSize.
        val payloadCapacity = BleHelper.maxPayloadSize - 14
        if (payloadCapacity <= 0) {
            LogUtils.e(TAG, "[buildOtaDataPackets] MTU 过小无法分包: mtu=${BleHelper.currentMtu}")
            return emptyList()
        }
        // A 1024-byte block at a capacity of 230 needs 5 packets (four of 230 bytes and one of
        // 104). An empty block returns an empty list.
        val packetsPerBlock = ceil(blockData.size.toDouble() / payloadCapacity).toInt()
        return (0 until packetsPerBlock).map { packetIndex ->
            val start = packetIndex * payloadCapacity
            val end = (start + payloadCapacity).coerceAtMost(blockData.size)
            val segment = blockData.copyOfRange(start, end)
            // The header holds operation 0x01, block sequence, blockLength, packets in the block
            // and a 1-based packet index, each as 2 bytes big-endian. blockLength is written
            // exactly as given and is not checked against blockData.size.
            val header = byteArrayOf(
                0x01, // operation data
                (blockSeq shr 8 and 0xFF).toByte(),
                (blockSeq and 0xFF).toByte(),
                (blockLength shr 8 and 0xFF).toByte(),
                (blockLength and 0xFF).toByte(),
                (packetsPerBlock shr 8 and 0xFF).toByte(),
                (packetsPerBlock and 0xFF).toByte(),
                (packetIndex + 1 shr 8 and 0xFF).toByte(),
                (packetIndex + 1 and 0xFF).toByte()
            )
            BleCommandBuilder.buildPacket(0x02, 0x38, header + segment)
        }
    }

    /**
     * 发送 OTA 升级结束指令 (0x02:0x38)
     * @param totalBlocks 总升级块数
     * @param crc32 CRC32校验码
     */
    fun sendOtaFinish(
        totalBlocks: Int,
        crc32: Int
    ) {
        // The finish payload is 7 bytes: operation 0x02, total blocks (2 bytes) and CRC32 (4
        // bytes), all big-endian.
        val payload = byteArrayOf(
            0x02, // operation finish
            (totalBlocks shr 8 and 0xFF).toByte(),
            (totalBlocks and 0xFF).toByte(),
            (crc32 shr 24 and 0xFF).toByte(),
            (crc32 shr 16 and 0xFF).toByte(),
            (crc32 shr 8 and 0xFF).toByte(),
            (crc32 and 0xFF).toByte()
        )
        BleProtocolManager.sendCommand(0x02, 0x38, payload)
    }

    /**
     * 发送打印完成后的握手确认指令 (0x02:0x07)
     */
    fun sendPrintCompleteHandshake() {
        // 此指令无内容区
        BleProtocolManager.sendCommand(0x02, 0x07)
    }
}
