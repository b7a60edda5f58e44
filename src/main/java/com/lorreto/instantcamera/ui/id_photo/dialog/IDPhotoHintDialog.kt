/*
 * Shows a hint sheet pinned to the bottom of the screen, built from a view binding. The binding
 * exists only from onCreateView to onDestroyView. The window is styled in onStart, once the dialog
 * exists, and both buttons just dismiss it.
 */
package com.lorreto.instantcamera.ui.id_photo.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.lorreto.instantcamera.databinding.DialogIdPhotoHintBinding

class IDPhotoHintDialog : DialogFragment() {

    /**
     * This is null outside the view lifecycle, so reading binding before onCreateView or after
     * onDestroyView throws.
     */
    private var _binding: DialogIdPhotoHintBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogIdPhotoHintBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() { super.onDestroyView(); _binding = null }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setDimAmount(0.5f)
            // Reassigning attributes pushes the changed gravity back to the window, which pins the
            // full-width sheet to the bottom edge.
            attributes = attributes?.also { it.gravity = Gravity.BOTTOM }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnClose.setOnClickListener { dismiss() }
        binding.btnConfirm.setOnClickListener { dismiss() }
    }
}
