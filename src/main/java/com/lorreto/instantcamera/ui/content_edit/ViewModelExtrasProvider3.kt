/*
 * Returns the producer's CreationExtras if a producer exists, or else the owning activity's
 * default ViewModel creation extras.
 */
package com.lorreto.instantcamera.ui.content_edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class ViewModelExtrasProvider3(private val extrasProducer: (() -> CreationExtras)?, private val owner: ComponentActivity) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: owner.defaultViewModelCreationExtras
    }
}
