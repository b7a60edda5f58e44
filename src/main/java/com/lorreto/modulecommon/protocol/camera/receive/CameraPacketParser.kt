/*
 * Decodes packets received from the camera and turns them into local state updates and bus events.
 * parse checks the 12-byte header, splits off the payload, and dispatches first by command type
 * (read reply, set reply, automatic report, heartbeat) and then by content type to one handler per
 * message. Single-packet replies are decoded in place and answered with an event that carries a
 * result object or a localized message; the message is taken from SocketHelper.context when one is
 * set. Multi-packet transfers are not assembled here: packetSeq 1 goes to a receiver's head
 * handler, later packets go to its data handler, and an exception resets that receiver. Shared
 * flags in ProtocolConstants tie the abort and OTA replies to transfers started elsewhere.
 */
package com.lorreto.modulecommon.protocol.camera.receive

import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.R
import com.lorreto.modulecommon.model.BatchDeleteItemResult
import com.lorreto.modulecommon.model.BatchDeleteResult
import com.lorreto.modulecommon.model.CameraStatus
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.model.FilterInfo
import com.lorreto.modulecommon.model.FilterListResponse
import com.lorreto.modulecommon.model.FilterReplaceResult
import com.lorreto.modulecommon.model.FrameReplaceResult
import com.lorreto.modulecommon.model.MediaInfo
import com.lorreto.modulecommon.model.MediaListResponse
import com.lorreto.modulecommon.model.PrinterPrepareState
import com.lorreto.modulecommon.model.PrinterStatus
import com.lorreto.modulecommon.model.PrinterStatusReport
import com.lorreto.modulecommon.model.TimeSyncResult
import com.lorreto.modulecommon.model.TouchReportData
import com.lorreto.modulecommon.model.WifiPasswordSetResult
import com.lorreto.modulecommon.protocol.camera.CameraProtocolAPI
import com.lorreto.modulecommon.protocol.camera.ProtocolConstants
import com.lorreto.modulecommon.protocol.camera.SocketHelper
import com.lorreto.modulecommon.protocol.camera.receive.ProtocolPackets.PacketHeader
import com.lorreto.modulecommon.protocol.camera.send.OTAFileSender
import com.lorreto.modulecommon.utils.AgentDebugLogger
import com.lorreto.modulecommon.utils.ByteUtils
import com.lorreto.modulecommon.utils.DxEventBusUtil
import com.lorreto.modulecommon.utils.LocalDataUtils

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Date

/**
 * ============================================================================
 * 相机数据包解析器（职责：解析设备返回的数据包）
 * ============================================================================
 */
object CameraPacketParser{
    /**
     * Name of the last accepted touch report. Together with lastTouchReportTime it lets
     * parseTouchReport drop a repeat of the same file within TOUCH_REPORT_DUPLICATE_INTERVAL. It
     * starts as null, so the first report never matches and always passes.
     */
    private var lastTouchReportFileName: String? = null
    /**
     * Wall-clock milliseconds of the last accepted touch report. Only accepted reports update it,
     * so the window is counted from the last report that got through, not from the last one that
     * was filtered.
     */
    private var lastTouchReportTime: Long = 0
    private const val TOUCH_REPORT_DUPLICATE_INTERVAL = 500L // 500毫秒内的重复通知将被过滤

    /**
     * 总入口：解析数据包
     * 根据传入的 ByteArray 数据，解析出数据包头与内容，分发到不同解析方法处理
     */
    fun parse(bytes: ByteArray) {
        // Anything shorter than the 12-byte header is logged and dropped, so the header parser and
        // copyOfRange below can rely on index 12 existing. A packet of exactly 12 bytes yields an
        // empty payload, and each handler checks for that itself.
        if (bytes.size < 12) { LogUtils.e("数据包长度不足"); return }
        // The header fields cmdType, contentType and packetSeq drive all the dispatching below.
        // The payload length is not compared with packetLength here.
        val packetHeader = ProtocolPackets.parseHeader(bytes)

        // copyOfRange makes a separate array that starts right after the header, so every handler
        // reads its fields from index 0.
        val payload = bytes.copyOfRange(12, bytes.size)
        // Only the first packet of content types 0x10 and 0x33 is traced to the debug logger, with
        // up to 20 leading payload bytes. Later packets of those transfers are not traced.
        if ((packetHeader.contentType == 0x10 || packetHeader.contentType == 0x33) && packetHeader.packetSeq == 1) {
            AgentDebugLogger.log(
                runId = "H2",
                location = "CameraPacketParser.kt:parse",
                message = "Tracked media first response packet received",
                data = mapOf(
                    "cmdType" to packetHeader.cmdType,
                    "contentType" to packetHeader.contentType,
                    "packetSeq" to packetHeader.packetSeq,
                    "totalPackets" to packetHeader.totalPackets,
                    "packetLength" to packetHeader.packetLength,
                    "payloadSize" to payload.size,
                    "payloadPreviewHex" to payload.copyOfRange(0, minOf(payload.size, 20))
                )
            )
        }
        // Outer dispatch on command type: 0x01 read replies, 0x03 set replies, 0x04 automatic
        // reports and 0xFF heartbeats. Each inner handler then switches on contentType. Unknown
        // command types are only logged.
        when (packetHeader.cmdType) {
            0x01 -> parseReadResponse(packetHeader, payload)
            0x03 -> parseSetResponse(packetHeader, payload)
            0x04 -> parseAutoResponse(packetHeader, payload)
            0xFF -> {
                // 心跳包响应
                // CMD_TYPE: 0xFF, CONTENT_TYPE: 0x02
                // 设备返回心跳包表示连接正常，无需处理数据包内容
                if (packetHeader.contentType != 0x02) {
                    // A heartbeat with any other content type is only logged. Nothing else is done
                    // with it.
                    LogUtils.w("收到未知的心跳类型: ${packetHeader.contentType}")
                }
            }
            else -> LogUtils.w("未知命令类型: ${packetHeader.cmdType}")
        }
    }

    /** 解析 READ 命令响应 */
    private fun parseReadResponse(header: PacketHeader, data: ByteArray) {
        // Several read types share a receiver. 0x03, 0x05, 0x08 and 0x10 all go to
        // parsePhotoOrVideo. 0x04 and 0x09 both feed MediaListReceiver and differ only in the
        // error event they send.
        when (header.contentType.toInt()) {
            0x00 -> parseBasicInfo(data)
            0x01 -> parsePrinterStatus(data)
            0x02 -> parseCameraStatus(data)
            0x03, 0x05, 0x08, 0x10 -> parsePhotoOrVideo(header, data)
            0x04 -> parseAllPhotoNames(header, data)
            0x09 -> parseAllVideoNames(header, data)
            0x33 -> parseCurrentMediaResponse(header, data)
            0x13 -> parseFilterList(data)
            0x14 -> parseSingleFilterResponse(header, data)
            0x30 -> parseFrameListResponse(data)
            0x31 -> parseSingleFrameResponse(header, data)
            else -> LogUtils.w("未知的READ内容类型: ${header.contentType}")
        }
    }

    /** 解析 SET 命令响应 */
    private fun parseSetResponse(header: PacketHeader, data: ByteArray) {
        // 0x22 reuses the photo/video file path, so a set command can also start a multi-packet
        // file transfer. 0x16 and 0x18 share one handler, and the flag passed to it selects the
        // photo or the video event codes.
        when (header.contentType.toInt()) {
            0x16 -> parseDeleteAllResponse(data, false)
            0x18 -> parseDeleteAllResponse(data, true)
            0x32 -> parseBatchDeleteResponse(data)
            0x24 -> parseWifiPasswordSetResponse(data)
            0x25 -> parsePrintPhotoResult(data)
            0x20 -> parseFilterReplaceResponse(data)
            0x21 -> parseFrameReplaceResponse(data)
            0x15 -> parseRtspResponse(data)
            0x22 -> parsePhotoOrVideo(header, data)
            0x35    -> parseAbortTransferResult(data)
            0x36 -> parseTimeSyncResponse(data)
            0x37    -> parseEffectImageResult(data)
            0x38 -> parseOtaHandshakeResponse(data)
            0x39 -> parseSetNickNameResponse(data)
            else -> LogUtils.w("未知的SET内容类型: ${header.contentType}")
        }
    }

    /** 解析 AUTO_RESPONSE 上报数据 */
    private fun parseAutoResponse(header: PacketHeader, data: ByteArray) {
        // This switch has no else branch, so an unknown automatic-report content type is dropped
        // silently. The read and set dispatchers log unknown types instead.
        when (header.contentType.toInt()) {
            0x28 -> parseFilterReportResponse(header,data)
            0x26 -> parsePrinterStatusReport(data)
            0x29  -> parseNormalDataReport(data)
        }
    }

    /** 解析基础信息（设备ID、型号、电量） */
    private fun parseBasicInfo(data: ByteArray) {
        LogUtils.i("[DeviceInfo] ====== 收到设备基本信息响应 ======")
        LogUtils.i("[DeviceInfo] 原始数据长度: ${data.size} 字节")
        // Logs a hex preview of at most 20 bytes. take copes with shorter data, so the preview can
        // run before the length check.
        val hexPreview = data.take(20).joinToString(" ") { "%02X".format(it) }
        LogUtils.i("[DeviceInfo] 原始数据前20字节: $hexPreview")
        // 下面固定读取 83 字节（最后的相机状态字节可选）
        if (data.size < 83) {
            // Short data is logged and the method returns without touching local storage or
            // sending any event.
            LogUtils.e("[DeviceInfo] ❌ 数据长度不足！期望至少83字节，实际: ${data.size}")
            return
        }

        // Fixed big-endian layout: 6 MAC bytes, then model, battery level and printer state, then
        // a 60-byte nickname, a version length byte, a 12-byte version field and the remaining
        // print count. That totals 6+1+1+1+60+1+12+1 = 83 bytes. An 84th byte, if present, is the
        // camera state.
        val buf = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN)
        // MAC地址 - 取前6字节
        val macBytes = ByteArray(6)
        // Each get advances the buffer position, so the reads below must stay in exactly the field
        // order of the layout.
        buf.get(macBytes)
        val mac = macBytes.joinToString(":") { "%02X".format(it) }  // 01:00:00:00:00:00
        LogUtils.i("[DeviceInfo] 解析 MAC: $mac (原始: ${macBytes.joinToString(" ") { "%02X".format(it) }})")

        // 型号
        val modelValue = buf.get().toInt() and 0xFF
        // Only model code 0 is recognised. Every other value is stored as "Unknown".
        val model = if(modelValue == 0) "P7" else "Unknown"
        LogUtils.i("[DeviceInfo] 解析 型号: $model (原始: 0x${modelValue.toString(16).uppercase()})")
        // 电量（按级别映射为百分比）
        val powerValue = buf.get().toInt() and 0xFF  // 硬件电量级别
        // The battery level is mapped to a percentage step, for example raw 4 becomes 60 and raw 6
        // becomes 100. Level 0 and anything above 6 become 0%.
        val power = when(powerValue){
            1 -> 3
            2 -> 20
            3 -> 40
            4 -> 60
            5 -> 80
            6 -> 100
            else -> 0
        }
        LogUtils.i("[DeviceInfo] 解析 电量: $power% (原始: 0x${powerValue.toString(16).uppercase()})")

        // 打印状态
        val statusByte = buf.get().toInt() and 0xFF
        // The raw status byte is kept next to the decoded state. Both are passed to
        // updateLastCamera, as printerState and printerStateRaw.
        val printState = PrinterPrepareState.fromCode(statusByte)
        LogUtils.i("[DeviceInfo] 解析 打印状态: $printState (原始: 0x${statusByte.toString(16).uppercase()})")
        // 昵称60字节，取有效部分
        val nameBytes = ByteArray(60)
        buf.get(nameBytes)
        // 找到第一个 0 的位置
        val valid = mutableListOf<Byte>()
        // The nickname ends at the first zero byte. If none of the 60 bytes is zero, the whole
        // field is used. All 60 bytes were already consumed, so later fields stay aligned whatever
        // the name length.
        for (b in nameBytes) {
            if (b == 0.toByte()) break
            valid.add(b)
        }
// 现在只包含有效字节
        val nickStr = valid.toByteArray().toString(Charsets.UTF_8)

        LogUtils.i("[DeviceInfo] 解析 昵称: '$nickStr' (有效长度: ${valid.size} 字节)")


// 固件版本
        val verLen = buf.get().toInt() and 0xFF
        // The full 12-byte version field is always read, even when verLen is smaller, which keeps
        // the print-count byte at offset 82.
        val verBytes = ByteArray(12)
        buf.get(verBytes)
        // The declared length is capped at 12. verLen 5 takes the first 5 bytes, verLen 20 takes
        // all 12, and verLen 0 gives an empty string.
        val firmwareVer = String(verBytes, 0, verLen.coerceAtMost(12), Charsets.UTF_8)
        LogUtils.i("[DeviceInfo] 解析 固件版本: '$firmwareVer' (版本长度: $verLen)")
// 可打张数
        val remainingPrints = buf.get().toInt() and 0xFF
        LogUtils.i("[DeviceInfo] 解析 剩余打印张数: $remainingPrints")

// 相机状态
        val cameraState = if (buf.hasRemaining()) buf.get().toInt() and 0xFF else 0
        // The camera state above defaults to 0 when the packet has exactly 83 bytes. Any bytes
        // after the 84th are ignored.
        LogUtils.i("[DeviceInfo] 解析 相机状态: 0x${cameraState.toString(16).uppercase()}")
// 数据完整性检查
        if (macBytes.all { it == 0.toByte() } || powerValue == 0) {
            // An all-zero MAC or a battery level of 0 only triggers a warning. The data is still
            // stored and the event is still sent.
            LogUtils.w("[DeviceInfo] ⚠️ 警告：检测到异常数据！MAC全0=${macBytes.all { it == 0.toByte() }}, 电量=0=${powerValue == 0}")
        }
        LogUtils.i("[DeviceInfo] 准备更新本地数据...")
        // 更新本地存储
        LocalDataUtils.updateLastCamera(
            nickName = nickStr,
            model = model,
            mac = mac,
            printMaxNum = remainingPrints,
            battery = power,
            printerState = printState,
            printerStateRaw = statusByte,
            firmwareVersion = firmwareVer,
            cameraState = cameraState
        )
        LogUtils.i("[DeviceInfo] ====== 设备信息解析完成，发送 GET_DEV_INFO_SUCCESS 事件 ======")
        // Event 10002 carries no payload and is sent only after updateLastCamera has returned.
        // Listeners therefore have to read the stored camera data themselves.
        DxEventBusUtil.sendEvent(Event(10002))
    }

    /**
     * Decodes a printer status reply of at least 5 bytes through PrinterStatus.fromBytes and sends
     * the object as event 12001. The text mapping of statusInfo (0, 1, 2) feeds only the debug
     * log. Any failure, including the length exception thrown below, becomes event 12002 with a
     * localized message, or an empty string when no context is set.
     */
    private fun parsePrinterStatus(data: ByteArray) {
        try {
            // 检查数据长度
            if (data.size < 5) {
                throw IllegalArgumentException("打印机状态数据长度不足")
            }

            val status = PrinterStatus.fromBytes(data)

            // 解析状态信息
            val battery = status.battery
            val powerState = if (status.isPowerOn()) "开机" else "关机"
            val printState = if (status.isPrinting()) "打印中" else "空闲"
            val errorInfo = when (status.statusInfo) {
                0 -> "正常"
                1 -> "缺纸"
                2 -> "卡纸"
                else -> "未知状态"
            }

            // 记录解析结果
            LogUtils.d("""
            打印机状态:
            电量: $battery%
            电源: $powerState
            状态: $printState
            异常: $errorInfo
            剩余纸张: ${status.remainingPaper}张
        """.trimIndent())

            // 发送事件
            DxEventBusUtil.sendEvent(Event(12001, status))
        } catch (e: Exception) {
            LogUtils.e("解析打印机状态失败: ${e.message}")
            val errorMsg = SocketHelper.context?.getString(R.string.parsing_failed_with_error, e.message?:"") ?: ""
            DxEventBusUtil.sendEvent(Event(12002, errorMsg))
        }
    }

    /**
     * 解析打印机状态上报数据 (cmdType=0x04, contentType=0x26)
     * 解析结果通过 DxEventBusUtil 发送事件，包含 PrinterStatusReport 数据
     */
    private fun parsePrinterStatusReport(data: ByteArray) {
        try {
            // Only the first two bytes are read, and extra bytes are ignored. Short data is logged
            // and dropped without an event, unlike parsePrinterStatus, which reports its failures.
            if (data.size < 2) {
                LogUtils.e("打印机状态上报数据长度不足: ${data.size}")
                return
            }

            val printState = data[0].toInt() and 0xFF      // 打印状态
            val progress = data[1].toInt() and 0xFF         // 打印进度 0~100%

            LogUtils.d("打印机状态上报 => 状态码: $printState, 进度: $progress%")

            // 发送状态上报事件（状态码 + 进度）
            val statusReport = PrinterStatusReport(statusCode = printState, progress = progress)
            // Event 12004 carries the raw state code unchanged. Its value is not checked here.
            DxEventBusUtil.sendEvent(Event(12004, statusReport))
        } catch (e: Exception) {
            LogUtils.e("解析打印机状态上报失败: ${e.message}")
        }
    }

    /**
     * Decodes the filter list: a big-endian unsigned 16-bit count followed by one 70-byte name
     * slot per filter. The payload must therefore be exactly 2 + count × 70 bytes, so 3 filters
     * need 212 bytes. A wrong length or any other failure becomes event 17002, and success sends a
     * FilterListResponse as event 17001.
     */
    private fun parseFilterList(payload: ByteArray) {
        try {
            if (payload.size < 2) {
                throw IllegalArgumentException("滤镜列表数据长度不足")
            }

            val buffer = ByteBuffer.wrap(payload).order(ByteOrder.BIG_ENDIAN)
            // The count is read as unsigned, so it can go up to 65535.
            val total = buffer.short.toInt() and 0xFFFF
            val filters = mutableListOf<FilterInfo>()

            // 计算期望的数据长度（每个滤镜名占 70 字节）
            val expectedLength = 2 + total * 70
            // Exact equality is required, so trailing bytes are rejected as well as missing ones.
            // A count of 0 with a 2-byte payload yields an empty list.
            if (payload.size != expectedLength) {
                throw IllegalArgumentException("数据长度不匹配，期望${expectedLength}字节，实际${payload.size}字节")
            }

            // The buffer is already past the 2-byte count, so the slots are read back to back.
            for (i in 0 until total) {
                val nameData = ByteArray(70)
                buffer.get(nameData)
                // 解析名称并拆分出ID
                filters.add(parseFilterName(nameData))
            }

            // 记录解析结果
            filters.forEach {
                LogUtils.d("滤镜列表解析: 名称='${it.name}', ID='${it.id}', 全名='${it.fullName}'")
            }

            // 发送解析结果
            val filterResponse = FilterListResponse(totalCount = total, filterList = filters)
            DxEventBusUtil.sendEvent(Event(17001, filterResponse))

            LogUtils.d("滤镜列表解析成功: 总数=$total")
        } catch (e: Exception) {
            LogUtils.e("解析滤镜列表失败", e)
            val errorMsg = SocketHelper.context?.getString(R.string.parsing_failed_with_error, e.message?:"") ?: "解析失败: ${e.message}"
            DxEventBusUtil.sendEvent(Event(17002, errorMsg))
        }
    }

    /**
     * 解析滤镜名称（按照原始字节处理）
     */
    private fun parseFilterName(nameData: ByteArray): FilterInfo {
        // 找到第一个0字节位置
        val endIndex = nameData.indexOfFirst { it == 0.toByte() }
            .takeIf { it != -1 } ?: nameData.size

        // 提取有效字节
        val validBytes = nameData.take(endIndex).toByteArray()

        // 转换为字符串
        val fullName = String(validBytes, Charsets.UTF_8)

        // 分割滤镜名称（第一个单元）和ID（第二个单元）
        val firstUnderscore = fullName.indexOf('_')
        // The name is the slot up to its first zero byte, or all 70 bytes if there is none. It is
        // split only at the first underscore, and only when that underscore is neither first nor
        // last. "a_b_c" gives name "a" and id "b_c". "_ab" and "ab_" keep the whole string as the
        // name with an empty id.
        return if (firstUnderscore > 0 && firstUnderscore < fullName.length - 1) {
            val name = fullName.substring(0, firstUnderscore)
            val id = fullName.substring(firstUnderscore + 1)
            FilterInfo(name = name, id = id, fullName = fullName)
        } else {
            // 如果没有下划线，直接使用全名作为名称，ID置空
            FilterInfo(name = fullName, id = "", fullName = fullName)
        }
    }

    /**
     * 解析单张滤镜响应
     * READ 命令的响应 (contentType=0x14)
     */
    private fun parseSingleFilterResponse(header: PacketHeader, payload: ByteArray) {
        // Read reply 0x14 and automatic report 0x28 both feed FilterFileReceiver with the same
        // split by packetSeq. They differ only in the failure event: 17004 here and 17009 there.
        try {
            if (header.packetSeq == 1) {
                // 首包：包含总包数、滤镜名长度、滤镜名
                FilterFileReceiver.onFilterHeadReceived(header, payload)
            } else {
                // 后续数据包
                FilterFileReceiver.onDataReceived(header, payload)
            }
        } catch (e: Exception) {
            LogUtils.e("滤镜接收组包失败: ${e.message}")
            val errorMsg = SocketHelper.context?.getString(R.string.parsing_failed_with_error, e.message?:"") ?: "解析错误: ${e.message}"
            DxEventBusUtil.sendEvent(Event(17004, errorMsg))
            // The reset comes after the error event, so listeners are notified before the receiver
            // is reset.
            FilterFileReceiver.reset()
        }
    }

    /** 解析删除所有媒体响应，若isVideo=true则为删除视频 */
    private fun parseDeleteAllResponse(payload: ByteArray, isVideo: Boolean) {
        // Only the first status byte is read. Status 0x00 picks the success code (16001 for
        // photos, 16003 for videos), and any other value picks the failure code (16002 or 16004).
        try {
            if (payload.isEmpty()) {
                throw IllegalArgumentException("删除响应数据为空")
            }

            val status = payload[0].toInt() and 0xFF
            val event = if(isVideo){
                when (status) {
                    0x00 -> 16003 to (SocketHelper.context?.getString(R.string.all_videos_deleted) ?: "")
                    else -> 16004 to (SocketHelper.context?.getString(R.string.delete_videos_failed) ?: "")
                }
            }else{
                when (status) {
                    0x00 -> 16001 to (SocketHelper.context?.getString(R.string.all_photos_deleted) ?: "")
                    else -> 16002 to (SocketHelper.context?.getString(R.string.delete_photos_failed) ?: "")
                }
            }

            val (eventType, baseMessage) = event
            // The message follows a separate rule. Statuses 0x00 and 0x01 keep the base text, and
            // any other status gets the unknown-status text with the value in lowercase hex, so
            // 0x1A appears as "1a". The event code for those statuses remains the failure one.
            val finalMessage = when {
                status == 0x00 || status == 0x01 -> baseMessage
                else -> SocketHelper.context?.getString(R.string.unknown_delete_status, status.toString(16)) ?:"" // 支持多语言参数
            }

            DxEventBusUtil.sendEvent(Event(eventType, finalMessage))
        } catch (e: Exception) {
            // An empty payload lands here through the thrown exception, so it is reported with the
            // same failure code as a failure reported by the device.
            if(isVideo){
                val errorMsg = SocketHelper.context?.getString(R.string.parsing_failed_with_error, e.message?:"") ?: ""
                DxEventBusUtil.sendEvent(Event(16004, errorMsg))
            }else{
                // 从资源获取错误信息（支持多语言+参数）
                val errorMsg = SocketHelper.context?.getString(R.string.parsing_failed_with_error, e.message?:"") ?: ""
                DxEventBusUtil.sendEvent(Event(16002, errorMsg))
            }

        }
    }

    /** 解析批量删除响应 */
    private fun parseBatchDeleteResponse(data: ByteArray) {
        // Replies shorter than 4 bytes, and any exception, produce event 16005 with zero counts
        // and an empty list. This is the same event code used for real results.
        try {
            if (data.size < 4) {
                DxEventBusUtil.sendEvent(Event(16005, BatchDeleteResult(0, 0, emptyList())))
                return
            }

            // 前 3 字节为执行结果数量，其后每字节为一项结果
            val deleteCount = (data[0].toInt() and 0xFF shl 16) or
                    (data[1].toInt() and 0xFF shl 8) or
                    (data[2].toInt() and 0xFF)

            // The count is a 24-bit big-endian value from bytes 0 to 2, so 00 00 02 gives 2. A
            // count of 2 needs at least 3 + 2 = 5 bytes. Extra bytes past the counted results are
            // ignored.
            if (data.size < 3 + deleteCount) {
                throw IllegalArgumentException(
                    "响应中执行结果字节数不足，期望${deleteCount}字节，实际${data.size - 3}字节"
                )
            }

            val results = mutableListOf<BatchDeleteItemResult>()
            var successCount = 0
            var failCount = 0

            // Item i's status is at byte 3 + i, and i is stored as the item index. Only 0x00
            // counts as success. Every other code, unknown ones included, increments failCount.
            for (i in 0 until deleteCount) {
                val status = data[3 + i].toInt() and 0xFF
                val message = when (status) {
                    0x00 -> SocketHelper.context?.getString(R.string.batch_delete_success) ?: ""
                    0x01 -> SocketHelper.context?.getString(R.string.resource_not_found) ?: ""
                    0x02 -> SocketHelper.context?.getString(R.string.device_busy) ?: ""
                    0x03 -> SocketHelper.context?.getString(R.string.storage_error) ?: ""
                    0x04 -> SocketHelper.context?.getString(R.string.video_name_format_error) ?: ""
                    else -> SocketHelper.context?.getString(R.string.unknown_error_with_code, status.toString(16)) ?: ""
                }

                if (status == 0x00) successCount++ else failCount++
                results.add(BatchDeleteItemResult(i, status, message))
            }

            val batchDeleteResult = BatchDeleteResult(
                successCount = successCount,
                failedCount = failCount,
                itemResults = results
            )
            DxEventBusUtil.sendEvent(Event(16005, batchDeleteResult))
        } catch (e: Exception) {
            DxEventBusUtil.sendEvent(Event(16005, BatchDeleteResult(0, 0, emptyList())))
        }
    }

    /** 解析相机状态信息（包含模式、打印状态） */
    private fun parseCameraStatus(data: ByteArray) {

        try {
            // CameraStatus.fromBytes does the decoding, and any exception it throws becomes event
            // 13002. No length check happens here. The mode text feeds only the debug log, while
            // event 13001 carries the status object itself.
            val status = CameraStatus.fromBytes(data)

            // 解析模式
            val modeDesc = when (status.mode) {
                0x00 -> SocketHelper.context?.getString(R.string.video_preview_mode) ?: ""        // 视频预览模式
                0x01 -> SocketHelper.context?.getString(R.string.video_review_mode) ?: ""      // 视频查看模式
                0x02 -> SocketHelper.context?.getString(R.string.photo_preview_mode) ?: ""      // 相册预览模式
                0x03 -> SocketHelper.context?.getString(R.string.photo_review_mode) ?: ""      // 相册查看模式
                0x04 -> SocketHelper.context?.getString(R.string.capture_mode) ?: ""      // 拍照模式
                0x05 -> SocketHelper.context?.getString(R.string.video_mode) ?: ""      // 录像模式
                0x06 -> SocketHelper.context?.getString(R.string.print_mode) ?: ""      // 打印模式
                0x07 -> SocketHelper.context?.getString(R.string.settings_mode) ?: ""      // 设置模式
                0x08 -> SocketHelper.context?.getString(R.string.traceless_mode) ?: ""      // 无痕模式
                0x09 -> SocketHelper.context?.getString(R.string.identity_photo_mode)   // 证件照模式
                else -> SocketHelper.context?.getString(R.string.unknown_mode) ?: ""          // 未知模式
            }

            LogUtils.d(
                """
            相机状态:
            当前模式: $modeDesc
            ${if (status.isInPrintMode()) "打印状态: ${if (status.isPrinting()) "打印中" else "空闲"}" else ""}
        """.trimIndent()
            )

            DxEventBusUtil.sendEvent(Event(13001, status))
        } catch (e: Exception) {
            LogUtils.e("解析相机状态失败: ${e.message}")
            val errorMsg = SocketHelper.context?.getString(R.string.parsing_failed_with_error, e.message?:"") ?: ""
            DxEventBusUtil.sendEvent(Event(13002, errorMsg))
        }
    }

    /** 解析文件传输中断的响应 */
    private fun parseAbortTransferResult(payload: ByteArray ){
        // An empty payload falls back to 0x01, so it yields the interruption-exception message.
        val status = payload.firstOrNull()?.toInt()?.and(0xFF) ?: 0x01  // 默认异常

        val resultMsg = when (status) {
            0x00 -> SocketHelper.context?.getString(R.string.transfer_interrupted_success) ?: ""     // 传输中断成功
            0x01 -> SocketHelper.context?.getString(R.string.interruption_exception) ?: ""      // 中断异常
            else -> SocketHelper.context?.getString(R.string.unknown_interruption_result) ?: ""   // 未知结果
        }
        //文件发送端传输中断
        if(ProtocolConstants.isSendFile){
            // The reply is routed by the shared transfer flags. The send and receive branches are
            // checked independently. With both flags set, 11004 goes out twice; with neither set,
            // no event is sent.
            DxEventBusUtil.sendEvent(Event(11004, resultMsg))
            LogUtils.d("发送端传输中断响应: $resultMsg")
            ProtocolConstants.isSendFile = false
        }
        //文件接收端传输中断
        if (ProtocolConstants.isReceiveFile) {
            // The receiver buffer is reset before the event, and isReceiveFile is cleared only
            // after the event is sent.
            PhotoVideoFileReceiver.reset() // 清空缓冲区
            DxEventBusUtil.sendEvent(Event(11004, resultMsg))
            LogUtils.d("接收端传输中断响应: $resultMsg")
            ProtocolConstants.isReceiveFile = false // 开锁，允许后续接收
        }
    }

    /** 解析相册查看模式下文件
     * 0x33 相册查看模式下 请求时设备返回获取回来在这里解析
     * @param packetHeader  数据包头
     * @param payload 数据包内容
    */
    private fun parseCurrentMediaResponse(packetHeader: PacketHeader, payload: ByteArray) {
        // On the first packet, event 14013 is sent before the head is handed to
        // PhotoVideoFileReceiver. Errors become event 14012 with the raw exception message if
        // there is one, falling back to the localized text.
        try {
            if (packetHeader.packetSeq == 1) {
                // 首包：解析文件名等信息
                DxEventBusUtil.sendEvent(Event(14013, Unit))
                PhotoVideoFileReceiver.onHeadReceived(packetHeader, payload)
            } else {
                // 后续数据包：累计接收
                PhotoVideoFileReceiver.onDataReceived(packetHeader, payload)
            }
        } catch (e: Exception) {
            LogUtils.e("当前媒体接收组包失败: ${e.message}")
            val errorMsg = e.message ?: SocketHelper.context?.getString(R.string.parsing_error) ?: "解析错误"
            DxEventBusUtil.sendEvent(Event(14012,errorMsg))
            PhotoVideoFileReceiver.reset()
        }
    }

    /** 解析所有照片名称列表 */
     private fun parseAllPhotoNames(packetHeader: PacketHeader, payload: ByteArray){
        try {
            if (packetHeader.packetSeq == 1) {
                // The media list timeout is cancelled only on the first packet and on failure.
                // Later data packets leave it alone.
                CameraProtocolAPI.cancelMediaListRequestTimeout()
                MediaListReceiver.onHeadReceived(packetHeader, payload)
            } else {
                MediaListReceiver.onDataReceived(packetHeader, payload)
            }
        } catch (e: Exception) {
            CameraProtocolAPI.cancelMediaListRequestTimeout()
            LogUtils.e("照片列表接收组包失败", e)
            val errorMsg = e.message ?: SocketHelper.context?.getString(R.string.parsing_error) ?: "解析错误"
            DxEventBusUtil.sendEvent(Event(14002, errorMsg))
            MediaListReceiver.reset()
        }
    }

    /** 解析所有视频名称列表 */
     private fun parseAllVideoNames(packetHeader: PacketHeader, payload: ByteArray){
        // This is the same flow as parseAllPhotoNames, also using MediaListReceiver. The only
        // difference is the failure event: 14006 here and 14002 for photo names.
        try {
            if (packetHeader.packetSeq == 1) {
                CameraProtocolAPI.cancelMediaListRequestTimeout()
                MediaListReceiver.onHeadReceived(packetHeader, payload)
            } else {
                MediaListReceiver.onDataReceived(packetHeader, payload)
            }
        } catch (e: Exception) {
            CameraProtocolAPI.cancelMediaListRequestTimeout()
            LogUtils.e("视频列表接收组包失败", e)
            val errorMsg = e.message ?: SocketHelper.context?.getString(R.string.parsing_error) ?: "解析错误"
            DxEventBusUtil.sendEvent(Event(14006, errorMsg))
            MediaListReceiver.reset()
        }
    }

    /** 解析完整照片/视频帧数据 */
    private fun parsePhotoOrVideo(packetHeader: PacketHeader, payload: ByteArray) {
        // Shared by read types 0x03, 0x05, 0x08 and 0x10 and by set type 0x22. The head and data
        // handlers of PhotoVideoFileReceiver do the assembly.
        try {
            if(packetHeader.packetSeq == 1){
                PhotoVideoFileReceiver.onHeadReceived(packetHeader,payload)
            }else{
                PhotoVideoFileReceiver.onDataReceived(packetHeader,payload)
            }

        } catch (e: Exception) {
            LogUtils.e("接收组包失败: ${e.message}")
            val fileName = PhotoVideoFileReceiver.fileName
            // The failure event code is derived from the content type, for example 0x03 gives
            // 80003 and 0x22 gives 80034.
            val resultCode = packetHeader.contentType.toInt() + 80000
            DxEventBusUtil.sendEvent(Event(resultCode, e.message ?: "解析错误"))
            PhotoVideoFileReceiver.reset()
        }
    }

    /** 解析打印照片结果 */
    private fun parsePrintPhotoResult(payload: ByteArray) {
        // status is the signed byte value. Any byte other than 0x00, and an empty payload (-1),
        // both send 12003 with false.
        val status = payload.firstOrNull()?.toInt() ?: -1  // 提取状态码，若缺失则设为无效值（-1）

        LogUtils.d("提交打印照片响应: 状态码=$status")

        when (status) {
            0x00 -> {
                DxEventBusUtil.sendEvent(Event(12003, true))
                LogUtils.d("提交打印照片成功")
            }
            else -> {
                DxEventBusUtil.sendEvent(Event(12003, false))
                LogUtils.w("提交打印照片失败: 状态码=$status")
            }
        }
    }

    /** 解析单张图片响应 */
    private fun parseSingleFrameResponse(header: PacketHeader, payload: ByteArray) {
        // Frame files also go through PhotoVideoFileReceiver, the same receiver used for photos
        // and videos. Errors here send 18004 and reset that receiver.
        try {
            if (header.packetSeq == 1) {
                // 首包：包含总包数、图案名长度、图案名
                PhotoVideoFileReceiver.onHeadReceived(header, payload)
            } else {
                // 后续数据包：累计接收
                PhotoVideoFileReceiver.onDataReceived(header, payload)
            }
        } catch (e: Exception) {
            LogUtils.e("图案接收组包失败: ${e.message}")
            val errorMsg = e.message ?: SocketHelper.context?.getString(R.string.parsing_error) ?: "解析错误"
            DxEventBusUtil.sendEvent(Event(18004, errorMsg))
            PhotoVideoFileReceiver.reset()
        }
    }

    /** 解析图案列表响应 */
    private fun parseFrameListResponse(payload: ByteArray) {
        try {
            // The frame list uses the 9-bytes-per-name layout of parsePhotoListResponse. Any
            // exception from it is reported as 18002.
            val response = parsePhotoListResponse(payload)
            val (count, frames) = response.first to response.second

            val mediaResponse = MediaListResponse(count, frames)
            DxEventBusUtil.sendEvent(Event(18001, mediaResponse))

            LogUtils.d("图案总数：$count")
            frames.forEach { frame -> LogUtils.d("图案名称: ${frame.fullName}") }
        } catch (e: Exception) {
            LogUtils.e("解析图案列表失败", e)
            val errorMsg = SocketHelper.context?.getString(R.string.parsing_failed_with_error, e.message ?: "") ?: "解析失败: ${e.message}"
            DxEventBusUtil.sendEvent(Event(18002, errorMsg))
        }
    }

    /** 解析更换滤镜响应 */
    private fun parseFilterReplaceResponse(payload: ByteArray) {
        // An empty reply sends 17006 with a detail string instead of a FilterReplaceResult. The
        // string is null when no context is set.
        if (payload.size < 1) {
            val detailMessage = SocketHelper.context?.let {
                val invalidData = it.getString(R.string.invalid_data) ?: "无效数据"
                it.getString(R.string.parsing_failed_with_error, invalidData)
            }
            DxEventBusUtil.sendEvent(Event(17006, detailMessage))
            return
        }

        val status = payload[0].toInt() and 0xFF
        // Only 0x00 counts as success and sends event 17005. 0x02 and 0x03 have their own texts.
        // Every other code, 0x01 included, gets the generic unknown-error text with the code in
        // hex, and all failures send 17006.
        val result = when (status) {
            0x00 -> FilterReplaceResult(
                true,
                status,
                SocketHelper.context?.getString(R.string.filter_replace_success) ?: ""
            )
            0x02 -> FilterReplaceResult(
                false,
                status,
                SocketHelper.context?.getString(R.string.storage_full) ?: ""
            )
            0x03 -> FilterReplaceResult(
                false,
                status,
                SocketHelper.context?.getString(R.string.filter_format_incompatible) ?: ""
            )
            else -> FilterReplaceResult(
                false,
                status,
                SocketHelper.context?.getString(R.string.unknown_error_with_code, status.toString(16)) ?: ""
            )
        }

        val eventType = if (result.success) 17005 else 17006
        DxEventBusUtil.sendEvent(Event(eventType, result))
    }

    /** 解析更换图案响应 */
    private fun parseFrameReplaceResponse(payload: ByteArray) {
        // Follows the same shape as the filter reply, but uses events 18005 and 18006 and has
        // named texts for codes 0x01 to 0x05.
        if (payload.size < 1) {
            val detailMessage = SocketHelper.context?.let {
                val invalidData = it.getString(R.string.invalid_data) ?: "无效数据"
                it.getString(R.string.parsing_failed_with_error, invalidData)
            }
            DxEventBusUtil.sendEvent(Event(18006, detailMessage))
            return
        }

        val status = payload[0].toInt() and 0xFF
        val result = when (status) {
            0x00 -> FrameReplaceResult(
                true,
                status,
                SocketHelper.context?.getString(R.string.frame_replace_success) ?: ""
            )
            0x01 -> FrameReplaceResult(
                false,
                status,
                SocketHelper.context?.getString(R.string.transfer_interrupted) ?: ""
            )
            0x02 -> FrameReplaceResult(
                false,
                status,
                SocketHelper.context?.getString(R.string.storage_full) ?: ""
            )
            0x03 -> FrameReplaceResult(
                false,
                status,
                SocketHelper.context?.getString(R.string.frame_format_error) ?: ""
            )
            0x04 -> FrameReplaceResult(
                false,
                status,
                SocketHelper.context?.getString(R.string.device_busy) ?: ""
            )
            0x05 -> FrameReplaceResult(
                false,
                status,
                SocketHelper.context?.getString(R.string.file_size_exceeded) ?: ""
            )
            else -> FrameReplaceResult(
                false,
                status,
                SocketHelper.context?.getString(R.string.unknown_error_with_code, status.toString(16)) ?: ""
            )
        }

        val eventType = if (result.success) 18005 else 18006
        DxEventBusUtil.sendEvent(Event(eventType, result))
    }

    /** 解析开关RTSP响应 */
    private fun parseRtspResponse(payload: ByteArray) {
        // Byte 0 is the operation (0x00 close, 0x01 open) and byte 1 is a mode. Modes 0x00 and
        // 0x02 send 15002 when closing or 15001 when opening. Modes 0x01, 0x03 and 0x04 send 15004
        // or 15003. Any other mode sends no event. An unknown operation or a short payload sends
        // 15003 with a message.
        try {
            if (payload.size < 2) {
                throw IllegalArgumentException("RTSP响应数据长度不足")
            }

            val opType = payload[0].toInt() and 0xFF
            val mode = payload[1].toInt() and 0xFF

            when (opType) {
                0x00 -> { // 关闭RTSP
                    when (mode) {
                        0x00, 0x02 -> DxEventBusUtil.sendEvent(Event(15002, ""))
                        0x01, 0x03, 0x04 -> DxEventBusUtil.sendEvent(Event(15004, ""))
                    }
                }
                0x01 -> { // 开启RTSP
                    when (mode) {
                        0x00, 0x02 -> DxEventBusUtil.sendEvent(Event(15001, ""))
                        0x01, 0x03, 0x04 -> DxEventBusUtil.sendEvent(Event(15003, ""))
                    }
                }
                else -> {
                    val errorMsg = SocketHelper.context?.getString(R.string.unknown_error_with_code, opType.toString(16)) ?: "未知的RTSP操作类型: 0x${opType.toString(16)}"
                    DxEventBusUtil.sendEvent(Event(15003, errorMsg))
                }
            }
        } catch (e: Exception) {
            LogUtils.e("解析RTSP响应失败", e)
            val errorMsg = SocketHelper.context?.getString(R.string.parsing_failed_with_error, e.message ?: "") ?: "解析错误: ${e.message}"
            DxEventBusUtil.sendEvent(Event(15003, errorMsg))
        }
    }

    /** 解析Wi-Fi密码设置响应 */
    private fun parseWifiPasswordSetResponse(payload: ByteArray) {
        // An empty reply still produces a WifiPasswordSetResult, with statusCode 0x01 and event
        // 19003. This is separate from 19002, which is used for failures the device reports.
        if (payload.isEmpty()) {
            val invalidData = SocketHelper.context?.getString(R.string.invalid_data)
            val result = WifiPasswordSetResult(
                success = false,
                statusCode = 0x01,
                message = invalidData
            )
            DxEventBusUtil.sendEvent(Event(19003, result))
            return
        }

        val status = payload[0].toInt() and 0xFF

        // 0x00 gives success on 19001. 0x01 and 0x02 have their own failure texts, and other codes
        // get the generic text. All failures go out as 19002.
        val result = when (status) {
            0x00 -> {
                WifiPasswordSetResult(
                    success = true,
                    statusCode = status,
                    message = SocketHelper.context?.getString(R.string.wifi_password_set_success) ?: ""
                )
            }
            0x01 -> {
                WifiPasswordSetResult(
                    success = false,
                    statusCode = status,
                    message = SocketHelper.context?.getString(R.string.password_format_error) ?: ""
                )
            }
            0x02 -> {
                WifiPasswordSetResult(
                    success = false,
                    statusCode = status,
                    message = SocketHelper.context?.getString(R.string.password_security_weak) ?: ""
                )
            }
            else -> {
                WifiPasswordSetResult(
                    success = false,
                    statusCode = status,
                    message = SocketHelper.context?.getString(R.string.unknown_error_with_code, status.toString(16)) ?: ""
                )
            }
        }

        val eventType = if (result.success) 19001 else 19002
        DxEventBusUtil.sendEvent(Event(eventType, result))
    }

    /** 解析时间同步响应 */
    private fun parseTimeSyncResponse(payload: ByteArray) {
        // A reply with a status byte sends 20001 or 20002 and then requests the basic info again
        // through CameraProtocolAPI.getBasicInfo. An empty reply sends 20003 and skips that
        // request.
        if (payload.isNotEmpty()) {
            // 取出第一个字节作为状态码（0x00 = 成功，0x01 = 失败）
            val status = payload[0].toInt() and 0xFF

            // Unknown codes are formatted in decimal here, unlike the hex used by most other
            // handlers.
            val result = when (status) {
                0x00     -> TimeSyncResult(true, status, SocketHelper.context?.getString(R.string.time_sync_success))      // 同步成功
                0x01     -> TimeSyncResult(false, status, SocketHelper.context?.getString(R.string.time_sync_failed))     // 同步失败
                else   -> TimeSyncResult(false, status, SocketHelper.context?.getString(R.string.operation_failed_with_code, status.toString())) // 未知状态
            }
            val eventType = if (result.success) 20001 else 20002
            DxEventBusUtil.sendEvent(Event(eventType, result))
            CameraProtocolAPI.getBasicInfo()
        } else {
            DxEventBusUtil.sendEvent(Event(20003, TimeSyncResult(false, 0x01, SocketHelper.context?.getString(R.string.invalid_data))))
        }
    }


    /** 解析效果图传输响应 */
    private fun parseEffectImageResult(payload: ByteArray ){
        // Only a zero first byte sends true on event 17011. Every other value sends false.
        if(payload[0].toInt() == 0 ){
            DxEventBusUtil.sendEvent(Event(17011,true))
        }else{
            DxEventBusUtil.sendEvent(Event(17011,false))
        }
    }

    /** OTA响应 */
    private fun parseOtaHandshakeResponse(payload: ByteArray) {
        // An empty reply sends 13107 with a message and leaves both transfer flags as they were.
        if (payload.isEmpty()) {
            val errorMsg = SocketHelper.context?.getString(R.string.invalid_data) ?: "无效数据"
            DxEventBusUtil.sendEvent(Event(13107, errorMsg))
            return
        }

        val status = payload[0].toInt() and 0xFF

        // 先重置发送状态
        ProtocolConstants.isOtaSendFile = false
        ProtocolConstants.isTransferring.set(false)
        // Both flags were cleared just above for every status. After this switch they are set only
        // if the handshake returned 0x00.
        when (status) {
            0x00 -> {
                // The flags are raised before sendOtaFile is called, so the sender starts with the
                // transfer already marked active.
                ProtocolConstants.isOtaSendFile = true
                ProtocolConstants.isTransferring.set(true)
                LogUtils.d("OTA 握手成功，可下发固件")
                // 从 CameraProtocolAPI 获取待发送的 OTA 文件
                val pendingFile = CameraProtocolAPI.pendingOtaFile
                if (pendingFile != null) {
                    OTAFileSender.sendOtaFile(pendingFile) // 触发 OTAFileSender 开始发送分包
                } else {
                    LogUtils.e("握手成功，但没有待发送的 OTA 文件")
                    val errorMsg = SocketHelper.context?.getString(R.string.no_pending_ota_file) ?: "没有待发送的固件文件"
                    DxEventBusUtil.sendEvent(Event(13107, errorMsg))
                }
            }
            // Status 0x01 sends nothing further and reports completion as 13108. Every failure
            // status reports 13107. Codes without a branch, 0x05 among them, get the unknown-error
            // text with the code in decimal.
            0x01 -> {
                LogUtils.d("OTA 握手成功，相机将自动重启升级（APP任务完成）")
                val message = SocketHelper.context?.getString(R.string.ota_success_reboot) ?: "升级完成，相机将自动重启"
                DxEventBusUtil.sendEvent(Event(13108, message))
            }
            0x02 -> {
                val errorMsg = SocketHelper.context?.getString(R.string.ota_fail_no_tf_card) ?: "升级失败：未插入 TF 卡"
                DxEventBusUtil.sendEvent(Event(13107, errorMsg))
            }
            0x03 -> {
                val errorMsg = SocketHelper.context?.getString(R.string.ota_fail_crc_error) ?: "升级失败：CRC 校验错误"
                DxEventBusUtil.sendEvent(Event(13107, errorMsg))
            }
            0x04 -> {
                val errorMsg = SocketHelper.context?.getString(R.string.ota_fail_version_same) ?: "升级失败：固件版本相同"
                DxEventBusUtil.sendEvent(Event(13107, errorMsg))
            }
            0x06 -> {
                val errorMsg = SocketHelper.context?.getString(R.string.ota_fail_write_error) ?: "升级失败：文件写入错误"
                DxEventBusUtil.sendEvent(Event(13107, errorMsg))
            }
            0x07 -> {
                val errorMsg = SocketHelper.context?.getString(R.string.ota_fail_hw_incompatible) ?: "升级失败：硬件版本不兼容"
                DxEventBusUtil.sendEvent(Event(13107, errorMsg))
            }
            0x08 -> {
                val errorMsg = SocketHelper.context?.getString(R.string.sd_less_300_mb) ?: "SD 卡剩余空间不足 300 MB"
                DxEventBusUtil.sendEvent(Event(13107, errorMsg))
            }
            0x09 -> {
                val errorMsg = SocketHelper.context?.getString(R.string.ota_fail_needs_formatted) ?: "请先将SD卡用相机格式化"
                DxEventBusUtil.sendEvent(Event(13107, errorMsg))
            }
            else -> {
                val errorMsg = SocketHelper.context?.getString(R.string.unknown_error_with_code, status.toString()) ?: "升级失败：未知错误($status)"
                DxEventBusUtil.sendEvent(Event(13107, errorMsg))
            }
        }
    }

    /** 昵称设置响应 */
    private fun parseSetNickNameResponse(payload: ByteArray){
        // The reply maps to two events: 36865 for 0x00, and 36866 for every other code as well as
        // for an empty reply.
        if (payload.isEmpty()) {
            DxEventBusUtil.sendEvent(Event(36866, SocketHelper.context?.getString(R.string.invalid_data) ?: "无效数据"))
            return
        }

        val status = payload[0].toInt() and 0xFF
        when (status) {
            0x00 -> DxEventBusUtil.sendEvent(Event(36865, SocketHelper.context?.getString(R.string.setting_success) ?: "设置成功"))
            0x01 -> DxEventBusUtil.sendEvent(Event(36866, SocketHelper.context?.getString(R.string.setting_failed) ?: "设置失败"))
            else -> DxEventBusUtil.sendEvent(Event(36866, SocketHelper.context?.getString(R.string.unknown_error_with_code, status.toString(16)) ?: "未知错误: $status"))
        }

    }

    /** 解析通用数据上报（0x29，用于界面切换） */
    private fun parseNormalDataReport(payload: ByteArray) {
        // Byte 0 selects the data kind, and only kind 0x00 is acted on. For that kind, byte 1 is
        // the screen mode, sent raw as event 13003. The mode text is only for the log, so unknown
        // modes are still forwarded. Short or empty data is logged and dropped.
        try {
            if (payload.isEmpty()) {
                LogUtils.e("通用数据上报数据为空")
                return
            }

            val dataType = payload[0].toInt() and 0xFF

            when (dataType) {
                0x00 -> {
                    // 解析界面切换
                    if (payload.size < 2) {
                        LogUtils.e("界面模式数据长度不足")
                        return
                    }

                    val screenMode = payload[1].toInt() and 0xFF
                    val modeDesc = when (screenMode) {
                        0x00 -> "视频预览界面"
                        0x01 -> "视频查看界面"
                        0x02 -> "相册预览界面"
                        0x03 -> "相册查看界面"
                        0x04 -> "拍照界面"
                        0x05 -> "录像界面"
                        0x06 -> "打印界面"
                        0x07 -> "设置界面"
                        0x08 -> "无痕模式"
                        0x09 -> "证件照模式"
                        else -> "未知模式(0x${screenMode.toString(16)})"
                    }

                    LogUtils.d("相机界面模式上报: $modeDesc (0x${screenMode.toString(16)})")

                    // 发送界面模式变化事件
                    DxEventBusUtil.sendEvent(
                        Event(
                            13003,
                            screenMode
                        )
                    )
                }
                0x01 -> {
                    // 预留类型，暂不处理
                    LogUtils.d("收到待定数据类型上报")
                }
                else -> {
                    LogUtils.w("未知的数据种类: 0x${dataType.toString(16)}")
                }
            }
        } catch (e: Exception) {
            LogUtils.e("解析通用数据上报失败", e)
        }
    }

    /** 解析单张滤镜接收 解析滤镜首包信息（filterTotal, filterNameLength, fileName） */
     private fun parseFilterReportResponse(packetHeader: PacketHeader, payload: ByteArray) {
        // Same flow as parseSingleFilterResponse, but for filter data the camera pushes by itself.
        // Failures go out as 17009.
        try {
            if (packetHeader.packetSeq == 1) {
                // 首包：包含总包数、滤镜名长度、滤镜名
                FilterFileReceiver.onFilterHeadReceived(packetHeader, payload)
            } else {
                // 后续数据包
                FilterFileReceiver.onDataReceived(packetHeader, payload)
            }
        } catch (e: Exception) {
            LogUtils.e("滤镜上报接收组包失败: ${e.message}")
            val errorMsg = SocketHelper.context?.getString(R.string.parsing_failed_with_error, e.message?:"") ?: "解析错误: ${e.message}"
            DxEventBusUtil.sendEvent(Event(17009, errorMsg))
            FilterFileReceiver.reset()
        }
    }

    /**
     * 解析照片列表响应（每个名称占 9 字节）
     * @param payload 接收到的字节数据
     * @return 返回一个 Pair，其中 first 为照片数量，second 为 MediaInfo 列表
     * @throws IllegalArgumentException 当数据长度不足或不匹配时抛出
     */
    fun parsePhotoListResponse(payload: ByteArray): Pair<Int, List<MediaInfo>> {
        // Layout: a big-endian unsigned 16-bit count, then 9 bytes per entry. The payload must be
        // exactly 2 + count × 9 bytes, so a count of 2 needs 20 bytes. Every failure is thrown to
        // the caller rather than sent as an event.
        if (payload.size < 2) {
            throw IllegalArgumentException("数据长度不足")
        }

        val buffer = ByteBuffer.wrap(payload).order(ByteOrder.BIG_ENDIAN)
        val total = buffer.short.toInt() and 0xFFFF

        val mediaInfos = mutableListOf<MediaInfo>()
        val expectedLength = payload.size - 2
        val expectedTotalLength = total * 9
        if (expectedLength != expectedTotalLength) {
            throw IllegalArgumentException("数据长度不匹配，期望${expectedTotalLength}字节，实际${expectedLength}字节")
        }

        for (i in 0 until total) {
            val nameData = ByteArray(9)
            buffer.get(nameData)
            // ByteUtils.bytes9ToPhotoName turns the 9 bytes into the full file name. The base name
            // is the text before its first dot, and the ninth byte is kept raw as the extension
            // code. A name without a dot makes substring throw, and that exception reaches the
            // caller.
            val fileName = ByteUtils.bytes9ToPhotoName(nameData)
            val dotIndex = fileName.indexOf('.')
            val name = fileName.substring(0, dotIndex)
            val typeCode = nameData[8].toInt() and 0xFF

            mediaInfos.add(
                MediaInfo(
                    name = name,
                    extension = typeCode,
                    fullName = fileName
                )
            )
        }

        return total to mediaInfos
    }

    /**
     * 处理接收到的碰一碰上报数据包
     */
    private fun parseTouchReport(data: ByteArray) {
        // Only the first 9 bytes are read, and extra bytes are ignored. Any exception, including
        // the short-data one, sends 21002.
        try {
            // 1. 验证数据长度
            if (data.size < 9) { // 至少需要9字节用于存储文件名
                throw IllegalArgumentException("碰一碰上报数据长度不足")
            }

            // 2. 提取文件名
            val nameBytes = data.copyOfRange(0, 9)
            val fileName = ByteUtils.bytes9ToPhotoName(nameBytes)

            // 3. 判断是否为视频（最后一个字节为 0x05 表示视频）
            val isVideo = (nameBytes[8].toInt() and 0xFF) == 0x05

            // 4. 创建上报数据对象
            val touchReportData = TouchReportData(
                fileName = fileName,
                isVideo = isVideo
            )

            // 5. 检查是否需要过滤重复通知
            val currentTime = System.currentTimeMillis()
            // A report is dropped only when both the name and the timing match. If a report was
            // accepted at t=1000 ms, the same name at t=1400 is dropped (400 < 500), but at t=1600
            // it passes. A different name always passes.
            if (fileName == lastTouchReportFileName && currentTime - lastTouchReportTime < TOUCH_REPORT_DUPLICATE_INTERVAL) {
                // 在短时间间隔内的重复通知，忽略
                LogUtils.w("重复的碰一碰上报被过滤: $fileName, 间隔 ${currentTime - lastTouchReportTime} ms")
                return
            }

            // 6. 更新上次上报记录
            lastTouchReportFileName = fileName
            lastTouchReportTime = currentTime

            // 7. 记录解析结果
            LogUtils.d("""
                碰一碰主动上报:
                文件名: ${touchReportData.fileName}
                类型: ${if (touchReportData.isVideo) "视频" else "图片"}
                时间: ${SimpleDateFormat("HH:mm:ss").format(Date(touchReportData.timestamp))}
            """.trimIndent())

            // 8. 发送事件
            DxEventBusUtil.sendEvent(
                Event(
                    21001,
                    touchReportData
                )
            )

        } catch (e: Exception) {
            LogUtils.e("解析碰一碰上报失败", e)
            // 发送解析失败消息
            DxEventBusUtil.sendEvent(Event(
                21002,
                SocketHelper.context?.getString(R.string.parsing_failed_with_error, e.message ?: "") ?: "解析失败: ${e.message}"
            ))
        }
    }



}
