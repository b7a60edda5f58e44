/*
 * Wraps an (Any?) -> Unit as a lifecycle Observer that passes each onChanged value straight to the
 * function. Equality and hash come from the wrapped function, so two adapters around one function
 * count as the same observer.
 */
package com.lorreto.instantcamera.ui.template_detail

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equal only to an Observer that is also a FunctionAdapter with an equal delegate.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate

    override fun hashCode(): Int = functionDelegate.hashCode()
}
