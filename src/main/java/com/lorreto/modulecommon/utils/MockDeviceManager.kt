/*
 * Recognises and builds simulated printer devices by fixed markers: a "Mock-" name or "MOCK-"
 * serial prefix, combined with a MAC address fixed for each type. createMockDevice stamps exactly
 * those markers onto a new MyDevice, and isMockDevice checks for them on devices from elsewhere.
 * The object holds only constants, so no call order is needed.
 */
package com.lorreto.modulecommon.utils

import com.lorreto.modulecommon.model.ConnectType
import com.lorreto.modulecommon.model.MyDevice

/**
 * Mock设备管理器
 * 用于在开发/测试环境中支持Mock设备，方便测试
 * 
 * 使用方式：
 * 1. 检查是否启用Mock：MockDeviceManager.isMockEnabled()
 * 2. 在设备扫描/连接时检查是否为Mock设备：MockDeviceManager.isMockDevice(device)
 * 3. 创建Mock设备：MockDeviceManager.createMockDevice(DeviceType.DYE_THERMAL_PRINTER)
 */
object MockDeviceManager {
    
    /**
     * 是否启用Mock设备功能
     */
    private const val MOCK_ENABLED = false
    
    /**
     * Mock设备标识前缀
     */
    private const val MOCK_NAME_PREFIX = "Mock-"
    /**
     * The serial prefix is upper case while the name prefix is not. startsWith is case-sensitive,
     * so each must match exactly.
     */
    private const val MOCK_SERIAL_PREFIX = "MOCK-"
    
    /**
     * Mock设备MAC地址（固定值，便于识别）
     */
    private const val MOCK_THERMAL_MAC = "00:00:00:00:00:00"
    /**
     * Each supported type has its own address, so isMockDevice can tell which kind of mock a
     * device claims to be.
     */
    private const val MOCK_SUBLIMATION_MAC = "00:00:00:00:00:01"
    
    /**
     * 支持Mock的设备类型集合
     * 只支持热敏打印机和热升华打印机的Mock
     */
    private val SUPPORTED_MOCK_DEVICE_TYPES = setOf(
        DeviceType.DYE_THERMAL_PRINTER,
        DeviceType.DYE_SUBLIMATION_PRINTER
    )
    
    /**
     * 默认Mock设备类型（热升华打印机）
     */
    private val MOCK_DEVICE_TYPE: DeviceType? = DeviceType.DYE_SUBLIMATION_PRINTER
    
    /**
     * 检查Mock功能是否启用
     */
    fun isMockEnabled(): Boolean = MOCK_ENABLED
    
    /**
     * 获取默认Mock设备类型
     * @return 始终返回 null
     */
    fun getMockDeviceType(): DeviceType? = null
    
    /**
     * 检查设备是否为Mock设备
     * @param device 设备对象
     * @return 是否为Mock设备
     */
    fun isMockDevice(device: MyDevice): Boolean {
        // 名称或序列号带有Mock前缀时，再根据设备型号和MAC地址判断
        if (device.bleName.startsWith(MOCK_NAME_PREFIX) || device.serialNumber.startsWith(MOCK_SERIAL_PREFIX)) {
            // The prefix alone is not enough. The model's type must be one of the two printer
            // kinds, and the MAC must be that type's fixed value. For example, a thermal-type
            // device named Mock-P300 that carries the sublimation MAC is rejected.
            val deviceType = DeviceType.fromModel(device.model)
            return when (deviceType) {
                DeviceType.DYE_THERMAL_PRINTER -> device.mac == MOCK_THERMAL_MAC
                DeviceType.DYE_SUBLIMATION_PRINTER -> device.mac == MOCK_SUBLIMATION_MAC
                else -> false
            }
        }
        return false
    }
    
    /**
     * 检查设备类型是否支持Mock
     * @param deviceType 设备类型
     * @return 是否支持Mock
     */
    fun isMockingDevice(deviceType: DeviceType): Boolean {
        return false
    }
    
    /**
     * 创建Mock设备
     * @param deviceType Mock设备类型
     * @return Mock设备对象
     */
    fun createMockDevice(deviceType: DeviceType): MyDevice {
        // Each branch also fixes battery, connection type and firmware version, so the two mocks
        // differ in connection type (BLE versus SPP) as well as in model.
        return when (deviceType) {
            DeviceType.DYE_THERMAL_PRINTER -> {
                MyDevice(
                    model = "P300",
                    mac = MOCK_THERMAL_MAC,
                    bleName = "${MOCK_NAME_PREFIX}P300-Thermal",
                    battery = 100,
                    connectType = ConnectType.BLE,
                    serialNumber = "${MOCK_SERIAL_PREFIX}P300-SN-001",
                    firmwareVersion = "1.0.0"
                )
            }
            DeviceType.DYE_SUBLIMATION_PRINTER -> {
                MyDevice(
                    model = "P100",
                    mac = MOCK_SUBLIMATION_MAC,
                    bleName = "${MOCK_NAME_PREFIX}P100-Sublimation",
                    battery = 50,
                    connectType = ConnectType.SPP,
                    serialNumber = "${MOCK_SERIAL_PREFIX}P100-SN-001",
                    firmwareVersion = "2.0.0"
                )
            }
            else -> {
                // Any type outside the two printer kinds throws instead of returning a
                // placeholder, so callers must pass one of them.
                throw IllegalArgumentException("不支持的模拟设备类型: $deviceType")
            }
        }
    }
}
