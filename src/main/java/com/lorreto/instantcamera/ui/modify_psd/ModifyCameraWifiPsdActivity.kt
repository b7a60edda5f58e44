/*
 * Changes the camera's Wi-Fi password. It shows the current Wi-Fi name and offers two password
 * fields, each with a warning watcher and a show/hide toggle. Confirm validates the trimmed new
 * password against passwordRegex and checks that it equals the confirmation, then hands it to
 * deviceVM.setWifiPassword. The outcome returns through receiveEvent. On 19001 the password in the
 * field is saved as the camera's default, the socket is disconnected and the screen closes. On
 * 19002 a failure toast includes any message from WifiPasswordSetResult.
 */
package com.lorreto.instantcamera.ui.modify_psd

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.EditText

import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.databinding.ActivityModifyCameraWifiPsdBinding
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.model.WifiPasswordSetResult
import com.lorreto.modulecommon.protocol.camera.SocketHelper
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.LocalDataUtils

class ModifyCameraWifiPsdActivity : BaseAppActivity<ActivityModifyCameraWifiPsdBinding>() {
    override val TAG: String = "ModifyWifiPsd"

    /**
     * Accepts 8 to 16 ASCII letters or digits and nothing else. "abc12345" passes, while "abc1234"
     * (7 characters) and "abcd-1234" (contains a hyphen) fail.
     */
    private val passwordRegex = "^[A-Za-z0-9]{8,16}$".toRegex()

    override fun getViewBinding(inflater: LayoutInflater): ActivityModifyCameraWifiPsdBinding {
        return ActivityModifyCameraWifiPsdBinding.inflate(layoutInflater)
    }

    private fun modifyWifiPassword(newPassword: String) {
        deviceVM.setWifiPassword(newPassword)
    }
    private fun setupInputFilters() {
        // The watcher only shows toasts and never changes the text. A 17-character entry, for
        // example, stays in the field until submit rejects it. isLetterOrDigit accepts letters
        // such as é, which only the regex rejects.
        val singleInputFilter = { editText: EditText ->
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val text = s?.toString() ?: ""
                    // 字符过滤
                    if (text.any { !it.isLetterOrDigit() }) {
                        DxUIToast.showLong(getString(R.string.psd_invalid_char_tip))
                    }
                    // 长度限制
                    if (text.length > 16) {
                        DxUIToast.showLong(getString(R.string.psd_length_limit))
                    }
                }
                override fun afterTextChanged(s: Editable?) {}
            })
        }
        // 对两个输入框都加监听
        singleInputFilter(vBinding.etNewPassword)
        singleInputFilter(vBinding.etNewPasswordConfirm)
    }

    private fun setupPasswordToggle() {
        vBinding.ivTogglePassword.setOnClickListener {
            // Hidden state is detected by exact equality with TEXT plus PASSWORD, and each tap
            // flips between the PASSWORD and VISIBLE_PASSWORD variations and swaps the icon. The
            // cursor is then moved to the end of the text. The confirm field's toggle below
            // repeats this logic for its own views.
            val isHidden = vBinding.etNewPassword.inputType == (android.text.InputType.TYPE_CLASS_TEXT or
                    android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD)
            if (isHidden) {
                // 显示密码
                vBinding.etNewPassword.inputType = (android.text.InputType.TYPE_CLASS_TEXT or
                        android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                vBinding.ivTogglePassword.setImageResource(R.drawable.ic_visibility_on)
            } else {
                // 隐藏密码
                vBinding.etNewPassword.inputType = (android.text.InputType.TYPE_CLASS_TEXT or
                        android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD)
                vBinding.ivTogglePassword.setImageResource(R.drawable.ic_visibility_off)
            }
            vBinding.etNewPassword.setSelection(vBinding.etNewPassword.text.length)
        }
        vBinding.ivTogglePasswordConfirm.setOnClickListener {
            val isHidden = vBinding.etNewPasswordConfirm.inputType == (android.text.InputType.TYPE_CLASS_TEXT or
                    android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD)
            if (isHidden) {
                // 显示密码
                vBinding.etNewPasswordConfirm.inputType = (android.text.InputType.TYPE_CLASS_TEXT or
                        android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                vBinding.ivTogglePasswordConfirm.setImageResource(R.drawable.ic_visibility_on)
            } else {
                // 隐藏密码
                vBinding.etNewPasswordConfirm.inputType = (android.text.InputType.TYPE_CLASS_TEXT or
                        android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD)
                vBinding.ivTogglePasswordConfirm.setImageResource(R.drawable.ic_visibility_off)
            }
            vBinding.etNewPasswordConfirm.setSelection(vBinding.etNewPasswordConfirm.text.length)
        }
    }


    /**
     * Both values are trimmed first, so " abc12345 " is accepted as "abc12345". The format check
     * comes before the match check, so a malformed first field reports the 8–16 message even when
     * the two fields also differ.
     */
    private fun validateAndSubmit() {
        val newPassword = vBinding.etNewPassword.text?.toString()?.trim() ?: ""
        val newPasswordConfirm = vBinding.etNewPasswordConfirm.text?.toString()?.trim() ?: ""

        val msg = when {
            !passwordRegex.matches(newPassword) -> {
                getString(R.string.psd_length_8_16)
            }
            newPassword != newPasswordConfirm -> {
                getString(R.string.passwords_do_not_match)
            }
            else -> {
                modifyWifiPassword(newPassword) // 直接提交
                return
            }
        }
        DxUIToast.showLong(msg)
    }


    override fun initView() {
        vBinding.titleView.stateTitleTextView.text = getString(R.string.wifi_psd_modify)
        vBinding.titleView.closeImg.setOnClickListener {
            finish()
        }
        vBinding.tvWifiName.text = deviceVM.lastDevice?.wifiName

        setupInputFilters() // 设置输入过滤器
        setupPasswordToggle() // 设置密码可见性切换

    }

    override fun initEventAndData() {
        vBinding.titleView.closeImg.setOnClickListener {
            finish()
        }
        vBinding.btnConfirm.setOnClickListener {
            validateAndSubmit()
        }


    }

    override fun receiveEvent(event: Event<*>?) {
        super.receiveEvent(event)
        when (event?.code) {
            19001 -> {
                // The password is read from the field when the reply arrives, not captured at
                // submit, so the field's current content is what gets saved as defaultPassword.
                val newPsd = vBinding.etNewPassword.text?.toString()?.trim() ?: "12345678"
                LocalDataUtils.updateLastCamera(defaultPassword = newPsd)
                DxUIToast.showLong(getString(R.string.psd_modify_success_tip))

                SocketHelper.disconnect()
                finish()
            }

            19002 -> {

                val msg = getString(R.string.psd_modify_fail_tip)
                // If the event data is not a WifiPasswordSetResult or has no message, the toast
                // ends with the colon and nothing after it.
                DxUIToast.showLong(msg + ":" + ((event.data as? WifiPasswordSetResult)?.message ?: ""))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initEventAndData()
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }
}
