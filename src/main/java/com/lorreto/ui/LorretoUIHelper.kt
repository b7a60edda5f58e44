/*
 * Shows a string in a TextView with chosen phrases made tappable, each tap passing the value
 * mapped to that phrase.
 */
package com.lorreto.ui

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.widget.TextView
import androidx.core.content.ContextCompat

object LorretoUIHelper {
    /**
     * Shows [text] in [textView] with every occurrence of each key of [clickTexts] made tappable: a tap calls
     * [onClick] with that key's value. Both colours are resource ids; [textSize] is in sp.
     */
    fun makePartiallyClickableTextView(
        textView: TextView,
        text: String,
        textSize: Float,
        normalColorRes: Int,
        clickColorRes: Int,
        isShowUnderLine: Boolean,
        clickTexts: Map<String, String>,
        onClick: (String) -> Unit
    ) {
        val context = textView.context
        val clickColor = ContextCompat.getColor(context, clickColorRes)
        val spannable = SpannableString(text)
        clickTexts.forEach { (phrase, value) ->
            if (phrase.isEmpty()) return@forEach
            // Every occurrence is marked, not just the first. The search resumes after the end of
            // each match, so overlaps are skipped: in "aaa" with phrase "aa", only 0..2 gets a
            // span.
            var start = text.indexOf(phrase)
            while (start >= 0) {
                spannable.setSpan(
                    ClickSpan(clickColor, isShowUnderLine) { onClick(value) },
                    start, start + phrase.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                start = text.indexOf(phrase, start + phrase.length)
            }
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        textView.setTextColor(ContextCompat.getColor(context, normalColorRes))
        textView.text = spannable
        // LinkMovementMethod sends taps to the spans; without it they would be drawn but not
        // respond.
        textView.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight hides the tint normally drawn over a link while it is pressed.
        textView.highlightColor = Color.TRANSPARENT
    }
}
