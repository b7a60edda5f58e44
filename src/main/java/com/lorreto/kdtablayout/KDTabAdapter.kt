package com.lorreto.kdtablayout

import com.lorreto.kdtablayout.widget.KDTab
import com.lorreto.kdtablayout.widget.KDTabIndicator

/** Supplies a KDTabLayout's tabs and its indicator. */
abstract class KDTabAdapter {
    internal var tabLayout: KDTabLayout? = null

    /** The indicator drawn under the current tab, or null for none. */
    abstract fun createIndicator(): KDTabIndicator?

    abstract fun createTab(position: Int): KDTab

    abstract fun getTabCount(): Int

    /** Rebuilds the tabs of the layout that shows this adapter. */
    fun notifyDataSetChanged() {
        tabLayout?.let { layout -> layout.post { KDTabLayout.updateTabs(layout) } }
    }
}
