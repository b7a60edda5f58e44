/*
 * Collects a Wi-Fi name and password and sends them to the device over Bluetooth LE through
 * VboxBleHelper, then waits for the device's answer and acts on it. initView sets up the form, and
 * the connect button then calls sendWifiConfig. Only once the command has gone out does
 * sendWifiConfig call observeConfigResponse, which watches the shared notifyData LiveData until a
 * parsable config response arrives. A response of SUCCESS or ALREADY_BOUND closes every activity
 * except MainActivity. Any other response, or a failed send, leaves the form open for another try.
 */
package com.lorreto.instantcamera.ui.vbox.wifi_config

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.databinding.ActivityVboxWifiPasswordBinding
import com.lorreto.instantcamera.ui.main.MainActivity
import com.lorreto.modulecommon.device.VboxBleHelper
import com.lorreto.modulecommon.protocol.vbox.VboxProtocolManager
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast

class VboxWifiPasswordActivity : BaseAppActivity<ActivityVboxWifiPasswordBinding>() {

    companion object {
        /**
         * Intent keys read in initView; a missing SSID becomes an empty string and a missing flag
         * means not hidden.
         */
        const val EXTRA_SSID = "extra_ssid"
        const val EXTRA_IS_HIDDEN = "extra_is_hidden"
        /**
         * The connect button is enabled only when the password has at least this many characters.
         */
        private const val MIN_PASSWORD_LENGTH = 8
    }

    override val TAG: String = "VboxWifiPwdActivity"

    /**
     * Flipped before it is applied, so the first tap on the toggle reveals the password.
     */
    private var isPasswordVisible = false

    override fun getViewBinding(inflater: LayoutInflater): ActivityVboxWifiPasswordBinding {
        return ActivityVboxWifiPasswordBinding.inflate(inflater)
    }

    override fun initEventAndData() {}

    override fun initView() {
        vBinding.commonTitle.stateTitleTextView.text = getString(R.string.vbox_wifi_title)
        vBinding.commonTitle.closeImg.setOnClickListener { finish() }

        val ssid = intent.getStringExtra(EXTRA_SSID) ?: ""
        val isHidden = intent.getBooleanExtra(EXTRA_IS_HIDDEN, false)

        // For a hidden network the user types the name; otherwise the scanned SSID is shown and
        // locked.
        if (isHidden) {
            vBinding.etWifiName.isEnabled = true
            vBinding.etWifiName.setText("")
        } else {
            vBinding.etWifiName.setText(ssid)
            vBinding.etWifiName.isEnabled = false
        }

        vBinding.ivTogglePassword.setOnClickListener {
            isPasswordVisible = !isPasswordVisible
            if (isPasswordVisible) {
                vBinding.etPassword.inputType = android.text.InputType.TYPE_CLASS_TEXT or
                    android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                vBinding.ivTogglePassword.setImageResource(R.drawable.ic_visibility_on)
            } else {
                vBinding.etPassword.inputType = android.text.InputType.TYPE_CLASS_TEXT or
                    android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
                vBinding.ivTogglePassword.setImageResource(R.drawable.ic_visibility_off)
            }
            // Changing the input type can move the caret, so it is put back at the end of the
            // text.
            vBinding.etPassword.setSelection(vBinding.etPassword.text.length)
        }

        vBinding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Null text counts as length 0; for example, 7 characters leaves the button
                // disabled at 0.4 alpha, and 8 enables it.
                val enabled = (s?.length ?: 0) >= MIN_PASSWORD_LENGTH
                vBinding.btnConnect.isEnabled = enabled
                vBinding.btnConnect.alpha = if (enabled) 1f else 0.4f
            }
        })

        vBinding.btnConnect.setOnClickListener {
            // Only the name is trimmed, because spaces can be part of a password. Password length
            // is already enforced by the button state, so only the name is checked here.
            val wifiName = vBinding.etWifiName.text.toString().trim()
            val password = vBinding.etPassword.text.toString()
            if (wifiName.isEmpty()) {
                DxUIToast.showShort(getString(R.string.vbox_wifi_name_empty))
                return@setOnClickListener
            }
            sendWifiConfig(wifiName, password)
        }
    }
    
    /**
     * Responses that do not parse are ignored and the observer stays in place. The first parsable
     * one removes every observer this activity holds on notifyData, so later notifications trigger
     * no further toasts or navigation.
     */
    private fun observeConfigResponse(previous: ByteArray?) {
        VboxBleHelper.notifyData.observe(this) { data ->
            // LiveData hands a new observer the last answer, e.g. the one to an earlier attempt: skip it
            if (data === previous) return@observe
            val response = VboxProtocolManager.parseConfigResponse(data!!) ?: return@observe
            DxUILoadingDialog.dismissGlobal()
            VboxBleHelper.notifyData.removeObservers(this)

            // On SUCCESS and ALREADY_BOUND this screen closes along with the rest of the stack
            // above MainActivity. On FAIL and unknown results the screen stays open so the user
            // can retry.
            when (response.result) {
                VboxProtocolManager.ConfigResult.SUCCESS -> {
                    DxUIToast.showShort(getString(R.string.vbox_wifi_connect_success))
                    ActivityUtils.finishOtherActivities(MainActivity::class.java)
                }
                VboxProtocolManager.ConfigResult.FAIL -> {
                    DxUIToast.showShort(getString(R.string.vbox_wifi_password_error))
                }
                VboxProtocolManager.ConfigResult.ALREADY_BOUND -> {
                    DxUIToast.showShort(getString(R.string.vbox_wifi_already_bound))
                    ActivityUtils.finishOtherActivities(MainActivity::class.java)
                }
                else -> {
                    DxUIToast.showShort(getString(R.string.vbox_wifi_connect_fail))
                }
            }
        }
    }
    
    private fun sendWifiConfig(ssid: String, password: String) {
        // Without a link no dialog is shown and nothing is sent.
        if (!VboxBleHelper.isConnected()) {
            DxUIToast.showShort(getString(R.string.vbox_wifi_connect_fail))
            return
        }
        DxUILoadingDialog.show(this, getString(R.string.vbox_wifi_sending))
        
        // The current value is captured before sending so the observer can tell a stale answer
        // apart by reference.
        val previous = VboxBleHelper.notifyData.value
        VboxBleHelper.sendData(
            VboxProtocolManager.buildConfigCommand(ssid, password),
            {
                // This runs once the command is sent: the dialog switches to a waiting message,
                // and only then does observation start.
                DxUILoadingDialog.show(this, getString(R.string.vbox_wifi_device_connecting))
                observeConfigResponse(previous)
            },
            { error ->
                DxUILoadingDialog.dismissGlobal()
                LogUtils.e(TAG, "配网指令发送失败: ${error.message}")
                DxUIToast.showShort(getString(R.string.vbox_wifi_connect_fail))
            }
        )
    }
}
