/*
 * Takes BLE packets that have already been parsed from the printer and routes each one by cmdType
 * to a handler for read responses, set responses, device reports or report acknowledgements. The
 * handlers decode payload bytes as unsigned values, reading two-byte fields as big-endian. Results
 * are posted as Events through DxEventBusUtil, and device-info responses also update and store the
 * shared current device. The only mutable state is awaitingPrintCompleteHandshake. It is set from
 * outside, and the handler clears it when the set response with cmdId 7 arrives. While it is true,
 * line-data ACKs no longer call BleHelper.triggerNextBatch.
 */
package com.lorreto.modulecommon.protocol.ble.receive

import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.device.BleHelper
import com.lorreto.modulecommon.model.ConnectType
import com.lorreto.modulecommon.model.DeviceConnectionManager
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.model.ThermalPrinterStatus
import com.lorreto.modulecommon.protocol.ble.BlePacket
import com.lorreto.modulecommon.protocol.ble.send.BleProtocolAPI
import com.lorreto.modulecommon.utils.DeviceType
import com.lorreto.modulecommon.utils.DxEventBusUtil
import com.lorreto.modulecommon.utils.LocalDataUtils

/** 统一接收链路调试日志 Tag，用于搜索日志时定位。 */
private const val TAG = "ThermalPrintTrace"

private const val BLE_PRINT_DEBUG_TAG = "ThermalPrintTrace"

/**
 * BLE 接收分流器。
 *
 * 根据 cmdType 字段，将 [BlePacket] 分发到对应的处理方法：
 * - 1 → 读取回包（设备信息 / 状态解析）
 * - 3 → 设置指令执行结果应答
 * - 4 → 设备主动上报
 * - 5 → 主动上报确认
 *
 * 解析完成后通过 [DxEventBusUtil] 发送事件。
 */
object BlePacketDispatcher {

    /**
     * 当前打印流程是否只等待打印完成握手应答。
     * 为 true 时忽略 PRINT_LINE_DATA 的 ACK；收到握手应答时清除。
     */
    @Volatile
    @JvmField
    var awaitingPrintCompleteHandshake: Boolean = false

    // The app sets it in setter form.
    fun setAwaitingPrintCompleteHandshake(awaiting: Boolean) {
        // Writes the @Volatile field, so the thread that later runs dispatch sees the new value.
        // The field is also exposed directly through @JvmField.
        awaitingPrintCompleteHandshake = awaiting
    }
    // ==================== 分发入口 ====================

    /**
     * 对收到的 [BlePacket] 按 cmdType 分发到对应处理方法。
     *
     * @param packet BLE 协议包
     */
    fun dispatch(packet: BlePacket) {
        // An unrecognized cmdType only produces a warning log. No handler runs and no event is
        // posted for it.
        LogUtils.e(
            TAG,
            "[dispatch] 分发协议包: cmdType=0x${packet.cmdType.toString(16)}, " +
                "cmdId=0x${packet.cmdId.toString(16)}, dataLength=${packet.dataLength}"
        )
        // 打印机方向：1=读取回包, 3=设置回包, 4=主动上报, 5=主动上报ACK
        when (packet.cmdType) {
            //设置回包
            3 -> handleSetResponse(packet)
            //主动上报
            4 -> handleNotify(packet)
            //主动上报 ACK
            5 -> handleNotifyAck(packet)
            //读取回包
            1 -> handleReadResponse(packet)
            else -> LogUtils.w(TAG, "[dispatch] 未识别的命令类型: cmdType=${packet.cmdType}")
        }
    }

    // ==================== 各方向处理方法 ====================

    /**
     * 处理设置响应 — 应答例程
     *
     * 设备执行设置指令后返回结果。
     * payload: [statusCode(1字节), 可选额外数据]
     * statusCode == 0 → 成功，非 0 → 失败
     *
     * @param packet 解析后的协议包
     */
    private fun handleSetResponse(packet: BlePacket) {
        // A missing status byte gives -1, which counts as failure. Masking with 0xFF turns a
        // signed byte such as -1 into 255, so any nonzero byte means failure.
        val statusCode = if (packet.payload.isNotEmpty()) packet.payload[0].toInt() and 0xFF else -1
        val success = statusCode == 0
        LogUtils.e(
            TAG,
            "[handleSetResponse] 设置应答: cmdId=0x${packet.cmdId.toString(16)}, " +
                "statusCode=$statusCode, success=$success, payloadHex=${
                    packet.payload.joinToString("") { "%02X".format(it.toInt() and 0xFF) }
                }"
        )
        // PRINT_LINE_DATA（0x04）特殊处理：payload 格式 [statusCode(1B), confirmPackets(2B), 可选...]
        var extra: Int? = null
        // Only cmdIds 7, 4 and 56 get extra handling. Every other cmdId, and also 7 and 4, falls
        // through to the generic BleSetResult event below; only 56 returns before it.
        when (packet.cmdId) {
            // 打印完成握手应答
            7 -> {
                LogUtils.i(TAG, "[handleSetResponse] 打印完成握手应答: success=$success")
                // The flag is cleared before the event is posted. Line-data ACKs that arrive
                // afterwards trigger the next batch again.
                awaitingPrintCompleteHandshake = false
                DxEventBusUtil.sendEvent(
                    Event(1006, success)
                )
            }
            // PRINT_LINE_DATA
            4 -> {
                // payload[1..2] = 确认包数（2 字节大端序）
                if (packet.payload.size >= 3) {
                    // Example: payload 00 01 2C gives statusCode 0 and extra (0x01 shl 8) or 0x2C
                    // = 300. With fewer than 3 bytes, extra stays null.
                    extra = ((packet.payload[1].toInt() and 0xFF) shl 8) or
                            (packet.payload[2].toInt() and 0xFF)
                }
                LogUtils.d(
                    TAG,
                    "[THERMAL_BLE_DEBUG] printLineAck success=$success, statusCode=$statusCode, " +
                        "confirmPackets=$extra, payloadHex=${
                            packet.payload.joinToString("") { "%02X".format(it.toInt() and 0xFF) }
                        }"
                )
                // The flag is checked before success, so during the handshake stage even
                // successful ACKs do not start another batch. Outside that stage, a failed ACK
                // reaches listeners only through the generic event below.
                if (awaitingPrintCompleteHandshake) {
                    // 握手专注阶段：忽略 PRINT_LINE_DATA 的 ACK，防止重复触发下一批发送
                    LogUtils.d(TAG, "[handleSetResponse] 已进入握手阶段，忽略 PRINT_LINE_DATA ACK")
                } else if (success) {
                    // 成功 → 继续发送下一批数据
                    LogUtils.i(TAG, "[handleSetResponse] 收到打印确认，继续发送下一批数据")
                    BleHelper.triggerNextBatch()
                }
            }
            // OTA（0x38）
            56 -> {
                // OTA answers have their own layout and event, so the early return skips the
                // generic set-result event.
                parseOtaResponse(packet.payload)
                return
            }
        }
        // extra is non-null only for cmdId 4 with at least three payload bytes. For every other
        // cmdId it is null.
        val bleResult = BleSetResult(
            packet.cmdId,
            success,
            statusCode,
            extra
        )
        DxEventBusUtil.sendEvent(Event(1002, bleResult))
        LogUtils.d(
            TAG,
            "[handleSetResponse] \u5df2\u5206\u53d1\u8bbe\u7f6e\u7ed3\u679c: cmdId=${packet.cmdId}, success=$success, statusCode=$statusCode, extra=$extra"
        )
    }

    /**
     * 处理设备主动上报 — APP 接收设备上报例程
     *
     * cmdId == 6 时为设备状态上报，payload: [status]，
     * 解析后自动回复确认包（接收确认例程）。
     *
     * @param packet 解析后的协议包
     */
    private fun handleNotify(packet: BlePacket) {
        // Only status reports (cmdId 6) are decoded and confirmed. Every report, including
        // unrecognized ones, is still posted raw with the whole packet below.
        if (packet.cmdId == 6) {
            LogUtils.e(
                TAG,
                "[handleNotify] 收到设备主动状态上报, payloadHex=${
                    packet.payload.joinToString("") { "%02X".format(it.toInt() and 0xFF) }
                }"
            )
            // The confirmation goes out even when the payload is empty and parseDeviceStatus
            // returned without posting a status event.
            parseDeviceStatus(packet.payload)
            // 发送确认包（接收确认例程）
            BleProtocolAPI.confirmPrinterReport()
        } else {
            LogUtils.e(TAG, "[handleNotify] 收到设备主动上报: cmdId=0x${packet.cmdId.toString(16)}")
        }
        DxEventBusUtil.sendEvent(Event(1003, packet))
    }

    /**
     * 处理主动上报确认包 — APP 上报数据例程
     *
     * 设备收到 APP 外发的主动上报数据后返回确认。
     *
     * @param packet 解析后的协议包
     */
    private fun handleNotifyAck(packet: BlePacket) {
        LogUtils.d(TAG, "[handleNotifyAck] 收到主动上报确认: cmdId=${packet.cmdId}")
        // Either way, the payload is posted below even when it is empty, so listeners receive an
        // event for every acknowledgement.
        if (packet.payload.isNotEmpty()) {
            LogUtils.d(TAG, "[handleNotifyAck] 确认回包内容: ${packet.payload.contentToString()}")
        }
        DxEventBusUtil.sendEvent(Event(1004, packet.payload))
    }

    /**
     * 处理读取响应 — 应答例程
     *
     * 设备返回的信息查询结果：
     * - cmdId 0 → 设备信息
     * - cmdId 6 → 设备状态
     *
     * @param packet 解析后的协议包
     */
    private fun handleReadResponse(packet: BlePacket) {
        // A status read (cmdId 6) is parsed like a report but sends no confirmation. Other cmdIds
        // are only logged and post no event.
        when (packet.cmdId) {
            0 -> parseDeviceInfo(packet.payload)
            6 -> parseDeviceStatus(packet.payload)
            else -> LogUtils.w(TAG, "[handleReadResponse] 未识别的读取响应: cmdId=${packet.cmdId}")
        }
    }

    // ==================== 数据解析方法 ====================

    /**
     * 解析设备信息，更新当前连接设备并发送事件。
     *
     * payload 结构：
     * - [0]    : 电池 (0-100%)
     * - [1]    : 固件主版本号
     * - [2]    : 固件次版本号
     * - [3–62] : 昵称，UTF-8，不足补 0
     * - [63–65]: 自动关机时间（时、分、秒）
     * - [66–73]: 型号名，ASCII（可选）
     * - [74]   : 浓度等级（可选）
     *
     * @param payload 设备信息 payload（至少 66 字节）
     */
    private fun parseDeviceInfo(payload: ByteArray) {
        LogUtils.d(
            TAG,
            "[parseDeviceInfo] 原始设备信息: length=${payload.size}, payload=${
                payload.joinToString(" ") { "%02X".format(it.toInt() and 0xFF) }
            }"
        )
        // 66 bytes cover the required fields: 3 header bytes, 60 name bytes and 3 shutdown bytes.
        // The model and concentration fields are read only when the payload is longer.
        if (payload.size < 66) {
            LogUtils.e(TAG, "[parseDeviceInfo] 数据长度不足: payloadSize=${payload.size}")
            return
        }

        var offset = 0
        val battery = payload[offset++].toInt() and 0xFF
        val versionMajor = payload[offset++].toInt() and 0xFF
        val versionMinor = payload[offset++].toInt() and 0xFF
        val firmwareVersion = "$versionMajor.$versionMinor"

        // The name field is a fixed 60 bytes starting at offset 3, so offset is 63 after it.
        val nameBytes = payload.copyOfRange(offset, offset + 60)
        LogUtils.i(
            "[DeviceNameDebug]",
            "[parseDeviceInfo] 原始 nameBytes HEX: ${
                nameBytes.joinToString(" ") { "%02X".format(it.toInt() and 0xFF) }
            }"
        )
        // Only NUL padding is trimmed, from both ends. Spaces and other characters inside the 60
        // bytes are kept.
        val nickName = String(nameBytes, Charsets.UTF_8).trim { it == '\u0000' }
        LogUtils.i(
            "[DeviceNameDebug]",
            "[parseDeviceInfo] 解码后 nickName='$nickName', length=${nickName.length}"
        )
        offset += 60

        val autoShutdownH = payload[offset++].toInt() and 0xFF   // 自动关机时间（小时）
        val autoShutdownM = payload[offset++].toInt() and 0xFF   // 自动关机时间（分钟）
        val autoShutdownS = payload[offset++].toInt() and 0xFF   // 自动关机时间（秒）
        // Any nonzero seconds value rounds up one minute, and the total is then clamped to 0..60.
        // Example: 0h 10m 30s gives 11, while 1h 5m 0s gives 65, which is clamped to 60.
        val autoShutdownTotalMins = (autoShutdownH * 60 + autoShutdownM + if (autoShutdownS > 0) 1 else 0).coerceIn(0, 60)

        // 长度足够时带 8 字节型号名，否则使用默认型号
        val modelName = if (payload.size >= 74) {
            // This needs at least 74 bytes so that offsets 66..73 exist. Shorter payloads use the
            // default model name.
            String(
                payload.copyOfRange(offset, offset + 8),
                Charsets.US_ASCII
            ).trim { it == '\u0000' }
        } else {
            DeviceType.DYE_THERMAL_PRINTER.modelName
        }
        // offset advances by 8 even when the model bytes were absent. It is therefore 74 when the
        // concentration byte is read.
        offset += 8

        // 长度足够时带浓度等级，否则为 0
        val concentrationLevel = if (payload.size >= 75) {
            // This is read only when byte 74 exists; otherwise the level is 0.
            payload[offset].toInt() and 0xFF
        } else {
            0
        }

        // Tries the BLE helper's current device, then the last saved device, then the connection
        // manager's current value, and finally a new MyDevice. The first one found is modified in
        // place.
        val device = BleHelper.currentDevice
            ?: LocalDataUtils.getLastCamera()
            ?: DeviceConnectionManager.currentDevice.value
            ?: MyDevice()
        device.battery               = battery
        device.firmwareVersion       = firmwareVersion
        device.nickName              = nickName
        // 非正值使用默认 5 分钟
        device.autoShutdownMinute    = if (autoShutdownTotalMins > 0) autoShutdownTotalMins else 5
        device.concentrationLevel    = concentrationLevel
        device.connectType           = ConnectType.BLE
        // A model name that trims to empty, such as all-NUL bytes, also falls back to the default.
        device.model                 = modelName.ifEmpty { DeviceType.DYE_THERMAL_PRINTER.modelName }

        // The updated device is registered as connected, saved as the last device, and then
        // announced by event, in that order.
        DeviceConnectionManager.setConnectedDevice(device, true)
        LocalDataUtils.saveLastCamera(device)
        DxEventBusUtil.sendEvent(Event(1000, device))
        LogUtils.i(
            TAG,
            "[parseDeviceInfo] 已更新设备信息: battery=$battery, firmware=$firmwareVersion, " +
                "nickName='$nickName', autoShutdown=${autoShutdownH}:${autoShutdownM}:${autoShutdownS}, " +
                "model=${device.model}, concentrationLevel=$concentrationLevel, " +
                "mac=${device.mac}, connectType=${device.connectType}"
        )
    }

    /**
     * 解析设备状态码并发送设备状态事件。
     *
     * payload[0]：
     * - 0x00 → 正常（ThermalPrinterStatus.isNormal == true）
     * - bit 组合码 → 含缺纸/低电量等错误标志，详见 [ThermalPrinterStatus]
     *
     * @param payload 状态 payload（≥1字节）
     */
    private fun parseDeviceStatus(payload: ByteArray) {
        // An empty payload posts no status event.
        if (payload.isEmpty()) {
            LogUtils.e(TAG, "[parseDeviceStatus] 状态数据为空")
            return
        }
        // Only the first byte is used as the bit mask; any further bytes are ignored.
        val status = ThermalPrinterStatus.fromMask(payload[0].toInt() and 0xFF)
        LogUtils.e(
            TAG,
            "[parseDeviceStatus] 状态掩码=0x${(payload[0].toInt() and 0xFF).toString(16)}, " +
                "normal=${status.isNormal}, outOfPaper=${status.isOutOfPaper}, " +
                "lowBattery=${status.isLowBattery}, coverOpen=${status.isCoverOpen}, " +
                "overheating=${status.isOverheating}, overheatRecovered=${status.isOverheatRecovered}, " +
                "unknown=${status.hasUnknownState}"
        )
        DxEventBusUtil.sendEvent(Event(1001, status))
    }

    /**
     * 解析 OTA 三阶段应答（0x38 SET_RESPONSE），并发送 OTA 应答事件。
     *
     * payload[0] 为阶段标志，3 种阶段的 payload 布局不同：
     * - START  (0x00): payload[1..2] = startCode（大端序）
     * - DATA   (0x01): payload[1..2] = blockSeq（大端序）；payload[3..4] = statusCode（大端序）
     * - FINISH (0x02): payload[1..2] = finishCode（大端序）
     *
     * @param payload SET_RESPONSE 的 payload 数据
     */
    private fun parseOtaResponse(payload: ByteArray) {
        if (payload.isEmpty()) {
            LogUtils.e(TAG, "[parseOtaResponse] payload 为空")
            return
        }
        // The phase byte selects the layout. A short payload or an unknown phase returns without
        // posting an event.
        val phase = payload[0].toInt() and 0xFF
        val resp: BleOtaResponse = when (phase) {
            0x00 -> {
                // START: [0]=0x00, [1..2]=startCode（大端序）
                if (payload.size < 3) {
                    LogUtils.e(TAG, "[parseOtaResponse] START 响应长度不足: ${payload.size}")
                    return
                }
                // Example: payload 00 12 34 gives phase 0, code 0x1234 = 4660 and blockSeq 0.
                val code = ((payload[1].toInt() and 0xFF) shl 8) or (payload[2].toInt() and 0xFF)
                BleOtaResponse(phase, 0, code)
            }
            0x01 -> {
                // DATA:  [0]=0x01, [1..2]=blockSeq, [3..4]=statusCode（均大端序）
                if (payload.size < 5) {
                    LogUtils.e(TAG, "[parseOtaResponse] DATA 响应长度不足: ${payload.size}")
                    return
                }
                // Example: payload 01 00 05 00 00 gives blockSeq 5 and code 0.
                val blockSeq = ((payload[1].toInt() and 0xFF) shl 8) or (payload[2].toInt() and 0xFF)
                val code     = ((payload[3].toInt() and 0xFF) shl 8) or (payload[4].toInt() and 0xFF)
                BleOtaResponse(phase, blockSeq, code)
            }
            0x02 -> {
                // FINISH: [0]=0x02, [1..2]=finishCode（大端序）
                if (payload.size < 3) {
                    LogUtils.e(TAG, "[parseOtaResponse] FINISH 响应长度不足: ${payload.size}")
                    return
                }
                val code = ((payload[1].toInt() and 0xFF) shl 8) or (payload[2].toInt() and 0xFF)
                BleOtaResponse(phase, 0, code)
            }
            else -> {
                LogUtils.w(TAG, "[parseOtaResponse] 未识别的 OTA 阶段: phase=$phase")
                return
            }
        }
        // padStart prints the code as at least four hex digits, for example 5 as 0005.
        LogUtils.i(
            TAG,
            "[parseOtaResponse] phase=$phase, blockSeq=${resp.blockSeq}, " +
                "status=0x${resp.statusCode.toString(16).padStart(4, '0')}"
        )
        DxEventBusUtil.sendEvent(Event(1008, resp))
    }
}
