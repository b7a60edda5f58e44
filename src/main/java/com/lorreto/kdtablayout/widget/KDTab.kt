package com.lorreto.kdtablayout.widget

import android.content.Context
import android.view.View

/** One tab of a KDTabLayout; [selectedProgress] runs from 0 (normal) to 1 (selected) during a switch. */
abstract class KDTab(context: Context) : View(context) {
    var selectedProgress = 0f
        set(value) {
            field = value
            invalidate()
        }

    /** Width of what the tab shows, for indicators that follow the content. */
    open val contentWidth: Float
        get() = width.toFloat()
}
