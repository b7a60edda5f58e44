/*
 * Mutable record of an image's id, URL and name, defaulting to empty.
 */
package com.lorreto.instantcamera.data.ui_bean

class SharePic {
    var orgImgId: Long = 0
    var orgImgUrl: String = ""
    var orgImgName: String = ""
}
