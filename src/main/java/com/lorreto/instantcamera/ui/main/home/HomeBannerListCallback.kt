/*
 * Receives a loaded banner list and passes it unchanged to the fragment's setBanner.
 */
package com.lorreto.instantcamera.ui.main.home

import com.lorreto.modulecommon.model.core.HomeBanner

internal class HomeBannerListCallback(private val receiver: HomeFragment) : Function1<List<HomeBanner>, Unit> {
    override fun invoke(banners: List<HomeBanner>) {
        receiver.setBanner(banners)
    }
}
