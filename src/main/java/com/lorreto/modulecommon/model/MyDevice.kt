/*
 * Holds the app's mutable record of one device: its identity (MAC, Wi-Fi and BLE names, serial,
 * firmware), print limits, battery, prepare state and connection type. showNickName works out a
 * display name and falls back to the record returned by LocalDataUtils.getLastCamera() when no
 * nickname is set. equals and hashCode are written out by hand and cover every constructor
 * property in the same order, so the computed name never affects equality.
 */
package com.lorreto.modulecommon.model

import com.lorreto.modulecommon.utils.LocalDataUtils

/**
 * 描述：自己硬件设备model
 */
data class MyDevice(
    var nickName: String = "",
    var model: String = "",//型号
    var mac: String = "00:00:00:00:00:00", //确认用MAC确认
    var wifiName: String = "PLD000",
    var bleName: String = "PLD000",
    var printMaxNumVirtual: Int = 3,//显示出的最大打印次数
    var printMaxNum: Int = 10,//默认打印次数
    var battery: Int = 0,//电量
    var printerPrepareState: PrinterPrepareState = PrinterPrepareState.READY,//打印机准备状态
    var printerPrepareStateRaw: Int = 0,//打印机准备状态(原始值)
    var serialNumber: String = "",//序列号
    var firmwareVersion: String = "0.0000.00000",//固件版本号
    var autoShutdownMinute: Int = 5,//自动关机时间(分钟)
    var concentrationLevel: Int = 0,//浓度级别
    var cameraState: Int = 0,//相机状态
    var connectType: ConnectType = ConnectType.NONE,
    var defaultPassword: String = "12345678"
) {
    /**
     * Branches are tried in order: model "A3" gets a fixed name even when nickName is set, then a
     * non-blank nickName is used, and only then the fallback runs.
     */
    val showNickName: String
        get() {
            return when {
                model == "A3" -> {
                    "Acme Vbox A3"
                }

                nickName.isNotBlank() -> {
                    nickName
                }

                else -> {
                    //没有设备的情况下showNickName做容错，到之前保存的数据去
                    val lastCamera: MyDevice? = LocalDataUtils.getLastCamera()
                    // The saved record counts as this device if either its MAC or its Wi-Fi name
                    // matches, and every read that reaches this branch calls getLastCamera()
                    // again.
                    if (lastCamera != null
                        && (lastCamera.mac == mac || lastCamera.wifiName == wifiName)
                    ) {
                        //只有保存的昵称不为空才返回
                        if (lastCamera.nickName.isNotBlank()) {
                            // This return leaves the getter at once, so the MAC-based name is
                            // built only when no matching saved record has a non-blank nickname;
                            // e.g. model "X1" with mac "ab:cd:ef:01:02:03" ends in
                            // "X1-ABCDEF010203".
                            return lastCamera.nickName
                        }
                    }
                    //mac去掉冒号并转为全大写
                    val ret =
                        (mac.replace(":", "", false))
                            .trim()
                            .uppercase()
                    "Acme $model-$ret"
                }
            }
        }

    /**
     * Returns false at the first of the seventeen constructor properties that differs;
     * showNickName is computed, so it is not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MyDevice) return false

        if (nickName != other.nickName) return false
        if (model != other.model) return false
        if (mac != other.mac) return false
        if (wifiName != other.wifiName) return false
        if (bleName != other.bleName) return false
        if (printMaxNumVirtual != other.printMaxNumVirtual) return false
        if (printMaxNum != other.printMaxNum) return false
        if (battery != other.battery) return false
        if (printerPrepareState != other.printerPrepareState) return false
        if (printerPrepareStateRaw != other.printerPrepareStateRaw) return false
        if (serialNumber != other.serialNumber) return false
        if (firmwareVersion != other.firmwareVersion) return false
        if (autoShutdownMinute != other.autoShutdownMinute) return false
        if (concentrationLevel != other.concentrationLevel) return false
        if (cameraState != other.cameraState) return false
        if (connectType != other.connectType) return false
        if (defaultPassword != other.defaultPassword) return false

        return true
    }

    /**
     * Folds the same seventeen properties in the same order as equals, multiplying by 31 at each
     * step, so equal devices hash alike; Int overflow simply wraps around.
     */
    override fun hashCode(): Int {
        var result = nickName.hashCode()
        result = 31 * result + model.hashCode()
        result = 31 * result + mac.hashCode()
        result = 31 * result + wifiName.hashCode()
        result = 31 * result + bleName.hashCode()
        result = 31 * result + printMaxNumVirtual
        result = 31 * result + printMaxNum
        result = 31 * result + battery
        result = 31 * result + printerPrepareState.hashCode()
        result = 31 * result + printerPrepareStateRaw
        result = 31 * result + serialNumber.hashCode()
        result = 31 * result + firmwareVersion.hashCode()
        result = 31 * result + autoShutdownMinute
        result = 31 * result + concentrationLevel
        result = 31 * result + cameraState
        result = 31 * result + connectType.hashCode()
        result = 31 * result + defaultPassword.hashCode()
        return result
    }

    /**
     * Labels printerPrepareState as printerState and leaves out printerPrepareStateRaw and
     * defaultPassword.
     */
    override fun toString(): String {
        return "MyDevice(nickName='$nickName', model='$model', mac='$mac', wifiName='$wifiName', " +
                "bleName='$bleName', printMaxNumVirtual=$printMaxNumVirtual, printMaxNum=$printMaxNum, " +
                "battery=$battery, printerState=$printerPrepareState, serialNumber='$serialNumber', " +
                "firmwareVersion='$firmwareVersion', autoShutdownMinute=$autoShutdownMinute, " +
                "concentrationLevel=$concentrationLevel, cameraState=$cameraState, " +
                "connectType=$connectType)"
    }
}
