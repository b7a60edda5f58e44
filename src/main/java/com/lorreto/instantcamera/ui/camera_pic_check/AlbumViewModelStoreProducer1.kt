/*
 * Scopes view model lookup to the activity's ViewModelStore, which keeps view models across
 * configuration changes.
 */
package com.lorreto.instantcamera.ui.camera_pic_check

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * 提供 ViewModelStore，委托给 Activity 的 viewModelStore
 */
class AlbumViewModelStoreProducer1(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
