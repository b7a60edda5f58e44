/*
 * Mutable holder for a beauty option's id, name and optional image.
 */
package com.lorreto.instantcamera.data.ui_bean

class BeautyType {
    var typeId = 0
    var typeName = ""
    var typeImg: Int? = null
}
