/*
 * Builds and shows the app's dialogs and popup windows: a bottom text-input dialog, confirm,
 * error-confirm and single-button tip dialogs, an input popup placed under a view or at the bottom
 * of the activity, and a drop-down menu. Each show function inflates a layout, wires its buttons
 * to small private handlers that run the caller's callback and then dismiss, sizes the window,
 * shows it and returns it so the caller can close it too. The three centered dialogs pass through
 * trackDialog into a shared list that dismissAllDialogs empties, while the bottom input dialog and
 * the popups are never tracked. Every call touches views, so it belongs on the UI thread.
 */
package com.lorreto.modulecommon.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.lorreto.modulecommon.R
import com.lorreto.modulecommon.ui.toast.DxUIToast

object DxDialogUtils {

    /**
     * Dialogs registered by trackDialog and not yet dismissed; entries leave through their dismiss
     * listener or through dismissAllDialogs.
     */
    private val activeDialogs = mutableListOf<Dialog>()

    /**
     * Length at which the input popup starts warning the user with a toast.
     */
    private const val MAX_INPUT_LENGTH = 999

    /**
     * Converts dp to pixels by multiplying by the screen density and truncating, e.g. 12 dp at
     * density 2.75 gives 33 px.
     */
    private inline fun Int.dpToPx(context: Context): Int =
        (this * context.resources.displayMetrics.density).toInt()

    /**
     * 显示底部输入框 dialog
     */
    fun showBottomInputDialog(
        context: Context,
        prefillText: String? = null,
        onConfirm: (CharSequence) -> Unit
    ): Dialog {
        // The dialog is not passed to trackDialog, so dismissAllDialogs never closes it.
        val dialog = Dialog(context, R.style.BottomInputDialog)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_input, null)

        val etInput = view.findViewById<EditText>(R.id.etInput)
        val btnConfirm = view.findViewById<Button>(R.id.btnConfirm)
        val clearEt = view.findViewById<ImageView>(R.id.imgClearText1)

        // A null prefill shows an empty field.
        etInput.setText(prefillText ?: "")

        etInput.requestFocus()

        clearEt.setOnClickListener { clearBottomInput(etInput, it) }

        btnConfirm.setOnClickListener { onBottomInputConfirm(etInput, onConfirm, dialog, it) }
        dialog.setContentView(view)
        // Full width and pinned to the bottom; ADJUST_RESIZE lets the keyboard push the dialog up,
        // and STATE_VISIBLE opens the keyboard as the dialog appears.
        dialog.window?.run {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
            )
        }
        dialog.show()
        return dialog
    }

    /**
     * Click the clear button of the bottom input dialog
     */
    private fun clearBottomInput(etInput: EditText, it: View) {
        etInput.setText("")
    }

    /**
     * Click the confirm button of the bottom input dialog
     */
    private fun onBottomInputConfirm(
        etInput: EditText,
        onConfirm: (CharSequence) -> Unit,
        dialog: Dialog,
        it: View,
    ) {
        // The text is trimmed, and that trimmed text is what onConfirm receives. Blank input does
        // nothing and leaves the dialog open, with no message, unlike the popup version.
        val input = etInput.text.toString().trim()
        if (input.isNotEmpty()) {
            onConfirm(input)
            // Dismissal comes after the callback, so a throwing callback leaves the dialog open.
            dialog.dismiss()
        }
    }

    /**
     * 显示二次确认 dialog（自定义布局）
     */
    fun showConfirmDialog(
        context: Context,
        title: String,
        confirmText: String? = context.getString(R.string.sure),
        cancelText: String? = context.getString(R.string.cancel),
        onConfirm: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null
    ): Dialog {
        val dialog = Dialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_default_confirm, null)

        view.findViewById<TextView>(R.id.tv_dialog_title).text = title

        // Both buttons use private handlers that run the optional callback first and dismiss the
        // dialog afterwards, so either button closes the dialog even when no callback is given.
        view.findViewById<TextView>(R.id.btn_confirm).apply {
            text = confirmText
            setOnClickListener { onConfirmClick(dialog, onConfirm, it) }
        }

        view.findViewById<TextView>(R.id.btn_cancel).apply {
            text = cancelText
            setOnClickListener { onCancelClick(dialog, onCancel, it) }
        }


        dialog.setContentView(view)
        // 设置背景透明
        dialog.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            // Leaves a 10% margin on each side: on a 1080 px wide screen the margin total is 108 *
            // 2 = 216, so the dialog is 864 px wide.
            val screenWidth = context.resources.displayMetrics.widthPixels
            val padding = (screenWidth * 0.10).toInt() * 2
            setLayout(screenWidth - padding, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialog.show()
        // Returned after registration, so dismissAllDialogs can close it later.
        return trackDialog(dialog)
    }

    /**
     * Dialog cancel button click (cancel)
     */
    private fun onCancelClick(
        dialog: Dialog,
        onCancel: (() -> Unit)?,
        view: View,
    ) {
        onCancel?.invoke()
        dialog.dismiss()
    }

    /**
     * Dialog confirm button click (confirm)
     */
    private fun onConfirmClick(
        dialog: Dialog,
        onConfirm: (() -> Unit)?,
        view: View,
    ) {
        onConfirm?.invoke()
        dialog.dismiss()
    }

    /**
     * 显示二次确认 dialog（自定义布局）
     */
    fun showConfirmErrorDialog(
        context: Context,
        title: String,
        confirmText: String? = context.getString(R.string.sure),
        cancelText: String? = context.getString(R.string.cancel),
        confirmAction: (() -> Unit)? = null,
        cancelAction: (() -> Unit)? = null
    ): Dialog {
        // Same flow and sizing as showConfirmDialog; only the layout and the handlers differ.
        val dialog = Dialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_default_error_confirm, null)

        view.findViewById<TextView>(R.id.tv_dialog_title).text = title

        view.findViewById<TextView>(R.id.btn_confirm).apply {
            text = confirmText
            setOnClickListener { onErrorConfirmClick(dialog, confirmAction, it) }
        }

        view.findViewById<TextView>(R.id.btn_cancel).apply {
            text = cancelText
            setOnClickListener { onErrorCancelClick(dialog, cancelAction, it) }
        }

        dialog.setContentView(view)
        dialog.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            val screenWidth = context.resources.displayMetrics.widthPixels
            val padding = (screenWidth * 0.10).toInt() * 2
            setLayout(screenWidth - padding, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialog.show()
        return trackDialog(dialog)
    }

    /**
     * Dialog cancel button click (cancel)
     */
    private fun onErrorCancelClick(
        dialog: Dialog,
        onCancel: (() -> Unit)?,
        view: View,
    ) {
        onCancel?.invoke()
        dialog.dismiss()
    }

    /**
     * Dialog confirm button click (confirm)
     */
    private fun onErrorConfirmClick(
        dialog: Dialog,
        onConfirm: (() -> Unit)?,
        view: View,
    ) {
        onConfirm?.invoke()
        dialog.dismiss()
    }

    /**
     * 显示自定义输入 Popup
     * @param context Context
     * @param anchor 锚点 View，为 null 时在底部显示
     * @param prefillText 预填文字
     * @param outsideTouchPassThrough 点击外部是否穿透到下层 View
     * @param multiLine 是否多行
     * @param onConfirm 确认回调
     * @param onDismiss 消失回调
     */
    @SuppressLint("MissingInflatedId")
    fun showInputPopup(
        context: Context,
        anchor: View? = null,
        prefillText: String? = null,
        outsideTouchPassThrough: Boolean = false,
        multiLine: Boolean = false,
        onConfirm: (CharSequence) -> Unit,
        onDismiss: (() -> Unit)? = null
    ): PopupWindow {
        val popupView = LayoutInflater.from(context).inflate(R.layout.dialog_input_tag, null)

        // The last argument makes the popup focusable, which the EditText needs in order to
        // receive keyboard input.
        val popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        popupWindow.elevation = 10f
        popupWindow.isFocusable = true
        // Together with the transparent background below, touches outside the popup dismiss it.
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(0))

        // Turning touch-modal off lets outside touches also reach the views underneath.
        if (outsideTouchPassThrough) {
            setTouchModalCompat(popupWindow, false)
        }

        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

        // Hides the keyboard before running the caller's onDismiss, whatever caused the dismissal.
        popupWindow.setOnDismissListener {
            hideKeyboard(popupView.findViewById(R.id.etTagInput))
            onDismiss?.invoke()
        }

        val etInput = popupView.findViewById<EditText>(R.id.etTagInput)

        // Multi-line mode grows the field from 1 up to 4 lines, and the field and its parent are
        // set to wrap their content so the popup can grow with them. The Enter key inserts a
        // newline instead of firing an editor action.
        if (multiLine) {
            etInput.apply {
                setSingleLine(false)
                minLines = 1
                maxLines = 4
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION
            }
            (etInput.parent as? View)?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            etInput.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // Selecting the prefilled text means the first keystroke replaces it.
        if (!prefillText.isNullOrEmpty()) {
            etInput.setText(prefillText)
            etInput.selectAll()
        }

        // 实时监听，达到限制时弹 toast
        etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Fires on every change while the length is at or above the limit, so each further
                // edit past 999 characters shows the toast again.
                if (s != null && s.length >= MAX_INPUT_LENGTH) {
                    DxUIToast.showShort(
                        context.getString(R.string.max_char_limit_reached, MAX_INPUT_LENGTH)
                    )
                }
            }
        })

        val tvClearText = popupView.findViewById<ImageView>(R.id.imgClearText1)
        val btnConfirm = popupView.findViewById<Button>(R.id.btnConfirm)

        tvClearText.setOnClickListener {
            clearPopupInput(etInput, it)
        }

        // With no anchor, the popup is placed at the bottom of the activity content view. That
        // view is found by walking the ContextWrapper chain from the given context until an
        // Activity turns up.
        if (anchor != null) {
            popupWindow.showAsDropDown(anchor)
        } else {
            // 显示在底部
            val rootView = generateSequence(context) { (it as? ContextWrapper)?.baseContext }
                .filterIsInstance<Activity>().firstOrNull()
                ?.window
                ?.decorView
                ?.findViewById<View>(android.R.id.content)
            popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0)
        }

        // The focus and keyboard request waits 200 ms so it runs after the popup window has been
        // shown.
        etInput.postDelayed({
            etInput.requestFocus()
            showKeyboard(etInput)
        }, 200)

        btnConfirm.setOnClickListener {
            onPopupInputConfirm(etInput, onConfirm, popupWindow, context, it)
        }

        return popupWindow
    }

    /**
     * Popup 文字清除
     */
    private fun clearPopupInput(etInput: EditText, it: View) {
        etInput.setText("")
    }

    /**
     * Popup input confirm button
     */
    private fun onPopupInputConfirm(
        etInput: EditText,
        onConfirm: (CharSequence) -> Unit,
        popupWindow: PopupWindow,
        context: Context,
        it: View,
    ) {
        // Trimmed text goes to onConfirm and closes the popup; blank input keeps the popup open
        // and shows a long toast instead.
        val input = etInput.text.toString().trim()
        if (input.isNotEmpty()) {
            onConfirm(input)
            popupWindow.dismiss()
        } else {
            DxUIToast.showLong(
                context.getString(R.string.name_not_null)
            )
        }
    }

    /**
     * 显示键盘
     */
    private fun showKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * 隐藏键盘
     */
    private fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the field's window token, so the keyboard is only hidden if it belongs to that
        // window.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * PopupWindow.setTouchModal 在 Android 10 以下通过反射调用
     */
    private fun setTouchModalCompat(popupWindow: PopupWindow, modal: Boolean) {
        // On Android 10 and later the public property is used. Older versions call the same method
        // by reflection, and any failure is swallowed, leaving the popup touch-modal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popupWindow.isTouchModal = modal
        } else {
            try {
                val method = PopupWindow::class.java.getDeclaredMethod(
                    "setTouchModal", Boolean::class.javaPrimitiveType
                )
                method.invoke(popupWindow, modal)
            } catch (_: Exception) {
            }
        }
    }

    /**
     * One menu row: its label and an optional drawable shown at the start of the text.
     */
    data class MenuItem(
        val text: String,
        @DrawableRes val iconRes: Int? = null
    )

    fun showSimplePopup(
        anchor: View,
        canShare: Boolean = false,
        menuItems: List<MenuItem>,
        onItemClick: (index: Int) -> Unit
    ): PopupWindow {
        val context = anchor.context
        val view = LayoutInflater.from(context).inflate(R.layout.popup_custom_menu, null)
        val container = view.findViewById<LinearLayout>(R.id.menu_container)

        val popup = PopupWindow(context)
        popup.contentView = view
        popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popup.isFocusable = true
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        /**
         * Each item is inflated into the container in list order, so the index passed to
         * onItemClick matches the item's position in menuItems.
         */
        menuItems.forEachIndexed { i, item ->
            val itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_popup_menu, container, false)

            val tvText = itemView.findViewById<TextView>(R.id.tv_text)

            tvText.text = item.text
            tvText.gravity = Gravity.CENTER
            // An icon is drawn at the start side with 12 dp of padding, e.g. 36 px at density 3.
            item.iconRes?.let { res ->
                val icon = ContextCompat.getDrawable(context, res)
                tvText.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
                tvText.compoundDrawablePadding = 12.dpToPx(context)
            }

            // When canShare is false, the item at index 1 is greyed out, and its click handler
            // returns early, so onItemClick is not called and the popup stays open.
            if (i == 1 && !canShare) {
                tvText.setTextColor(context.getColor(R.color.colorFont3))
            }

            itemView.setOnClickListener {
                if (i == 1 && !canShare) return@setOnClickListener
                onItemClick(i)
                popup.dismiss()
            }

            container.addView(itemView)
        }

        popup.showAsDropDown(anchor, -74.dpToPx(), 10.dpToPx(), Gravity.CENTER)
        return popup
    }

    /**
     * 显示单按钮提示 dialog（底部按钮）
     */
    fun showTipDialog(
        context: Context,
        title: String,
        confirmText: String? = context.getString(R.string.i_see),
        confirmAction: (() -> Unit)? = null
    ): Dialog {
        val dialog = Dialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_tip_confirm, null)

        view.findViewById<TextView>(R.id.tv_dialog_title).text = title

        view.findViewById<TextView>(R.id.btnConfirm).apply {
            text = confirmText
            setOnClickListener { onTipConfirmClick(dialog, confirmAction, it) }
        }

        dialog.setContentView(view)
        // Touching outside does not close this dialog; only the button or the back key can.
        dialog.setCanceledOnTouchOutside(false)

        dialog.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            // Same 10% side margins as the confirm dialogs.
            val screenWidth = context.resources.displayMetrics.widthPixels
            val padding = (screenWidth * 0.10).toInt() * 2
            setLayout(screenWidth - padding, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialog.show()
        return trackDialog(dialog)
    }

    /**
     * 提示 dialog 确认按钮点击
     */
    private fun onTipConfirmClick(
        dialog: Dialog,
        onConfirm: (() -> Unit)?,
        it: View,
    ) {
        onConfirm?.invoke()
        dialog.dismiss()
    }

    private fun trackDialog(dialog: Dialog): Dialog {
        activeDialogs.add(dialog)
        // Replaces any dismiss listener set on the dialog before this call, and a listener the
        // caller sets later replaces this one, so that dialog stays in the list.
        dialog.setOnDismissListener { activeDialogs.remove(dialog) }
        return dialog
    }

    /**
     * Dismisses each tracked dialog that is still showing. An exception from dismiss is printed
     * and skipped so the remaining dialogs are still handled.
     */
    fun dismissAllDialogs() {
        val it = activeDialogs.iterator()
        while (it.hasNext()) {
            val dialog = it.next()
            try {
                if (dialog.isShowing) dialog.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Each entry is removed through the iterator whether or not dismiss succeeded, so the
            // list is empty when the loop ends.
            it.remove()
        }
    }

}
