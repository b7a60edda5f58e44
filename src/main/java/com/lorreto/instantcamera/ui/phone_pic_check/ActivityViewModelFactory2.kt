/*
 * Each invoke reads defaultViewModelProviderFactory from the held activity again; nothing is
 * cached between calls.
 */
package com.lorreto.instantcamera.ui.phone_pic_check

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/** 与 ActivityViewModelFactory 相同，用于 by viewModels() factoryProducer。 */
internal class ActivityViewModelFactory2(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
