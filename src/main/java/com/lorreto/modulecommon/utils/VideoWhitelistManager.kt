/*
 * Keeps a persistent set of downloaded-video thumbnail names, stored as one Gson JSON string under
 * a single key in the default SPUtils store. Every add, remove or lookup reads and decodes the
 * whole set, and changes are written back by saving the whole set again. verifyAndCleanup maps an
 * .mp4 name to its .jpg thumbnail name, checks membership, and drops the entry when the video file
 * at the given path is missing. The remaining helpers derive the .mp4 file name, and its path
 * under FileUtils.videoFontPath, from a thumbnail name.
 */
package com.lorreto.modulecommon.utils

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import java.io.File

/**
 * 视频下载白名单管理器
 * 用于管理用户下载的视频白名单
 */
object VideoWhitelistManager {
    private const val TAG = "VideoWhitelistManager"
    private const val WHITELIST_KEY = "video_download_whitelist"
    
    /**
     * 添加到白名单
     * @param displayName 缩略图文件名（如：20250821141412801.jpg）
     */
    fun addToWhitelist(displayName: String) {
        if (displayName.isEmpty()) {
            LogUtils.w(TAG, "displayName为空，无法添加到白名单")
            return
        }
        
        val whitelist = getWhitelist()
        // Set semantics make a repeated name leave the content unchanged, though the set is still
        // rewritten.
        whitelist.add(displayName)
        saveWhitelist(whitelist)
        
        LogUtils.d(TAG, "视频已添加到白名单: $displayName")
    }
    
    /**
     * 从白名单中移除
     * @param displayName 缩略图文件名
     */
    fun removeFromWhitelist(displayName: String) {
        if (displayName.isEmpty()) return
        
        val whitelist = getWhitelist()
        // Saves only when the name was actually present.
        if (whitelist.remove(displayName)) {
            saveWhitelist(whitelist)
            LogUtils.d(TAG, "视频已从白名单移除: $displayName")
        }
    }
    
    /**
     * 检查是否在白名单中
     * @param displayName 缩略图文件名
     * @return true表示在白名单中，false表示不在
     */
    fun isInWhitelist(displayName: String): Boolean {
        if (displayName.isEmpty()) return false
        
        val whitelist = getWhitelist()
        val inWhitelist = whitelist.contains(displayName)
        
        LogUtils.d(TAG, "检查白名单: $displayName -> $inWhitelist")
        return inWhitelist
    }
    
    /**
     * 获取白名单
     * @return Set<String> 白名单集合
     */
    @Suppress("UNCHECKED_CAST")
    private fun getWhitelist(): MutableSet<String> {
        val json = SPUtils.getInstance().getString(WHITELIST_KEY, null)
        // A missing key yields an empty LinkedHashSet; a stored value is copied into a mutable set
        // so callers can change it before saving.
        val set = if (json != null) DxSpUtils.gson.fromJson(json, Set::class.java) as Set<String>? else null
        return set?.toMutableSet() ?: LinkedHashSet()
    }
    
    /**
     * 保存白名单
     * @param whitelist 白名单集合
     */
    private fun saveWhitelist(whitelist: Set<String>) {
        val json = DxSpUtils.gson.toJson(whitelist)
        SPUtils.getInstance().put(WHITELIST_KEY, json)
        
        LogUtils.d(TAG, "白名单已保存，数量: ${whitelist.size}")
    }
    
    /**
     * 清空白名单
     */
    fun clearWhitelist() {
        // Removal goes through DxSpUtils, while the rest of this object reads and writes the key
        // through SPUtils.
        DxSpUtils.remove(WHITELIST_KEY)
        LogUtils.d(TAG, "白名单已清空")
    }
    
    /**
     * 获取白名单大小
     * @return Int 白名单中的视频数量
     */
    fun getWhitelistSize(): Int {
        return getWhitelist().size
    }
    
    /**
     * 检查文件是否真实存在并清理白名单
     * @param displayName 缩略图文件名
     * @param videoPath 视频文件路径
     * @return true表示文件存在且在白名单中，false表示文件不存在或不在白名单中
     */
    fun verifyAndCleanup(displayName: String, videoPath: String): Boolean {
        if (displayName.isEmpty() || videoPath.isEmpty()) return false
        
        // 检查是否在白名单中
        val buildDisplayName = normalizeToThumbnailName(displayName)
        if (!isInWhitelist(buildDisplayName)) {
            return false
        }
        
        // 检查文件是否真实存在
        val file = File(videoPath)
        // A directory at the path counts as missing, so its entry is removed too.
        if (!file.exists() || !file.isFile) {
            // 文件不存在，从白名单中移除
            removeFromWhitelist(buildDisplayName)
            LogUtils.w(TAG, "文件不存在，已从白名单移除: $buildDisplayName, path: $videoPath")
            return false
        }
        
        return true
    }
    
    /**
     * 获取视频文件路径（将JPG改为MP4）
     * @param displayName 缩略图文件名（如：20250821141412801.jpg）
     * @return String 视频文件路径
     */
    fun getVideoFilePath(displayName: String): String {
        val videoFileName = getVideoFileName(displayName)
        return "${FileUtils.videoFontPath}/$videoFileName"
    }
    
    /**
     * 获取视频文件名（将JPG改为MP4）
     * @param displayName 缩略图文件名（如：20250821141412801.jpg）
     * @return String 视频文件名（如：20250821141412801.mp4）
     */
    fun getVideoFileName(displayName: String): String {
        // Replaces every match anywhere in the name, case-insensitively, so clip.JPG becomes
        // clip.mp4.
        return displayName
            .replace(".jpg", ".mp4", ignoreCase = true)
            .replace(".jpeg", ".mp4", ignoreCase = true)
    }


    /**
     * 构建缩略图名称
     * @param displayName 原始显示名称（视频文件名如：20250821141412801.mp4）
     * @return String 构建后的显示名称（如：20250821141412801.jpg）
     */
    fun normalizeToThumbnailName(displayName: String): String {
        if (displayName.isEmpty()) return displayName
        
        // 如果原始显示名称以.mp4结尾，替换为.jpg
        return if (displayName.endsWith(".mp4", ignoreCase = true)) {
            // Replaces every .mp4 occurrence case-insensitively, not only the suffix.
            displayName.replace(".mp4", ".jpg", ignoreCase = true)
        } else {
            // 如果不是视频文件，直接返回原名称
            displayName
        }
    }
}
