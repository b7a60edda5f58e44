/*
 * A clickable span that runs a callback on tap and sets its own text color and underline.
 */
package com.lorreto.ui

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class ClickSpan(
    private var colorRes: Int = -1,
    private var isShoeUnderLine: Boolean = false,
    private var clickListener: () -> Unit,
) : ClickableSpan() {
    override fun onClick(widget: View) {
        clickListener()
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // ds.color takes an ARGB int, so the default -1 (0xFFFFFFFF) paints opaque white.
        ds.color = colorRes
        ds.isUnderlineText = isShoeUnderLine
    }
}
