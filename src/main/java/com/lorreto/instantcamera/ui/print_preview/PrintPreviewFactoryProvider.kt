/*
 * Returns the activity's default ViewModel factory, so it can be passed wherever a function
 * producing a factory is expected.
 */
package com.lorreto.instantcamera.ui.print_preview

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class PrintPreviewFactoryProvider(
    private val thisViewModels: ComponentActivity
): () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = thisViewModels.defaultViewModelProviderFactory
}
