/*
 * Two states recording whether a video has been downloaded.
 */
package com.lorreto.modulecommon.model

/**
 * 视频下载状态枚举
 */
enum class VideoDownloadState {
    NOT_DOWNLOADED,
    DOWNLOADED
}
