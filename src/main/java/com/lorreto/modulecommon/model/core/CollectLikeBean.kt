/*
 * Holds favorite and upvote counts together with a flag for each.
 */
package com.lorreto.modulecommon.model.core

data class CollectLikeBean(
    val favoritesCount: Int,
    val upvoteCount: Int,
    val isFavorite: Boolean,
    val isUpvote: Boolean
)
