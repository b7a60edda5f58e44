/*
 * Value holding an id with icon and name resource ids.
 */
package com.lorreto.instantcamera.ui.content_edit

data class FuncItem(val id: Int, val iconRes: Int, val nameRes: Int)
