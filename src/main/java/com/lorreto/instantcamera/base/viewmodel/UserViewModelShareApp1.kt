/*
 * Creates a share-event listener whose three callbacks only write a debug log under the User tag.
 * Completion, failure and cancellation therefore have no other effect.
 */
package com.lorreto.instantcamera.base.viewmodel

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import com.lorreto.instantcamera.ktx.logD

/**
 * 描述：分享App的事件回调
 */
fun createShareAppListener(): PlatformActionListener {
    // 设置分享事件回调
    return object : PlatformActionListener {
        /**
         * The result map may be null and is never read.
         */
        override fun onComplete(platform: Platform, action: Int, resHashMap: HashMap<String, Any>?) {
            logD("User", "shareApp onComplete")
        }

        override fun onError(platform: Platform, action: Int, t: Throwable) {
            logD("User", "shareApp onError")
        }

        override fun onCancel(platform: Platform, action: Int) {
            logD("User", "shareApp onCancel")
        }
    }
}
