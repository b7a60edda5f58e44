/*
 * Pairs a reported count with the filter list; nothing ties totalCount to the list's size.
 */
package com.lorreto.modulecommon.model

data class FilterListResponse(
    val totalCount: Int,
    val filterList: List<FilterInfo>
)
