/*
 * Waits on event-bus codes for a single media transfer and leaves when it ends. receiveEvent moves
 * the progress bar and, once the media arrives, opens the player for a video or the print preview
 * for a photo. It also closes the page on the interruption codes or on 11004. Both close buttons
 * abort the transfer through deviceVM before finishing. Each handled code expects a matching data
 * type: a Float for progress and a MediaRawData for arrival.
 */
package com.lorreto.instantcamera.ui.tap_trans

import android.content.Intent
import android.view.LayoutInflater
import com.blankj.utilcode.util.ActivityUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.databinding.ActivityTapTransBinding
import com.lorreto.instantcamera.ui.play.PlayActivity
import com.lorreto.instantcamera.ui.print_preview.PreLookPrintPreviewActivity
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.LocalDataUtils

/**
 * Written from its caller (MainActivity on the camera's event 594210: the camera pushes the media
 * the user is looking at, contentType 0x33) and activity_tap_trans: shows the transfer's progress,
 * then opens the photo's print preview or the video's player; cancel aborts the transfer.
 */
class TapTransActivity : BaseAppActivity<ActivityTapTransBinding>() {
    override val TAG: String = "TapTransActivity"

    override fun getViewBinding(inflater: LayoutInflater) = ActivityTapTransBinding.inflate(inflater)

    /**
     * Without this, receiveEvent would get none of the codes below.
     */
    override fun isRegisterEventBus() = true

    override fun initView() {
        vBinding.tvTitle.text = getString(R.string.data_transmission_in_progress)
        vBinding.btnClose.setOnClickListener { cancelTransfer() }
        vBinding.cancelBt.setOnClickListener { cancelTransfer() }
    }

    private fun cancelTransfer() {
        // The abort is requested before the page closes.
        deviceVM.abortTransfer()
        finish()
    }

    override fun receiveEvent(event: Event<*>?) {
        super.receiveEvent(event)
        when (event?.code) {
            11003 -> vBinding.downloadProgress.setProgress(event.data as Float)
            90000 + 0x33 -> {
                // The pending timeout is cancelled before the media is handled.
                deviceVM.cancelGetCurrentMediaTimeout()
                val media = event.data as MediaRawData
                if (media.isVideo) {
                    startActivity(Intent(this, PlayActivity::class.java).putExtra("", media).putExtra("isTapToTap", true))
                } else {
                    // A photo replaces the prepared list with itself alone, which the print
                    // preview then reads.
                    LocalDataUtils._preparePicLs.postValue(mutableListOf(media))
                    ActivityUtils.startActivity(PreLookPrintPreviewActivity::class.java)
                }
                // The page closes in both cases, so going back does not return to a finished
                // transfer.
                finish()
            }
            // Either code shows the interrupted toast and closes the page.
            80000 + 0x33, 14012 -> {
                DxUIToast.showLong(getString(R.string.transfer_interrupted))
                finish()
            }
            11004 -> finish()
        }
    }
}
