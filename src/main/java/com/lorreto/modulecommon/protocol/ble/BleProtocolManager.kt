/*
 * Links the BLE connection to the protocol layer in both directions. Incoming bytes go to
 * BlePacketParser.parse. A decoded packet is logged, posted on the event bus as raw bytes, then
 * handed to BlePacketDispatcher. On a failed parse, the parser's lastParseError is read and
 * posted. Outgoing commands are framed by BleCommandBuilder.buildPacket and written through
 * BleHelper.sendData, whose callbacks only log. This object keeps no state of its own.
 */
package com.lorreto.modulecommon.protocol.ble

import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.device.BleHelper
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.protocol.ble.receive.BlePacketDispatcher
import com.lorreto.modulecommon.protocol.ble.receive.BlePacketParser
import com.lorreto.modulecommon.protocol.ble.send.BleCommandBuilder
import com.lorreto.modulecommon.utils.DxEventBusUtil

private const val TAG = "ThermalPrintTrace"

/**
 * BLE 协议管理器
 *
 * 职责：
 *   1. 接收连接层原始字节流
 *   2. 委托 [BlePacketParser] 完成清洗 → 切片 → CRC校验 → 组装
 *   3. 委托 [BlePacketDispatcher] 完成按 cmdId 路由 → 上报 BusUtils
 *   4. 对上层提供命令发送入口，委托 [BleCommandBuilder] 完成组包
 */
object BleProtocolManager {

    // ============================================================
    //  接收通道（原始字节流输入）
    // ============================================================

    /**
     * 连接层将经过去噪的原始字节流传入此处
     *
     * @param bytes 原始字节流
     */
    fun onRawDataReceived(bytes: ByteArray) {
        // A null result means no packet was built from this chunk; the reason, if any, is left in
        // BlePacketParser.lastParseError, which the else branch reads.
        val packet = BlePacketParser.parse(bytes)
        if (packet != null) {
            LogUtils.e(TAG, "[onRawDataReceived] 收到协议包: cmdType=0x${packet.cmdType.toString(16)}, " +
                    "cmdId=0x${packet.cmdId.toString(16)}, dataLength=${packet.dataLength}, " +
                    "payloadHex=${packet.payload.joinToString("") { "%02X".format(it.toInt() and 0xFF) }}")
            // Posts the whole input chunk rather than only the payload, and does so before
            // dispatch is called for the same packet.
            DxEventBusUtil. sendEvent(Event(BleEventCode.TEST_DATA_REMIN_RECEIVE, bytes))
            BlePacketDispatcher.dispatch(packet)
        }
        else {
            val error = BlePacketParser.lastParseError
            LogUtils.e(TAG, "[onRawDataReceived] 协议包解析失败, rawHex=${bytes.joinToString("") { "%02X".format(it.toInt() and 0xFF) }}, error=$error")
            // When the parser recorded no error, the failure is only logged and no BLE_PARSE_ERROR
            // event is posted.
            if (error != null) {
                DxEventBusUtil.sendEvent(Event(BleEventCode.BLE_PARSE_ERROR, error))
            }
        }
    }

    // ============================================================
    //  发送通道（将 CMD_TYPE + CMD_ID + PAYLOAD 组装为完整数据包并发送）
    // ============================================================

    /**
     * 组装完整数据包并通过连接层发送给设备
     *
     * @param cmdType 指令类型（如 SET = 0x02）
     * @param cmdId   指令编号（如 PRINT_LINE_DATA = 0x04）
     * @param payload 指令参数数据
     */
    fun sendCommand(cmdType: Int, cmdId: Int, payload: ByteArray = ByteArray(0)) {
        // Framing is left to the builder; the gap between packetLen and payloadLen in the log is
        // the overhead the builder adds.
        val packet = BleCommandBuilder.buildPacket(cmdType, cmdId, payload)
        LogUtils.e(TAG, "[sendCommand] 发送指令: cmdType=0x${cmdType.toString(16)}, cmdId=0x${cmdId.toString(16)}, payloadLen=${payload.size}, packetLen=${packet.size}")
        // The send outcome reaches only the log: this method returns Unit, so a failure is neither
        // retried nor passed back to the caller.
        BleHelper.sendData(packet, { bytes ->
            LogUtils.i(TAG, "[sendCommand] 指令发送成功: cmdType=$cmdType, cmdId=$cmdId, payloadLength=${payload.size}")
        }, { err ->
            LogUtils.e(TAG, "[sendCommand] 指令发送失败: cmdType=$cmdType, cmdId=$cmdId, message=${err.message}")
        })
    }
}
