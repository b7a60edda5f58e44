/*
 * Holds the integer codes that label results and notifications across modules, grouped under
 * comments by module (common, USB, printer, camera, media list, filters, frames and so on). Most
 * groups take a five-digit block whose first two digits mark the group: printer events run
 * 12001–12009 and filter events 17001–17011. Several values sit outside that scheme, such as
 * 80000, 90000, 12290, 14422, 36865 and the six-digit loading codes. The batch delete codes 16005
 * and 16007 are listed under the parameter settings heading but share the 16xxx block with the
 * media library codes. Declaration order does not follow numeric order (11004 comes before 11001),
 * so before adding a code check every existing value for a clash, not only the neighbouring ones.
 */
package com.lorreto.modulecommon.model

/**
 * Every member is a const val, so each use site holds the number itself rather than reading this
 * object at run time. A module built against an older value keeps that value until it is rebuilt,
 * so changing an existing code means rebuilding every module that uses it.
 */
object EventCode {

    //Common 模块

    /**
     * 发送数据失败
     * */
    const val SEND_DATA_FAIL = 10001

    /**
     * 获取设备信息成功
     * */
    const val GET_DEV_INFO_SUCCESS = 10002

    /**
     * 连接状态变化
     * */
    const val CONNECTION_STATE_CHANGED: Int = 10003

    /**
     * 碰一碰获取照片视频
     * */
    const val GET_TAP_TO_TAP_GET_PHOTO_VIDEO: Int = 10009

    /**
     * 获取资源失败
     * */
    const val GET_RES_FAIL = 80000

    //S.USB   module

    /**
     * 获取文件结果
     * */
    const val GET_FILE_RESULT = 90000

    /**
     * 传输终止结果
     * */
    const val TRANSFER_ABORT_RESULT = 11004

    /**
     * 文件不存在
     * */
    const val FILE_NOT_EXIST = 11001

    /**
     * 文件传输进度
     * */
    const val FILE_TRANSFER_PROGRESS = 11002

    /**
     * 文件接收进度
     * */
    const val FILE_RECEIVE_PROGRESS = 11003

    /**
     * 文件获取失败
     * */
    const val GET_FILE_FAILED = 11005

    /**
     * 文件获取超时
     * */
    const val GET_FILE_TIME_OUT = 11006

    //Printer

    /**
     * 打印机状态更新
     * */
    const val PRINTER_STATUS_UPDATED = 12001

    /**
     * 打印机状态错误
     * */
    const val PRINTER_STATUS_ERROR = 12002

    /**
     * 提交打印照片结果
     * */
    const val SUBMIT_PRINT_PHOTO_RESULT = 12003

    /**
     * 打印机状态上报
     * */
    const val PRINTER_STATUS_REPORT = 12004

    /**
     * 打印进度
     * */
    const val PRINTER_PRINT_PROGRESS = 12005

    /**
     * 打印完成
     * */
    const val PRINTER_PRINT_COMPLETED = 12006

    /**
     * 打印中断
     * */
    const val PRINTER_PRINT_INTERRUPTED = 12007

    /**
     * 打印文件丢失
     * */
    const val PRINTER_FILE_MISSING = 12008

    /**
     * 状态上报错误
     * */
    const val PRINTER_STATUS_REPORT_ERROR = 12009

    /**
     * 队列项已中止
     * */
    const val QUEUE_ITEM_ABORTED = 12290

    //S.Camera

    /**
     * 相机状态更新
     * */
    const val CAMERA_STATUS_UPDATED = 13001

    /**
     * 相机状态错误
     * */
    const val CAMERA_STATUS_ERROR = 13002

    /**
     * 相机模式变化
     * */
    const val CAMERA_MODE_CHANGED = 13003
    /**
     * Sits in the 13xxx block with the camera codes but starts at 13107, leaving a gap after
     * CAMERA_MODE_CHANGED (13003).
     */
    const val OTA_FAIL = 13107
    /**
     * One above OTA_FAIL, so the two outcomes can be told apart only by exact value, not by range.
     */
    const val OTA_SUCCESS = 13108

    //S.PhotographyParametersSettings

    /**
     * 模版收藏变化
     * */
    const val TEMPLATE_COLLECT_CHANGED = 15666

    /**
     * 模版更新
     * */
    const val TEMPLATE_UPDATED = 15667

    /**
     * RTSP流切换设置成功
     * */
    const val RTSP_STREAM_SWITCH_SET_OPEN_SUCCESS = 15001

    /**
     * RTSP流切换设置成功
     * */
    const val RTSP_STREAM_SWITCH_SET_CLOSE_SUCCESS = 15002

    /**
     * RTSP流切换设置失败
     * */
    const val RTSP_STREAM_SWITCH_SET_OPEN_FAIL = 15003

    /**
     * RTSP流切换设置失败
     * */
    const val RTSP_STREAM_SWITCH_SET_CLOSE_FAIL = 15004

    /**
     * 批量删除结果
     * */
    const val BATCH_DELETE_RESULT = 16005

    /**
     * 批量删除错误
     * */
    const val BATCH_DELETE_ERROR = 16007

    //S.MediaLibrary

    /**
     * 删除所有照片成功
     * */
    const val DELETE_ALL_PHOTOS_SUCCESS = 16001

    /**
     * 删除所有照片失败
     * */
    const val DELETE_ALL_PHOTOS_FAIL = 16002

    /**
     * 删除所有视频成功
     * */
    const val DELETE_ALL_VIDEOS_SUCCESS = 16003

    /**
     * 删除所有视频失败
     * */
    const val DELETE_ALL_VIDEOS_FAIL = 16004

    //S.List 显示模块

    /**
     * 获取所有照片名称成功
     * */
    const val GET_ALL_PHOTO_NAMES_SUCCESS = 14001

    /**
     * 获取所有照片名称失败
     * */
    const val GET_ALL_PHOTO_NAMES_FAIL = 14002

    /**
     * 获取视频缩略图成功
     * */
    const val GET_VIDEO_THUMBNAIL_SUCCESS = 14003

    /**
     * 获取视频缩略图失败
     * */
    const val GET_VIDEO_THUMBNAIL_FAIL = 14004

    /**
     * 获取所有视频名称成功
     * */
    const val GET_ALL_VIDEO_NAMES_SUCCESS = 14005

    /**
     * 获取所有视频名称失败
     * */
    const val GET_ALL_VIDEO_NAMES_FAIL = 14006

    /**
     * 获取单个视频成功
     * */
    const val GET_SINGLE_VIDEO_SUCCESS = 14007

    /**
     * 获取单个视频失败
     * */
    const val GET_SINGLE_VIDEO_FAIL = 14008

    /**
     * 获取单个照片成功
     * */
    const val GET_SINGLE_PHOTO_SUCCESS = 14009

    /**
     * 获取单个照片失败
     * */
    const val GET_SINGLE_PHOTO_FAIL = 14010

    /**
     * 获取当前媒体失败
     * */
    const val GET_CURRENT_MEDIA_FAIL = 14012

    /**
     * 更新打印提示
     * */
    const val UPDATE_PRINT_TIP2 = 14422

    /**
     * 获取当前媒体成功
     * */
    const val GET_CURRENT_MEDIA_SUCCESS = 14011

    /**
     * 已收到获取当前媒体的回复
     * */
    const val GET_CURRENT_MEDIA_REPLY_RECEIVED = 14013

    //S.UserInfo

    /**
     * 设置昵称成功
     * */
    const val SET_NICKNAME_SUCCESS = 36865

    /**
     * 设置昵称失败
     * */
    const val SET_NICKNAME_FAIL = 36866

    //S.AdvancedSettings

    /**
     * 设置WiFi密码成功
     * */
    const val WIFI_PASSWORD_SET_SUCCESS = 19001

    /**
     * 设置WiFi密码失败
     * */
    const val WIFI_PASSWORD_SET_FAIL = 19002

    /**
     * 设置WiFi密码错误
     * */
    const val WIFI_PASSWORD_SET_ERROR = 19003

    //S.TimeSync

    /**
     * 时间同步成功
     * */
    const val TIME_SYNC_SUCCESS = 20001

    /**
     * 时间同步失败
     * */
    const val TIME_SYNC_FAIL = 20002

    /**
     * 时间同步错误
     * */
    const val TIME_SYNC_ERROR = 20003

    //S.TouchSync

    /**
     * 触摸报告已收到
     * */
    const val TOUCH_REPORT_RECEIVED = 21001

    /**
     * 触摸报告错误
     * */
    const val TOUCH_REPORT_ERROR = 21002

    //S.Filter

    /**
     * 获取单个滤镜成功
     * */
    const val GET_SINGLE_FILTER_SUCCESS = 17003

    /**
     * 获取单个滤镜失败
     * */
    const val GET_SINGLE_FILTER_FAIL = 17004

    /**
     * 滤镜替换成功
     * */
    const val FILTER_REPLACE_SUCCESS = 17005

    /**
     * 滤镜替换失败
     * */
    const val FILTER_REPLACE_FAIL = 17006

    /**
     * 滤镜上报 - 成功
     * */
    const val FILTER_REPORT_SUCCESS = 17008

    /**
     * 滤镜上报 - 失败
     * */
    const val FILTER_REPORT_FAIL = 17009

    /**
     * 滤镜上报进度
     * */
    const val FILTER_REPORT_PROGRESS = 17010

    /**
     * 效果传输结果
     * */
    const val EFFECT_TRANS_RESULT = 17011

    /**
     * 获取滤镜名称列表成功
     * */
    const val GET_FILTER_NAME_LIST_SUCCESS = 17001

    /**
     * 获取滤镜名称列表失败
     * */
    const val GET_FILTER_NAME_LIST_FAIL = 17002

    //S.Frame

    /**
     * 获取帧信息列表成功
     * */
    const val GET_FRAME_NAME_LIST_SUCCESS = 18001

    /**
     * 获取帧信息列表失败
     * */
    const val GET_FRAME_NAME_LIST_FAIL = 18002

    /**
     * 获取单个帧成功
     * */
    const val GET_SINGLE_FRAME_SUCCESS = 18003

    /**
     * 获取单个帧失败
     * */
    const val GET_SINGLE_FRAME_FAIL = 18004

    /**
     * 替换帧成功
     * */
    const val FRAME_REPLACE_SUCCESS = 18005

    /**
     * 替换帧失败
     * */
    const val FRAME_REPLACE_FAIL = 18006

    //S.Loading

    /**
     * 用户正在查看媒体
     * */
    const val USER_LOOKING_MEDIA = 594210

    /**
     * 加载对话框已取消
     * */
    const val LOADING_DIALOG_CANCELLED = 594211

    //NetMonitor

    /**
     * 网络连接状态改变
     * */
    const val NET_CHANGE_EVENT = 999999
    /**
     * Has the same value as NET_CHANGE_EVENT, so code that branches on 999999 cannot tell the two
     * names apart. In a when, only the first of the two branches would ever run.
     */
    const val TEST = 999999
}
