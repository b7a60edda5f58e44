/*
 * Adapts a function to a lifecycle Observer: each changed value is passed to the function, and
 * equality and hash code follow the wrapped function.
 */
package com.lorreto.instantcamera.ui.collage

import androidx.lifecycle.Observer

class CollageEditorActivityObserver(private val function: (Any?) -> Unit) : Observer<Any?>,
    kotlin.jvm.internal.FunctionAdapter {
    override fun getFunctionDelegate(): kotlin.Function<*> = function

    override fun equals(other: Any?): Boolean {
        // Another observer matches only if it also exposes an equal function delegate.
        if ((other is Observer<*> && other is kotlin.jvm.internal.FunctionAdapter)) {
            return this.functionDelegate.equals(other.functionDelegate)
        }
        return false
    }

    override fun hashCode(): Int {
        return this.functionDelegate.hashCode()
    }

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

}
