/*
 * Shows a bottom-anchored firmware-update prompt with a title, a list of change-log lines and an
 * update button, plus a close icon unless the update is forced. A forced update hides the close
 * icon and blocks back presses and outside taps, so the update button is how the user leaves.
 * Tapping update records the tap, passes true to onSure and dismisses the dialog.
 */
package com.lorreto.modulecommon.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorreto.modulecommon.databinding.DialogFirmwareUpdateBinding
import com.lorreto.modulecommon.ui.adapter.UpdateLogAdapter

class DxUIFirmwareUpdateDialog(
    context: Context,
    private val onCloseClick: () -> Unit,
    private val onSure: (Boolean) -> Unit,
    private val updateLs:List<String>?,
    private val isForce:Boolean? = false,
    private val tvTitle:String?
) : Dialog(context) {

    /**
     * Set in onCreate; reading it before the dialog is first shown throws, because the property is
     * still uninitialised.
     */
    lateinit var binding: DialogFirmwareUpdateBinding

    /**
     * Set to true only in onSureButtonClick, before the callback runs.
     */
    private  var isTap = false// whether the update button was tapped

    private fun dpToPx(dp: Int): Int {
        return (dp * context.resources.displayMetrics.density).toInt()
    }

    private fun initRecyclerView() {
        // A null list leaves the adapter null, so the list shows no rows.
        val adapter = updateLs?.let {
            UpdateLogAdapter(it)
        }
        val recyclerView = binding.appUpgradeRecyclerView
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        binding = DialogFirmwareUpdateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Set the title
        binding.tvTitle.text = tvTitle

        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // isForce is nullable, and only an explicit true counts as forced, so null behaves
            // like the default false.
            if (isForce == true){
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }
        }


        initRecyclerView()
        // When forced, the close icon is hidden and gets no listener, so onCloseClick cannot be
        // triggered from it.
        if (isForce == true){
            binding.closeBt.visibility = View.GONE
        }else{
            binding.closeBt.setOnClickListener(DxUIFirmwareUpdateClickListener(this, 0))
        }
        // The shared listener type gets index 1 for the update button and 0 for the close icon.
        binding.btnUpdate.setOnClickListener(DxUIFirmwareUpdateClickListener(this, 1))
    }

    companion object {
        @JvmStatic
        fun onCloseButtonClick(dialog: DxUIFirmwareUpdateDialog, view: View) {
            dialog.onCloseClick.invoke()
            dialog.dismiss()
        }

        @JvmStatic
        fun onSureButtonClick(dialog: DxUIFirmwareUpdateDialog, view: View) {
            dialog.isTap = true
            dialog.onSure.invoke(true)
            dialog.dismiss()
        }
    }

    override fun show() {
        super.show()

        val window = this.window
        if (window != null) {
            val display = window.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val params = window.attributes
            // onCreate sets only the size, so the dialog is moved to the bottom here, after
            // super.show.
            params.gravity = Gravity.BOTTOM
            window.attributes = params
        }
    }
}
