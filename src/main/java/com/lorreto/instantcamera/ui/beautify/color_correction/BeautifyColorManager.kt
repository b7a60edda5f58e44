/*
 * Opens the color-correction dialog and wires its callbacks to the color view model, the filter
 * manager and the template view model. Each edit or reset re-renders the live preview, one
 * callback pushes the parameters to the template, and the last one rolls them back to a snapshot
 * taken on open.
 */
package com.lorreto.instantcamera.ui.beautify.color_correction

import com.lorreto.instantcamera.ui.beautify.BeautifyActivity
import com.lorreto.instantcamera.ui.beautify.filter.BeautifyFilterManager
import com.lorreto.instantcamera.ui.beautify.template.TemplateViewModel

class BeautifyColorManager(
    private val activity: BeautifyActivity,
    private val colorVM: ColorCorrectViewModel,
    private val templateVM: TemplateViewModel,
    private val filterManager: BeautifyFilterManager
) {
    fun init() {

    }

    fun showEditColorDialog() {
        // The snapshot is a copy because updateAdjustment mutates adjustmentParams in place, so a
        // shared reference would roll back to the edited values.
        val originalParams = colorVM.adjustmentParams.copy()
        val dialog = DialogColorCorrection(
            activity,
            { typeId -> colorVM.getCurrentAdjustmentValue(typeId) },
            { typeId, value ->
                colorVM.updateAdjustment(typeId, value)
                filterManager.applyRealtimeCombinedFilter()
            },
            {
                colorVM.resetAdjustment()
                filterManager.applyRealtimeCombinedFilter()
            },
            {
                templateVM.updateColorAdjustment(colorVM.adjustmentParams)
            },
            {
                colorVM.adjustmentParams = originalParams
                filterManager.applyRealtimeCombinedFilter()
            }
        )
        activity.setupDialogStateListener(dialog)
        dialog.show()
    }
}
