/*
 * Hands out the activity's ViewModelStore, fetched from the activity at every invocation.
 */
package com.lorreto.instantcamera.ui.content_edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProvider3(private val owner: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return owner.viewModelStore
    }
}
