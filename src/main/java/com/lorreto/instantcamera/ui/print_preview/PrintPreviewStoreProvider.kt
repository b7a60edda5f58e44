/*
 * Returns the activity's own ViewModelStore, so ViewModels obtained through it share that
 * activity's store.
 */
package com.lorreto.instantcamera.ui.print_preview

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class PrintPreviewStoreProvider(
    private val thisViewModels: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = thisViewModels.viewModelStore
}
