/*
 * Builds a horizontal row from an inflated layout of image, label and CheckBox. The CheckBox holds
 * the checked state, and the image and label show it by colour. Colours come first from theme
 * attributes, then from DxCheckBox XML attributes. updateUI paints the label text and the image
 * tint with whichever colour matches the current state. Tapping anywhere on the row toggles the
 * CheckBox, and setters change state, colours, text, image or spacing from code.
 */
package com.lorreto.instantcamera.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorreto.instantcamera.R

/**
 * 横向排列图片与文字的checkbox
 */
class DxCheckBoxHorizontal @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val imageView: ImageView
    private val textView: TextView
    private val checkBox: CheckBox

    /**
     * Placeholder only: init replaces it with the theme primary colour and then, if present, with
     * the XML checkedColor.
     */
    private var checkedColor: Int = Color.parseColor("#FF4081")
    private var uncheckedColor: Int = Color.GRAY

    init {
        //主题色
        val typedValue = TypedValue()
        // With resolveRefs true, a colour reference is followed so data holds the final ARGB
        // value. The same TypedValue is reused for the next lookup, so colorPrimary must be read
        // before it.
        context.theme.resolveAttribute(R.attr.dynamicColorPrimary, typedValue, true)
        val colorPrimary = typedValue.data
        context.theme.resolveAttribute(R.attr.dynamicFontColor3, typedValue, true)
        val unCheckColor = typedValue.data

        checkedColor = colorPrimary
        uncheckedColor = unCheckColor

        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        LayoutInflater.from(context).inflate(R.layout.dx_checkbox_horizontal, this, true)

        // Overrides the CENTER_VERTICAL set above, so children end up centred on both axes.
        this.gravity = Gravity.CENTER
        // Acts only as a default, because a parent that adds this view with its own params
        // replaces them.
        this.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }

        imageView = findViewById(R.id.imageView)
        textView = findViewById(R.id.textView)
        checkBox = findViewById(R.id.checkBox)

        //自定义属性
        context.obtainStyledAttributes(attrs, R.styleable.DxCheckBox, 0, 0).apply {
            checkedColor = getColor(R.styleable.DxCheckBox_checkedColor, checkedColor)
            uncheckedColor = getColor(R.styleable.DxCheckBox_uncheckedColor, uncheckedColor)
            // -1 is the default when the attribute is absent. takeIf turns it into null, so the
            // drawable from the inflated layout stays.
            val image = getResourceId(R.styleable.DxCheckBox_imageSrc, -1).takeIf { it != -1 }
            image?.let { imageView.setImageResource(it) }
            val text = getString(R.styleable.DxCheckBox_text)
            text?.let { textView.text = it }
            // Example: spacing="12dp" at density 2 gives 24 px of marginEnd between image and
            // label. Without the attribute the size8 dimension is used.
            val spacing = getDimensionPixelSize(
                R.styleable.DxCheckBox_spacing,
                resources.getDimensionPixelSize(R.dimen.size8)
            )
            // The cast requires margin-capable params on the image, otherwise it throws
            // ClassCastException. Reassigning the params triggers a new layout pass.
            val layoutParams = imageView.layoutParams as MarginLayoutParams
            layoutParams.marginEnd = spacing
            imageView.layoutParams = layoutParams
            recycle()
        }

        updateUI()

        // 点击整个控件时切换状态
        this.setOnClickListener {
            checkBox.toggle() // 切换CheckBox状态
            // Repaints even after setOnCheckedChangeListener has replaced the internal listener.
            updateUI()
        }

        // 监听CheckBox状态变化，更新UI
        checkBox.setOnCheckedChangeListener { _, _ ->
            updateUI()
        }
    }

    private fun updateUI() {
        val color = if (checkBox.isChecked) checkedColor else uncheckedColor
        textView.setTextColor(color)
        // The same colour tints the image, so the icon follows the label between unchecked and
        // checked colours.
        imageView.setColorFilter(color)
    }

    fun setChecked(checked: Boolean) {
        checkBox.isChecked = checked
        updateUI()
    }

    fun isChecked(): Boolean {
        return checkBox.isChecked
    }

    fun setText(text: String) {
        textView.text = text
    }

    fun setImageResource(resId: Int) {
        imageView.setImageResource(resId)
    }

    fun setCheckedColor(color: Int) {
        checkedColor = color
        updateUI()
    }

    fun setUncheckedColor(color: Int) {
        uncheckedColor = color
        updateUI()
    }

    fun setSpacing(spacing: Int) {
        val layoutParams = imageView.layoutParams as MarginLayoutParams
        layoutParams.marginEnd = spacing
        imageView.layoutParams = layoutParams
    }

    // 添加CheckBox状态变化的监听器
    fun setOnCheckedChangeListener(listener: (Boolean) -> Unit) {
        // Replaces the listener installed in init, so a change made directly on the CheckBox no
        // longer repaints by itself. The row tap and setChecked still call updateUI.
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            listener(isChecked)
        }
    }
}
