/*
 * Shows a non-cancellable, untitled progress dialog whose content comes from a view binding
 * created in onCreate. Callers push progress and hint text through setProgress and setHintText,
 * and the cancel button runs onCancelClick and then dismisses.
 */
package com.lorreto.instantcamera.ui.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window

import com.lorreto.instantcamera.databinding.DialogDownloadProgressBinding

class DownloadProgressDialog(context: Context) : Dialog(context) {

    private lateinit var binding: DialogDownloadProgressBinding
    var onCancelClick: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogDownloadProgressBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        setCancelable(false)
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        binding.btnCancel.setOnClickListener {
            onCancelClick?.invoke()
            dismiss()
        }
    }

    /**
     * binding exists only after onCreate, which runs on the first show or create call; calling
     * this earlier throws.
     */
    fun setProgress(progress: Float) {
        binding.circleProgressView.setProgress(progress.toFloat())
    }

    fun setHintText(text: String) {
        binding.tvHint.text = text
    }
}
