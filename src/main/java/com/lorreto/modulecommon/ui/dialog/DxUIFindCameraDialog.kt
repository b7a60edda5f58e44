/*
 * Shows a prompt with the device's large image, a close icon and a connect button; each button
 * runs its own callback and then dismisses the dialog. onCreate first sets the width to 90% of the
 * screen. show then narrows it, anchors the dialog to the bottom and lifts it by a small margin.
 */
package com.lorreto.modulecommon.ui.dialog

import android.view.View
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import com.lorreto.modulecommon.R
import com.lorreto.modulecommon.utils.DeviceIconRes

class DxUIFindCameraDialog(
    context: Context,
    private val deviceModel: String? = null,
    private val onCloseClick: () -> Unit,
    private val onConnectClick: () -> Unit
) : Dialog(context)
 {

    private lateinit var closeBt: ImageView
    private lateinit var btnCameraConnect: Button
    private lateinit var cameraImg: ImageView

    /**
     * Multiplies by the display density and truncates; for example, 16 dp at density 2.75 gives 44
     * px.
     */
    private fun dpToPx(dp: Int): Int {
        return (dp * context.resources.displayMetrics.density).toInt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_find_camera)

        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val displayMetrics = context.resources.displayMetrics
            // This is 90% of the screen width, so 1080 px gives 972; show later replaces this
            // width.
            val width = (displayMetrics.widthPixels * 0.9).toInt()
            setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        closeBt = findViewById(R.id.closeBt)
        btnCameraConnect = findViewById(R.id.btnCameraConnect)
        cameraImg = findViewById(R.id.cameraImg)

        // Set the device image
        val imgResId = DeviceIconRes.big(deviceModel)
        cameraImg.setImageResource(imgResId)

        // The shared listener type gets index 0 for the close icon and 1 for the connect button.
        closeBt.setOnClickListener(DxUIFindCameraClickListener(this, 0))

        btnCameraConnect.setOnClickListener(DxUIFindCameraClickListener(this, 1))
    }

    companion object {
        @JvmStatic
        fun onCloseButtonClick(dialog: DxUIFindCameraDialog, view: View) {
            // The callback runs before dismiss, so it runs while the dialog is still showing.
            dialog.onCloseClick.invoke()
            dialog.dismiss()
        }

        @JvmStatic
        fun onConnectButtonClick(dialog: DxUIFindCameraDialog, view: View) {
            dialog.onConnectClick.invoke()
            dialog.dismiss()
        }
    }

    override fun show() {
        super.show()

        window?.apply {
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)

            val params = attributes
            // The width is 32 dp less than the display width; for example, 1080 px at density 3
            // gives 1080 − 96 = 984.
            params.width = size.x - dpToPx(32)
            params.gravity = Gravity.BOTTOM
            // With BOTTOM gravity, y lifts the dialog 16 dp above the bottom edge.
            params.y = dpToPx(16)
            attributes = params
        }
    }
}
