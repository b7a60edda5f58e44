package com.lorreto.instantcamera.ui.collage.view

import android.graphics.Color
import com.lorreto.instantcamera.R

/** The background patterns of the collage editor, in list order. */
object CollagePatternGenerator {
    fun patternEntries(): List<PatternEntry> = listOf(
        PatternEntry(R.drawable.collage_pattern_dots, Color.rgb(0xFF, 0xF4, 0xE6)),
        PatternEntry(R.drawable.collage_pattern_stripes, Color.rgb(0xE8, 0xF4, 0xFF)),
        PatternEntry(R.drawable.collage_pattern_grid, Color.rgb(0xF0, 0xFF, 0xEE)),
    )
}
