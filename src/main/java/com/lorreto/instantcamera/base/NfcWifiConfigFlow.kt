/*
 * Chooses what to do after an NFC tag yields a Wi-Fi config by comparing the scanned SSID with the
 * last connected device's Wi-Fi name. Three cases are checked in order, and each ends the call: a
 * different device already connected, the same device with a live socket, and everything else. The
 * first shows a switch dialog, the second fetches current media, and the third connects to the NFC
 * device through connectNfcDeviceWithDelay.
 */
package com.lorreto.instantcamera.base

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.ui.main.MainActivity
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.protocol.camera.SocketHelper
import com.lorreto.modulecommon.ui.dialog.DxUIFindCameraDialog
import com.lorreto.modulecommon.utils.NFCUtils

/** [BaseVBActivity.onNfcWifiConfigRead]：扫描到无线配置后的连接流程。 */
internal class NfcWifiConfigFlow(
    private val activity: BaseVBActivity<*>,
    private val scannedSsid: String,
    private val config: NFCUtils.WifiConfig,
    private val myDevice: MyDevice,
) : () -> Unit {
    override fun invoke() {
        val currentSsid = activity.currentWifiInfo?.ssid?.trim('"')
        val lastConnectedDevice = deviceVM.lastDevice
        val isSocketConnected = SocketHelper.isConnected()

        // Stored names lose their quotes before comparing, e.g. "Cam1" becomes Cam1; a null
        // wifiName also counts as different, and runOnUiThread keeps the dialog on the main thread
        // whatever thread invoke runs on.
        if (
            deviceVM.isConnected.value == true &&
            lastConnectedDevice != null &&
            lastConnectedDevice.wifiName?.trim('"') != scannedSsid
        ) {
            activity.runOnUiThread {
                showFindCameraDialog(activity, myDevice)
            }
            return
        }

        // This needs the same checks plus a connected socket, so a matching device whose socket
        // dropped falls through to the reconnect below.
        if (
            deviceVM.isConnected.value == true &&
            lastConnectedDevice != null &&
            lastConnectedDevice.wifiName?.trim('"') == scannedSsid &&
            isSocketConnected
        ) {
            LogUtils.i(activity.TAG, "已连接 NFC 设备且 Socket 已连 → 直接获取照片或者视频")
            deviceVM.getCurrentMedia()
            // The same activity check decides whether the back stack is trimmed to MainActivity,
            // both here and in the connect call below.
            if (activity.shouldBackToHomeAfterAddDeviceNfcConnect()) {
                ActivityUtils.finishOtherActivities(MainActivity::class.java)
            }
            return
        }

        LogUtils.i(activity.TAG, "当前没有连接设备 → 直接连接 NFC 设备: ${config.ssid}")
        // The application-wide NFC flow flag is set before the connect starts.
        MineApp.instance().isNfcConnectFlow = true
        activity.connectNfcDeviceWithDelay(myDevice, activity.shouldBackToHomeAfterAddDeviceNfcConnect())
    }

    companion object {
        /** 展示找到相机对话框。 */
        fun showFindCameraDialog(activity: BaseVBActivity<*>, myDevice: MyDevice) {
            // Cancel only logs; confirm calls connectNfcDeviceWithDelay for myDevice with true as
            // its second argument.
            DxUIFindCameraDialog(activity, myDevice.model, NfcWifiCancelLog(activity), NfcWifiConfirmSwitch(activity, myDevice)).show()
        }
    }
}
