/*
 * Adapts a fixed title and two icon values to the tab layout library's CustomTabEntity interface,
 * with each getter returning its constructor argument unchanged.
 */
package com.lorreto.instantcamera.data.ui_bean

import com.flyco.tablayout.listener.CustomTabEntity

class SimpleTabEntity(private val title: String, private val selectedIcon: Int, private val unselectedIcon: Int) :
    CustomTabEntity {
    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = selectedIcon

    override fun getTabUnselectedIcon(): Int = unselectedIcon
}
