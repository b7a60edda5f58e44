/*
 * Guides the user to connect a camera, showing a tap panel when the device reports the NFC system
 * feature and a Wi-Fi panel otherwise. Clicks on the Wi-Fi button, the manual tip and the close
 * button go through DxUIConnectCameraClickListener with codes 1, 0 and 2. The companion functions
 * take the dialog and view and forward to the private Wi-Fi settings actions or to the close
 * callback. Opening Wi-Fi settings dismisses the dialog, while a missing settings screen shows a
 * toast instead. show moves the dialog to the bottom once its window exists.
 */
package com.lorreto.modulecommon.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import com.lorreto.modulecommon.R
import com.lorreto.modulecommon.databinding.DialogConnectCameraBinding

class DxUIConnectCameraDialog(
    context: Context,
    private val onCloseClick: () -> Unit,
    private val onSure: (String) -> Unit,
) : Dialog(context) {
    /**
     * Set in onCreate, so setMessage and changeType throw if called before the dialog is first
     * created.
     */
    lateinit var binding:DialogConnectCameraBinding
    /**
     * While true, changeType leaves the panels as they are.
     */
    private var isConnecting = false
    private var isTap = false

    private fun dpToPx(dp: Int): Int = (dp * context.resources.displayMetrics.density).toInt()

    /**
     * Checks only that the hardware feature exists, so this is true on an NFC device even when NFC
     * is switched off.
     */
    fun isNfcSupported(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_NFC)
    }

    private fun initCameraRecyclerView() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogConnectCameraBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnGoConnectWifi.setOnClickListener(DxUIConnectCameraClickListener(this, 1))

        binding.tvWifiManualTip.setOnClickListener(DxUIConnectCameraClickListener(this, 0))

        // isTap selects the panel that changeType shows below.
        if (isNfcSupported(context)) {
            this.isTap = true
        } else {
            this.isTap = false
        }
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT)
        }

        // Must run after inflation, since it writes to the bound views.
        changeType()
        binding.closeBt.setOnClickListener(DxUIConnectCameraClickListener(this, 2))
    }

    companion object {
        @JvmStatic
        fun goToWifiSettings(dialog: DxUIConnectCameraDialog, view: View) {
            dialog.goToWifiSettings()
        }

        @JvmStatic
        fun goToWifiSettingsTip(dialog: DxUIConnectCameraDialog, view: View) {
            dialog.goToWifiSettingsTip()
        }

        @JvmStatic
        fun handleCloseClick(dialog: DxUIConnectCameraDialog, view: View) {
            // The callback runs before dismiss; the companion can reach the private property
            // because it lives inside the class.
            dialog.onCloseClick.invoke()
            dialog.dismiss()
        }
    }

    private fun goToWifiSettings() {
        try {
            val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
            // dismiss is reached only if startActivity succeeds; on ActivityNotFoundException the
            // dialog stays open and a short toast appears.
            context.startActivity(intent)
            dismiss()
        } catch (e: android.content.ActivityNotFoundException) {
            Toast.makeText(context, context.getString(R.string.wifi_set_not_find), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Same behavior as goToWifiSettings, reached from the manual tip link.
     */
    private fun goToWifiSettingsTip() {
        try {
            val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
            context.startActivity(intent)
            dismiss()
        } catch (e: android.content.ActivityNotFoundException) {
            Toast.makeText(context, context.getString(R.string.wifi_set_not_find), Toast.LENGTH_SHORT).show()
        }
    }



    fun setBtnName(name: String) {
    }

    fun setMessage(message: String) {
        binding.tvTip.text = message
    }

    fun setConnectState() {
    }

    fun changeType() {
        // With NFC, the tap message is set, the tap panel and manual Wi-Fi link show, and the
        // Wi-Fi panel hides; without NFC, the Wi-Fi panel shows, the link hides and the message is
        // left unchanged.
        if (!isConnecting) {
            if (isTap) {
                setMessage(context.getString(R.string.tap_connect_tip))
                binding.contentViewTap.visibility = View.VISIBLE
                binding.contentViewWifi.visibility = View.GONE
                binding.tvWifiManualTip.visibility = View.VISIBLE
            } else {
                binding.contentViewTap.visibility = View.GONE
                binding.contentViewWifi.visibility = View.VISIBLE
                binding.tvWifiManualTip.visibility = View.GONE
            }
        }
    }

    override fun show() {
        // The window's attributes are adjusted after super.show, and assigning them back makes the
        // window apply the bottom gravity each time the dialog is shown.
        super.show()
        window?.let {
            val display = it.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val windowParams = it.attributes
            windowParams.apply {
                this.gravity = Gravity.BOTTOM
            }
            it.attributes = windowParams
        }
    }

}
