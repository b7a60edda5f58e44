package com.lorreto.instantcamera.ui.collage.view

import androidx.annotation.DrawableRes
import androidx.annotation.ColorInt

/** A collage background pattern: the drawable laid over the canvas and the colour shown under it. */
data class PatternEntry(
    @DrawableRes val resId: Int,
    @ColorInt val defaultBgColor: Int
)
