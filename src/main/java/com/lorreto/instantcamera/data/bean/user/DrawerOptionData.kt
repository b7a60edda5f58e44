/*
 * Describes one drawer row: its title, icon resource, margins that default to zero, and divider
 * placement, which defaults to none.
 */
package com.lorreto.instantcamera.data.bean.user

data class DrawerOptionData(
    val title: String,
    val marginTop: Int = 0,
    val marginBottom: Int = 0,
    val dividerPosition: DividerPosition = DividerPosition.NONE,
    val leftIconRes: Int
) {
    enum class DividerPosition {
        TOP, BOTTOM, NONE
    }
}
