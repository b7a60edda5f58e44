/*
 * Resolves the lazy owner, casts it to ViewModelStoreOwner and returns that owner's
 * ViewModelStore, and a value of another type throws ClassCastException.
 */
package com.lorreto.instantcamera.ui.main.home

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class HomeViewModelsDefault3(private val ownerDelegate: Lazy<*>) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return (ownerDelegate.value as ViewModelStoreOwner).viewModelStore
    }
}
