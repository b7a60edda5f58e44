/*
 * Supplies the collage pattern entries by asking CollagePatternGenerator on every call; no list is
 * cached here.
 */
package com.lorreto.instantcamera.ui.collage

import com.lorreto.instantcamera.ui.collage.view.CollagePatternGenerator
import com.lorreto.instantcamera.ui.collage.view.PatternEntry

class CollageEditorActivityPatternEntries : () -> kotlin.collections.List<PatternEntry> {
    override fun invoke(): kotlin.collections.List<PatternEntry> {
        return CollagePatternGenerator.patternEntries()
    }
}
