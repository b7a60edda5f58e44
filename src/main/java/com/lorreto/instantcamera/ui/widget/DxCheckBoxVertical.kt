/*
 * Stacks an image above a label, with a CheckBox holding the state. updateUI swaps the image
 * between check and uncheck drawables and colours the label to match. Colours resolve from theme
 * attributes and then from DxCheckBox XML attributes, with colorFont4 fixed for the unavailable
 * look. When isFeatureEnabled is false, updateUI ignores the checked state: it shows the unchecked
 * drawable at 0.4 alpha with disabledColor text, and the view stops taking taps. The CheckBox
 * keeps its value throughout, so re-enabling restores the real look.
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
import androidx.core.content.ContextCompat
import com.lorreto.instantcamera.R

class DxCheckBoxVertical @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val imageView: ImageView
    private val textView: TextView
    private val checkBox: CheckBox
    private var checkedColor = Color.parseColor("#FF4081")
    private var uncheckedColor = Color.GRAY
    /**
     * Read once at construction, so a later theme change does not update it.
     */
    private val disabledColor = ContextCompat.getColor(context, R.color.colorFont4)
    private var isFeatureEnabled = true

    init {
        // 主题颜色
        val typedValue = TypedValue()
        context.theme.resolveAttribute(R.attr.dynamicColorPrimary, typedValue, true)
        val colorPrimary = typedValue.data
        context.theme.resolveAttribute(R.attr.dynamicFontColor3, typedValue, true)
        val unCheckColor = typedValue.data

        checkedColor = colorPrimary
        uncheckedColor = unCheckColor

        orientation = VERTICAL
        gravity = Gravity.CENTER

        LayoutInflater.from(context).inflate(R.layout.dx_checkbox_vertical, this, true)

        this.gravity = Gravity.CENTER
        this.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }

        imageView = findViewById(R.id.imageView)
        textView = findViewById(R.id.textView)
        checkBox = findViewById(R.id.checkBox)

        // 自定义属性
        context.obtainStyledAttributes(attrs, R.styleable.DxCheckBox, 0, 0).apply {
            checkedColor = getColor(R.styleable.DxCheckBox_checkedColor, checkedColor)
            uncheckedColor = getColor(R.styleable.DxCheckBox_uncheckedColor, uncheckedColor)
            val image = getResourceId(R.styleable.DxCheckBox_imageSrc, -1).takeIf { it != -1 }
            image?.let { imageView.setImageResource(it) }
            val text = getString(R.styleable.DxCheckBox_text)
            text?.let { textView.text = it }
            // Applied as the bottom margin under the image, defaulting to the size1 dimension. For
            // example, spacing="4dp" at density 3 gives 12 px.
            val spacing = getDimensionPixelSize(
                R.styleable.DxCheckBox_spacing,
                resources.getDimensionPixelSize(R.dimen.size1)
            )
            // The cast throws ClassCastException if the image's params lack margins. Reassigning
            // the params requests a new layout.
            val bottomLayoutParams = imageView.layoutParams as MarginLayoutParams
            bottomLayoutParams.bottomMargin = spacing
            imageView.layoutParams = bottomLayoutParams
            recycle()
        }

        // Besides colouring the label, this replaces any imageSrc drawable set above with the
        // check or uncheck drawable.
        updateUI()

        // 点击整个控件时切换状态
        this.setOnClickListener {
            // The click handler does not check isFeatureEnabled itself. Taps are blocked instead
            // by setFeatureAvailable making the view disabled and non-clickable.
            checkBox.toggle() // 切换CheckBox状态
            updateUI()
        }

        // 监听CheckBox状态变化，更新UI
        checkBox.setOnCheckedChangeListener { _, _ ->
            updateUI()
        }
    }

    private fun updateUI() {
        // Example: checked and unavailable shows ic_checkbox_un at 0.4 alpha with disabledColor
        // text. After re-enabling, it shows ic_checkbox_check at full alpha with checkedColor
        // text.
        if (!isFeatureEnabled) {
            // 功能不可用的UI状态
            textView.setTextColor(disabledColor)
            val drawableRes =  R.drawable.ic_checkbox_un
            imageView.setImageResource(drawableRes)
            imageView.alpha = 0.4f
        } else {
            // Alpha must be reset here, since the unavailable branch lowers it and nothing else
            // restores it.
            imageView.alpha = 1.0f
            // 正常可用的UI状态
            val color = if (checkBox.isChecked) checkedColor else uncheckedColor
            // Only the drawable reflects the state, because unlike the horizontal variant the
            // image is never tinted.
            val drawableRes =
                if (checkBox.isChecked) R.drawable.ic_checkbox_check else R.drawable.ic_checkbox_un
            textView.setTextColor(color)
            imageView.setImageResource(drawableRes)
        }
    }

    /**
     * Setting this while unavailable still changes the stored state, but updateUI keeps the
     * unavailable look.
     */
    var isChecked: Boolean
        get() = checkBox.isChecked
        set(checked) {
            checkBox.isChecked = checked
            updateUI()
        }

    fun setText(text: String) {
        textView.text = text
    }

    /**
     * Lasts only until the next updateUI, which always sets one of the two checkbox drawables.
     */
    fun setImageResource(resId: Int) {
        imageView.setImageResource(resId)
    }

    fun setCheckedColor(checkedColor: Int) {
        this.checkedColor = checkedColor
        updateUI()
    }

    fun setUncheckedColor(uncheckedColor: Int) {
        this.uncheckedColor = uncheckedColor
        updateUI()
    }

    fun setSpacing(spacing: Int) {
        val layoutParams = imageView.layoutParams as MarginLayoutParams
        layoutParams.bottomMargin = spacing
        imageView.layoutParams = layoutParams
    }

    /**
     * 设置功能是否可用
     * @param isAvailable 功能是否可用
     */
    fun setFeatureAvailable(isAvailable: Boolean) {
        isFeatureEnabled = isAvailable
        // 更新整个View的启用状态
        this.isEnabled = isAvailable
        // Must come after any setOnClickListener call, because registering a click listener makes
        // the view clickable again.
        this.isClickable = isAvailable
        updateUI()
    }

    // 添加CheckBox状态变化的监听器
    fun setOnCheckedChangeListener(listener: (Boolean) -> Unit) {
        // Replaces the init listener, so direct CheckBox changes no longer repaint. The tap
        // handler and the isChecked setter still repaint.
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            listener(isChecked)
        }
    }
}
