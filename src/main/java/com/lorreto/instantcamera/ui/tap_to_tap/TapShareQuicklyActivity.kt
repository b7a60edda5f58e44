package com.lorreto.instantcamera.ui.tap_to_tap

import android.view.LayoutInflater
import android.view.View
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.databinding.ActivityTapShareQuicklyBinding

/**
 * Written from its callers (Home's NFC icon, directly or through DxUITapToTapDialog) and
 * activity_tap_share_quickly: the tap-to-share guide. The tap itself is read by BaseVBActivity's
 * NFC handling, which connects and sends event 10009 for the camera's current media.
 */
class TapShareQuicklyActivity : BaseAppActivity<ActivityTapShareQuicklyBinding>() {
    override val TAG: String = "TapShareQuicklyActivity"

    override fun getViewBinding(inflater: LayoutInflater) = ActivityTapShareQuicklyBinding.inflate(inflater)

    override fun initView() {
        vBinding.titleView.stateTitleTextView.text = getString(R.string.app_word18)
        vBinding.titleView.closeImg.setOnClickListener { onViewClicked(this, it) }
    }

    companion object {
        @JvmStatic
        fun onViewClicked(activity: TapShareQuicklyActivity, v: View) = activity.finish()
    }
}
