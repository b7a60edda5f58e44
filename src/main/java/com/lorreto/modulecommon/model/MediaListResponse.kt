/*
 * Pairs a reported total with the media entries; totalCount is stored as given, not taken from the
 * list.
 */
package com.lorreto.modulecommon.model

data class MediaListResponse(
    val totalCount: Int,
    val mediaList: List<MediaInfo>
)
