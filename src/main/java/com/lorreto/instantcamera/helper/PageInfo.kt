/*
 * Keeps a 1-based page counter for paged loading, with a fixed page size.
 */
package com.lorreto.instantcamera.helper

class PageInfo {

    var page = 1

    fun isFirstPage(): Boolean = page == 1

    fun nextPage() {
        page++
    }

    fun reset() {
        page = 1
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
