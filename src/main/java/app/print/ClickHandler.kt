/*
 * Routes a click to one of three confirm actions chosen by kind, with owner and the three args
 * cast to the types that kind expects. Kind 0 builds print settings from a Target, Input and
 * Sender, applies them and closes the DialogHolder's dialog. Kind 1 forwards to the thermal print
 * preview activity's settings confirm handler, and other kinds go to the popup input confirm
 * helper; both of these receive the clicked view.
 */
package app.print

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.PopupWindow
import com.lorreto.instantcamera.ui.print_preview.ThermalPrintPreviewActivity
import com.lorreto.modulecommon.utils.DxDialogUtils
import kotlin.jvm.internal.t_2

class ClickHandler(
    // kind 0: owner is a DialogHolder, arg1 the Target, arg2 the Input, arg3 the Sender
    // kind 1: owner is a ThermalPrintPreviewActivity, arg1 and arg2 are refs, arg3 the dialog
    // kind 2: owner is an EditText, arg1 the callback, arg2 the popup, arg3 the context
    val owner: Any?,
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(targetView: View) {
        when (kind) {
            0 -> {
                val hbDialog = owner as DialogHolder

                val libraryV2 = arg1 as Target

                // When the target does not support print with 29, the click does nothing and the
                // dialog stays open.
                if (libraryV2.supportsPrint(29)) {
                    libraryV2 as Printer
                    val callback = libraryV2.settings()

                    val printRequest = RequestBuilder(callback)
                    val operationRequest = arg3 as Sender
                    val payload = PrintPayload.of(operationRequest.source)
                    val dxInput = arg2 as Input
                    val printData = PrintData(dxInput, payload)

                    val printDataKey = printData.key
                    // The key's type is cleared before the new entry is stored, and the sender's
                    // group type is enabled afterwards, so applySettings gets a request holding
                    // this PrintData.
                    printRequest.clearType(printDataKey.type)
                    printRequest.entries.put(printDataKey, printData)
                    printRequest.enableType(operationRequest.info.group.type)
                    libraryV2.applySettings(PrintSettings(printRequest))

                    val editTextContent = operationRequest.value

                    // Only mode 0 copies the sender's value into index 1 of the host's field
                    // values; other modes go straight to dismiss.
                    when (hbDialog.mode) {
                        0 -> {
                            hbDialog.host.fields.values[1] = editTextContent
                        }
                    }

                    hbDialog.owner.dialog.dismiss()
                }
            }
            1 -> {
                val ref = arg1 as t_2
                val ref1 = arg2 as t_2

                ThermalPrintPreviewActivity.onSettingsConfirmClick(
                    owner as ThermalPrintPreviewActivity,
                    ref,
                    ref1,
                    arg3 as Dialog,
                    targetView
                )
            }
            else -> {
                DxDialogUtils.onPopupInputConfirm(
                    owner as EditText,
                    arg1 as PopupInputCallback,
                    arg2 as PopupWindow,
                    arg3 as android.content.Context,
                    targetView
                )
            }
        }
    }
}
