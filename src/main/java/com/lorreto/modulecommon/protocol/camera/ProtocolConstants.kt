package com.lorreto.modulecommon.protocol.camera

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Wire codes for the camera protocol, plus the transfer flags shared by senders and receivers.
 */
object ProtocolConstants {
    /**
     * These three flags record which direction is active. abortTransfer reads them to pick what to
     * abort, then clears all of them.
     */
    var isSendFile = false
    var isOtaSendFile = false
    var isReceiveFile = false

    // region 命令类型
    const val CMD_HEARTBEAT = 0xFF //心跳指令
    /**
     * Each response code is its request code plus one: read 0x00 gives 0x01, and set 0x02 gives
     * 0x03.
     */
    const val CMD_READ = 0x00 //读取指令
    const val CMD_READ_RESPONSE = 0x01 //读取响应指令
    const val CMD_SET = 0x02 //设置指令
    const val CMD_SET_RESPONSE = 0x03 //设置响应指令
    const val CMD_INTERRUPT = 0x04 //中断指令
    const val CMD_AUTO_RESPONSE = 0x05 //自动响应指令
    // endregion

    // region 内容类型
    const val CONTENT_HEARTBEAT_PING = 0x01
    /**
     * Content codes repeat across meanings; 0x01 is both a heartbeat pong/ping value and printer
     * status. A content code alone does not identify a message, so read it together with the
     * command type.
     */
    const val CONTENT_HEARTBEAT_PONG = 0x02
    const val CONTENT_PRINTER_STATUS = 0x01  //打印机状态
    const val CONTENT_BASIC_INFO = 0x00      //设备基本信息
    const val CONTENT_CAMERA_STATUS = 0x02   //相机状态
    const val CONTENT_THUMBNAIL = 0x03       //照片缩略图
    const val CONTENT_ALL_PHOTO_NAMES = 0x04    //所有照片名称
    const val CONTENT_FULL_PHOTO = 0x05         //全尺寸照片
    const val CONTENT_VIDEO_THUMBNAIL = 0x08    //视频预览图
    const val CONTENT_ALL_VIDEO_NAMES = 0x09    //所有视频名称
    /**
     * These are hex values. 0x10 is 16, and 0x20 is 32, so the list jumps from 0x19 to 0x20.
     */
    const val CONTENT_SINGLE_VIDEO = 0x10  //单个视频
    const val CONTENT_CURRENT_VIDEO = 0x11               //正在录制的那个视频
    const val CONTENT_ALL_VIDEOS = 0x12     //所有视频参数集合
    const val CONTENT_FILTER_LIST = 0x13    // 获取滤镜列表
    const val CONTENT_SINGLE_FILTER = 0x14  // 获取单个滤镜
    const val CONTENT_RTSP_STREAM = 0x15
    const val CONTENT_DELETE_ALL_PHOTOS = 0x16
    const val CONTENT_DELETE_SINGLE_PHOTO = 0x17
    const val CONTENT_DELETE_ALL_VIDEOS = 0x18
    const val CONTENT_DELETE_SINGLE_VIDEO = 0x19
    const val CONTENT_REPLACE_FILTER = 0x20
    const val CONTENT_ERROR_REPORT = 0x27
    const val CONTENT_FILTER_REPORT = 0x28  // 滤镜报告
    /**
     * The log text in printPhoto and effectPicToCamera names 0x25 and 0x37 literally. Update it if
     * these values change.
     */
    const val CONTENT_SUBMIT_PRINT_PHOTO = 0x25
    const val CONTENT_TAKE_PHOTO = 0x22
    const val CONTENT_PRINTER_POWER_ON = 0x23
    const val CONTENT_SET_WIFI_PASSWORD = 0x24
    const val CONTENT_PRINTER_STATUS_REPORT = 0x26
    const val CONTENT_TOUCH_REPORT = 0x34
    const val CONTENT_EFFECT_IMAGE_TRANSMITS_CAMERA = 0x37
    const val CONTENT_OTA = 0x38
    const val CONTENT_UPDATE_NICK_NAME = 0x39
    const val CONTENT_RECORDING_MODE_REPORT = 0x29
    const val CONTENT_FRAME_LIST = 0x30  // 获取边框列表
    const val CONTENT_SINGLE_FRAME = 0x31  // 获取单个边框
    const val CONTENT_APPLY_FRAME = 0x21  // 应用边框
    const val CONTENT_SYNC_TIME = 0x36
    const val CONTENT_RECORDING_ABORT_TRANSFER = 0x35
    const val CONTENT_BATCH_DELETE = 0x32    //批量删除资源
    const val CONTENT_CURRENT_MEDIA = 0x33   //获取当前录制的媒体文件
    // endregion


    // region 通用状态码
    const val STATUS_SUCCESS = 0x00
    const val STATUS_GENERIC_ERROR = 0x01
    const val STATUS_FILE_DOES_NOT_EXIST = 0x02
    // endregion

    // region 删除状态码与单包大小
    const val BATCH_DELETE_SUCCESS = 0x00
    const val BATCH_DELETE_NOT_FOUND = 0x01
    const val BATCH_DELETE_DEVICE_BUSY = 0x02
    const val BATCH_DELETE_STORAGE_ERROR = 0x03
    const val BATCH_DELETE_FORMAT_ERROR = 0x04
    const val DELETE_ALL_SUCCESS = 0x00
    const val DELETE_ALL_FAILED = 0x01
    const val SINGLE_PACK_SIZE = 32780
    // endregion

    // region 播放模式状态
    const val CAMERA_MODE_VIDEO_PREVIEW = 0  //视频预览模式
    const val CAMERA_MODE_VIDEO_REVIEW = 1 //视频回顾模式
    const val CAMERA_MODE_PHOTO_PREVIEW = 2 //照片预览模式
    const val CAMERA_MODE_PHOTO_REVIEW = 3 //照片回顾模式
    const val CAMERA_MODE_CAPTURE = 4 //抓拍模式
    const val CAMERA_MODE_VIDEO = 5 //视频模式
    const val CAMERA_MODE_PRINT = 6 //打印模式
    const val CAMERA_MODE_SETTINGS = 7 //设置模式
    const val CAMERA_MODE_TRACELESS = 8  //无痕迹模式
    const val CAMERA_MODE_IDENTIFICATION_PHOTO = 9 //证件照模式
    // endregion

    // region 打印机状态码
    const val PRINTER_IDLE = 0x00      //闲置
    /**
     * In this group, 0x01 is both PRINTER_PRINTING and PRINTER_OUT_OF_PAPER. In a when over these
     * constants, whichever branch comes first matches.
     */
    const val PRINTER_PRINTING = 0x01  //打印中
    const val PRINTER_OUT_OF_PAPER = 0x01
    const val PRINTER_PAPER_JAM = 0x02
    // endregion

    // region 错误状态码(设备上报 0x27)
    const val PRINTER_ERROR_OUT_OF_PAPER = 0x01  // 缺纸错误
    const val PRINTER_ERROR_PAPER_JAM = 0x02     // 卡纸错误
    const val PRINTER_ERROR_INK_LOW = 0x03       // 墨量不足
    const val PRINTER_ERROR_HARDWARE = 0x04      // 硬件错误
    // endregion

    // region 打印状态码(设备上报 0x26)
    const val PRINTER_REPORT_COMPLETED = 0x00    //打印完成
    const val PRINTER_REPORT_PRINTING = 0x01     //打印中
    const val PRINTER_REPORT_FILE_MISSING = 0x02 //文件缺失
    const val PRINTER_REPORT_OUT_OF_PAPER = 0x03 //相纸耗尽
    const val PRINTER_REPORT_PAPER_JAM = 0x04    //卡纸
    const val PRINTER_REPORT_INK_LOW = 0x05      //墨水不足
    const val PRINTER_REPORT_HEAD_FAILURE = 0x06 //打印头故障
    const val PRINTER_REPORT_OVERHEAT = 0x07
    // endregion

    // region 打印子状态码 (PRINT_SUBSTATE) - 打印机内部细分状态
    const val PRINT_SUBSTATE_IDLE = 0x00      //闲置
    const val PRINT_SUBSTATE_PRINTING = 0x01  //打印中
    // endregion

    // region 打印机电源状态码
    const val PRINTER_NORMAL = 0x00      //正常状态
    /**
     * PRINTER_POWER_OFF and PRINTER_NORMAL are both 0x00.
     */
    const val PRINTER_POWER_OFF = 0x00    //打印机关闭
    const val PRINTER_POWER_ON = 0x01     //打印机开启
    // endregion

    // region RTSP开关状态码
    const val RTSP_ACTION_CLOSE = 0x00
    const val RTSP_ACTION_OPEN = 0x01
    const val RTSP_RESULT_SUCCESS = 0x00
    const val RTSP_RESULT_FAILED = 0x01
    const val RTSP_RESULT_OPENED = 0x02
    const val RTSP_RESULT_INSUFFICIENT_RESOURCE = 0x03
    const val RTSP_RESULT_INTERNAL_INITIALIZATION_ERROR = 0x04
    // endregion

    // region 缩略图错误码
    const val THUMBNAIL_ERROR_FILE_NOT_FOUND = 0xF1  // 文件不存在
    const val THUMBNAIL_ERROR_INVALID_FORMAT = 0xF2  // 格式无效
    // endregion

    // region 文件扩展名
    const val FILE_EXT_JPG = 0x00
    const val FILE_EXT_PNG = 0x01
    const val FILE_EXT_BMP = 0x02
    const val FILE_EXT_GIF = 0x03
    const val FILE_EXT_MP3 = 0x04
    const val FILE_EXT_MP4 = 0x05
    // endregion

    // region 滤镜替换状态码
    const val FILTER_REPLACE_SUCCESS = 0x00           // 成功
    const val FILTER_REPLACE_TRANSFER_ERROR = 0x01    // 数据传输出错
    const val FILTER_REPLACE_STORAGE_FULL = 0x02      // 存储空间不足
    const val FILTER_REPLACE_FORMAT_ERROR = 0x03      // 文件格式错误
    const val FILTER_REPLACE_DEVICE_BUSY = 0x04       // 设备忙
    // endregion
    // region 边框替换状态码
    const val FRAME_REPLACE_SUCCESS = 0x00           // 成功
    const val FRAME_REPLACE_TRANSFER_ERROR = 0x01    // 数据传输出错
    const val FRAME_REPLACE_STORAGE_FULL = 0x02      // 存储空间不足
    const val FRAME_REPLACE_FORMAT_ERROR = 0x03      // 文件格式错误
    const val FRAME_REPLACE_DEVICE_BUSY = 0x04       // 设备忙
    const val FRAME_REPLACE_SIZE_LIMIT = 0x05
    // endregion

    // region 滤镜名称长度限制
    const val FILTER_NAME_LENGTH = 70                // 滤镜名称固定长度70字节
    // endregion


    // region 中断响应码
    const val RESPONSE_ABORT_SUCCESS = 0x00     // 中断成功（成功中断当前传输）
    const val RESPONSE_ABORT_FAIL = 0x01        // 中断失败（当前无传输在进行或中断操作出错）
    // endregion
    // region 发送中断标志
    @Volatile
    var isTransferring: AtomicBoolean = AtomicBoolean(false)

    // endregion

    // region WiFi密码设置状态码
    const val WIFI_PASSWORD_SET_SUCCESS = 0x00        // 设置成功
    const val WIFI_PASSWORD_FORMAT_ERROR = 0x01       // 密码格式错误
    const val WIFI_PASSWORD_SECURITY_WEAK = 0x02      // 密码安全强度不足
    // endregion

    // region 时间同步状态码
    const val TIME_SYNC_SUCCESS = 0x00        // 时间同步成功
    const val TIME_SYNC_FAILED = 0x01         // 时间同步失败
    // endregion

    // region 固件升级响应码
    const val OTA_SUCCESS_CAN_SEND = 0x00      // 校验成功，请发文件
    /**
     * No constant is defined for 0x05. Any unlisted code falls outside every named case.
     */
    const val OTA_SUCCESS_AUTO_REBOOT = 0x01   // 回复空数据，升级成功即将开始，自动重启
    const val OTA_FAIL_NO_TF_CARD = 0x02       // 无 TF 卡或无权限
    const val OTA_FAIL_CRC_ERROR = 0x03        // OTA升级文件检测不通过（CRC校验出错）
    const val OTA_FAIL_VERSION_SAME = 0x04     // OTA升级文件版本和当前版本一致
    const val OTA_FAIL_WRITE_ERROR = 0x06      // 写文件错误
    const val OTA_FAIL_HW_INCOMPATIBLE = 0x07  // 硬件不兼容
    const val OTA_FAIL_SPACE_LESS_300M = 0x08  // 空间小于 300M
    const val OTA_FAIL_NEEDS_FORMATTED = 0x09  // 无TF升级上的空间不足，需要先格式化
    // endregion
}
