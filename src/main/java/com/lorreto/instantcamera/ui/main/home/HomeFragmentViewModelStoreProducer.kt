/*
 * Returns the ViewModelStore of the lazily resolved owner, which Lazy resolves on the first call
 * only.
 */
package com.lorreto.instantcamera.ui.main.home

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class HomeFragmentViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    override operator fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
