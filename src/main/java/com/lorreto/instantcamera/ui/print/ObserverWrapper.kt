/*
 * Adapts a one-argument lambda to a LiveData Observer; equals and hashCode follow the wrapped
 * function, so two wrappers around the same lambda compare equal.
 */
package com.lorreto.instantcamera.ui.print

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class ObserverWrapper(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && this.functionDelegate == other.functionDelegate
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int = functionDelegate.hashCode()
}
