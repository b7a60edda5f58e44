/*
 * Callable wrapper that forwards each call to the given producer and returns its
 * ViewModelStoreOwner unchanged.
 */
package com.lorreto.instantcamera.ui.main.home

import androidx.lifecycle.ViewModelStoreOwner

internal class HomeFragmentOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override operator fun invoke(): ViewModelStoreOwner = ownerProducer()
}
