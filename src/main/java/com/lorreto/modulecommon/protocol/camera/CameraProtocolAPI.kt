/*
 * Acts as a single entry point for talking to the camera device: most calls pass straight through
 * to CommandSender, while file uploads go through FileSender after a JPEG conversion. It also
 * keeps at most one pending media-list timeout on the main looper, which posts an error event if
 * no reply cancels it within 10 seconds. abortTransfer resets the transfer flags shared in
 * ProtocolConstants and stops the senders, receivers and timeout. upgradeFirmware records the OTA
 * file and then starts a handshake.
 */
package com.lorreto.modulecommon.protocol.camera

import android.os.Handler
import android.os.Looper

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.model.FilterReplaceRequest
import com.lorreto.modulecommon.model.FrameReplaceRequest
import com.lorreto.modulecommon.protocol.camera.ProtocolConstants.CONTENT_ALL_PHOTO_NAMES
import com.lorreto.modulecommon.protocol.camera.ProtocolConstants.CONTENT_ALL_VIDEO_NAMES
import com.lorreto.modulecommon.protocol.camera.ProtocolConstants.CONTENT_EFFECT_IMAGE_TRANSMITS_CAMERA
import com.lorreto.modulecommon.protocol.camera.ProtocolConstants.CONTENT_SUBMIT_PRINT_PHOTO
import com.lorreto.modulecommon.protocol.camera.receive.FilterFileReceiver
import com.lorreto.modulecommon.protocol.camera.receive.MediaListReceiver
import com.lorreto.modulecommon.protocol.camera.receive.PhotoVideoFileReceiver
import com.lorreto.modulecommon.protocol.camera.send.CommandSender
import com.lorreto.modulecommon.protocol.camera.send.FileSender
import com.lorreto.modulecommon.protocol.camera.send.OTAFileSender
import com.lorreto.modulecommon.utils.ByteUtils
import com.lorreto.modulecommon.utils.DxEventBusUtil
import com.lorreto.modulecommon.utils.PictureUtils

import java.io.File

object CameraProtocolAPI {
    /**
     * Posts on the main looper, so the timeout body runs on the main thread whichever thread
     * started it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds only the currently scheduled timeout so it can be removed later; null when none is
     * pending.
     */
    private var mediaListRequestTimeoutRunnable: Runnable? = null
    private const val MEDIA_LIST_REQUEST_TIMEOUT_MS = 10_000L

    /**
     * Readable from outside but written only here, by upgradeFirmware.
     */
    var pendingOtaFile: File? = null
        private set

    /**
     * Cancels any earlier timeout first, so a new request restarts the 10 s window rather than
     * stacking a second one.
     */
    fun startMediaListRequestTimeout(contentType: Int) {
        cancelMediaListRequestTimeout()
        val runnable = Runnable {
            // Cleared first so a later cancel does not try to remove a runnable that has already
            // run.
            mediaListRequestTimeoutRunnable = null
            // 视频列表超时与照片/其他列表超时使用不同的事件码
            val eventStatus = when (contentType) {
                CONTENT_ALL_VIDEO_NAMES -> 14006
                else -> 14002
            }
            // Example: CONTENT_ALL_PHOTO_NAMES gives status 14002 with label 照片, while
            // CONTENT_ALL_VIDEO_NAMES gives 14006 with label 视频.
            val mediaLabel = when (contentType) {
                CONTENT_ALL_PHOTO_NAMES -> "照片"
                CONTENT_ALL_VIDEO_NAMES -> "视频"
                else -> "媒体"
            }
            // The "10 秒" is literal text and does not follow MEDIA_LIST_REQUEST_TIMEOUT_MS if that
            // constant changes.
            val message = "获取${mediaLabel}名称列表超时：10 秒内未收到任何回复"
            LogUtils.e("CameraProtocolAPI", message)
            DxEventBusUtil.sendEvent(Event(eventStatus, message))
        }
        mediaListRequestTimeoutRunnable = runnable
        mainHandler.postDelayed(runnable, MEDIA_LIST_REQUEST_TIMEOUT_MS)
    }

    /**
     * With nothing pending, this only sets the field to null again.
     */
    fun cancelMediaListRequestTimeout() {
        mediaListRequestTimeoutRunnable?.let { mainHandler.removeCallbacks(it) }
        mediaListRequestTimeoutRunnable = null
    }

    fun syncCurrentTime() = CommandSender.syncCurrentTime()
    fun setNickName(nickname: String) = CommandSender.setNickName(nickname)
    fun setWifiPassword(password: String) = CommandSender.setWifiPassword(password)
    /**
     * Sends the interrupt command at most once per call: here when no send flag is set, or further
     * down when a send was running and the link is still up.
     */
    fun abortTransfer() {
        if (!ProtocolConstants.isSendFile && !ProtocolConstants.isOtaSendFile) {
            LogUtils.e("发送中断指令")
            CommandSender.interruptTransfer()
        }
        // getAndSet claims the teardown atomically, so when several callers race only the first
        // one that sees true runs it.
        if (ProtocolConstants.isTransferring.getAndSet(false)) {
            // Captured before the send flags are cleared below; checking them afterwards would
            // always give false.
            val wasSending = ProtocolConstants.isSendFile || ProtocolConstants.isOtaSendFile
            OTAFileSender.abortSendingFile()
            if (ProtocolConstants.isSendFile) {
                FileSender.abortSendingFile()
            }
            if (ProtocolConstants.isOtaSendFile) {
                OTAFileSender.abortSendingFile()
            }

            ProtocolConstants.isTransferring.set(false)
            ProtocolConstants.isSendFile = false
            ProtocolConstants.isOtaSendFile = false
            ProtocolConstants.isReceiveFile = false
            // Receivers and the timeout are reset before the connection check, so local state is
            // cleared even after a disconnect.
            PhotoVideoFileReceiver.abortReceiving()
            FilterFileReceiver.abortReceiving()
            MediaListReceiver.abortReceiving()
            cancelMediaListRequestTimeout()
            // The early return skips only the interrupt command, because the teardown has already
            // been done.
            if (!SocketHelper.isConnected()) {
                LogUtils.d("连接已断开，跳过发送中断指令")
                return
            }
            if (wasSending) {
                LogUtils.e("发送中断指令")
                CommandSender.interruptTransfer()
            }
        }
    }
    fun deleteAllPhotos() = CommandSender. deleteAllPhotos()
    fun deleteAllVideos() = CommandSender.deleteAllVideos()
    /**
     * Converts the varargs to a list and uses the list overload, so both forms send the same
     * command.
     */
    fun batchDeleteResources(vararg fileNames: String) = batchDeleteResources(fileNames.toList())
    fun batchDeleteResources(fileNames: List<String>) =
        CommandSender.batchDeleteResources(fileNames)
    fun getAllPhotoNames() {
        LogUtils.d("CameraProtocolAPI", "触发获取所有照片名称请求")
        CommandSender.getAllPhotoNames()
    }
    fun getAllVideoNames() {
        LogUtils.d("CameraProtocolAPI", "触发获取所有视频名称请求")
        CommandSender.getAllVideoNames()
    }
    fun getSinglePhoto(photoName: String) = CommandSender.getSinglePhoto(photoName)
    fun getSingleVideo(videoName: String) {
        // Forces an .mp4 name with a case-insensitive check: "clip.MOV" becomes "clip.mp4",
        // "a.MP4" stays as it is, and "clip" without a dot becomes "clip.mp4".
        val videoFileName = if (videoName.lowercase()
                .endsWith(".mp4")
        ) videoName else videoName.substringBeforeLast('.') + ".mp4"
        LogUtils.d("CameraProtocolAPI", "触发获取单个视频: $videoFileName")
        CommandSender.getSingleVideo(videoFileName)
    }
    fun getThumbnail(name: String) {
        LogUtils.d("CameraProtocolAPI", "触发获取缩略图: $name")
        CommandSender.getThumbnail(name)
    }
    fun getVideoThumbnail(name: String) {
        // "v1.MP4" becomes "v1.jpg"; names not ending in .mp4 are passed through unchanged.
        val thumbName = if (name.endsWith(".mp4", true))
            name.substringBeforeLast('.') + ".jpg"
        else name
        LogUtils.d("CameraProtocolAPI", "触发获取视频缩略图: $thumbName")
        CommandSender.getVideoThumbnail(thumbName)
    }
    fun takePhoto() = CommandSender.takePhoto()
    fun printPhoto(photoFile: File) {
        LogUtils.d("打印照片: 开始转换为JPG, 原始文件=${photoFile.absolutePath}")
        // A null result means the conversion failed; the user is shown a toast and nothing is
        // sent.
        val sav = PictureUtils.convertToJpeg(photoFile)
        if (sav == null) {
            ToastUtils.showLong("照片格式转换失败！")
            LogUtils.e("打印照片: 转换失败, 原始文件=${photoFile.absolutePath}")
            return
        }
        LogUtils.d("打印照片: 转换完成, 文件=${sav.name}, 大小=${sav.length()}字节")
        // The header name is a fixed literal, not taken from photoFile, so every print request
        // carries the same 9-byte name header.
        val name = "20000101000558709.jpg"
        LogUtils.d("打印照片: 触发0x25发送, 文件头长度=${ByteUtils.photoNameTo9Bytes(name).size}")
        FileSender.sendFile(CONTENT_SUBMIT_PRINT_PHOTO, sav, ByteUtils.photoNameTo9Bytes(name))
    }
    /**
     * Follows the same convert-then-send steps as printPhoto, but sends under the effect-image
     * content type.
     */
    fun effectPicToCamera(photoFile: File) {
        LogUtils.d("效果图回传: 开始转换为JPG, 原始文件=${photoFile.absolutePath}")
        val sav = PictureUtils.convertToJpeg(photoFile)
        if (sav == null) {
            ToastUtils.showLong("照片格式转换失败！")
            LogUtils.e("效果图回传: 转换失败, 原始文件=${photoFile.absolutePath}")
            return
        }
        LogUtils.d("效果图回传: 转换完成, 文件=${sav.name}, 大小=${sav.length()}字节")
        val name = "20000101000558709.jpg"
        LogUtils.d("效果图回传: 触发0x37发送, 文件头长度=${ByteUtils.photoNameTo9Bytes(name).size}")
        FileSender.sendFile(CONTENT_EFFECT_IMAGE_TRANSMITS_CAMERA, sav, ByteUtils.photoNameTo9Bytes(name))
    }
    fun setRtspStreamEnabled(enable: Boolean) = CommandSender.setRtspStreamState(enable)
    fun getFilterList() = CommandSender.getFilterList()
    fun getSingleFilter(filterName: String) = CommandSender.getSingleFilter(filterName)
    fun replaceFilter(newName: String, oldName: String, filterFile: File) =
        CommandSender.replaceFilter(FilterReplaceRequest(newName, oldName, filterFile))

    fun getFrameList() = CommandSender.getFrameList()
    fun getSingleFrame(frameName: String) = CommandSender.getSingleFrame(frameName)
    fun replaceFrame(newFrameName: String, oldFrameName: String, frameFile: File) =
        CommandSender.replaceFrame(FrameReplaceRequest(newFrameName, oldFrameName, frameFile))

    fun upgradeFirmware(file: File) {
        // The file is recorded before the handshake command goes out; this method itself sends no
        // file data.
        pendingOtaFile = file
        CommandSender.startOtaHandshake()
    }
    fun getCurrentMedia() = CommandSender.getCurrentMedia()
    fun getPrinterStatus() = CommandSender.getPrinterStatus()
    fun getBasicInfo() = CommandSender.getBasicInfo()
    fun getCameraStatus() = CommandSender.getCameraStatus()
}
