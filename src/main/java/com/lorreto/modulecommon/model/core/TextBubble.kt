/*
 * Holds one text bubble's content, text style and its position on the board as a serializable data
 * class; normalizeParams returns a copy with the position and alpha values limited to valid
 * ranges.
 */
package com.lorreto.modulecommon.model.core

import android.graphics.Typeface
import java.io.Serializable
import java.util.UUID
import kotlin.math.sign

/**
 * 气泡数据类
 */
data class TextBubble(
    val localId: String = UUID.randomUUID().toString(),
    var bubbleFileId: String? = null,
    var bubbleUrl: String? = null,
    var bubbleResId: Int = 0,                            // 资源ID
    var position: Position = Position(),
    var isEditing: Boolean = true,

    // 排序权重
    var sortNum: Int = 80,

    // 文本相关属性
    var textContent: String = "输入文字",
    var textSize: Float = 16f,
    var textColor: Int = 0xFF000000.toInt(),
    var textStyle: Int = Typeface.NORMAL, // 对应 Typeface.BOLD 等
    var fontName: String? = null,
    var textAlpha: Float = 1.0f,  // 字体透明度 0-1

    // 样式开关标记位
    var styleFlags: Int = 0,

    // 对齐方式
    var align: Int = 1,

    // 字体文件路径
    var fontPath: String? = null
) : Serializable {
    /**
     * 气泡在画板上的位置状态
     */
    data class Position(
        var x: Float = 0.5f,     // 相对横坐标，默认0.5
        var y: Float = 0.5f,     // 相对纵坐标，默认0.5
        var rotate: Float = 0f,  // 旋转角度
        var scale: Float = 1f,   // 0.1-10
        var opacity: Float = 1f  // 0-1
    ) : Serializable

    // 将参数限制在合法范围内，rotate 归一化到 (-180, 180]
    fun normalizeParams(): TextBubble {
        // 坐标限制
        val newX = position.x.coerceIn(0f, 1f)
        val newY = position.y.coerceIn(0f, 1f)

        // Kotlin's % keeps the dividend's sign, so negative angles stay negative here, e.g. -190
        // gives -190.
        var newRotate = position.rotate % 360f
        // Shifts negative remainders into [0, 360): -190 becomes 170.
        if (newRotate != 0f && newRotate.sign != 360f.sign) {
            newRotate += 360f
        }
        // Maps (180, 360) down to (-180, 0): 270 becomes -90, while exactly 180 stays, so the
        // result lies in (-180, 180].
        if (newRotate > 180f) newRotate -= 360f

        // 尺寸与透明度
        val newScale = position.scale.coerceIn(0.1f, 10f)// 缩放比例限制
        val newOpacity = position.opacity.coerceIn(0f, 1f)// 透明度限制
        val newFontAlpha = textAlpha.coerceIn(0f, 1f) // 字体透明度限制

        // The nested position.copy gives the result its own Position object, so changing it later
        // does not touch this bubble's position; localId is carried over unchanged.
        return copy(
            position = position.copy(
                x = newX, y = newY, rotate = newRotate, scale = newScale, opacity = newOpacity
            ),
            textAlpha = newFontAlpha // 将计算后的值存入对象
        )
    }

}
