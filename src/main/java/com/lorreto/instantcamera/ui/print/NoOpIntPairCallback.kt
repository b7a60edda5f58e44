/*
 * A two-integer callback for sent and total counts that ignores both values.
 */
package com.lorreto.instantcamera.ui.print

internal object NoOpIntPairCallback : (Int, Int) -> Unit {
    override fun invoke(sent: Int, total: Int) = Unit
}
