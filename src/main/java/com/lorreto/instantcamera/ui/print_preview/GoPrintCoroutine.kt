/*
 * Builds the list of pictures to print, then on the main thread stores a copy in
 * LocalDataUtils.finalPrintLs and either warns that nothing is selected or opens the print page.
 */
package com.lorreto.instantcamera.ui.print_preview

import com.lorreto.instantcamera.R
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.LocalDataUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PrintPreviewActivity.goPrintCoroutine() {
    val preparedPrintList = buildPreparedPrintList()

    withContext(Dispatchers.Main) {
        LocalDataUtils.finalPrintLs = preparedPrintList.toMutableList()
        if (LocalDataUtils.finalPrintLs.isEmpty()) {
            DxUIToast.showLong(getString(R.string.tip_check_print_pic))
        } else {
            goPrintPage()
        }
    }
}
