package com.lorreto.modulecommon.ui.extension

/** State shared by every View.clickDelay: the last clicked view's hash and time, and the minimum gap in ms. */
object ViewClickDelay {
    var hash: Int = 0
    var lastClickTime: Long = 0
    const val SPACE_TIME: Long = 500
}
