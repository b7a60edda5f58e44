/*
 * Groups ID-photo sizes into four categories, each holding the string resource used as its title.
 */
package com.lorreto.instantcamera.data

import com.lorreto.instantcamera.R

enum class IDPhotoCategory(
    val titleRes: Int
) {
    COMMON(R.string.idphoto_v2_category_common),
    PROFESSIONAL(R.string.idphoto_v2_category_professional),
    EXAM(R.string.idphoto_v2_category_exam),
    PASSPORT(R.string.idphoto_v2_category_passport)
}
