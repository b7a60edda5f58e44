/*
 * Function object that returns the given activity's default ViewModelProvider.Factory on every
 * call.
 */
package com.lorreto.instantcamera.ui.template_detail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

// Lambda 1
class ViewModelsInlinedLambda1(
    private val thisViewModels: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = thisViewModels.defaultViewModelProviderFactory
}
