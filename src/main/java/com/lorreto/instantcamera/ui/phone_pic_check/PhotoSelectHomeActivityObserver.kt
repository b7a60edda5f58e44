/*
 * Adapts a Kotlin function to a LiveData Observer, forwarding each changed value to it. Equality
 * and hash code come from the wrapped function, so two wrappers around the same function count as
 * one observer.
 */
package com.lorreto.instantcamera.ui.phone_pic_check

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class PhotoSelectHomeActivityObserver: Observer<Any?>, FunctionAdapter {
    private val function: (Any?) -> Unit

    constructor(function: (Any?) -> Unit) {
        this.function = function
    }

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    // 与其他包装同一函数的 Observer 视为相等
    override fun equals(other: Any?): Boolean

        = if(other is Observer<*> && other is FunctionAdapter) {
            (getFunctionDelegate() == other.getFunctionDelegate())
        } else {
            false
        }


    override fun hashCode(): Int = getFunctionDelegate().hashCode()


}
