/*
 * Returns the caller's producer result, falling back to defaultViewModelCreationExtras when no
 * producer is passed; the activity's extras are read at each invoke, not at construction.
 */
package com.lorreto.instantcamera.ui.phone_pic_check

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/** 与 ActivityViewModelCreationExtras 相同，用于 by viewModels() extrasProducer。 */
internal class ActivityViewModelCreationExtras2(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
