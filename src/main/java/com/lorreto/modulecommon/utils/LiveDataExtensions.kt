/*
 * Lets a LiveData observer receive only the first delivered value and then detach itself.
 */
package com.lorreto.modulecommon.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/**
 * LiveData 观察一次后自动移除
 */
fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: Observer<T>) {
    observe(owner, object : Observer<T> {
        override fun onChanged(value: T) {
            observer.onChanged(value)
            // Removes the wrapper (this); the passed observer was never registered directly.
            removeObserver(this)
        }
    })
}
