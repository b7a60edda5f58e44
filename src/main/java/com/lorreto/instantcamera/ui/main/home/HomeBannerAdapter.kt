/*
 * Binds each home banner to the banner widget's image holder by loading its bannerUrl through
 * Glide, with corners rounded by 12 dp converted to pixels.
 */
package com.lorreto.instantcamera.ui.main.home

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lorreto.modulecommon.model.core.HomeBanner
import com.lorreto.modulecommon.utils.dpToPx
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

internal class HomeBannerAdapter(banners: List<HomeBanner>) : BannerImageAdapter<HomeBanner>(banners) {
    override fun onBindView(holder: BannerImageHolder, data: HomeBanner, position: Int, size: Int) {
        // Loading into a recycled holder's image view replaces any request that view already had.
        Glide.with(holder.imageView)
            .load(data.bannerUrl)
            .apply(
                RequestOptions().transform(
                    RoundedCorners(12.dpToPx())
                )
            )
            .into(holder.imageView)
    }
}
