/*
 * Holds process-wide app state in one singleton: in-memory bitmaps, filter and selection flags,
 * LiveData lists of media, and a stored record of the last connected device plus per-printer
 * preferences. Device data flows through getLastCamera, which parses the stored JSON, and
 * updateLastCamera, which merges non-null fields into it and saves it back. Paper-id lookups
 * derive their storage key from that same stored device, so they depend on a device having been
 * saved first.
 */
package com.lorreto.modulecommon.utils

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.lorreto.modulecommon.model.ConnectType
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.model.MyCurrentPic
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.model.PrinterPrepareState
import com.lorreto.modulecommon.model.core.FilterOperation

object LocalDataUtils {
    /**
     * Paper-type codes passed as paperType to getLastPaperId and saveLastPaperId; each type gets
     * its own stored key.
     */
    const val PAPER_TYPE_CAMERA = 0
    const val PAPER_TYPE_LABEL = 1

    private const val KEY_LAST_PAPER_ID = "KEY_LAST_PAPER_ID"
    /**
     * A MAC equal to this is treated like a blank one, so it never becomes a printer key.
     */
    private const val INVALID_MAC = "00:00:00:00:00:00"

    /**
     * 内存中缓存的设备类型。
     */
    @JvmField var toConnectType: DeviceType? = null

    /**
     * Bitmaps held here stay referenced for the life of the process until clearBitmapCache
     * recycles them.
     */
    @JvmField var newPic: Bitmap? = null
    @JvmField var originalBitmap: Bitmap? = null
    @JvmField var filterBitmap: Bitmap? = null

    @JvmField var filterOperation: FilterOperation? = null
    @JvmField var isDiyTemplate: Boolean = false

    @JvmField var myCurrentPic: MyCurrentPic? = null

    @JvmField var batchCheckMode: Boolean = false

    /**
     * Mutable backing lists; the LiveData-typed getters below hand out these same instances, so
     * observers see every value set here.
     */
    val _albumPhotos = MutableLiveData<List<MediaRawData>>()

    val _cameraPhotos = MutableLiveData<List<MediaRawData>>()

    val _cameraMovies = MutableLiveData<List<MediaRawData>>()

    val _backupPhotos = MutableLiveData<List<MediaRawData>>()

    val _backupMovies = MutableLiveData<List<MediaRawData>>()

    /** 准备好的打印图集合 */
    @JvmField val _preparePicLs = MutableLiveData<List<MediaRawData>>()

    /** 待打印列表 */
    @JvmField var finalPrintLs: List<MediaRawData> = ArrayList()

    val backupMovies: LiveData<List<MediaRawData>>
        get() = _backupMovies

    val backupPhotos: LiveData<List<MediaRawData>>
        get() = _backupPhotos

    val albumPhotos: LiveData<List<MediaRawData>>
        get() = _albumPhotos

    val cameraMovies: LiveData<List<MediaRawData>>
        get() = _cameraMovies

    val cameraPhotos: LiveData<List<MediaRawData>>
        get() = _cameraPhotos


    val preparePicLs: LiveData<List<MediaRawData>>
        get() = _preparePicLs

    // The app calls these in getter/setter form.
    fun setNewPic(bitmap: Bitmap?) { newPic = bitmap }
    fun setOriginalBitmap(bitmap: Bitmap?) { originalBitmap = bitmap }
    fun setFilterBitmap(bitmap: Bitmap?) { filterBitmap = bitmap }
    fun setFilterOperation(operation: FilterOperation?) { filterOperation = operation }
    fun isDiyTemplate() = isDiyTemplate
    fun setDiyTemplate(diy: Boolean) { isDiyTemplate = diy }
    fun getMyCurrentPic() = myCurrentPic
    fun getBatchCheckMode() = batchCheckMode
    fun setBatchCheckMode(mode: Boolean) { batchCheckMode = mode }
    fun get_preparePicLs() = _preparePicLs
    fun getFinalPrintLs() = finalPrintLs
    fun getToConnectType() = toConnectType

    val KEY_DEVICE: String = "KEY_DEVICE"

    val FIRST_USE_APP_KEY: String = "FIRST_USE_APP_KEY"

    val GUIDE_SEEN: String = "guide_seen_key"

    private const val KEY_MANUAL_DISCONNECT = "KEY_MANUAL_DISCONNECT"

    val TAP_TIP: String = "TAP_TIP"

    /**
     * After this runs, any other reference to these bitmaps points at a recycled Bitmap, and
     * drawing a recycled Bitmap throws.
     */
    fun clearBitmapCache() {
        // 强制回收并置空，帮助 GC 回收内存
        newPic?.recycle()
        newPic = null
        
        originalBitmap?.recycle()
        originalBitmap = null
        
        filterBitmap?.recycle()
        filterBitmap = null
        
        filterOperation = null
    }

    /**
     * Defaults to true when nothing is stored, so a fresh install reports first use until
     * saveFistUse(false) is called.
     */
    fun getFistUse(): Boolean {
        return DxSpUtils.getBoolean(FIRST_USE_APP_KEY, true)
    }

    fun getHasSeenGuide(): Boolean {
        return DxSpUtils.getBoolean(GUIDE_SEEN, false)
    }

    fun getTapTipShow(): Boolean {
        return DxSpUtils.getBoolean(TAP_TIP, true)
    }

    /**
     * Kept in storage rather than memory, so the flag survives restarts; clearManualDisconnect
     * deletes the key, after which the getter falls back to false.
     */
    var isManualDisconnect: Boolean
        get() = DxSpUtils.getBoolean(KEY_MANUAL_DISCONNECT, false)
        set(value) = DxSpUtils.putBoolean(KEY_MANUAL_DISCONNECT, value)

    fun clearManualDisconnect() {
        DxSpUtils.remove(KEY_MANUAL_DISCONNECT)
    }

    /**
     * Returns null when no JSON is stored under KEY_DEVICE; every parsed device has
     * printMaxNumVirtual overwritten with 3, whatever value was saved.
     */
    fun getLastCamera(): MyDevice? {
        val cameraJson =
            SPUtils.getInstance().getString(KEY_DEVICE, null)

        val lastDevice =
            if (cameraJson != null) {
                DxSpUtils.gson.fromJson(cameraJson, MyDevice::class.java)
            } else {
                null
            }

        if (lastDevice != null) {
            lastDevice.printMaxNumVirtual = 3
            return lastDevice
        }

        return null
    }

    /**
     * Example: paperType 1 and printer key ABC123 give KEY_LAST_PAPER_ID_1_ABC123, so each printer
     * and paper type keeps its own id.
     */
    private fun buildPaperKey(paperType: Int, printerKey: String): String {
        return "${KEY_LAST_PAPER_ID}_${paperType}_${printerKey}"
    }

    /**
     * Prefers the trimmed serial number and falls back to the trimmed MAC; returns null when no
     * device is stored or both are unusable, which makes paper-id reads return null and writes do
     * nothing.
     */
    private fun currentPrinterKey(): String? {
        val currentDevice = getLastCamera() ?: return null

        val serialNumber = currentDevice.serialNumber.trim()
        if (serialNumber.isNotEmpty()) {
            return serialNumber
        }

        val mac = currentDevice.mac.trim()
        if (mac.isEmpty() || mac == INVALID_MAC) {
            return null
        }

        return mac
    }

    fun saveFistUse(isFist: Boolean) {
        DxSpUtils.putBoolean(FIRST_USE_APP_KEY, isFist)
    }

    fun saveHasSeenGuide(isFist: Boolean) {
        DxSpUtils.putBoolean(GUIDE_SEEN, isFist)
    }

    fun saveTapTipShow(isFist: Boolean) {
        DxSpUtils.putBoolean(TAP_TIP, isFist)
    }

    /**
     * A null device is ignored rather than clearing storage; clearLastCamera is the way to remove
     * the record.
     */
    fun saveLastCamera(pldCamera: MyDevice?) {
        if (pldCamera != null) {
            DxSpUtils.saveObject(KEY_DEVICE, pldCamera)
        }
    }

    fun clearLastCamera() {
        DxSpUtils.remove(KEY_DEVICE)
    }

    /**
     * A missing entry reads as 0L, and any value not above zero comes back as null, so callers
     * never receive 0 as an id.
     */
    fun getLastPaperId(paperType: Int): Long? {
        val printerKey = currentPrinterKey() ?: return null
        return DxSpUtils.getLong(buildPaperKey(paperType, printerKey), 0L)
            .takeIf { it > 0L }
    }

    fun saveLastPaperId(paperType: Int, paperId: Long) {
        // Ids of zero or less are dropped, matching the read side, which treats them as absent.
        if (paperId <= 0L) {
            return
        }

        val printerKey = currentPrinterKey() ?: return
        DxSpUtils.putLong(buildPaperKey(paperType, printerKey), paperId)
    }

    /**
     * 增量更新本地存储的 MyDevice
     */
    @Synchronized
    fun updateLastCamera(
        nickName: String? = null,
        model: String? = null,
        mac: String? = null,
        wifiName: String? = null,
        bleName: String? = null,
        printMaxNumVirtual: Int? = null,
        printMaxNum: Int? = null,
        battery: Int? = null,
        printerState: PrinterPrepareState? = null,
        printerStateRaw: Int? = null,
        serialNumber: String? = null,
        firmwareVersion: String? = null,
        autoShutdownMinute: Int? = null,
        cameraState: Int? = null,
        connectType: ConnectType? = null,
        defaultPassword: String? = null
    ) {
        // With no stored device the merge starts from a new MyDevice, so the first update creates
        // the record; @Synchronized keeps concurrent calls to this method from interleaving their
        // read-modify-write cycles and losing fields.
        val device = getLastCamera() ?: MyDevice()
        
        LogUtils.i("[DeviceInfo] LocalDataUtils.updateLastCamera() 更新前设备数据:")
        LogUtils.i("[DeviceInfo]   当前 MAC: ${device.mac}, 电量: ${device.battery}, 昵称: '${device.nickName}', 打印张数: ${device.printMaxNum}")

        // 逐个判断并更新字段，非空则更新，空则保持原值
        nickName?.let { device.nickName = it }
        model?.let { device.model = it }
        mac?.let { device.mac = it }
        wifiName?.let { device.wifiName = it }
        bleName?.let { device.bleName = it }
        
        device.printMaxNumVirtual = 3
        
        printMaxNum?.let { device.printMaxNum = it }
        battery?.let { device.battery = it }
        printerState?.let { device.printerPrepareState = it }
        printerStateRaw?.let { device.printerPrepareStateRaw = it }
        serialNumber?.let { device.serialNumber = it }
        firmwareVersion?.let { device.firmwareVersion = it }
        autoShutdownMinute?.let { device.autoShutdownMinute = it }
        cameraState?.let { device.cameraState = it }
        connectType?.let { device.connectType = it }
        defaultPassword?.let { device.defaultPassword = it }

        LogUtils.i("[DeviceInfo] LocalDataUtils.updateLastCamera() 更新后设备数据:")
        LogUtils.i("[DeviceInfo]   新 MAC: ${device.mac}, 电量: ${device.battery}, 昵称: '${device.nickName}', 打印张数: ${device.printMaxNum}")

        // Writes back the whole merged object; because null arguments are skipped, this method
        // cannot reset a stored field to null.
        saveLastCamera(device)
        LogUtils.i("[DeviceInfo] LocalDataUtils.updateLastCamera() 数据已保存到 SP")
        
    }
}
