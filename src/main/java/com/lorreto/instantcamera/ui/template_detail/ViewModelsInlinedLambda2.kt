/*
 * Function object that returns the given activity's ViewModelStore on every call.
 */
package com.lorreto.instantcamera.ui.template_detail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

// Lambda 2
class ViewModelsInlinedLambda2(
    private val thisViewModels: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = thisViewModels.viewModelStore
}
