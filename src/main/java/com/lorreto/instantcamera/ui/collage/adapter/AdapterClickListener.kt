/*
 * Routes a click to one of several static handlers chosen by an integer code, so one
 * View.OnClickListener class can serve several adapters, a fragment and a dialog helper. The three
 * constructor values are cast to the types the chosen handler expects and passed through
 * unchanged, followed by the clicked view.
 */
package com.lorreto.instantcamera.ui.collage.adapter

import android.app.Dialog
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.lorreto.instantcamera.data.CollageLayout
import com.lorreto.instantcamera.data.IDPhotoCategory
import com.lorreto.instantcamera.data.IDPhotoSize
import com.lorreto.instantcamera.data.bean.FontInfo
import com.lorreto.instantcamera.ui.content_edit.FontListAdapter
import com.lorreto.instantcamera.ui.id_photo.adapter.IDPhotoSizeAdapter
import com.lorreto.instantcamera.ui.id_photo.adapter.IDPhotoSizeCategoryAdapter
import com.lorreto.instantcamera.ui.main.home.HomeFragment
import com.lorreto.instantcamera.ui.phone_pic_check.adapters.PhotoAdapter
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.utils.DxDialogUtils
import kotlin.jvm.internal.r_2
import kotlin.jvm.internal.s_2

/**
 * owner, first and second are untyped, so their runtime types must match the branch picked by
 * type; a mismatch only throws ClassCastException when the view is clicked, not when the listener
 * is built.
 */
class AdapterClickListener(val owner: Any, val first: Any, val second: Any, val type: Int) :
    View.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        // Codes 0 to 5 select fixed handlers, and every other value, including negatives, falls to
        // the dialog input-confirm branch, so an unexpected code still casts owner to EditText.
        when (type) {
            0 -> {
                CollageLayoutAdapter.onItemClicked(owner as CollageLayoutAdapter, first as CollageLayoutAdapter.VH, second as CollageLayout, view)
            }
            1 -> {
                FontListAdapter.FontViewHolder.handleBindClick(owner as FontListAdapter, first as FontInfo, second as FontListAdapter.FontViewHolder, view)
            }
            2 -> {
                IDPhotoSizeAdapter.onSizeItemClicked(owner as IDPhotoSizeAdapter, first as IDPhotoSizeAdapter.VH, second as IDPhotoSize, view)
            }
            3 -> {
                IDPhotoSizeCategoryAdapter.onCategoryItemClicked(owner as IDPhotoSizeCategoryAdapter, first as IDPhotoSizeCategoryAdapter.VH, second as IDPhotoCategory, view)
            }
            4 -> {
                HomeFragment.onDebugClick(owner as s_2, first as r_2, second as HomeFragment, view)
            }
            5 -> {
                PhotoAdapter.onCheckBoxClicked(owner as PhotoAdapter, first as CheckBox, second as MediaRawData, view)
            }
            else -> {
                DxDialogUtils.onBottomInputConfirm(owner as EditText, first as (String) -> Unit, second as Dialog, view)
            }
        }
    }
}
