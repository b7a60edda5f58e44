/*
 * Holds one page of a paged result: its records plus total, size, current and pages counts.
 */
package com.lorreto.instantcamera.data.net_common

data class PageData<T>(
    val records: List<T>,
    val total: Int,
    val size: Int,
    val current: Int,
    val pages: Int,
)
