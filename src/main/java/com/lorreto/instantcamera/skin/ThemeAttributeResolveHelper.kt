/*
 * Resolves theme attributes against a context's theme, following references (resolveRefs true) to
 * the final value.
 */
package com.lorreto.instantcamera.skin

import android.content.Context
import android.util.TypedValue

object ThemeAttributeResolveHelper {

    fun resolveAttribute(context: Context, resId: Int): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(resId, typedValue, true)
        return typedValue.data
    }

    fun resolveAttributeResourceId(context: Context, resId: Int): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(resId, typedValue, true)
        // resourceId is the referenced resource, such as a drawable or style id, rather than its
        // value.
        return typedValue.resourceId
    }

}
