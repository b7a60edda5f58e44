/*
 * Lets the user rename the connected camera. The field is prefilled from deviceVM.lastDevice and a
 * TextWatcher caps it at 15 characters. Confirm checks the connection and the content, then sends
 * the name with CameraProtocolAPI.setNickName. The reply arrives in receiveEvent: 36865 saves the
 * name locally, re-requests basic info and closes the screen, and 36866 shows a failure toast.
 */
package com.lorreto.instantcamera.ui.modify_name

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater


import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.databinding.ActivityModifyCameraWifiNameBinding
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.protocol.camera.CameraProtocolAPI
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.LocalDataUtils
import com.lorreto.modulecommon.utils.StringValidator

class ModifyCameraWifiNameActivity : BaseAppActivity<ActivityModifyCameraWifiNameBinding>() {

    override val TAG: String = "ModifyWifiName"

    override fun getViewBinding(inflater: LayoutInflater): ActivityModifyCameraWifiNameBinding {
        return ActivityModifyCameraWifiNameBinding.inflate(layoutInflater)
    }


    /**
     * Set only by modifyWifiName, and stays null until the first submit. The success handler saves
     * this value rather than the field, so edits made while waiting for the camera are not stored.
     */
    private var sentName: String? = null

    private fun modifyWifiName(newName: String) {
        sentName = newName
        CameraProtocolAPI.setNickName(newName)
    }


    /**
     * Calling setText inside onTextChanged fires onTextChanged again at once. This flag makes that
     * nested call return immediately.
     */
    private var isAdjustingText = false
    private val LIMIT_TOAST_INTERVAL = 2000
    /**
     * Starts at 0, so the first over-limit toast always shows. After a toast at 10,000, an
     * overflow at 11,500 is only 1,500 ms later and gets no toast, while one at 12,001 shows.
     */
    private var lastLimitToastTime: Long = 0

    private val nameWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable?) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (isAdjustingText) {
                return
            }
            // A paste that makes the text 18 characters long is cut to the first 15, with the
            // cursor placed at 15. Text of 15 characters or fewer is left alone.
            if (s != null && s.length > 15) {
                isAdjustingText = true
                val truncated = s.subSequence(0, 15).toString()
                vBinding.etNameInput.setText(truncated)
                vBinding.etNameInput.setSelection(truncated.length)
                val now = System.currentTimeMillis()
                if (now - lastLimitToastTime > LIMIT_TOAST_INTERVAL) {
                    DxUIToast.showShort(getString(R.string.limit_15))
                    LogUtils.d("ModifyCameraWifiNameActivity", "Input limited to 15 characters.")
                    lastLimitToastTime = now
                }
                isAdjustingText = false
            }
        }
    }

    private fun setDefaultName() {
        // Detaching the watcher keeps the stored nickname from being truncated or toasted. A
        // missing device or nickname gives an empty field.
        vBinding.etNameInput.removeTextChangedListener(nameWatcher)
        vBinding.etNameInput.setText(deviceVM.lastDevice?.nickName ?: "")
        vBinding.etNameInput.setSelection(vBinding.etNameInput.text?.length ?: 0)
        vBinding.etNameInput.addTextChangedListener(nameWatcher)
    }


    private fun setupInputFilters() {
        vBinding.etNameInput.addTextChangedListener(nameWatcher)
    }


    /**
     * The connection check runs first, then the trimmed text must be non-empty and pass
     * StringValidator.isValidContent. Every failing path ends in one long toast. Length is not
     * checked here because the watcher already caps it.
     */
    private fun validateAndSubmit() {
        if(!(deviceVM.isConnected.value as Boolean)){
            DxUIToast.showLong(R.string.camera_disconnected)
            return
        }
        val newName = vBinding.etNameInput.text?.toString()?.trim() ?: ""
        val msg = if (newName.isEmpty()) {
            getString(R.string.nick_not_null)
        } else if (!StringValidator.isValidContent(newName)) {
            getString(R.string.warn_num_word_tip)
        } else {
            modifyWifiName(newName)
            return
        }
        DxUIToast.showLong(msg)
    }


    override fun initView() {
        vBinding.titleView.stateTitleTextView.text = getString(R.string.wifi_name_modify)
        vBinding.titleView.closeImg.setOnClickListener {
            finish()
        }
        setDefaultName() // 设置默认值
        setupInputFilters() // 设置输入过滤器
        vBinding.ivClear.setOnClickListener {
            vBinding.etNameInput.setText("")
        }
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
            // On 36865, the success toast shows first. The local record then takes the sent name,
            // or the trimmed field text if nothing was sent. getBasicInfo is requested again
            // before the screen closes.
            36865 -> {
                DxUIToast.showLong(getString(R.string.modify_success))
                // The saved nickname is the name that was sent to the camera.
                val newName = sentName ?: vBinding.etNameInput.text?.toString()?.trim() ?: ""
                LocalDataUtils.updateLastCamera(nickName = newName)
                CameraProtocolAPI.getBasicInfo()
                finish()
            }
            36866 -> {
                DxUIToast.showLong(R.string.psd_modify_fail_tip)
            }
        }
    }

    /**
     * initEventAndData runs after initView, so its close listener replaces the one set there; both
     * only call finish.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initEventAndData()
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }
}
