/*
 * Reads a Wi-Fi or Bluetooth connection setting from an Android NFC tag and returns it as an
 * NfcConfig. readConfig first reads raw pages over NfcA and looks for a private TLV (03 LL D5 00 …
 * FE) whose checksum must match. The DATA inside that TLV is then parsed into Wi-Fi or Bluetooth
 * fields. If that yields nothing, the same raw bytes are searched for a Bluetooth OOB NDEF record,
 * and as a last step the tag is read through Ndef. Every parser logs and returns null on any
 * structural mismatch, which sends readConfig on to the next strategy. No state is kept between
 * calls, and each NfcA or Ndef connection is opened and closed inside a single method.
 */
package com.lorreto.modulecommon.utils

import android.content.Context
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.nfc.tech.NfcA
import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.model.ConnectType
import java.util.Locale

object NFCUtils {
    private const val TAG = "NFCUtils"

    // TLV 标识：03 LL ... FE
    private const val TLV_START = 0x03
    private const val TLV_END = 0xFE

    // 私有协议
    private const val PRIVATE_HEADER_1 = 0xD5
    private const val PRIVATE_HEADER_2 = 0x00

    // 内容类型
    private const val TYPE_WIFI = 0x01
    private const val TYPE_BLUETOOTH_BLE = 0x02
    private const val TYPE_BLUETOOTH_SPP = 0x03

    // 私有 DATA 字段类型
    private const val WIFI_FIELD_SSID = 0x01
    private const val WIFI_FIELD_PASSWORD = 0x02
    private const val WIFI_FIELD_ENCRYPTION = 0x03
    private const val BLUETOOTH_FIELD_NAME = 0x01
    private const val BLUETOOTH_FIELD_MAC = 0x02

    // 蓝牙 OOB
    private const val BLUETOOTH_OOB_MIME_TYPE = "application/vnd.bluetooth.ep.oob"

    // NDEF Record 头部位定义
    private const val NDEF_TNF_MIME_MEDIA = 0x02
    /**
     * The NDEF record header keeps the TNF in its low 3 bits and the short-record (SR) flag in bit
     * 0x10, so a header of 0xD2 is a MIME-media short record.
     */
    private const val NDEF_FLAG_SHORT_RECORD = 0x10

    // 蓝牙 OOB Payload 字段
    private const val EIR_TYPE_SHORT_LOCAL_NAME = 0x08
    /**
     * These are the EIR types for the shortened and the complete local name; either one is
     * accepted as the device name.
     */
    private const val EIR_TYPE_COMPLETE_LOCAL_NAME = 0x09

    /**
     * 简化 CRC16 校验和
     * 算法：所有字节求和，与 0xFFFF 取与
     */
    private fun calculateSimpleCrc16(data: ByteArray, start: Int, endExclusive: Int): Int {
        // The sum is masked after every byte, so it wraps modulo 65536: FF FF 02 gives 0x1FE + 2 =
        // 0x200. An empty range returns 0.
        var sum = 0
        for (index in start until endExclusive) {
            sum = (sum + (data[index].toInt() and 0xFF)) and 0xFFFF
        }
        return sum
    }

    /**
     * 读取 2 字节大端无符号整数
     */
    private fun readUInt16BigEndian(data: ByteArray, index: Int): Int {
        // Bytes 0x12 0x34 give 0x1234; the caller must ensure index + 1 is in bounds.
        return ((data[index].toInt() and 0xFF) shl 8) or (data[index + 1].toInt() and 0xFF)
    }

    /**
     * 检查设备是否支持 NFC
     */
    fun isNFCSupported(context: Context): Boolean {
        // Only reports whether an adapter exists, not whether NFC is currently switched on.
        return NfcAdapter.getDefaultAdapter(context) != null
    }

    /**
     * 读取 NFC 标签配置
     * 先通过 NfcA 读取原始数据并按私有协议 TLV 解析，失败后尝试按 NDEF 蓝牙 OOB 解析
     */
    fun readConfig(tag: Tag): NfcConfig? {
        // A tag without NfcA skips the raw private-protocol path entirely and goes straight to the
        // Ndef read below.
        val nfcA = NfcA.get(tag)
        val privateConfig = if (nfcA == null) {
            LogUtils.w(TAG, "NFC 标签不支持 NfcA，尝试读取 NDEF 蓝牙 OOB")
            null
        } else {
            readRawNfcAConfig(nfcA)
        }
        if (privateConfig != null) {
            LogUtils.i(TAG, "NFC 私有协议解析成功: ${privateConfig::class.java.simpleName}")
            return privateConfig
        }

        LogUtils.i(TAG, "NFC 私有协议未解析到有效配置，尝试 NDEF 蓝牙 OOB 兼容解析")
        return readNdefBluetoothOobConfig(tag)
    }

    /**
     * 读取原始 NFCA 数据，并按照 NFC 私有协议 TLV 解析。
     */
    private fun readRawNfcAConfig(nfcA: NfcA): NfcConfig? {
        // Any exception here, including a tag that leaves the field mid-read, becomes null so that
        // readConfig falls back to the Ndef path.
        return try {
            nfcA.connect()

            // NTAG21x frame 读取：每次从给定 Page 开始，读取 16 字节，对应 Page 起始的 4 页。
            val pageFrames = mutableListOf<Byte>()
            val pageFrameEnd = 40 // 覆盖 Page 4～43
            for (pageFrameStart in 4..pageFrameEnd step 4) {
                val command = byteArrayOf(0x30, pageFrameStart.toByte())
                val response = nfcA.transceive(command)
                pageFrames.addAll(response.toList())
                // Stops reading as soon as the bytes gathered so far hold a complete private TLV,
                // which saves further transceive calls.
                if (hasCompleteTlv(pageFrames.toByteArray())) {
                    break
                }
            }

            val privateDataRange = pageFrames.toByteArray()
            // The raw OOB search runs on the same buffer when no valid private TLV parses, even if
            // the loop ran to the end.
            parseNfcConfig(privateDataRange) ?: parseRawNdefBluetoothOobConfig(privateDataRange)
        } catch (e: Exception) {
            LogUtils.e(TAG, "读取 NFC 数据失败: ${e.message}")
            null
        } finally {
            // Closes only an open connection. Any failure while closing is swallowed so that it
            // cannot replace the value already returned.
            try {
                if (nfcA.isConnected) {
                    nfcA.close()
                }
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * 从 NDEF Message 中读取蓝牙 OOB 配置。
     */
    private fun readNdefBluetoothOobConfig(tag: Tag): NfcConfig? {
        val ndef = Ndef.get(tag)
        if (ndef == null) {
            LogUtils.w(TAG, "NFC 标签不支持 NDEF，无法按蓝牙 OOB 兼容解析")
            return null
        }

        return try {
            ndef.connect()
            // The live read is tried first; the cached message is the one captured when the tag
            // was discovered.
            val ndefMessage = ndef.ndefMessage ?: ndef.cachedNdefMessage
            if (ndefMessage == null) {
                LogUtils.w(TAG, "NDEF 消息为空，无法解析蓝牙 OOB")
                null
            } else {
                var result: NfcConfig? = null
                var found = false
                // Only the first record that matches is parsed, because found stays true
                // afterwards. If that record fails to parse, the result is null even when a later
                // record would have parsed.
                ndefMessage.records.forEachIndexed { index, record ->
                    if (!found && isBluetoothOobRecord(record, record.toMimeType())) {
                        found = true
                        LogUtils.i(TAG, "找到 NDEF 蓝牙 OOB Record: index=$index")
                        result = parseBluetoothOobPayload(record.payload)?.let { NfcConfig.Bluetooth(it) }
                    }
                }
                if (!found) {
                    LogUtils.w(TAG, "未找到 MIME=$BLUETOOTH_OOB_MIME_TYPE 的 NDEF Record")
                }
                result
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "读取 NDEF 蓝牙 OOB 失败: ${e.message}")
            null
        } finally {
            try {
                if (ndef.isConnected) {
                    ndef.close()
                }
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * 判断 NDEF Record 是否为蓝牙 OOB
     */
    private fun isBluetoothOobRecord(record: NdefRecord, mimeType: String?): Boolean {
        // Accepts the record when either the normalized MIME type from toMimeType or the raw type
        // bytes equal the OOB MIME string, ignoring case.
        return record.tnf == NdefRecord.TNF_MIME_MEDIA &&
                (
                        mimeType.equals(BLUETOOTH_OOB_MIME_TYPE, ignoreCase = true) ||
                                String(record.type, Charsets.US_ASCII).equals(BLUETOOTH_OOB_MIME_TYPE, true)
                        )
    }

    /**
     * 从 NfcA 原始数据中查找并解析蓝牙 OOB NDEF Record。
     */
    private fun parseRawNdefBluetoothOobConfig(payload: ByteArray): NfcConfig? {
        // Two strategies run in turn: locating the MIME text and reading the header bytes before
        // it, then walking byte by byte for short MIME-media record headers.
        val mimeOffsetConfig = parseRawBluetoothOobByMimeOffset(payload)
        if (mimeOffsetConfig != null) {
            return mimeOffsetConfig
        }

        var offset = 0
        while (offset < payload.size) {
            val header = payload[offset]
            // A header qualifies only if its TNF is MIME media and its SR bit is set.
            val isShortRecord = (header.toInt() and 0x07) == NDEF_TNF_MIME_MEDIA &&
                    (header.toInt() and NDEF_FLAG_SHORT_RECORD) != 0

            if (isShortRecord) {
                val record = parseShortNdefRecord(payload, offset)
                if (record != null) {
                    if (record.type.equals(BLUETOOTH_OOB_MIME_TYPE, ignoreCase = true)) {
                        LogUtils.i(TAG, "从 NfcA 原始数据找到 NDEF 蓝牙 OOB Record")
                        return parseBluetoothOobPayload(record.payload)?.let { NfcConfig.Bluetooth(it) }
                    }
                    // A parsed record of another type is skipped whole. Otherwise the scan
                    // advances one byte, so stray bytes that merely look like headers are passed
                    // over.
                    offset = record.nextIndex
                    continue
                }
            }
            offset++
        }
        return null
    }

    /**
     * 按 MIME 文本位置定位短记录，其结构为 [header][MIME-len][payload-len][MIME][payload]。
     */
    private fun parseRawBluetoothOobByMimeOffset(payload: ByteArray): NfcConfig? {
        val mimeBytes = BLUETOOTH_OOB_MIME_TYPE.toByteArray(Charsets.US_ASCII)
        val mimeIndex = indexOfBytes(payload, mimeBytes)
        if (mimeIndex < 0) {
            return null
        }
        LogUtils.i(TAG, "NfcA 原始数据找到蓝牙 OOB MIME 文本")

        // The three bytes before the MIME text are taken as header, type length and payload
        // length. For this 32-character MIME type, a type-length byte of 0x20 is expected.
        val headerIndex = mimeIndex - 3
        if (headerIndex < 0) {
            LogUtils.w(TAG, "蓝牙 OOB MIME 前置 NDEF 头长度不足: mimeOffset=$mimeIndex")
            return null
        }

        val header = payload[headerIndex]
        val mimeLength = payload[mimeIndex - 2].toInt() and 0xFF
        val payloadLength = payload[mimeIndex - 1].toInt() and 0xFF
        val isMimeMedia = (header.toInt() and 0x07) == NDEF_TNF_MIME_MEDIA
        val isShortRecord = (header.toInt() and NDEF_FLAG_SHORT_RECORD) != 0

        // A header that does not match is only logged. Parsing continues and still uses the byte
        // just before the MIME text as the payload length.
        if (!isMimeMedia || !isShortRecord || mimeLength != mimeBytes.size) {
            LogUtils.w(TAG, "蓝牙 OOB MIME 前置 NDEF 头不匹配，尝试按 MIME 后偏移直接解析 payload")
        }

        val payloadStart = mimeIndex + mimeBytes.size
        val payloadEnd = payloadStart + payloadLength

        // A zero length, or a payload that would run past the buffer, returns null.
        if (payloadLength <= 0 || payloadEnd > payload.size) {
            LogUtils.w(TAG, "蓝牙 OOB payload 长度越界: payloadStart=$payloadStart, payloadLen=$payloadLength, rawLen=${payload.size}")
            return null
        }

        val bluetoothPayload = payload.copyOfRange(payloadStart, payloadEnd)
        return parseBluetoothOobPayload(bluetoothPayload)?.let { NfcConfig.Bluetooth(it) }
    }

    /**
     * 查找单个字节
     */
    private fun ByteArray.indexOfByte(value: Int): Int {
        // The value is truncated to its low 8 bits, so 0x1FE would match 0xFE. Returns the first
        // index found, or -1.
        val target = value.toByte()
        for (index in indices) {
            if (this[index] == target) return index
        }
        return -1
    }

    /**
     * 查找字节数组
     */
    private fun indexOfBytes(data: ByteArray, target: ByteArray): Int {
        // A plain search that tries every start position. An empty target returns -1 rather than
        // 0.
        if (target.isEmpty() || target.size > data.size) return -1
        for (start in 0..(data.size - target.size)) {
            var matched = true
            for (index in target.indices) {
                if (data[start + index] != target[index]) {
                    matched = false
                    break
                }
            }
            if (matched) return start
        }
        return -1
    }

    /**
     * Assumes the layout [header][type len][payload len][type][payload] with no ID-length byte,
     * and does not inspect the header; the caller checks it. For example, recordStart 10, type
     * length 32 and payload length 20 give the type at 13..45, the payload at 45..65 and nextIndex
     * 65.
     */
    private fun parseShortNdefRecord(payload: ByteArray, recordStart: Int): RawNdefRecord? {
        if (recordStart + 3 > payload.size) return null

        val typeLength = payload[recordStart + 1].toInt() and 0xFF
        val payloadLength = payload[recordStart + 2].toInt() and 0xFF
        val typeStart = recordStart + 3
        val payloadStart = typeStart + typeLength
        val recordEnd = payloadStart + payloadLength

        // A zero type length or a truncated record returns null, and the caller then advances one
        // byte.
        if (typeLength == 0 || payloadStart > payload.size || recordEnd > payload.size) return null

        return RawNdefRecord(
            type = String(payload.copyOfRange(typeStart, payloadStart), Charsets.US_ASCII),
            payload = payload.copyOfRange(payloadStart, recordEnd),
            nextIndex = recordEnd,
        )
    }

    /**
     * 解析蓝牙 OOB Payload。
     */
    private fun parseBluetoothOobPayload(payload: ByteArray): BluetoothConfig? {
        // At least 8 bytes are needed: a 2-byte length followed by a 6-byte address.
        if (payload.size < 8) {
            LogUtils.w(TAG, "蓝牙 OOB payload 长度不足: ${payload.size}")
            return null
        }

        // The OOB length is little-endian, so 20 00 gives 32. A value outside 8..size is replaced
        // by the actual size rather than rejected.
        var declaredLength = (payload[0].toInt() and 0xFF) or ((payload[1].toInt() and 0xFF) shl 8)
        if (declaredLength !in 8..payload.size) {
            LogUtils.w(TAG, "蓝牙 OOB 声明长度异常: declared=$declaredLength, actual=${payload.size}，按实际长度解析")
            declaredLength = payload.size
        }

        // The address is stored least-significant byte first, so bytes 11 22 33 44 55 66 become
        // "66:55:44:33:22:11".
        val macBytes = payload.copyOfRange(2, 8).reversed()
        val macAddress = macBytes.joinToString(":") { byte ->
            String.format("%02X", byte.toInt() and 0xFF)
        }

        // A name is required; a valid address with no local-name field still returns null. The
        // connect type is left null for OOB data.
        val deviceName = parseBluetoothOobLocalName(payload, 8, declaredLength)
        if (deviceName.isNullOrBlank()) {
            LogUtils.w(TAG, "蓝牙 OOB 未解析到 Local Name")
            return null
        }

        LogUtils.i(TAG, "NDEF 蓝牙 OOB 解析成功: name=$deviceName, mac=$macAddress")
        return BluetoothConfig(deviceName, macAddress, null)
    }

    /**
     * 从蓝牙 OOB EIR 字段中读取设备名称。
     */
    private fun parseBluetoothOobLocalName(payload: ByteArray, start: Int, endExclusive: Int): String? {
        var index = start
        while (index < endExclusive) {
            // Each EIR field is [len][type][content], where len counts the type byte. For example,
            // 05 09 'A' 'B' 'C' 'D' yields "ABCD" and moves index on by 6. A zero length ends the
            // search with null.
            val length = payload[index].toInt() and 0xFF
            if (length == 0) return null

            val typeIndex = index + 1
            val contentStart = index + 2
            val nextIndex = typeIndex + length
            if (typeIndex >= endExclusive || nextIndex > endExclusive) {
                LogUtils.w(TAG, "蓝牙 OOB EIR 字段越界: index=$index, len=$length, end=$endExclusive")
                return null
            }

            val fieldType = payload[typeIndex].toInt() and 0xFF
            if (fieldType == EIR_TYPE_SHORT_LOCAL_NAME || fieldType == EIR_TYPE_COMPLETE_LOCAL_NAME) {
                return String(payload.copyOfRange(contentStart, nextIndex), Charsets.UTF_8)
            }

            index = nextIndex
        }
        return null
    }

    /**
     * 按 TLV 检查是否已经拼出一段完整的私有 TLV。
     */
    private fun hasCompleteTlv(payload: ByteArray): Boolean {
        // Serves as the stop condition for the page-reading loop in readRawNfcAConfig.
        return findPrivateTlvStart(payload) >= 0
    }

    /**
     * 查找标准私有 TLV 起始下标。格式为：03 LL D5 00 ... FE。
     */
    private fun findPrivateTlvStart(payload: ByteArray): Int {
        // Returns the first 03 for which LL is non-zero, the byte at start+2+LL lies inside the
        // buffer and is FE, and D5 00 follows LL. A 03 that is just part of other data fails these
        // checks and is skipped.
        for (start in payload.indices) {
            if ((payload[start].toInt() and 0xFF) != TLV_START || start + 3 >= payload.size) continue

            val length = payload[start + 1].toInt() and 0xFF
            if (length == 0) continue

            val end = start + 2 + length
            if (end >= payload.size) continue

            val header1 = payload[start + 2].toInt() and 0xFF
            val header2 = payload[start + 3].toInt() and 0xFF
            val typeG = payload[end].toInt() and 0xFF

            if (header1 == PRIVATE_HEADER_1 &&
                header2 == PRIVATE_HEADER_2 &&
                typeG == TLV_END
            ) {
                return start
            }
        }
        return -1
    }

    /**
     * 解析已拼接好的 NFC 配置。
     * 从拼好的数据中查找 TLV 标签
     * TLV 格式：
     * 03  LL
     * D5  00
     * DATA 字段
     * CRC High
     * CRC Low
     * FE
     */
    private fun parseNfcConfig(payload: ByteArray): NfcConfig? {
        // 查找 TLV 起始标识
        val tlvStart = findPrivateTlvStart(payload)
        if (tlvStart < 0) {
            LogUtils.w(TAG, "未找到有效 NFC 私有 TLV: 03 LL D5 00 ... FE")
            return null
        }

        if (tlvStart + 2 >= payload.size) {
            LogUtils.w(TAG, "NFC TLV 长度不足")
            return null
        }

        val tlvLength = payload[tlvStart + 1].toInt() and 0xFF
        if (tlvLength == 0) {
            LogUtils.w(TAG, "NFC 标签为空 TLV")
            return null
        }

        val tlvValueStart = tlvStart + 2
        val tlvEnd = tlvValueStart + tlvLength // FE 标识位置

        if (tlvEnd >= payload.size) {
            LogUtils.w(TAG, "NFC TLV 数据长度超出已读取范围")
            return null
        }

        if ((payload[tlvEnd].toInt() and 0xFF) != TLV_END) {
            LogUtils.w(TAG, "NFC TLV 结束标记不是 FE")
            return null
        }

        // LL counts D5 00, DATA and the two CRC bytes, so a minimum of 6 leaves at least the
        // 2-byte DATA type and length.
        val bizLength = tlvLength
        if (bizLength < 6) {
            LogUtils.w(TAG, "NFC 私有协议内容长度不足")
            return null
        }

        val header1 = payload[tlvValueStart].toInt() and 0xFF
        // tlvStart + 3 is the same byte as tlvValueStart + 1, the second header byte.
        val header2 = payload[tlvStart + 3].toInt() and 0xFF

        if (header1 != PRIVATE_HEADER_1 || header2 != PRIVATE_HEADER_2) {
            LogUtils.w(TAG, "NFC 私有协议头不是 D5 00")
            return null
        }

        // The checksum is the big-endian pair just before FE. Two ranges are accepted: LL through
        // the end of DATA, or DATA alone. For example, LL=06, D5 00 and DATA 01 00 give a full sum
        // of 0xDC and a data-only sum of 0x01.
        val crcHighIndex = tlvEnd - 2
        val receivedCrc = readUInt16BigEndian(payload, crcHighIndex)
        val calculatedCrcWithLength = calculateSimpleCrc16(payload, tlvStart + 1, crcHighIndex)
        val calculatedCrcDataOnly = calculateSimpleCrc16(payload, tlvStart + 4, crcHighIndex)
        if (receivedCrc == calculatedCrcWithLength) {
            LogUtils.i(TAG, "NFC CRC16 校验成功: range=LL+D500+DATA, crc=$receivedCrc")
        } else if (receivedCrc == calculatedCrcDataOnly) {
            LogUtils.i(TAG, "NFC CRC16 校验成功: range=DATA, crc=$receivedCrc")
        } else {
            LogUtils.w(TAG, "NFC CRC16 校验失败: received=$receivedCrc, full=$calculatedCrcWithLength, dataOnly=$calculatedCrcDataOnly")
            return null
        }

        // DATA begins right after D5 00 and stops at the high CRC byte.
        return parsePayload(
            payload = payload,
            dataStart = tlvStart + 4,
            dataEnd = crcHighIndex,
        )
    }

    /**
     * 从 DATA 解析出 Wi-Fi / 蓝牙配置
     */
    private fun parsePayload(payload: ByteArray, dataStart: Int, dataEnd: Int): NfcConfig? {
        // DATA is [type][len][content], and len must fill it exactly. With dataStart 4 and len 10,
        // the content spans 6..16, and 16 must equal dataEnd.
        if (dataStart + 2 > dataEnd) {
            LogUtils.w(TAG, "NFC DATA 长度不足")
            return null
        }

        val contentType = payload[dataStart].toInt() and 0xFF
        val dataLength = payload[dataStart + 1].toInt() and 0xFF
        val dataContentStart = dataStart + 2
        val dataContentEnd = dataContentStart + dataLength // 数据区结束位置

        if (dataContentEnd != dataEnd) {
            LogUtils.w(TAG, "NFC DATA 载荷长度不匹配")
            return null
        }

        // BLE and SPP share one field layout; they differ only in the ConnectType recorded in the
        // result.
        return when (contentType) {
            TYPE_WIFI -> parseWifiFields(payload, dataContentStart, dataContentEnd)?.let { NfcConfig.Wifi(it) }
            TYPE_BLUETOOTH_BLE -> parseBluetoothFields(payload, dataContentStart, dataContentEnd, ConnectType.BLE)?.let { NfcConfig.Bluetooth(it) }
            TYPE_BLUETOOTH_SPP -> parseBluetoothFields(payload, dataContentStart, dataContentEnd, ConnectType.SPP)?.let { NfcConfig.Bluetooth(it) }
            else -> {
                LogUtils.w(TAG, "NFC 未知 DATA 类型: $contentType")
                null
            }
        }
    }

    /**
     * 解析 WiFi 字段
     * 字段格式：SSID_TYPE + SSID_LEN + SSID_DATA + PASS_TYPE + PASS_LEN + PASS_DATA + ENC_TYPE + ENC_LEN + ENC_DATA
     */
    private fun parseWifiFields(payload: ByteArray, start: Int, endExclusive: Int): WifiConfig? {
        // Fields must come in the fixed order SSID, password, encryption, each laid out as
        // [type][len][bytes]. Each field takes 2+len bytes, so a 2-byte SSID starting at 6 puts
        // the password at 10.
        val ssidBytes = readField(payload, endExclusive, start, WIFI_FIELD_SSID) ?: return null
        val passwordStart = start + 2 + ssidBytes.size
        val passwordBytes = readField(payload, endExclusive, passwordStart, WIFI_FIELD_PASSWORD) ?: return null
        val encryptionStart = passwordStart + 2 + passwordBytes.size
        val encryptionBytes = readField(payload, endExclusive, encryptionStart, WIFI_FIELD_ENCRYPTION) ?: return null

        if (encryptionBytes.size != 1) {
            LogUtils.w(TAG, "NFC WiFi 加密类型长度不是 1")
            return null
        }

        val nextIndex = encryptionStart + 2 + encryptionBytes.size
        // Bytes left after the encryption field cause the whole record to be rejected.
        if (nextIndex != endExclusive) {
            LogUtils.w(TAG, "NFC WiFi 子字段解析后仍有剩余数据")
            return null
        }

        return WifiConfig(
            ssid = String(ssidBytes, Charsets.US_ASCII),
            password = String(passwordBytes, Charsets.US_ASCII),
            encryptionType = when (encryptionBytes[0].toInt() and 0xFF) {
                0 -> "无加密"
                1 -> "WEP"
                2 -> "WPA"
                3 -> "WPA2"
                4 -> "WPA3"
                else -> "未知"
            },
        )
    }

    /**
     * 解析蓝牙字段。
     */
    private fun parseBluetoothFields(
        payload: ByteArray,
        start: Int,
        endExclusive: Int,
        connectType: ConnectType? = null,
    ): BluetoothConfig? {
        val nameBytes = readField(payload, endExclusive, start, BLUETOOTH_FIELD_NAME) ?: return null
        val macStart = start + 2 + nameBytes.size
        // Here the MAC is stored as ASCII text, unlike the 6 raw bytes used in the OOB payload; it
        // is uppercased with Locale.ROOT below.
        val macBytes = readField(payload, endExclusive, macStart, BLUETOOTH_FIELD_MAC) ?: return null

        val nextIndex = macStart + 2 + macBytes.size
        if (nextIndex != endExclusive) {
            LogUtils.w(TAG, "NFC 蓝牙子字段解析后仍有剩余数据")
            return null
        }

        val name = String(nameBytes, Charsets.US_ASCII)
        val macAddress = String(macBytes, Charsets.US_ASCII).uppercase(Locale.ROOT)
        if (name.isBlank() || macAddress.isBlank()) {
            LogUtils.w(TAG, "NFC 蓝牙名称或 MAC 为空")
            return null
        }

        return BluetoothConfig(name, macAddress, connectType)
    }

    /**
     * 读取单个 TLV 字段。
     */
    private fun readField(payload: ByteArray, endExclusive: Int, index: Int, expectedType: Int): ByteArray? {
        // Both the type byte and the length byte must lie before endExclusive. The one-byte length
        // limits a field to 255 bytes.
        if (index + 2 > endExclusive) {
            LogUtils.w(TAG, "NFC 字段长度不足")
            return null
        }
        val type = payload[index].toInt() and 0xFF
        if (type != expectedType) {
            LogUtils.w(TAG, "NFC 字段类型错误: expected=$expectedType, actual=$type")
            return null
        }
        val length = payload[index + 1].toInt() and 0xFF
        val start = index + 2
        val end = start + length
        if (end > endExclusive) {
            LogUtils.w(TAG, "NFC 字段内容超出载荷范围")
            return null
        }
        return payload.copyOfRange(start, end)
    }

    /**
     * 读取 NFCA 设备中存储的 Wi-Fi 配置
     */
    fun readWifiConfig(tag: Tag): WifiConfig? {
        // Returns null when the tag holds a Bluetooth config or nothing readable.
        return (readConfig(tag) as? NfcConfig.Wifi)?.config
    }

    /**
     * encryptionType holds a display label, not the raw byte.
     */
    data class WifiConfig(
        val ssid: String,
        val password: String,
        val encryptionType: String,
    )

    /**
     * connectType is BLE or SPP for private-protocol data and null for OOB data.
     */
    data class BluetoothConfig(
        val name: String,
        val macAddress: String,
        val connectType: ConnectType? = null,
    )

    /**
     * Because payload is an array, the generated equals and hashCode compare it by reference, not
     * by content.
     */
    data class RawNdefRecord(
        val type: String,
        val payload: ByteArray,
        val nextIndex: Int,
    )

    /**
     * readConfig returns one of these two cases or null.
     */
    sealed class NfcConfig {
        data class Wifi(val config: WifiConfig) : NfcConfig()
        data class Bluetooth(val config: BluetoothConfig) : NfcConfig()
    }

}
