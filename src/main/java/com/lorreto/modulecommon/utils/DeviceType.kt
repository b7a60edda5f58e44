package com.lorreto.modulecommon.utils

import android.content.Context
import com.lorreto.modulecommon.R

/**
 * 设备类型枚举，作为项目中「产品型号」的判等依据。
 *
 * 判断设备型号请统一使用 [fromModel] 将设备返回的字符串转换为枚举后再比较，
 * 不要直接用字符串硬编码比较。
 *
 * 新增型号别名只需在 [MODEL_ALIASES] 中追加一行，
 * 不需要改动枚举本身。
 */
enum class DeviceType(
    /** 设备上报的型号字符串 */
    val modelName: String,
    /** 型号编码，通过 [fromModelCode] 反查 */
    val modelCode: Int
) {
    /** PLD 摄影机，WiFi 连接 */
    PLD_01_WIFI_CAMERA("P7", 1000),


    /** P100 热升华打印机（别名 CP2100 也归为此类型） */
    DYE_SUBLIMATION_PRINTER("P100", 2000),

    /** P300 热转印打印机 */
    DYE_THERMAL_PRINTER("P300", 3000),

    /** AI 贴纸打印机（型号字符串与 P300 相同） */
    AI_STICKER_PRINTER("P300", 4000),

    /** A3 配网盒 */
    WIFI_CONFIG_BOX("A3", 5000),

    /** 未识别型号 */
    UNKNOWN("UNKNOWN", 3000);

    /**
     * 根据 Context 返回 UI 展示用产品名称。
     *
     * @param context 用于加载字符串资源的 Context
     * @return 产品名称（i18n）
     */
    fun getProductName(context: Context): String = when (this) {
        PLD_01_WIFI_CAMERA      -> context.getString(R.string.dev_pld)
        DYE_SUBLIMATION_PRINTER -> context.getString(R.string.thermal_transfer_portable_printer)
        AI_STICKER_PRINTER      -> context.getString(R.string.ai_sticker_printer)
        DYE_THERMAL_PRINTER,
        UNKNOWN                 -> context.getString(R.string.please_connect_device)
        WIFI_CONFIG_BOX         -> context.getString(R.string.wifi_config_box)
    }

    /**
     * 标记此设备类型是否为「搜索阶段临时状态」，不应被持久化到 DB 或 SP。
     */
    val isTransient: Boolean get() = this == WIFI_CONFIG_BOX

    /**
     * Declaration order decides lookups: fromModelCode(3000) yields DYE_THERMAL_PRINTER, never
     * UNKNOWN, and fromModel("P300") never yields AI_STICKER_PRINTER, because a matching entry is
     * declared earlier. Reordering entries changes both results.
     */
    companion object {
        /**
         * 型号别名映射表：非标准型号字符串 → 标准枚举条目。
         *
         * 出现新的非标准型号字符串时，在此追加一行即可，
         * 无需修改 [DeviceType] 的枚举定义或 [fromModel] 的逻辑。
         *
         * key   = 设备原始上报的型号字符串
         * value = 对应的标准 DeviceType 条目
         */
        private val MODEL_ALIASES: Map<String, DeviceType> = mapOf(
            "CP2100" to DYE_SUBLIMATION_PRINTER,
        )

        /**
         * 根据设备上报的型号字符串解析设备类型（支持别名归一化）。
         *
         * 解析顺序：
         * 1. 精确匹配标准 [DeviceType.modelName]
         * 2. 查 [MODEL_ALIASES] 别名表
         * 3. 均不匹配 → 返回 [UNKNOWN]
         *
         * @param modelName 设备返回的型号名称字符串
         * @return 对应的 [DeviceType]
         */
        fun fromModel(modelName: String?): DeviceType = when {
            // Matching is case-sensitive and exact names win over aliases, so an alias key equal
            // to a standard modelName is never used. The literal "UNKNOWN" also lands on UNKNOWN
            // via the exact match.
            modelName == null -> UNKNOWN
            // 1. 精确匹配标准型号
            entries.any { it.modelName == modelName } ->
                entries.first { it.modelName == modelName }
            // 2. 别名归一化
            MODEL_ALIASES.containsKey(modelName) ->
                MODEL_ALIASES[modelName]!!
            // 3. 未知型号
            else -> UNKNOWN
        }

        /**
         * 根据型号编码解析设备类型，未匹配时返回 [UNKNOWN]
         */
        fun fromModelCode(code: Int): DeviceType =
            entries.firstOrNull { it.modelCode == code } ?: UNKNOWN

        /**
         * 将原始型号字符串转换为标准型号字符串。
         * 若命中别名则返回标准名，否则原样返回。
         */
        fun normalizeModel(rawModel: String): String =
            MODEL_ALIASES[rawModel]?.modelName ?: rawModel
    }
}
