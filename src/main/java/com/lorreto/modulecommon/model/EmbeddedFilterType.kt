/*
 * Enumerates the built-in filters, each pairing a numeric id with a filter name string, and looks
 * a filter up by id.
 */
package com.lorreto.modulecommon.model

/**
 * 内置滤镜类型
 *
 * @property id 滤镜对应的唯一标识id
 * @property filterName 滤镜名称
 */
enum class EmbeddedFilterType(
    val id: Int,
    val filterName: String = ""
) {

    /**
     * Ids run 0–12 in declaration order; fromId matches the id field, not the ordinal.
     */
    BINGXUEBAI(0, "Lorreto_default_filter_bingxuebai"),
    DUOBAAN(1, "Lorreto_default_filter_duobaan"),
    SILAPIAN(2, "Lorreto_default_filter_silapian"),
    GUOQIDIANYYJ(3, "Lorreto_default_filter_guoqidianyyj"),
    QUHUANG(4, "Lorreto_default_filter_quhuang"),
    BINGLV(5, "Lorreto_default_filter_binglv"),
    XIANGBJ(6, "Lorreto_default_filter_xiangbj"),
    WANXZS(7, "Lorreto_default_filter_wanxzs"),
    ANJIAO(8, "Lorreto_default_filter_anjiao"),
    FANHUANG(9, "Lorreto_default_filter_fanhuang"),
    FENGYE(10, "Lorreto_default_filter_fengye"),
    GRAY(11, "Lorreto_default_filter_gray"),
    NONE(12, "Lorreto_default_filter_none");

    companion object {
        /**
         * 根据内置滤镜类型的id获取枚举实例
         * @param id 滤镜类型id（0-12）
         * @return 对应的EmbeddedFilterType枚举，未找到时返回null
         */
        fun fromId(id: Int): EmbeddedFilterType? {
            // Scans the entries one by one; an id outside 0–12, such as 13, returns null, and the
            // first declared match wins.
            return values().find { it.id == id }
        }
    }
}
