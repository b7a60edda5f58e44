/*
 * Shows BeautifyTemplate items through CameraTemplateAdapter in a vertical list, in a full-width
 * dialog at the bottom of the screen. A replace click from the adapter passes its Long value to
 * onReplace, and the close button calls onCloseClick; both then dismiss. updateList pushes a new
 * list into the same adapter.
 */
package com.lorreto.modulecommon.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorreto.modulecommon.databinding.DialogTemplateCameraBinding
import com.lorreto.modulecommon.model.core.BeautifyTemplate
import com.lorreto.modulecommon.ui.adapter.CameraTemplateAdapter

class DxUICameraTemplateDialog(
    context: Context,
    private val cameraTemplateLs:List<BeautifyTemplate>,
    private val onCloseClick: () -> Unit,
    private val onReplace: (Long) -> Unit,
) : Dialog(context) {

    private lateinit var binding: DialogTemplateCameraBinding
    /**
     * Created at construction, so updateList works even before the dialog is first shown, though
     * onCreate then submits cameraTemplateLs over it.
     */
    private val adapter = CameraTemplateAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogTemplateCameraBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }


        // The caller's callback runs before dismiss, so it receives the value while the dialog is
        // still open.
        adapter.onReplaceClick = {
            onReplace.invoke(it)
            dismiss()
        }
        adapter.submitList(cameraTemplateLs)

        binding.cameraTemplateRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            // The explicit label is needed because a plain adapter inside apply names the
            // RecyclerView's own property.
            adapter = this@DxUICameraTemplateDialog.adapter
        }

        binding.closeBt.setOnClickListener {
            onCloseClick.invoke()
            dismiss()
        }

    }

    fun updateList(newList:List<BeautifyTemplate>){
        adapter.submitList(newList)
    }

}
