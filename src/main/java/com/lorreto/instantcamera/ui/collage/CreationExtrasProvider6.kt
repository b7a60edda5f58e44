/*
 * Returns creation extras from the optional producer if one was passed; a null producer falls back
 * to the activity's defaults.
 */
package com.lorreto.instantcamera.ui.collage

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider6(private val extrasProducer: (() -> CreationExtras)?, private val viewModels: ComponentActivity) : () -> CreationExtras {
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: viewModels.defaultViewModelCreationExtras
}
