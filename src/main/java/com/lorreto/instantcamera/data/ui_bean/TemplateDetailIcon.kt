/*
 * Mutable icon entry; id defaults to -1 and path to null.
 */
package com.lorreto.instantcamera.data.ui_bean

data class TemplateDetailIcon(var id: Long = -1, var path: String? = null)
