/*
 * Holds process-wide mutable state shared between screens. It keeps the picture chosen for
 * printing, the beautify selections to show again, the crop request and result codes, and the last
 * frame, filter and stickers used. Nothing here is persisted, so values last only as long as the
 * process, and readers must handle null.
 */
package com.lorreto.instantcamera.utils

import com.lorreto.instantcamera.data.ui_bean.ColorCorrectType
import com.lorreto.instantcamera.data.ui_bean.ImageQuality
import com.lorreto.instantcamera.data.ui_bean.SharePic
import com.lorreto.instantcamera.data.ui_bean.TemplateDetailIcon
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.model.core.BeautifyTemplate
import com.lorreto.modulecommon.model.core.FilterOperation
import com.lorreto.modulecommon.model.core.FrameOperation
import com.lorreto.modulecommon.model.core.Sticker

object Constant {

    /**
     * 当前选中图片
     */
    var currentPrintSelectPic: MediaRawData? = null

    /**
     * 跳转系统裁剪
     */
    var ACTIVITY_REQUEST_CODE_CROP: Int = 1001
    var ACTIVITY_RESULT_CODE_CROP: Int = 1002

    val testToken: String
        get() = "YOUR_TEST_TOKEN"

    /**
     * 美颜回显数据
     */
    var currentShareTemplateIcon: SharePic? = null
    var currentTemplateDetailIcon: TemplateDetailIcon? = null
    var currentImageQuality: ImageQuality? = null
    var currentFilter: FilterOperation? = null
    var currentFrame: FrameOperation? = null
    var currentColorType: ColorCorrectType? = null

    /**
     * These selection flags are separate fields; nothing in this object ties them to currentFrame,
     * currentFilter or lastStickers being set.
     */
    var isFrameChecked: Boolean = false
    var isFilterChecked: Boolean = false
    var isStickerChecked: Boolean = false

    /**
     * 美颜 预览 图片地址
     */
    var preBeautyPicPath: String? = null

    /**
     * 最后的 相框Id
     */
    var lastFrameId: String = "none"

    /**
     * 最后的 滤镜Id
     */
    var lastFilterId: Long = 0L

    /**
     * 最后的 贴纸
     */
    var lastStickers: List<Sticker>? = null

    /**
     * 模板来源
     */
    var templateFrom: Long = 4005L


    /**
     * This is set and read directly by callers; assigning it does not update the other current
     * fields above.
     */
    var currentTemplate: BeautifyTemplate? = null



}
