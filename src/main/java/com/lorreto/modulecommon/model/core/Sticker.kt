/*
 * Sticker holds one sticker's identity and display settings, with a mutable Position for its
 * placement and look. normalizeParams returns a copy whose Position has every value clamped or
 * wrapped into range. safeCopy builds a copy that falls back to the current id and name when null
 * is passed. toString gives a one-line summary. Sticker and Position both fix serialVersionUID for
 * Java serialization.
 */
package com.lorreto.modulecommon.model.core

import android.annotation.SuppressLint
import java.io.Serializable
import java.util.UUID
import kotlin.math.sign

/**
 * localId defaults to a fresh random UUID string per instance, so two Stickers built with defaults
 * never compare equal.
 */
data class Sticker(
    val localId: String = UUID.randomUUID().toString(),
    var stickerFileId: String? = null,
    var stickerPosition: Position,
    var isEditing: Boolean = true,
    val name: String = "Default",
    var sortNum: Int = 80,
    val resId: Int = 0,
    val stickerUrl: String? = null
) : Serializable {

    /**
     * x and y are clamped to 0..1 by normalizeParams, so they read as fractions of the area the
     * sticker sits in.
     */
    data class Position(
        var x: Float = 0.5f,
        var y: Float = 0.5f,
        var rotate: Float = 0f,
        var scale: Float = 1f,
        var opacity: Float = 0.8f
    ) : Serializable {
        companion object {
            private const val serialVersionUID = 1L
        }
    }

    enum class Source {
        LOCAL, SERVER
    }

    @SuppressLint("NewApi")
    fun normalizeParams(): Sticker {
        // 限制位置范围
        val normalizedX = stickerPosition.x.coerceIn(0f, 1f)
        val normalizedY = stickerPosition.y.coerceIn(0f, 1f)

        // 规范化角度
        val fullCircle = 360f
        // Kotlin's % keeps the dividend's sign, so negative angles stay negative here and are
        // shifted by one full turn below.
        var rotate = stickerPosition.rotate % fullCircle
        // Zero is excluded because its sign is 0, not 1.
        if (rotate != 0f && rotate.sign != fullCircle.sign) {
            rotate += fullCircle
        }
        // Result lies in (-180, 180]: -90 gives -90 % 360 = -90, then 270, then -90; 450 gives 90.
        val normalizedRotate = if (rotate > fullCircle / 2) rotate - fullCircle else rotate

        // 限制缩放和透明度
        val normalizedScale = stickerPosition.scale.coerceIn(0.1f, 10f)
        // Scale is clamped to 0.1..10 on the line above, and opacity to 0..1 here.
        val normalizedOpacity = stickerPosition.opacity.coerceIn(0f, 1f)

        // Each other field, localId included, carries over unchanged, and the new Position is not
        // shared with the original.
        return copy(
            stickerPosition = Position(
                x = normalizedX,
                y = normalizedY,
                rotate = normalizedRotate,
                scale = normalizedScale,
                opacity = normalizedOpacity
            )
        )
    }
    // 安全修改副本（防止null覆盖）
    fun safeCopy(
        localId: String? = this.localId,
        stickerFileId: String? = this.stickerFileId,
        stickerPosition: Position = this.stickerPosition,
        isEditing: Boolean = this.isEditing,
        name: String? = this.name,
        sortNum: Int = this.sortNum,
        resId: Int = this.resId,
        stickerUrl: String? = this.stickerUrl
    ): Sticker = Sticker(
        localId = localId ?: this.localId ?: UUID.randomUUID().toString(),
        stickerFileId = stickerFileId ,
        stickerPosition = stickerPosition,
        isEditing= isEditing,
        name = name ?: this.name ?: "Default",
        sortNum = sortNum,
        resId = resId,
        stickerUrl = stickerUrl
    )



    /**
     * A null receiver yields the text "null" rather than throwing.
     */
    private fun String?.safeTake(n: Int) = this?.take(n) ?: "null"

    /**
     * trimMargin strips each line up to '|', and the newlines are then removed, giving a single
     * line with localId cut to 8 characters.
     */
    override fun toString() = """
        |Sticker(
        |  localId=${localId.safeTake(8)}...,
        |  serverId=${stickerFileId ?: "null"},
        |  pos=(${stickerPosition.x},${stickerPosition.y}),
        |  rot=${stickerPosition.rotate}°,
        |  scale=${stickerPosition.scale}x,
        |  opacity=${stickerPosition.opacity}%,
        |  isEdit=$isEditing,
        |)
    """.trimMargin().replace("\n", "")



    companion object {
        private const val serialVersionUID = 1L
    }
}
