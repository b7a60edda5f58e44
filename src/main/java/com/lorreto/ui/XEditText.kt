/*
 * Keeps one end-side drawable in step with the field's state and turns a tap on it into an action.
 * Attributes are read once in init. The text watcher, focus changes and the touch handler all call
 * updateEndDrawable, which asks endDrawable which icon, if any, fits right now. The start, top and
 * bottom drawables are kept each time the end one is replaced.
 */
package com.lorreto.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

/**
 * An EditText with an end button: for a password field (x_togglePwdDrawableEnable, default on) it shows or hides
 * the password, otherwise it clears the text (unless x_disableClear); the clear button shows only while focused
 * with text. x_disableEmoji drops emoji from the input.
 */
class XEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {
    /**
     * Each drawable falls back to a platform icon when its attribute is not set.
     */
    private val clearDrawable: Drawable?
    private val showPwdDrawable: Drawable?
    private val hidePwdDrawable: Drawable?
    private val disableClear: Boolean
    private val togglePwd: Boolean
    /**
     * Starts false, matching a password field that opens with its text masked.
     */
    private var passwordShown = false

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.XEditText, defStyleAttr, 0)
        clearDrawable = a.getDrawable(R.styleable.XEditText_x_clearDrawable)
            ?: ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel)
        showPwdDrawable = a.getDrawable(R.styleable.XEditText_x_showPwdDrawable)
            ?: ContextCompat.getDrawable(context, android.R.drawable.ic_menu_view)
        hidePwdDrawable = a.getDrawable(R.styleable.XEditText_x_hidePwdDrawable)
            ?: ContextCompat.getDrawable(context, android.R.drawable.ic_secure)
        disableClear = a.getBoolean(R.styleable.XEditText_x_disableClear, false)
        togglePwd = a.getBoolean(R.styleable.XEditText_x_togglePwdDrawableEnable, true)
        if (a.getBoolean(R.styleable.XEditText_x_disableEmoji, false)) {
            // Keeps only code points that fit in one UTF-16 unit and are not OTHER_SYMBOL, so
            // surrogate pairs and symbol characters are dropped from typed or pasted text.
            filters = filters + InputFilter { source, start, end, _, _, _ ->
                val kept = StringBuilder()
                var i = start
                while (i < end) {
                    val cp = Character.codePointAt(source, i)
                    if (Character.charCount(cp) == 1 && Character.getType(cp) != Character.OTHER_SYMBOL.toInt()) {
                        kept.appendCodePoint(cp)
                    }
                    i += Character.charCount(cp)
                }
                // Returning null accepts the input unchanged; otherwise only the kept characters
                // are inserted. Pasting "a" plus a two-unit character gives end - start = 3 but
                // kept length 1, so only "a" goes in.
                if (kept.length == end - start) null else kept
            }
        }
        a.recycle()
        // Refreshing after each edit shows or hides the clear icon as the text becomes non-empty
        // or empty.
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = updateEndDrawable()
        })
        // Sets the first icon before any text or focus event arrives.
        updateEndDrawable()
    }

    /**
     * Only the text-password variation matches; visible-password and numeric-password inputs are
     * treated as plain fields.
     */
    private val isPassword: Boolean
        get() = inputType and InputType.TYPE_MASK_VARIATION == InputType.TYPE_TEXT_VARIATION_PASSWORD

    private fun endDrawable(): Drawable? = when {
        // The password toggle takes priority, so a password field never shows the clear icon while
        // togglePwd is on.
        isPassword && togglePwd -> if (passwordShown) showPwdDrawable else hidePwdDrawable
        !disableClear && isFocused && !text.isNullOrEmpty() -> clearDrawable
        else -> null
    }

    private fun updateEndDrawable() {
        val d = compoundDrawablesRelative
        // Index 2 of the relative drawables is the end one; the other three are passed back
        // unchanged.
        setCompoundDrawablesRelativeWithIntrinsicBounds(d[0], d[1], endDrawable(), d[3])
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: android.graphics.Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateEndDrawable()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val end = compoundDrawablesRelative[2]
        // The hit zone is the icon's width plus the end padding, measured from the end edge (the
        // left edge in RTL). Only ACTION_UP is tested, so the down and move events still reach the
        // EditText.
        if (end != null && event.action == MotionEvent.ACTION_UP &&
            (if (layoutDirection == View.LAYOUT_DIRECTION_RTL) event.x <= paddingEnd + end.intrinsicWidth
            else event.x >= width - paddingEnd - end.intrinsicWidth)
        ) {
            if (isPassword && togglePwd) {
                passwordShown = !passwordShown
                transformationMethod = if (passwordShown) HideReturnsTransformationMethod.getInstance()
                else PasswordTransformationMethod.getInstance()
                // Puts the cursor back at the end after the transformation is swapped.
                setSelection(text?.length ?: 0)
            } else {
                // Clearing fires the text watcher, which hides the clear icon.
                setText("")
            }
            updateEndDrawable()
            // The tap is consumed so the EditText does not also handle it.
            return true
        }
        return super.onTouchEvent(event)
    }
}
