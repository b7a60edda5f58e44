/*
 * Builds request payloads for a camera device and sends them. Query and control methods pass a
 * content code and an optional payload to sendSimpleCommand, which forwards to sendCommand.
 * sendCommand launches a coroutine on the shared IO scope, builds the packet with
 * ProtocolPackets.buildPacket and writes it through SocketHelper.sendData. Payloads are packed
 * here as 9-byte names from ByteUtils.photoNameTo9Bytes, padded UTF-8 strings of 60 or 70 bytes,
 * or raw bytes. Bad input is caught in each calling method and posted as an Event with that
 * method's code, while socket failures come back later from the coroutine as code 10001. File
 * uploads go through FileSender instead, and replaceFrame sends its three generated images
 * strictly one after another.
 */
package com.lorreto.modulecommon.protocol.camera.send

import android.graphics.BitmapFactory
import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.model.BatchDeleteResult
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.model.FilterReplaceRequest
import com.lorreto.modulecommon.model.FrameReplaceRequest
import com.lorreto.modulecommon.model.TimeSyncResult
import com.lorreto.modulecommon.model.WifiPasswordSetResult
import com.lorreto.modulecommon.protocol.camera.CameraProtocolAPI
import com.lorreto.modulecommon.protocol.camera.SocketHelper
import com.lorreto.modulecommon.protocol.camera.receive.ProtocolPackets
import com.lorreto.modulecommon.utils.ByteUtils
import com.lorreto.modulecommon.utils.DxEventBusUtil
import com.lorreto.modulecommon.utils.PictureUtils
import com.lorreto.modulecommon.utils.TimeUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 指令发送器（负责构建和发送各类指令）
 */
object CommandSender {

    /**
     * One scope serves the whole object and is never cancelled here. Each send and each frame
     * replacement runs as a separate child, so the order of the calls alone does not fix the order
     * in which packets reach SocketHelper.sendData.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * 统一的错误处理（在主线程记录日志并发送事件）
     */
    private suspend fun notifyError(eventCode: Int, message: String) {
        // Switches to the main dispatcher so logging and event posting happen on the UI thread
        // even when called from the IO scope. The caller suspends until both are done.
        withContext(Dispatchers.Main) {
            LogUtils.e(message)
            DxEventBusUtil.sendEvent(Event(eventCode, message))
        }
    }

    // ==================== 基础查询指令 ====================

    /**
     * 发送简单指令
     */
    fun sendSimpleCommand(cmdType: Int, contentType: Int, data: ByteArray? = null, packetSeq: Int = 1, totalPackets: Int = 1) {
        // Fire-and-forget: this returns as soon as the coroutine is launched, so the caller never
        // sees a failed write, only event 10001. The defaults describe a single packet (sequence 1
        // of 1) with no payload.
        sendCommand(cmdType, contentType, data, packetSeq, totalPackets)
    }

    /**
     * 获取基础信息
     */
    fun getBasicInfo() {
        // The log text names 0 as the read command type and 0 as the basic-info content. The other
        // query methods reuse command type 0 with different content codes.
        LogUtils.i("[DeviceInfo] CommandSender.getBasicInfo() 发送指令: CMD_READ(0x00) + CONTENT_BASIC_INFO(0x00)")
        sendSimpleCommand(0, 0)
    }

    /**
     * 获取相机状态
     */
    fun getCameraStatus() {
        sendSimpleCommand(0, 2)
        LogUtils.d("已发送获取相机状态请求")
    }

    /**
     * 获取打印机状态
     */
    fun getPrinterStatus() {
        sendSimpleCommand(0, 1)
        LogUtils.d("已发送获取打印机状态请求")
    }

    /**
     * 获取当前播放的媒体信息
     */
    fun getCurrentMedia() {
        sendSimpleCommand(0, 51)
        LogUtils.d("已发送获取当前媒体请求")
    }

    /**
     * 获取所有图片名称
     */
    fun getAllPhotoNames() {
        // Content codes 4 and 9 are the only ones for which sendCommand starts or cancels the
        // media-list request timeout.
        sendSimpleCommand(0, 4)
        LogUtils.d("已发送获取所有图片名称请求")
    }

    /**
     * 获取所有视频名称
     */
    fun getAllVideoNames() {
        // Like the photo list (4), this video list request (9) gets the media-list timeout once
        // the write succeeds.
        sendSimpleCommand(0, 9)
        LogUtils.d("已发送获取所有视频名称请求")
    }

    // ==================== 单个媒体查询 ====================

    /**
     * 获取单个图片
     */
    fun getSinglePhoto(photoName: String) {
        // This method has no try/catch, unlike getSingleVideo, so an exception from the name
        // conversion reaches the caller directly.
        sendSimpleCommand(
            0,
            5,
            ByteUtils.photoNameTo9Bytes(photoName)
        )
    }

    /**
     * 获取单个视频
     */
    fun getSingleVideo(videoName: String) {
        // A name that fails conversion becomes event 14008 instead of an exception. A failed write
        // still arrives later as 10001, because the send itself is asynchronous.
        try {
            val nameBytes = ByteUtils.photoNameTo9Bytes(videoName)
            sendSimpleCommand(
                0,
                16,
                nameBytes
            )
            LogUtils.d("已发送获取单个视频请求: $videoName")
        } catch (e: Exception) {
            LogUtils.e("视频名称转换失败: ${e.message}")
            DxEventBusUtil.sendEvent(
                Event(
                    14008,
                    "请求格式错误: ${e.message}"
                )
            )
        }
    }

    /**
     * 获取图片缩略图
     */
    fun getThumbnail(photoName: String) {
        // The payload uses the same 9-byte name layout as getSinglePhoto; only the content code
        // differs (3 here, 5 there).
        sendSimpleCommand(
            0,
            3,
            ByteUtils.photoNameTo9Bytes(photoName)
        )
        LogUtils.d("已发送获取缩略图请求: $photoName")
    }

    /**
     * 获取视频缩略图
     */
    fun getVideoThumbnail(videoName: String) {
        // Conversion errors are posted as event 14004; nothing is sent in that case.
        try {
            sendSimpleCommand(
                0,
                8,
                ByteUtils.photoNameTo9Bytes(videoName)
            )
            LogUtils.d("已发送获取视频缩略图请求: $videoName")
        } catch (e: Exception) {
            LogUtils.e("视频名称转换失败: ${e.message}")
            DxEventBusUtil.sendEvent(
                Event(
                    14004,
                    "请求格式错误: ${e.message}"
                )
            )
        }
    }

    // ==================== 删除指令 ====================

    /**
     * 批量删除图片和视频资源
     * @param fileNames 包含图片和视频的文件名列表
     */
    fun batchDeleteResources(fileNames: List<String>) {
        try {
            // An empty list is refused before anything is sent. The throw lands in the catch below
            // and is posted as a 16007 result with zero counts.
            if (fileNames.isEmpty()) {
                throw IllegalArgumentException("文件列表不能为空")
            }

            // 创建数据包，每个文件9字节
            val data = ByteArray(fileNames.size * 9)
            // BIG_ENDIAN only matters for multi-byte puts; byte-array puts copy bytes as they are.
            // Example: three names give a 27-byte payload, written back to back in list order. A
            // name array longer than 9 bytes would overflow the buffer and land in the catch.
            val buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN)

            // 将每个文件名转换为9字节数组
            for (fileName in fileNames) {
                val nameBytes = ByteUtils.photoNameTo9Bytes(fileName)
                buffer.put(nameBytes)
            }

            sendSimpleCommand(
                2,
                50,
                data
            )
            LogUtils.d("已发送批量删除请求，文件数量: ${fileNames.size}")
            // Logs at most the first five names and appends "..." when the list is longer.
            LogUtils.d("删除文件: ${fileNames.take(5).joinToString()}${if (fileNames.size > 5) "..." else ""}")

        } catch (e: Exception) {
            LogUtils.e("批量删除请求构建失败", e)
            // The failure result carries zeros and an empty list, so subscribers cannot tell which
            // files the request covered.
            DxEventBusUtil.sendEvent(
                Event(
                    16007,
                    BatchDeleteResult(

                        0, 0, emptyList()
                    )
                )
            )
        }
    }


    /**
     * 删除所有图片
     */
    fun deleteAllPhotos() {
        sendSimpleCommand(
            2,
            22
        )
        LogUtils.d("已发送删除全部图片请求")
    }

    /**
     * 删除所有视频
     */
    fun deleteAllVideos() {
        sendSimpleCommand(
            2,
            24
        )
        LogUtils.d("已发送删除全部视频请求")
    }

    // ==================== 控制指令 ====================

    /**
     * 同步当前手机时间
     */
    fun syncCurrentTime() {
        // The phone's current time goes through the same validation in syncTime as a
        // caller-supplied string.
        val currentTimeString = TimeUtils.getCurrentTimeDecimalString()
        syncTime(currentTimeString)
    }

    /**
     * 时间同步
     * @param timeStr 17位十进制时间字符串
     */
    fun syncTime(timeStr: String) {
        try {
            // TimeUtils does the check; per the message, a valid string has 17 digits. A rejected
            // string never reaches the device and is posted as a failed TimeSyncResult on event
            // 20003.
            if (!TimeUtils.isValidTimeString(timeStr)) {
                throw IllegalArgumentException("无效的时间格式，需要17位数字")
            }

            // 转换为十六进制字符串
            val hexTime = TimeUtils.timeStringToHex(timeStr)

            // 转换为字节数组
            val timeBytes = hexTime.chunked(2)
                .map { it.toInt(16).toByte() }
                .toByteArray()

            // timeBytes comes from splitting hexTime into two-character pairs and parsing each
            // pair base 16 into one byte, so "0A1F" gives 0x0A, 0x1F. A non-hex pair throws
            // NumberFormatException, which the catch below handles.
            sendSimpleCommand(
                2,
                54,
                timeBytes
            )
            LogUtils.d("已发送时间同步请求: $timeStr")
            LogUtils.d("十六进制时间: $hexTime")

        } catch (e: Exception) {
            LogUtils.e("时间同步请求构建失败", e)
            DxEventBusUtil.sendEvent(
                Event(
                    20003,
                    TimeSyncResult(
                        false,
                        1,
                        "请求错误: ${e.message}"
                    )
                )
            )
        }
    }

    /**
     * 设置昵称
     */
    fun setNickName(nickname: String) {
        try {
            // 检查UTF-8编码后的字节数量
            val nicknameBytes = nickname.toByteArray(Charsets.UTF_8)
            // The limit is on encoded bytes, not characters. Twenty three-byte UTF-8 characters
            // make exactly 60 bytes and pass; twenty-one fail.
            if (nicknameBytes.isEmpty() || nicknameBytes.size > 60) {
                throw IllegalArgumentException("昵称长度必须在1~60字节之间")
            }

            // The 60 passed here is the same as the byte limit checked above.
            val data = ByteUtils.createPaddedUtf8String(nickname, 60)
            sendSimpleCommand(
                2,
                57,
                data
            )
            LogUtils.d("已发送设置昵称请求: $nickname")
        } catch (e: Exception) {
            // Validation failures and other errors both post event 36866; only the message
            // differs.
            LogUtils.e("设置昵称请求失败", e)
            DxEventBusUtil.sendEvent(
                Event(
                    36866,
                    "请求错误: ${e.message}"
                )
            )
        }
    }

    /**
     * 设置RTSP视频流开关
     * @param enable true=打开视频流, false=关闭视频流
     */
    fun setRtspStreamState(enable: Boolean) {
        // The payload is one byte: 1 turns the stream on and 0 turns it off.
        val data = byteArrayOf(if (enable) 1.toByte() else 0.toByte())
        sendSimpleCommand(
            2,
            21,
            data
        )
        LogUtils.d("已${if (enable) "打开" else "关闭"}RTSP视频流请求")
    }

    /**
     * 设置WiFi密码
     * @param password 密码，8-16字节，ASCII编码
     */
    fun setWifiPassword(password: String) {
        // Length is counted in chars, but the ASCII check below makes each char one byte, so 8 to
        // 16 chars always means an 8 to 16 byte payload.
        try {
            // 检查密码长度
            if (password.length < 8 || password.length > 16) {
                throw IllegalArgumentException("密码长度必须在8-16字节之间")
            }

            // 检查密码是否只包含ASCII字符
            for (char in password) {
                // Any code point of 128 or above is refused, for example 'é' (233).
                if (char.code >= 128) {
                    throw IllegalArgumentException("密码只能包含ASCII字符")
                }
            }

            // 转换为字节数组
            val passwordBytes = password.toByteArray(Charsets.US_ASCII)

            // The password bytes are sent unpadded, so the payload length follows the password
            // length.
            sendSimpleCommand(
                2,
                36,
                passwordBytes
            )
            // Replaces each character with '*', so the log shows only the length.
            LogUtils.d("已发送设置WiFi密码请求: ${password.replace(".".toRegex(), "*")}")
        } catch (e: IllegalArgumentException) {
            // Both catch branches post event 19003 with a failed WifiPasswordSetResult; only the
            // message prefix differs.
            LogUtils.e("WiFi密码格式错误", e)
            DxEventBusUtil.sendEvent(
                Event(
                    19003,
                    WifiPasswordSetResult(
                        false,
                        1,
                        "密码格式错误: ${e.message}"
                    )
                )
            )
        } catch (e: Exception) {
            LogUtils.e("设置WiFi密码失败", e)
            DxEventBusUtil.sendEvent(
                Event(
                    19003,
                    WifiPasswordSetResult(
                        false,
                        1,
                        "设置失败: ${e.message}"
                    )
                )
            )
        }
    }

    // 启动 OTA 流程（发送 OTA 握手指令）
    fun startOtaHandshake() {
        sendSimpleCommand(
            2,
            56
        )
        LogUtils.d("已发送 OTA 握手包")
    }

    /**
     * 拍照
     */
    fun takePhoto() {
        sendSimpleCommand(
            2,
            34
        )
    }

    /**
     * 中断文件传输
     */
    fun interruptTransfer() {
        sendSimpleCommand(
            2,
            53
        )
    }

    /**
     * 替换滤镜
     */
    fun replaceFilter(request: FilterReplaceRequest) {
        try {
            // The attachment is a fixed 140 bytes: the new filter name in bytes 0–69 and the old
            // name in bytes 70–139. copyOf(70) zero-fills shorter names and cuts longer ones at
            // byte 70.
            val data = ByteArray(70 * 2)

            // 复制新滤镜名称
            val newFilterBytes =
                request.newFilterName.toByteArray(Charsets.UTF_8).copyOf(70)
            System.arraycopy(newFilterBytes, 0, data, 0, 70)

            // 复制旧滤镜名称
            val oldFilterBytes =
                request.oldFilterName.toByteArray(Charsets.UTF_8).copyOf(70)
            System.arraycopy(oldFilterBytes, 0, data, 70, 70)

            // The upload goes through FileSender rather than sendCommand, with 32 and the 140-byte
            // header passed along. Only errors thrown while building or starting the upload reach
            // event 17006 here.
            FileSender.sendFile(
                32,
                request.filterFile,
                data
            )
            LogUtils.d("开始发送滤镜文件: ${request.filterFile.name}")

        } catch (e: Exception) {
            LogUtils.e("滤镜替换请求构建失败", e)
            DxEventBusUtil.sendEvent(
                Event(
                    17006,
                    "请求错误: ${e.message}"
                )
            )
        }
    }

    /**
     * 图案替换
     */
    fun replaceFrame(request: FrameReplaceRequest) {
        // Runs the whole sequence in the background and returns at once. Every failure path posts
        // event 18006 instead of throwing.
        scope.launch(Dispatchers.IO) {
            try {
                LogUtils.d("开始处理图案替换流程...")

                // 1. 获取原图
                val originalBitmap = BitmapFactory.decodeFile(request.frameFile.absolutePath)
                // decodeFile returns null when the file is missing or cannot be decoded; nothing
                // is sent in that case.
                if (originalBitmap == null) {
                    DxEventBusUtil.sendEvent(
                        Event(
                            18006,
                            "原图加载失败"
                        )
                    )
                    return@launch
                }

                // 2. 生成三张图片
                val appContext = SocketHelper.context!!
                // SocketHelper.context must already be set; if it is null, the !! above throws and
                // the outer catch posts 18006. The original bitmap is recycled right after this
                // call.
                val frameFiles = PictureUtils.prepareFrameReplacementFiles(appContext, originalBitmap)

                // 3. 释放原图资源
                originalBitmap.recycle()

                // Exactly three files are needed because the loop below indexes 0 to 2 and pairs
                // each file with a tag. Any other count stops the flow before anything is sent.
                if (frameFiles.size != 3) {
                    DxEventBusUtil.sendEvent(
                        Event(
                            18006,
                            "图片生成失败"
                        )
                    )
                    return@launch
                }

                // 准备新图案和旧图案的名称字节数组
                val newFrameNameBytes = ByteUtils.photoNameTo9Bytes(request.newFrameName)
                val oldFrameNameBytes = ByteUtils.photoNameTo9Bytes(request.oldFrameName)

                // 定义 Tag 映射: 0 -> Tag 1, 1 -> Tag 2, 2 -> Tag 3
                val tags = listOf<Byte>(
                    1,
                    2,
                    3
                )

                // 4. 依次发送3张图片
                for (i in 0 until 3) {
                    // Each pass waits for FileSender.suspendSendFile to finish before the next
                    // starts, so images go out one at a time with tags 1, 2, 3. Example: for i =
                    // 1, byte 18 of the attachment is 2.
                    val imageFile = frameFiles[i]
                    val tag = tags[i] // 获取当前循环对应的 Tag

                    LogUtils.d("正在发送第 ${i + 1}/3 张图片 (Tag: $tag, Path: ${imageFile.name})")

                    // 构建 attach 数据
                    // 结构: [新图案名称(9)] + [旧图案名称(9)] + [Tag(1)]
                    val attachData = ByteArray(19)

                    // 前9字节：新图案名称
                    System.arraycopy(newFrameNameBytes, 0, attachData, 0, 9)
                    // 后9字节：旧图案名称
                    System.arraycopy(oldFrameNameBytes, 0, attachData, 9, 9)
                    // 第19字节：Tag (1, 2, 或 3)
                    attachData[18] = tag

                    // Only the send is covered by this inner catch. A failure on image N posts
                    // 18006 and skips the remaining images; images already sent are left as they
                    // are.
                    try {
                        // 挂起直到发送完成（发送第一张/第二张/第三张）
                        FileSender.suspendSendFile(
                            33,
                            imageFile,
                            attachData
                        )
                        LogUtils.d("第 ${i + 1} 张图发送成功")
                    } catch (e: Exception) {
                        // 如果当前张发送失败，结束流程，不再发送后续图片
                        LogUtils.e("发送第 ${i + 1} 张图失败: ${e.message}，后续图片不再发送")
                        DxEventBusUtil.sendEvent(
                            Event(
                                18006,
                                "传输中断: ${e.message}"
                            )
                        )
                        return@launch
                    }

                    // 每次发送间隔 500ms，最后一张不需要等待
                    if (i < 2) {
                        LogUtils.d("等待 500ms 发送下一张...")
                        // delay suspends without blocking the IO thread. There are two pauses in
                        // total, after images 1 and 2.
                        delay(500)
                    }
                }

                LogUtils.d("图案替换流程全部完成")

            } catch (e: Exception) {
                // Covers everything outside the inner catch, including name conversion, the 9-byte
                // copies and PictureUtils errors.
                LogUtils.e("图案替换流程异常", e)
                DxEventBusUtil.sendEvent(
                    Event(
                        18006,
                        "流程异常: ${e.message}"
                    )
                )
            }
        }
    }
    /**
     * 获取滤镜列表
     */
    fun getFilterList() {
        sendSimpleCommand(
            0,
            19
        )
        LogUtils.d("已发送获取滤镜列表请求")
    }

    /**
     * 获取单个滤镜
     */
    fun getSingleFilter(filterName: String) {
        // Filter names use a 70-byte padded UTF-8 field, the same width as the names in
        // replaceFilter, instead of the 9-byte media name form.
        val nameBytes = ByteUtils.createPaddedUtf8String(filterName, 70)
        sendSimpleCommand(
            0,
            20,
            nameBytes
        )
        LogUtils.d("已发送获取滤镜请求: $filterName")
    }

    /**
     * 获取图案列表
     */
    fun getFrameList() {
        sendSimpleCommand(
            0,
            48
        )
        LogUtils.d("已发送获取图案列表请求")
    }

    /**
     * 获取单个图案
     */
    fun getSingleFrame(frameName: String) {
        try {
            // Conversion errors are posted as event 18004 and nothing is sent.
            val nameBytes = ByteUtils.photoNameTo9Bytes(frameName)
            sendSimpleCommand(
                0,
                49,
                nameBytes
            )
            LogUtils.d("已发送获取单个图案请求: $frameName")
        } catch (e: Exception) {
            LogUtils.e("图案名称转换失败: ${e.message}")
            DxEventBusUtil.sendEvent(
                Event(
                    18004,
                    "请求格式错误: ${e.message}"
                )
            )
        }
    }

    /**
     * 构建并发送指令包
     */
    internal fun sendCommand(
        cmdType: Int,
        contentType: Int,
        data: ByteArray?,
        packetSeq: Int,
        totalPackets: Int
    ) {
        // This log runs on the caller's thread, before the launched coroutine does any work.
        LogUtils.d("---------------------即将发送指令----------------------------------")
        scope.launch {
            try {
                // Packet framing is left entirely to ProtocolPackets.buildPacket. An exception
                // there lands in the catch below with the same 10001 code.
                val packet = ProtocolPackets.buildPacket(cmdType, contentType, data, packetSeq, totalPackets)
                val success = SocketHelper.sendData(packet)
                // A false return means the write failed. For content 4 or 9, any pending
                // media-list timeout is cancelled first so it cannot fire for a request that never
                // left.
                if (!success) {
                    // 发送失败，取消超时检测（媒体列表请求）
                    if (contentType == 4 || contentType == 9) {
                        CameraProtocolAPI.cancelMediaListRequestTimeout()
                    }
                    notifyError(10001, "发送数据失败")
                    return@launch
                }

                // 发送成功后启动超时检测（媒体列表请求）
                if (contentType == 4 || contentType == 9) {
                    // The timeout for the photo (4) or video (9) name list starts only after a
                    // successful write and is given the content code.
                    CameraProtocolAPI.startMediaListRequestTimeout(contentType)
                }
            } catch (e: Exception) {
                // 发送异常，取消超时检测（媒体列表请求）
                if (contentType == 4 || contentType == 9) {
                    // Exceptions get the same cleanup as a false return: the media-list timeout is
                    // cancelled, then event 10001 is posted on the main thread.
                    CameraProtocolAPI.cancelMediaListRequestTimeout()
                }
                notifyError(10001, "指令错误: ${e.message}")
            }
        }
    }
}
