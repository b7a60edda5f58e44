/*
 * Supplies CreationExtras from extrasProducer when one was given. When extrasProducer is null, it
 * uses the activity's default creation extras instead.
 */
package com.lorreto.instantcamera.ui.template_detail

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

// Lambda 3
class ViewModelsInlinedLambda3(
    private val extrasProducer: (() -> CreationExtras)?,
    private val thisViewModels: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras = extrasProducer?.invoke()
        ?: thisViewModels.defaultViewModelCreationExtras
}
