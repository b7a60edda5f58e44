/*
 * Serializable user record with id, nickname, avatar and an isOwner flag; the fixed
 * serialVersionUID keeps serialization compatible.
 */
package com.lorreto.modulecommon.model.core

import java.io.Serializable

data class Owner(
    val userId: Long,
    val nickName: String,
    val isOwner: Boolean,
    val avatar: String,
): Serializable {

    companion object {
        private const val serialVersionUID = 1L
    }
}
