/*
 * Adapts a lambda to a LiveData Observer, passing each new value to it and comparing adapters by
 * their lambda.
 */
package com.lorreto.instantcamera.ui.camera_pic_check

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * LiveData 数据观察者适配器
 */
class LifecycleObserverAdapter(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Matches only Observer instances that are FunctionAdapters wrapping an equal lambda.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*>) return false
        return if (other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }
    /**
     * Kept consistent with equals.
     */
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }
}
