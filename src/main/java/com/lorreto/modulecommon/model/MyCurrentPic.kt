/*
 * Holds a mutable crop flag and a nullable bitmap, both set externally.
 */
package com.lorreto.modulecommon.model

import android.graphics.Bitmap

/**
 * 功能描述：当前正在编辑的pic的bitmap
 */
class MyCurrentPic {
    var isCropPic: Boolean = false
    var originalBitmap: Bitmap? = null
}
