/*
 * Chooses the CreationExtras for creating a ViewModel in a fixed order. It uses the producer's
 * extras when a producer exists and returns non-null. Next it uses the resolved owner's default
 * extras if the owner has a default factory, and otherwise CreationExtras.Empty. The lazy owner is
 * resolved only when the producer gives nothing.
 */
package com.lorreto.instantcamera.ui.main.home

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class HomeViewModelsDefault4(private val extrasProducer: Function0<CreationExtras?>?, private val ownerDelegate: Lazy<*>) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val producedExtras = extrasProducer?.invoke()
        if (producedExtras != null) {
            return producedExtras
        }
        val owner = ownerDelegate.value as ViewModelStoreOwner
        if (owner is HasDefaultViewModelProviderFactory) {
            return owner.defaultViewModelCreationExtras
        }
        return CreationExtras.Empty
    }
}
