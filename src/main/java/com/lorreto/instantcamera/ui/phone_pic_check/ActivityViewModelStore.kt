/*
 * Hands out the activity's own ViewModelStore, so ViewModels obtained through it share the
 * activity's lifetime.
 */
package com.lorreto.instantcamera.ui.phone_pic_check

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStore(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
