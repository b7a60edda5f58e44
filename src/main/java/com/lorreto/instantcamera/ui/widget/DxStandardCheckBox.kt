/*
 * Places a label beside a check image, with a CheckBox holding the state. updateUI sets the label
 * colour and the image drawable from that state. Theme colours are applied first, and DxCheckBox
 * XML attributes may override them. Spacing becomes the label's start margin. Taps toggle the
 * state only while isFeatureEnabled is true, and setFeatureAvailable also disables the view so its
 * behaviour matches the greyed look.
 */
package com.lorreto.instantcamera.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorreto.instantcamera.R

/**
 * 文字与 CheckBox 同行展示，区域可点击，点击后切换 CheckBox 并改变字体颜色（选中=强调色，未选中=默认色）。
 */
class DxStandardCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val cbHidden: CheckBox
    private val tvLabel: TextView
    private val ivCheck: ImageView
    /**
     * Placeholder replaced in init by the theme primary colour, then by the XML checkedColor if
     * given.
     */
    private var checkedColor: Int = android.graphics.Color.BLACK
    private var uncheckedColor: Int = android.graphics.Color.GRAY
    private val disabledColor = ContextCompat.getColor(context, R.color.colorFont4)
    private var isFeatureEnabled = true

    init {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(R.attr.dynamicColorPrimary, typedValue, true)
        checkedColor = typedValue.data
        context.theme.resolveAttribute(R.attr.dynamicFontColor3, typedValue, true)
        uncheckedColor = typedValue.data

        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        LayoutInflater.from(context).inflate(R.layout.view_dx_standard_checkbox, this, true)

        cbHidden = findViewById(R.id.cbHidden)
        tvLabel = findViewById(R.id.tvLabel)
        ivCheck = findViewById(R.id.ivCheck)

        // Only text, colours and spacing are read from the shared DxCheckBox attributes; imageSrc
        // is not used here.
        context.obtainStyledAttributes(attrs, R.styleable.DxCheckBox, 0, 0).apply {
            checkedColor = getColor(R.styleable.DxCheckBox_checkedColor, checkedColor)
            uncheckedColor = getColor(R.styleable.DxCheckBox_uncheckedColor, uncheckedColor)
            getString(R.styleable.DxCheckBox_text)?.let { tvLabel.text = it }
            val spacing = getDimensionPixelSize(
                R.styleable.DxCheckBox_spacing,
                resources.getDimensionPixelSize(R.dimen.size8)
            )
            // For example, spacing="8dp" at density 2 puts 16 px between the check image and the
            // label. The cast throws if the label's params lack margins.
            val layoutParams = tvLabel.layoutParams as MarginLayoutParams
            layoutParams.marginStart = spacing
            tvLabel.layoutParams = layoutParams
            recycle()
        }

        updateUI()

        this.setOnClickListener {
            // This check guards taps even if something makes the view clickable again after
            // setFeatureAvailable(false).
            if (isFeatureEnabled) {
                cbHidden.toggle()
                updateUI()
            }
        }

        cbHidden.setOnCheckedChangeListener { _, _ ->
            updateUI()
        }
    }

    /**
     * Example: unchecked and available gives uncheckedColor text with ic_checkbox_un at full
     * alpha. Toggling gives checkedColor with ic_checkbox_check.
     */
    private fun updateUI() {
        if (!isFeatureEnabled) {
            // 整体禁用灰色调
            tvLabel.setTextColor(disabledColor)
            val drawableRes = R.drawable.ic_checkbox_un
            ivCheck.setImageResource(drawableRes)
            // 降低透明度
            ivCheck.alpha = 0.4f
        } else {
            ivCheck.alpha = 1.0f

            val isChecked = cbHidden.isChecked
            tvLabel.setTextColor(if (isChecked) checkedColor else uncheckedColor)
            val drawableRes =
                if (isChecked) R.drawable.ic_checkbox_check else R.drawable.ic_checkbox_un
            ivCheck.setImageResource(drawableRes)
        }
    }

    /**
     * The setter calls updateUI directly, so the view repaints even after a custom listener has
     * replaced the internal one.
     */
    var isChecked: Boolean
        get() = cbHidden.isChecked
        set(checked) {
            cbHidden.isChecked = checked
            updateUI()
        }

    fun setText(text: String) {
        tvLabel.text = text
    }

    fun setOnCheckedChangeListener(listener: (Boolean) -> Unit) {
        // Unlike the other two checkboxes, this keeps updateUI in the replacement listener.
        // Repainting therefore always happens before the caller's callback sees the new value.
        cbHidden.setOnCheckedChangeListener { _, isChecked ->
            updateUI()
            listener(isChecked)
        }
    }

    /**
     * 设置功能是否可用
     * @param isAvailable 功能是否可用
     */
    fun setFeatureAvailable(isAvailable: Boolean) {
        isFeatureEnabled = isAvailable
        // 更新整个View的启用状态
        this.isEnabled = isAvailable
        this.isClickable = isAvailable
        updateUI()
    }
}
