/*
 * Writes fixed starting values back into the shared static fields of Constant and LocalDataUtils.
 * The two methods touch separate fields and can be called independently in any order.
 */
package com.lorreto.instantcamera.utils

import com.lorreto.modulecommon.utils.LocalDataUtils

/**
 * 统一重置全局静态状态的辅助类。
 */
object StateResetHelper {

    /**重置 Constant 中的全局静态变量*/
    fun resetGlobalConstants() {
        // Current selections go back to null, and the three checked flags go back to true.
        Constant.currentTemplate = null
        Constant.currentFilter = null
        Constant.currentFrame = null
        Constant.isFilterChecked = true
        Constant.isFrameChecked = true
        Constant.isStickerChecked = true
        Constant.templateFrom = 4005L
        Constant.currentColorType = null
        Constant.preBeautyPicPath = null
        Constant.lastFilterId = 0L
        Constant.lastFrameId = "none"
        Constant.lastStickers = null
    }

    /**重置 LocalDataUtils 的用户状态*/
    fun resetLocalDataUtils() {
        LocalDataUtils.isDiyTemplate = false
    }
}
