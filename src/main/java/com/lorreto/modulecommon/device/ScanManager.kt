/*
 * Gathers devices found by four scanners (an SPP helper, a BLE helper, a vBox BLE helper and a
 * WiFi helper) into one observable, de-duplicated list. init must run first. It sets up each
 * helper and subscribes to its results. Each update replaces that source's list and calls
 * mergeResults. mergeResults copies devices into a cache keyed by mac, so the published list only
 * grows until one of the clear methods runs. startAllScans and stopAllScans are guarded by the
 * isScanning flag, so repeated calls in the same state are ignored.
 */
package com.lorreto.modulecommon.device

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.protocol.spp.BtPrinterHelper
import com.lorreto.modulecommon.utils.DeviceType
import com.lorreto.modulecommon.utils.MockDeviceManager

/**
 * 全局统一的设备扫描管理器
 * 使用手动启动/停止的方式进行扫描
 */
object ScanManager {

    // 聚合所有扫描结果的LiveData
    private val _allScanResults = MutableLiveData<List<MyDevice>>(emptyList())
    /**
     * Read-only view for observers; values arrive through postValue, so observers get them on the
     * main thread after a short delay.
     */
    val allScanResults: LiveData<List<MyDevice>> get() = _allScanResults

    // 从各个扫描源收集最新结果
    internal val sppResults = mutableListOf<MyDevice>()
    internal val bleResults = mutableListOf<MyDevice>()
    internal val vboxBleResults = mutableListOf<MyDevice>()
    internal val wifiResults = mutableListOf<MyDevice>()
    
    // 全局缓存设备列表
    private val globalCache = mutableListOf<MyDevice>()

    // 是否正在扫描中
    private var isScanning = false
    
    // SmartWifiHelper 实例
    private var smartWifiHelper: SmartWifiHelper? = null

    /**
     * 合并所有扫描结果并去重后通知观察者
     * 使用globalCache作为基础，只添加新设备
     */
    internal fun mergeResults() {
        // Rebuilt from all four source lists on every call, not only the source that just changed.
        val newDevices = mutableListOf<MyDevice>()
        
        // 如果模拟模式开启，添加一个模拟设备（用于测试）
        val mockMgr = MockDeviceManager
        // The mock device goes through the same mac check as real devices, so it is added to the
        // cache only if its mac is not already there.
        if (mockMgr.isMockEnabled()) {
            val mockDeviceType: DeviceType? = mockMgr.getMockDeviceType()
            if (mockDeviceType != null) {
                val mockDevice = mockMgr.createMockDevice(mockDeviceType)
                newDevices.add(mockDevice)
                LogUtils.i("ScanManager", "已添加模拟设备到扫描列表: ${mockDevice.model}")
            }
        }
        
        // 将所有来源的设备合并到列表中
        newDevices.addAll(sppResults)
        newDevices.addAll(bleResults)
        newDevices.addAll(vboxBleResults)
        newDevices.addAll(wifiResults)
        
        // 遍历新设备，只将不在全局缓存中的添加到缓存
        for (newDevice in newDevices) {
            // A device counts as a duplicate only by mac. The first instance seen is kept: if the
            // SPP list holds device A with mac M and the BLE list later reports A' with mac M, the
            // cache keeps A and ignores A'.
            val isDuplicate = globalCache.any { 
                it.mac == newDevice.mac
            }
            
            if (!isDuplicate) {
                globalCache.add(newDevice)
            }
        }
        
        // A copy is posted, so later changes to globalCache do not alter a list observers already
        // hold.
        _allScanResults.postValue(globalCache.toList())
    }

    /**
     * 开始所有扫描
     * @param context 启动扫描所用的context
     * @param sppDurationMs SPP扫描持续时间（当前未使用），默认60秒
     * @param blePrefixes BLE扫描时使用的过滤前缀列表，默认使用 BleHelper.filterPrefixes
     * @param wifiIntervalMs WiFi扫描间隔（当前未使用），默认30秒
     * @param wifiDurationMs WiFi扫描持续时间（当前未使用），默认2分钟
     */
    fun startAllScans(
        context: Context,
        sppDurationMs: Long = 60000L,
        blePrefixes: List<String> = BleHelper.filterPrefixes,
        wifiIntervalMs: Long = 30000L,
        wifiDurationMs: Long = 120000L
    ) {
        // 如果已经在扫描中，忽略
        if (isScanning) {
            LogUtils.w("ScanManager >> 已经在扫描中")
            return
        }
        
        // The flag is set before anything else, so a second call while scans are starting returns
        // at the guard above.
        isScanning = true
        // Each new scan session starts empty, so devices from an earlier session disappear from
        // allScanResults.
        clearResults()
        
        // 1. 启动 SPP 循环扫描
        LogUtils.d("ScanManager >> 启动 SPP 蓝牙循环扫描")
        BtPrinterHelper.startTimedScan(context)
        
        // 2. 启动 BLE 扫描
        LogUtils.d("ScanManager >> 启动 BLE 扫描")
        BleHelper.startScan(blePrefixes)
        
        // 3. 启动 vBox BLE 扫描
        LogUtils.d("ScanManager >> 启动 vBox BLE 扫描")
        VboxBleHelper.startScan()
        
        // 4. 启动 WiFi 扫描
        LogUtils.d("ScanManager >> 启动 WiFi 扫描")
        // smartWifiHelper is only created in init, so before init this call does nothing and no
        // WiFi scan runs.
        smartWifiHelper?.startTimedScan()
    }

    /**
     * 停止所有扫描
     * @param context 用于停止 SPP 扫描
     */
    fun stopAllScans(context: Context) {
        // 如果不在扫描中，忽略
        if (!isScanning) {
            LogUtils.w("ScanManager >> 当前没有扫描任务")
            return
        }
        
        // Stopping leaves all results and the cache in place, so the last list stays visible to
        // observers.
        isScanning = false
        
        // 1. 停止 SPP 扫描
        LogUtils.d("ScanManager >> 停止 SPP 蓝牙扫描")
        BtPrinterHelper.stopTimedScan(context)
        
        // 2. 停止 BLE 扫描
        LogUtils.d("ScanManager >> 停止 BLE 扫描")
        BleHelper.stopScan()
        
        // 3. 停止 vBox BLE 扫描
        LogUtils.d("ScanManager >> 停止 vBox BLE 扫描")
        VboxBleHelper.stopScan()
        
        // 4. 停止 WiFi 扫描
        LogUtils.d("ScanManager >> 停止 WiFi 扫描")
        // WiFi scanning is stopped by releasing the helper rather than by a separate stop call.
        smartWifiHelper?.release()
    }

    /**
     * 清空扫描缓存
     */
    fun clearCache() {
        LogUtils.d("ScanManager >> 清空扫描缓存")
        globalCache.clear()
        sppResults.clear()
        bleResults.clear()
        vboxBleResults.clear()
        wifiResults.clear()
        // Observers receive an empty list right away, before any source reports again.
        _allScanResults.postValue(emptyList())
    }

    /**
     * 清空扫描结果和缓存
     */
    fun clearResults() {
        globalCache.clear()
        sppResults.clear()
        bleResults.clear()
        vboxBleResults.clear()
        wifiResults.clear()
        _allScanResults.postValue(emptyList())
        LogUtils.d("ScanManager >> 已清空扫描缓存")
    }

    /**
     * 初始化所有扫描助手并订阅它们的 LiveData
     * @param context Application context
     */
    fun init(context: Context) {
        LogUtils.d("ScanManager >> 初始化扫描管理器")
        
        // 初始化各个扫描助手
        BtPrinterHelper.init(context.applicationContext)
        BleHelper.init(context.applicationContext)
        VboxBleHelper.init(context.applicationContext)
        // Built from the application context, so the helper does not keep a reference to the
        // caller's context.
        smartWifiHelper = SmartWifiHelper(context.applicationContext)
        
        // 订阅SPP扫描结果
        BtPrinterHelper.scanResults.observeForever { results ->
            sppResults.clear()
            // The `!!` throws if the SPP helper ever posts a null list.
            sppResults.addAll(results!!)
            // Each update from any source runs a full merge across all four source lists.
            mergeResults()
        }
        
        // 订阅普通BLE扫描结果
        BleHelper.scanResults.observeForever { results ->
            bleResults.clear()
            bleResults.addAll(results!!)
            mergeResults()
        }
        
        // 订阅vBox BLE扫描结果
        VboxBleHelper.scanResults.observeForever { results ->
            vboxBleResults.clear()
            vboxBleResults.addAll(results!!)
            mergeResults()
        }
        
        // 订阅WiFi扫描结果
        smartWifiHelper?.wifiScanResults?.observeForever { results ->
            wifiResults.clear()
            wifiResults.addAll(results!!)
            mergeResults()
        }
    }
}
