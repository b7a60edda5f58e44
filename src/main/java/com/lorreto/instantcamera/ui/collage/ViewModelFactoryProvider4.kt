/*
 * Returns the default ViewModelProvider factory of the given activity on every call, reading it
 * fresh from the activity.
 */
package com.lorreto.instantcamera.ui.collage

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider4(private val viewModels: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = viewModels.defaultViewModelProviderFactory
}
