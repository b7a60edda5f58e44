/*
 * Yields the activity's default ViewModel factory, read from the activity on each call and not at
 * construction.
 */
package com.lorreto.instantcamera.ui.content_edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ViewModelFactoryProvider(private val owner: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return owner.defaultViewModelProviderFactory
    }
}
