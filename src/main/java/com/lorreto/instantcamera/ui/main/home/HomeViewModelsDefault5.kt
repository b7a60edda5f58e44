/*
 * Returns the resolved owner's default ViewModel factory when the owner implements
 * HasDefaultViewModelProviderFactory, and otherwise the fragment's own default factory. Reading
 * the lazy owner here runs its initializer on first access.
 */
package com.lorreto.instantcamera.ui.main.home

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

internal class HomeViewModelsDefault5(private val thisViewModels: Fragment, private val ownerDelegate: Lazy<*>) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        val ownerLifecycleStore = ownerDelegate.value as ViewModelStoreOwner
        if (ownerLifecycleStore is HasDefaultViewModelProviderFactory) {
            return ownerLifecycleStore.defaultViewModelProviderFactory
        }
        return thisViewModels.defaultViewModelProviderFactory
    }
}
