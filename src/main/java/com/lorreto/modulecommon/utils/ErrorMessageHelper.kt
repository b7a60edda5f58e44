/*
 * Picks the failure text shown for an event code. A String passed as data is used as is; otherwise
 * codes 80005, 80016, and 80003 or 80008 get their own resource message, and any other code gets a
 * generic one.
 */
package com.lorreto.modulecommon.utils

import android.content.Context
import com.lorreto.modulecommon.R

object ErrorMessageHelper {
    fun getErrorMessage(context: Context, eventCode: Int, data: Any?): String {
        val errorMsg = data as? String
        return when (eventCode) {
            80005 -> errorMsg ?: context.getString(R.string.get_full_pic_fail)
            80016 -> errorMsg ?: context.getString(R.string.get_video_fail)
            80003, 80008 -> errorMsg ?: context.getString(R.string.get_thumbnail_fail)
            else -> errorMsg ?: context.getString(R.string.operation_failed)
        }
    }
}
