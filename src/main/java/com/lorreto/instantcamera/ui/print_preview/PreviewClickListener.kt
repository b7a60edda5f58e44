/*
 * Routes a click to one of six density or precision handlers on ThermalPrintPreviewActivity,
 * chosen by the actionIndex fixed at construction. The listener passes the shared state holder,
 * its three TextViews and the clicked view through unchanged.
 */
package com.lorreto.instantcamera.ui.print_preview

import android.view.View
import android.widget.TextView
import kotlin.jvm.internal.t_2

class PreviewClickListener(
    val stateHolder: t_2,
    val firstView: TextView,
    val secondView: TextView,
    val thirdView: TextView,
    val actionIndex: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any index outside 0 to 4, such as 5 or -1, falls to the low-density handler, so callers
        // must keep their indices in step with this mapping.
        when (actionIndex) {
            0 -> ThermalPrintPreviewActivity.onDensityMediumSelected(stateHolder, firstView, secondView, thirdView, view)
            1 -> ThermalPrintPreviewActivity.onDensityHighSelected(stateHolder, firstView, secondView, thirdView, view)
            2 -> ThermalPrintPreviewActivity.onPrecisionStandardSelected(stateHolder, firstView, secondView, thirdView, view)
            3 -> ThermalPrintPreviewActivity.onPrecisionGrayscaleSelected(stateHolder, firstView, secondView, thirdView, view)
            4 -> ThermalPrintPreviewActivity.onPrecisionHdSelected(stateHolder, firstView, secondView, thirdView, view)
            else -> ThermalPrintPreviewActivity.onDensityLowSelected(stateHolder, firstView, secondView, thirdView, view)
        }
    }
}
