/*
 * Holds one beautify template as a mutable, Java-serializable record: ids, image URLs, the filter,
 * color, frame and sticker operations, tags, counts and flags for the viewer, and layout values
 * for list display. A no-argument constructor supplies every required parameter, and toString
 * prints a multi-line summary.
 */
package com.lorreto.modulecommon.model.core

import java.io.Serializable

data class BeautifyTemplate(
    var id: Long? = -1,
    var localId: Long? = -1,
    var status: Long? = 0,
    var templateName: String? = "",
    var templateDisplayImgUrl: String? = "",
    var templateImgUrl: String? = "",
    var templateImgName: String? = "",
    var ownerId: Long? = -1,
    var lutFile: FilterOperation?,
    var colorAdjustment: ColorAdjustmentOperation?,
    var frame: FrameOperation?,
    var stickerList: MutableList<Sticker>?,
    var summary: String? = "",  // 摘要
    var templateTag: MutableList<String>? = arrayListOf(),  // 标签
    var isSelect: Boolean = false,
    var favoriteCount: Int = 0,  // 点赞量
    var upvoteCount: Int = 0,    // 收藏量
    var isFavorite: Boolean = false,  // 是否点赞
    var isUpvote: Boolean = false,      // 是否收藏
    var owner: Owner? = null, // 用户信息
    var itemWidth: Int = 0, // item宽过
    var itemHeight: Int = 0, // item高过
    var aspectRatio: String = "", // 宽高比例
    var hasLoadedImage: Boolean = false // 是否已经加载过图像
) : Serializable {
    /**
     * Passes 20 positional values, so id, localId and status become 0 rather than -1, and the
     * image, ownerId, summary and tag fields become null; itemWidth, itemHeight, aspectRatio and
     * hasLoadedImage keep their defaults.
     */
    constructor() : this(
        0L, 0L, 0L, "", null, null, null, null, null, null, null, null, null, null,
        false, 0, 0, false, false, null
    )

    companion object {
        // Fixed version id, so serialized instances stay readable while the value is unchanged.
        private const val serialVersionUID = 1L
    }

    override fun toString(): String {
        val stickersStr = stickerList?.joinToString(", ") { it.toString() } ?: "null"
        val tagsStr = templateTag?.joinToString(",") ?: "null"
        // Nested operation and owner strings are cut to 50 characters, and a null sticker or tag
        // list prints as [null]; trimMargin strips each line up to its leading bar.
        return """
        |BeautifyTemplate {
        |  id=$id, localId=$localId, status=$status,
        |  name='$templateName',
        |  summary='$summary',
        |  displayImgUrl=$templateDisplayImgUrl,
        |  imgUrl=$templateImgUrl,
        |  imgName=$templateImgName,
        |  ownerId=$ownerId,
        |  lutFile=${lutFile?.toString()?.take(50) ?: "null"},
        |  colorAdjustment=${colorAdjustment?.toString()?.take(50) ?: "null"},
        |  frame=${frame?.toString()?.take(50) ?: "null"},
        |  stickers=[$stickersStr],
        |  tags=[$tagsStr],
        |  favoriteCount=$favoriteCount, upvoteCount=$upvoteCount,
        |  isFavorite=$isFavorite, isUpvote=$isUpvote,
        |  owner=${owner?.toString()?.take(50) ?: "null"},
        |  itemWidth=$itemWidth, itemHeight=$itemHeight, aspectRatio='$aspectRatio',
        |  hasLoadedImage=$hasLoadedImage,
        |  isSelect=$isSelect
        |}
    """.trimMargin()
    }
}
