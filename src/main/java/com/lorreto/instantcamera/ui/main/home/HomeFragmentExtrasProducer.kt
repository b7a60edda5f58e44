/*
 * Produces CreationExtras for a ViewModel, preferring the supplied producer, then the owner's
 * default extras, then empty extras.
 */
package com.lorreto.instantcamera.ui.main.home

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class HomeFragmentExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    override operator fun invoke(): CreationExtras {
        return (extrasProducer?.invoke() ?: run {
            // Reached only when no producer was passed, so the lazy owner is resolved only in that
            // case.
            val owner = ownerDelegate.value
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        })
    }
}
