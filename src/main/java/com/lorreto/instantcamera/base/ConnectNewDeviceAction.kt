/*
 * Starts a connection to a newly chosen device while a cancellable connecting dialog is shown. For
 * VBOX devices it watches VboxBleHelper.connectionState itself: Connected binds the device, closes
 * the dialog and opens the Wi-Fi list, and Error shows a failure toast. Other devices hand state
 * tracking to the activity's observeBleConnectState before BleHelper.connect runs. Mock devices
 * are bound right away.
 */
package com.lorreto.instantcamera.base

import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ActivityUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.ui.main.MainActivity
import com.lorreto.instantcamera.ui.vbox.wifi_config.VboxWifiListActivity
import com.lorreto.modulecommon.device.BleHelper
import com.lorreto.modulecommon.device.VboxBleHelper
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.ui.dialog.DxUIConnectingDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.MockDeviceManager

/**
 *  连接新设备：VBOX 通过 VboxBleHelper 连接，其余设备通过 BleHelper 连接
 */
class ConnectNewDeviceAction(
	private val isVbox: Boolean,
	private val activity: BaseVBActivity<*>,
	private val device: MyDevice,
	private val backToHome: Boolean
) : () -> Unit {
	override fun invoke() {
		if (isVbox) {
			// The observer is removed once Connected or Error arrives, or when the attempt is
			// cancelled. States other than Connected and Error leave the dialog showing. States
			// before this attempt's Connecting, such as the last attempt's Error, are skipped.
			var connecting = false
			val observer = object : Observer<VboxBleHelper.ConnectionState?> {
				override fun onChanged(value: VboxBleHelper.ConnectionState?) {
					// The flag is set before the check below, so the Connecting state itself
					// passes and marks the start of this attempt.
					if (value is VboxBleHelper.ConnectionState.Connecting) connecting = true
					if (!connecting) return
					if (value is VboxBleHelper.ConnectionState.Connected) {
						VboxBleHelper.connectionState.removeObserver(this)
						deviceVM.bindNewDevice(device)
						DxUIConnectingDialog.dismissDialog()
						ActivityUtils.startActivity(VboxWifiListActivity::class.java)
						if (backToHome) {
							ActivityUtils.finishOtherActivities(MainActivity::class.java)
						}
					} else if (value is VboxBleHelper.ConnectionState.Error) {
						VboxBleHelper.connectionState.removeObserver(this)
						DxUIConnectingDialog.dismissDialog()
						DxUIToast.showShort(activity.getString(R.string.connect_fail))
					}
				}
			}
			// Cancelling removes the observer first, so a Connected arriving later cannot bind the
			// device or open the Wi-Fi list.
			DxUIConnectingDialog.showDialog(activity, onCancelClick = {
				VboxBleHelper.connectionState.removeObserver(observer)
				activity.stopConnectingProcess()
			})
			VboxBleHelper.connect(device)
			// Registered after connect and tied to the activity lifecycle. LiveData replays its
			// current value to a new observer once the activity is started, and that replay is
			// what the connecting flag filters.
			VboxBleHelper.connectionState.observe(activity, observer)
		} else {

			DxUIConnectingDialog.showDialog(activity, onCancelClick = {
				activity.stopConnectingProcess()
			})
			// Only mock devices are bound here, before any connection; other devices are not bound
			// by this method.
			if (MockDeviceManager.isMockDevice(device)) {
				deviceVM.bindNewDevice(device)
			}
			// Observation is set up before BleHelper.connect, the reverse of the VBOX order.
			activity.observeBleConnectState(device, backToHome)
			BleHelper.connect(device)
		}
	}
}
