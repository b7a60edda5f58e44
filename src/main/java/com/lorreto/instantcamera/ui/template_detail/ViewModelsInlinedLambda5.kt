/*
 * Function object that returns the given activity's ViewModelStore on every call.
 */
package com.lorreto.instantcamera.ui.template_detail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

// Lambda 5
class ViewModelsInlinedLambda5(
    private val thisViewModels: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return thisViewModels.viewModelStore
    }
}
