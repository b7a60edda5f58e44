/*
 * Reassembles a photo or video list that arrives as a head packet followed by data packets, then
 * parses it and posts either the list or an error on the event bus. onHeadReceived must come
 * first: it opens a round, stores the content type and total packet count, buffers the first
 * payload and starts the timeout watcher. onDataReceived then appends each later payload until the
 * arrival count reaches the total. Both paths trim the final payload at an END marker, join the
 * chunks and pass them to parseAndNotify on the IO scope. All state lives in this singleton, and
 * reset clears it after a parse, on timeout, on abort and at each new head.
 */
package com.lorreto.modulecommon.protocol.camera.receive

import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.R
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.model.MediaInfo
import com.lorreto.modulecommon.model.MediaListResponse
import com.lorreto.modulecommon.protocol.camera.SocketHelper
import com.lorreto.modulecommon.utils.ByteUtils
import com.lorreto.modulecommon.utils.DxEventBusUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.nio.ByteBuffer
import java.nio.ByteOrder

private const val TAG = "MediaListReceiver"

/* ================= 缓冲区与元信息 ================= */
object MediaListReceiver {
    /**
     * Shared by the timeout watcher and the parse jobs; each parse block catches its own
     * exceptions, so a failed parse becomes an error event rather than reaching the scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /** 是否已被主动中断。 */
    @Volatile
    private var isAborted = false

    /** 数据缓冲区（每包一块，按包到达顺序追加）。*/
    internal val bufferList = mutableListOf<ByteArray>()

    /** contentType: 4=照片列表，9=视频列表 */
    internal var contentType: Int = 0

    /** totalPackets（总包数）。*/
    internal var expectedPacketCount: Int = 0

    /** 资源等待超时时间（毫秒）。*/
    private const val PACKET_TIMEOUT = 10_000L

    /**
     * Counts packets that have arrived in the current round, the head included. It counts
     * arrivals, not distinct packetSeq values.
     */
    internal var receivedCount = 0

    /** 总体超时作业（由 [startTimeoutCheck] 创建）。*/
    private var timeoutCheckJob: Job? = null

    /** 最近一次收到包的时间戳（用于超时判断）。*/
    internal var lastPacketTime = 0L

    /** 轮次编号，每收到一个起始包加一。*/
    @Volatile
    private var currentRound = 0
    
    /**
     * Returns the index of the last "END" in data, or -1. Starting at size - 3 keeps i + 2 in
     * range, and an array shorter than three bytes gives an empty range and -1. Example: a 50-byte
     * payload with END at index 47 returns 47, so the caller keeps bytes 0 to 46.
     */
    private fun findEndMarker(data: ByteArray): Int {
        // 从后向前查找 "END" 字符串（区分大小写）
        for (i in data.size - 3 downTo 0) {
            if (data[i] == 'E'.code.toByte() && 
                data[i + 1] == 'N'.code.toByte() && 
                data[i + 2] == 'D'.code.toByte()) {
                return i
            }
        }
        return -1
    }
    /** 启动一次超时检测。
     *
     * 行为：
     * - 每隔 1s 检查一次（首次检查前的延迟给后续包预留“宽限期”）；
     * - 周期性检查最近包到达时间，若超过 [PACKET_TIMEOUT] 判定为丢包；
     * - 判定丢包后调用 [handleTimeout] 统一处理（发送错误事件并清理缓存）；
     * - 已收齐全部包时结束检测。
     *
     * 取消方式：
     * - 收齐全部数据包或调用 [reset] 时通过 [timeoutCheckJob]?.cancel() 停止本次检测；
     * - 作用域取消时自动停止。
     */
    private fun startTimeoutCheck(head: ProtocolPackets.PacketHeader) {
        // Only one watcher runs at a time, because a new round cancels the previous watcher before
        // launching its own.
        timeoutCheckJob?.cancel()
        timeoutCheckJob = scope.launch {
            while (isActive) {
                // 每 1 秒检查一次
                delay(1000)

                val now = System.currentTimeMillis()
                val timeSinceLastPacket = now - lastPacketTime

                // Each head and data packet refreshes lastPacketTime, so a round fails only after
                // more than 10 s of silence. With a 1 s poll, the error can come up to about 11 s
                // after the last packet.
                if (timeSinceLastPacket > PACKET_TIMEOUT) {
                    handleTimeout(head)
                    break
                }
                
                // This is a second stop condition; the completing path normally cancels the
                // watcher before it gets here.
                if ((expectedPacketCount > 0 && receivedCount >= expectedPacketCount)) {
                    break
                }
            }
        }
    }
    /**
     * 丢包/超时统一处理入口：
     * - 构建错误提示文案（含已收/共计包数）；
     * - 通过 [DxEventBusUtil] 发送错误事件；
     * - 调用 [reset] 清理资源，避免残留状态影响后续传输。
     */
    internal fun handleTimeout(head: ProtocolPackets.PacketHeader) {
        if (!isAborted) {
            LogUtils.e("MediaListReceiver", "接收超时: contentType=$contentType, " +
                    "已接收包数=$receivedCount/${expectedPacketCount}")
            // The error code follows the list type: 4 (photos) gives 14002, 9 (videos) gives
            // 14006, and any other type falls back to the photo code.
            val errorCode = when (contentType) {
                4 -> 14002
                9 -> 14006
                else -> 14002
            }
            DxEventBusUtil.sendEvent(
                Event(
                    errorCode,
                    "接收失败,超时: 已接收$receivedCount/$expectedPacketCount 包"
                )
            )
            
        }
        // reset runs even when the event is skipped, and it also cancels the watcher job that
        // called this method.
        reset()
    }
    private fun parseAndNotify(
        mergedData: ByteArray,
    ) {
        // 解析内容
            require(mergedData.size >= 2) { "数据长度不足" }
            
            // The layout is big-endian: two bytes of unsigned entry count, then that many
            // nine-byte entries, with nothing after them.
            val buffer = ByteBuffer.wrap(mergedData).order(ByteOrder.BIG_ENDIAN)
            
            // contentLength（2字节，内容长度，表示接下来有多少个条目）
            val contentLength = buffer.short.toInt() and 0xFFFF
            
            val files = mutableListOf<MediaInfo>()
            val expectedDataLength = contentLength * 9  // 每个条目9字节
            val actualDataLength = mergedData.size - 2
            
            // Example: 20 merged bytes that start 0x00 0x02 give a count of 2, so 18 bytes are
            // expected and 18 are present, and two entries are read. Any other length throws
            // IllegalArgumentException, which the caller turns into an error event.
            require(actualDataLength == expectedDataLength) {
                "数据长度不匹配，期望${expectedDataLength}字节，实际${actualDataLength}字节"
            }
            
            
            for (i in 0 until contentLength) {
                // type(8字节) + suffix(1字节) = 9字节
                val nameEntry = ByteArray(9)
                buffer.get(nameEntry)
                
                // 解析文件名
                val fullName = ByteUtils.bytes9ToPhotoName(nameEntry)
                
                // 提取文件名前缀（去掉后缀）
                val nameWithoutSuffix = fullName.substring(0, fullName.indexOf('.'))
                
                // 解析suffix（文件类型）
                val suffix = nameEntry[8].toInt() and 0xFF

                // Each entry keeps the name before its first '.', the unsigned last byte (0 to
                // 255) as the suffix, and the full name. A name with no '.' makes indexOf return
                // -1, so substring throws and the caller's error event is sent.
                files.add(MediaInfo(nameWithoutSuffix,suffix,fullName))
            }
         // 根据 contentType 发送不同的事件码
        val contentTypeText: String
        val eventCode: Int
        // The success codes mirror the error codes: 4 gives 14001, 9 gives 14005, and any other
        // type is reported with the photo code.
        when (contentType) {
            4 -> {
                contentTypeText = "照片"
                eventCode = 14001
            }
            9 -> {
                contentTypeText = "视频"
                eventCode = 14005
            }
            else -> {
                // 其他类型也发送照片事件码
                contentTypeText = "媒体"
                eventCode = 14001
            }
        }
        
        // 发送事件
        val responseData = MediaListResponse(files.size, files)
        DxEventBusUtil.sendEvent(Event(eventCode, responseData))
        
        LogUtils.d(
            TAG, """
            ${contentTypeText}列表解析成功:
            总数: ${files.size}
            首项: ${files.firstOrNull()?.fullName ?: "无"}
        """.trimIndent()
        )
    }
    /**
     * Clears all state, which leaves expectedPacketCount at 0, so later data packets are dropped
     * as uninitialised until the next head. A parse job that was already launched is not stopped
     * and still posts its event.
     */
    fun abortReceiving(){
        isAborted=true
        reset()
        LogUtils.d(TAG, "接收已被主动中断")
    }
    /** 数据包到达入口（按包到达顺序追加）。
     *
     * 典型场景：起始包之后收到后续分片，此方法负责追加到 [bufferList]。
     * 关闭状态：
     *  - 若已被 [abortReceiving]，直接丢弃数据包；
     *  - 若未初始化（[expectedPacketCount]==0），丢弃并记录 WARN；
     * 超时检测：
     *  - 每收到一个数据包后更新 [lastPacketTime]，供 [startTimeoutCheck] 判断超时；
     *  - 一旦到达期望包数立即取消超时检测并触发最终合并解析 ([parseAndNotify])；
     * 异常处理：
     *  - 解析失败发送错误事件；
     * 资源回收：
     *  - finally 中调用 [reset] 清空缓冲并取消超时作业。
     */
    fun onDataReceived(header: ProtocolPackets.PacketHeader, data: ByteArray) {
        // The timestamp is set before the drop checks, so dropped packets refresh it as well.
        lastPacketTime = System.currentTimeMillis()
        if (isAborted) {
            LogUtils.d(TAG, "接收已被中断，丢弃数据包")
            return
        }
        
        // expectedPacketCount is 0 before the first head and after any reset, including the one
        // that ends each finished round, so packets arriving outside a round are ignored.
        if (expectedPacketCount == 0) {
            LogUtils.w(TAG, "未初始化，丢弃数据包")
            return
        }
        
        receivedCount++
        
        // 如果是最后一个包，检查是否包含 END 标记
        var actualData = data
        // Only the packet whose packetSeq equals the total is trimmed at END, and a payload
        // without the marker is kept whole. Chunks are joined in arrival order, not in packetSeq
        // order.
        if (header.packetSeq == expectedPacketCount) {
            val endIndex = findEndMarker(data)
            if (endIndex >= 0) {
                LogUtils.d(TAG, "找到 END 标记，有效数据长度: $endIndex")
                actualData = data.copyOf(endIndex)  // 只保留 END 之前的数据
            }
        }
        
        // 追加数据块
        bufferList.add(actualData)
        LogUtils.d(TAG, "接收数据包: ${header.packetSeq}/${expectedPacketCount}, " +
                "数据长度=${actualData.size}, 已累积包数=${bufferList.size}")
        // Exact equality fires the merge once; the merge works on a copy of the chunks, and the
        // reset in finally sets expectedPacketCount to 0.
        if(receivedCount==expectedPacketCount){
            timeoutCheckJob?.cancel()
            val chunks = bufferList.toList()
            val round = currentRound
            // Merging and parsing run on the IO scope, so this method returns right after
            // launching the job.
            scope.launch {
                try {
                    // 合并所有数据
                    val totalSize = chunks.sumOf { it.size }
                    val mergedData = ByteArray(totalSize)
                    var offset = 0
                    // Copies each chunk at the running offset. For example, chunks of 1000, 1000
                    // and 45 bytes land at offsets 0, 1000 and 2000 in a 2045-byte array.
                    for (chunk in chunks) {
                        chunk.copyInto(mergedData, offset)
                        offset += chunk.size
                    }
                    
                    LogUtils.d(
                        TAG,
                        "所有数据包接收完成，合并后总长度: ${totalSize}, 包数: ${chunks.size}"
                    )
                    parseAndNotify(mergedData)
                    
                } catch (e: Exception) {
                    LogUtils.e(TAG, "解析媒体列表失败: ${e.message}", e)
                    
                    // 根据 contentType 发送不同的错误事件码
                    val errorCode = when (contentType) {
                        4 -> 14002
                        9 -> 14006
                        else -> 14002
                    }
                    
                    // Uses the localised message when SocketHelper.context is set, and a fixed
                    // fallback string otherwise.
                    val errorMsg = SocketHelper.context?.getString(R.string.parsing_failed_with_error, e.message ?: "") 
                        ?: "解析失败: ${e.message}"
                    DxEventBusUtil.sendEvent(
                        Event(errorCode, errorMsg)
                    )
                } finally {
                    // Runs on success and failure alike; unless a newer head has started a round,
                    // the receiver stays uninitialised until the next head.
                    if (round == currentRound) reset()
                }
            }
        }
    }
    
    /** 起始包处理入口。
     *
     * 职责：
     * - 重置状态（避免上一轮残留）；
     * - 读取 [ProtocolPackets.PacketHeader] 中的 contentType / totalPackets；
     * - 启动超时检测 [startTimeoutCheck]；
     * - 缓存第一个包的数据；
     * - 单包场景立即解析。
     */
    fun onHeadReceived(header: ProtocolPackets.PacketHeader, payload: ByteArray) {
        // Bumping the round first means that any parse job still running from the previous round
        // skips its final reset and cannot wipe the state set up below.
        currentRound++
        isAborted=false
        // reset also cancels the previous round's watcher and empties its buffer before the new
        // totals are stored.
        reset()
        // 从第一个包中获取必要信息
        contentType = header.contentType
        // A head that declares 0 packets leaves the receiver uninitialised: data packets are
        // dropped, no parse runs, and only the watcher's timeout ends the round.
        expectedPacketCount = header.totalPackets
        // The head counts as packet 1, so a round of N packets completes after N - 1 calls to
        // onDataReceived.
        receivedCount = 1
        lastPacketTime = System.currentTimeMillis()
        
        // 启动超时检测
        startTimeoutCheck(header)
      
        LogUtils.d(
            TAG,
            "开始接收媒体列表: contentType=$contentType, 总包数=$expectedPacketCount, 第一包数据长度=${payload.size}"
        )
        
        // 如果是单包传输，第一个包可能包含 END 标记
        var firstPacketData = payload
        // With a single packet, the head is also the last packet, so it gets the same END trimming
        // that onDataReceived applies to the final data packet.
        if (expectedPacketCount == 1) {
            val endIndex = findEndMarker(payload)
            if (endIndex >= 0) {
                LogUtils.d(TAG, "单包传输，找到 END 标记，有效数据长度: $endIndex")
                firstPacketData = payload.copyOf(endIndex)
            }
        }
        
        // 缓存第一个包的数据
        bufferList.add(firstPacketData)
        
        // 如果只有一个包，直接解析
        if (expectedPacketCount == 1) {
            // The watcher is no longer needed once the only packet is in hand.
            timeoutCheckJob?.cancel()
            val round = currentRound
            scope.launch {
                try {
                    LogUtils.d(TAG, "单包传输，直接解析数据，数据长度: ${firstPacketData.size}")
                    parseAndNotify(firstPacketData)
                } catch (e: Exception) {
                    LogUtils.e(TAG, "解析媒体列表失败: ${e.message}", e)
                    
                    // 根据 contentType 发送不同的错误事件码
                    val errorCode = when (contentType) {
                        4 -> 14002
                        9 -> 14006
                        else -> 14002
                    }
                    
                    val errorMsg = SocketHelper.context?.getString(R.string.parsing_failed_with_error, e.message ?: "") 
                        ?: "解析失败: ${e.message}"
                    DxEventBusUtil.sendEvent(
                        Event(errorCode, errorMsg)
                    )
                } finally {
                    // The same round guard as in onDataReceived: a newer head's state is left
                    // untouched.
                    if (round == currentRound) reset()
                }
            }
        }
    }
    
    /** 重置本模块内部的所有缓存/统计信息。
     * 在中止接收、解析完成、发生异常或需要重新开始一轮传输时调用。
     */
    fun reset() {
        // Clears every per-round field, so onDataReceived treats the receiver as uninitialised
        // until the next head. currentRound is left unchanged so that the round guards keep
        // working.
        expectedPacketCount = 0
        receivedCount = 0
        contentType = 0
        bufferList.clear()
        lastPacketTime = 0
        timeoutCheckJob?.cancel()
        timeoutCheckJob = null
        isAborted = false // 确保 isAborted 也被重置
        LogUtils.d(TAG, "重置接收状态")
    }
}
