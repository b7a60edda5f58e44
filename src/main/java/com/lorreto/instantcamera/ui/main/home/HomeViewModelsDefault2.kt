/*
 * Calls the owner producer and casts the result to ViewModelStoreOwner, which throws
 * ClassCastException for any other type.
 */
package com.lorreto.instantcamera.ui.main.home

import androidx.lifecycle.ViewModelStoreOwner

internal class HomeViewModelsDefault2(private val ownerProducer: Function0<*>) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke() as ViewModelStoreOwner
    }
}
