package com.lorreto.instantcamera.base

/**
 * 打印状态枚举
 * 定义了打印流程中的各个状态
 */
enum class PrintState {
    // 空闲状态：没有打印任务，等待开始
    IDLE,

    // 传输图片中：正在将图片发送到打印机
    TRANSFERRING,

    // 打印中：打印机正在工作
    PRINTING,

    // 已暂停：打印任务已暂停
    PAUSED,

    // 错误状态：打印过程中发生错误
    ERROR,

    // 断开连接：设备未连接
    DISCONNECTED,

    // 完成状态：打印任务完成
    COMPLETED
}
