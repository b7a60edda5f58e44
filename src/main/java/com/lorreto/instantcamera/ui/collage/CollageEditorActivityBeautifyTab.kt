/*
 * Accepts a Boolean flag and ignores it, doing nothing at all.
 */
package com.lorreto.instantcamera.ui.collage

class CollageEditorActivityBeautifyTab : kotlin.jvm.functions.Function1<kotlin.Boolean, kotlin.Unit> {
    override fun invoke(enabled: kotlin.Boolean) {
        // no-op
    }
}
