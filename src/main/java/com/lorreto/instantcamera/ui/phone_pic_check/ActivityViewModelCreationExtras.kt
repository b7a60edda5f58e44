/*
 * Supplies CreationExtras for a ViewModel lookup: the producer's result when one is given,
 * otherwise the activity's default extras.
 */
package com.lorreto.instantcamera.ui.phone_pic_check

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityViewModelCreationExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
