/*
 * Has the same page shape as PageData, with two extra counts: publishCount and upvoteCount.
 */
package com.lorreto.instantcamera.data.net_common

data class PageDataUserTemplate<T>(
    val records: List<T>,
    val total: Int,
    val size: Int,
    val current: Int,
    val pages: Int,
    val publishCount: Int,
    val upvoteCount: Int,
)
