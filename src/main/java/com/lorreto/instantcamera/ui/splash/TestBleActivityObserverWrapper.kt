/*
 * Adapts a Kotlin function to a lifecycle Observer; equality and hash follow the wrapped function,
 * so two wrappers around the same function count as one observer.
 */
package com.lorreto.instantcamera.ui.splash

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class TestBleActivityObserverWrapper<T>(
    private val function: (T) -> Unit
) : Observer<T>, FunctionAdapter {

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate() = function

    override fun hashCode() = getFunctionDelegate().hashCode()

    override fun onChanged(value: T) {
        function(value)
    }
}
