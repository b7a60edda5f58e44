/*
 * Selects which placeholder row a status list shows: none, error or empty.
 */
package com.lorreto.instantcamera.ui.main.home

/**
 * 空状态定义
 */
sealed class ListStatus {
    object None : ListStatus()     // 默认无状态
    object Error : ListStatus()    // 错误状态
    object Empty : ListStatus()    // 空数据状态
}
