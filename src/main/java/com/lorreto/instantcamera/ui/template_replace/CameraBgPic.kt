/*
 * Data holder for a single background picture, identified by its image path.
 */
package com.lorreto.instantcamera.ui.template_replace

data class CameraBgPic(
    val imgPath : String = "",
)
