/*
 * Holds a fixed catalog of ID-photo sizes in millimetres, each tagged with a category and a print
 * layout. The sizes function filters that catalog by category, and aspectRatio and sizeDescription
 * are recomputed from the millimetre values on every read.
 */
package com.lorreto.instantcamera.data

import com.lorreto.instantcamera.R

data class IDPhotoSize(
    val nameRes: Int,
    val nameEN: String,
    val widthMM: Float,
    val heightMM: Float,
    val category: IDPhotoCategory,
    val printLayout: IDPhotoPrintLayout
) {
    /**
     * Width over height: for example, 25 by 35 gives about 0.714, and the square US Visa size
     * gives 1.0.
     */
    val aspectRatio: Float get() = widthMM / heightMM
    /**
     * toInt truncates any fraction, so 25f by 35f becomes "25x35mm"; every listed size is a whole
     * number.
     */
    val sizeDescription: String get() = "${widthMM.toInt()}x${heightMM.toInt()}mm"

    companion object {
        /**
         * Teacher Cert. and Postgrad Exam have the same dimensions and layout, but their different
         * names keep the two data-class values unequal.
         */
        val all = listOf(
            IDPhotoSize(R.string.idphoto_v2_size_small_1inch, "Small 1-inch", 22f, 32f, IDPhotoCategory.COMMON, IDPhotoPrintLayout.GRID_2x2),
            IDPhotoSize(R.string.idphoto_v2_size_1inch, "1-inch", 25f, 35f, IDPhotoCategory.COMMON, IDPhotoPrintLayout.GRID_2x2),
            IDPhotoSize(R.string.idphoto_v2_size_large_1inch, "Large 1-inch", 33f, 48f, IDPhotoCategory.COMMON, IDPhotoPrintLayout.GRID_2x1),
            IDPhotoSize(R.string.idphoto_v2_size_small_2inch, "Small 2-inch", 35f, 45f, IDPhotoCategory.COMMON, IDPhotoPrintLayout.GRID_2x1),
            IDPhotoSize(R.string.idphoto_v2_size_2inch, "2-inch", 35f, 49f, IDPhotoCategory.COMMON, IDPhotoPrintLayout.GRID_2x1),
            IDPhotoSize(R.string.idphoto_v2_size_large_2inch, "Large 2-inch", 35f, 53f, IDPhotoCategory.COMMON, IDPhotoPrintLayout.GRID_2x1),
            IDPhotoSize(R.string.idphoto_v2_size_social_security, "Social Security", 30f, 37f, IDPhotoCategory.PROFESSIONAL, IDPhotoPrintLayout.GRID_2x1),
            IDPhotoSize(R.string.idphoto_v2_size_driver_license, "Driver's License", 44f, 64f, IDPhotoCategory.PROFESSIONAL, IDPhotoPrintLayout.GRID_1x1),
            IDPhotoSize(R.string.idphoto_v2_size_id_card, "ID Card", 26f, 32f, IDPhotoCategory.PROFESSIONAL, IDPhotoPrintLayout.GRID_2x1),
            IDPhotoSize(R.string.idphoto_v2_size_teacher_cert, "Teacher Cert.", 41f, 54f, IDPhotoCategory.EXAM, IDPhotoPrintLayout.GRID_2x1),
            IDPhotoSize(R.string.idphoto_v2_size_postgrad, "Postgrad Exam", 41f, 54f, IDPhotoCategory.EXAM, IDPhotoPrintLayout.GRID_2x1),
            IDPhotoSize(R.string.idphoto_v2_size_hk_macao_pass, "HK/Macao Pass", 33f, 48f, IDPhotoCategory.PASSPORT, IDPhotoPrintLayout.GRID_2x1),
            IDPhotoSize(R.string.idphoto_v2_size_us_visa, "US Visa", 50f, 50f, IDPhotoCategory.PASSPORT, IDPhotoPrintLayout.GRID_1x1),
            IDPhotoSize(R.string.idphoto_v2_size_japan_visa, "Japan Visa", 45f, 45f, IDPhotoCategory.PASSPORT, IDPhotoPrintLayout.GRID_1x1)
        )

        /**
         * Builds a new list in catalog order on each call; for example, PASSPORT yields HK/Macao
         * Pass, US Visa and Japan Visa.
         */
        fun sizes(category: IDPhotoCategory): List<IDPhotoSize> = all.filter { it.category == category }
    }
}
