/*
 * Returns the given activity's ViewModelStore on every call, scoping view models to that activity.
 */
package com.lorreto.instantcamera.ui.collage

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider5(private val viewModels: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = viewModels.viewModelStore
}
