package com.lorreto.instantcamera.ui.print_preview

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Wraps a function as a LiveData Observer whose equality and hash follow the wrapped function, so
 * two wrappers of one function compare equal.
 */
internal class ThermalPrintPreviewActivitySamObserver<T>(private val function: (T) -> Unit) :
    Observer<T>,
    FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: T) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        // Only observers that also expose a function delegate can match; a plain Observer never
        // does.
        if ((other is Observer<*>) && (other is FunctionAdapter)) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
