/*
 * A no-argument action whose invoke does nothing when called.
 */
package com.lorreto.instantcamera.ui.main.home

internal object HomeEmptyAction : Function0<Unit> {
    override fun invoke() {
    }
}
