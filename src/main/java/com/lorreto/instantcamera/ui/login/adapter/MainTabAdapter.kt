/*
 * Builds the tab strip for a KDTabLayout: one color-morphing text tab for each entry in tabNames,
 * plus a single rectangle indicator. Tabs and indicator take their colors from the current theme,
 * and each tab reports its position to onTabClickListener when clicked.
 */
package com.lorreto.instantcamera.ui.login.adapter

import android.content.Context
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.ktx.findThemeDynamicColor
import com.lorreto.kdtablayout.KDTabAdapter
import com.lorreto.kdtablayout.KDTabLayout
import com.lorreto.kdtablayout.widget.KDTab
import com.lorreto.kdtablayout.widget.KDTabIndicator
import com.lorreto.kdtablayout.widget.indicator.KDRecIndicator
import com.lorreto.kdtablayout.widget.tab.KDColorMorphingTextTab

class MainTabAdapter(
    private val context: Context,
    private val tabNames: List<String>,
    private val tabView: KDTabLayout,
    private val onTabClickListener: (index: Int) -> Unit,
) : KDTabAdapter (){



    /**
     * Returns one indicator 2 units high with corner radius 5, colored with the theme's primary
     * color, and with an accelerating start interpolator and a decelerating end interpolator.
     */
    override fun createIndicator(): KDTabIndicator {
        return KDRecIndicator(tabView).apply {
            indicatorHeight = 2f
            color = context.findThemeDynamicColor(R.attr.dynamicColorPrimary)
            cornerRadius = 5f
            mode = 2
            startInterpolator = AccelerateInterpolator()
            endInterpolator = DecelerateInterpolator(2.0f)

        }
    }

    /**
     * Position indexes tabNames, so it must be below getTabCount(). The click lambda captures this
     * position for the callback.
     */
    override fun createTab(position: Int): KDTab {

        return KDColorMorphingTextTab(context,tabNames[position]).apply {
            setHorizontalPadding(18f)
            setSelectedTextColor(context.findThemeDynamicColor(R.attr.dynamicColorPrimary))
            setNormalTextColor(context.findThemeDynamicColor(R.attr.dynamicFontColor3))
            setSelectedBold(true)
            setOnClickListener {
                onTabClickListener.invoke(position)
            }
        }

    }


    /**
     * The tab count follows tabNames, so an empty list yields no tabs.
     */
    override fun getTabCount(): Int {
        return tabNames.size
    }
}
