/*
 * Supplies ViewModel creation extras by using the caller's producer result when it gives one,
 * otherwise the activity's default extras.
 */
package com.lorreto.instantcamera.ui.template_detail

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class TemplateDetailActivityDefaultExtras(
    private val extrasProducer: (() -> CreationExtras?)?, // 支持可空
    private val activity: ComponentActivity
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        // A null producer and a producer returning null both fall back to the defaults.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
