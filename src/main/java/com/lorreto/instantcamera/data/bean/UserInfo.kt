/*
 * Account profile with contact and binding flags plus counters; every field has a default, so any
 * subset may be supplied.
 */
package com.lorreto.instantcamera.data.bean

/**
 * Only birthday, id and the three counters are vars and can change after construction.
 */
data class UserInfo(
    val nickName: String? = null,
    val sex: Int = 2,
    val avatar: String? = null,
    val accountId: String? = null,
    val isBindPhone: Boolean = false,
    val phone: String? = null,
    val email: String? = null,
    val isBindEmail: Boolean = false,
    val isDefaultPass: Boolean = false,
    val isBindWeChat: Boolean = false,
    val isBindQQ: Boolean = false,
    val provisionalToken: String? = null,
    /**
     * 生日时间戳
     */
    var birthday: Long = 0,
    /**
     * 用户ID
     */
    var id: Long = 0,
    /**
     * 收藏数量
     */
    var favoriteCount: Long = 0,

    /**
     * 发布数量
     */
    var publishCount: Long = 0,

    /**
     * 点赞数量
     */
    var upvoteCount: Long = 0

)
