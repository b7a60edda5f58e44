/*
 * Intent extra keys for the ID photo screens; the camera returns its photo path under
 * EXTRA_PHOTO_PATH.
 */
package com.lorreto.instantcamera.ui.id_photo

object IDPhotoConstants {

    const val EXTRA_SIZE_INDEX = "id_photo_size_index"
    const val EXTRA_PHOTO_PATH = "id_photo_path"
    const val EXTRA_SELECTED_PATH = "id_photo_selected_path"
    const val EXTRA_ADJUSTED_PATH = "id_photo_adjusted_path"

}
