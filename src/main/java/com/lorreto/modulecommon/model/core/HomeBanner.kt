/*
 * Holds one home banner's image URL, its sort number and an optional link URL.
 */
package com.lorreto.modulecommon.model.core

data class HomeBanner(
    val bannerUrl: String,
    val sortNum: Int,
    val linkUrl: String? = null,
)
