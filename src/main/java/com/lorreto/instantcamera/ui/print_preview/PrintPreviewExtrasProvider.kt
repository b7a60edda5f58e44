/*
 * Supplies ViewModel creation extras. It uses the given producer's result and falls back to the
 * activity's default extras when no producer is given.
 */
package com.lorreto.instantcamera.ui.print_preview

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class PrintPreviewExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val thisViewModels: ComponentActivity
): () -> CreationExtras {
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: thisViewModels.defaultViewModelCreationExtras
}
