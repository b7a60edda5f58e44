/*
 * Loads images into an ImageView with Glide, from a drawable resource or from a url, and cancels a
 * pending load by clearing the view. Url loads skip the disk cache, center-crop the result and
 * show one placeholder both while loading and on error.
 */
package com.lorreto.instantcamera.ktx

import android.widget.ImageView

import androidx.annotation.DrawableRes

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.lorreto.instantcamera.R

fun ImageView.onGlideCancelLoadImage(){
    Glide.with(this.context).clear(this)
}

fun ImageView.onGlideWithIconRes(@DrawableRes iconRes: Int){
    Glide.with(this.context)
        .load(iconRes)
        .into(this)
}

fun ImageView.onGlideWithImageUrl(
    url: String?,
    isUser: Boolean = false
) {
    // isUser picks the default user icon; otherwise a transparent color resource leaves the view
    // blank while loading and on error.
    val placeholderRes = if (isUser)
        R.drawable.ic_default_user_icon
    else
        R.color.transparent

    try {
        // The url is wrapped in a GlideUrl with a fixed Referer header sent on the image request;
        // if building it throws, the catch repeats the load with the plain url.
        val headers = LazyHeaders.Builder()
            .addHeader("Referer", "https://www.camera-vendor.example")
            .build()

        val glideUrl = GlideUrl(url, headers)

        // With DiskCacheStrategy.NONE, a later load of the same image is not served from Glide's
        // disk cache.
        Glide.with(this.context)
            .load(glideUrl)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .placeholder(placeholderRes)
            .apply(
                RequestOptions.bitmapTransform(CenterCrop())
                    .error(placeholderRes)
            )
            .into(this)

    } catch (e: Exception) {
        // 构建带请求头的地址失败时直接按原始地址加载
        Glide.with(this.context)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .placeholder(placeholderRes)
            .apply(
                RequestOptions.bitmapTransform(CenterCrop())
                    .error(placeholderRes)
            )
            .into(this)
    }
}
