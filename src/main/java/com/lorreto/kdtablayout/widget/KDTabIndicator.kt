package com.lorreto.kdtablayout.widget

import android.graphics.Canvas
import com.lorreto.kdtablayout.KDTabLayout

/** Draws a KDTabLayout's indicator [fraction] of the way from tab [from] to tab [to]. */
abstract class KDTabIndicator(protected val tabLayout: KDTabLayout) {
    abstract fun draw(canvas: Canvas, from: KDTab, to: KDTab, fraction: Float)
}
