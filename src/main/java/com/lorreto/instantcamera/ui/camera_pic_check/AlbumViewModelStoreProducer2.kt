/*
 * Returns the activity's ViewModelStore on each call, so view models obtained through it are
 * scoped to that activity.
 */
package com.lorreto.instantcamera.ui.camera_pic_check

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Activity 默认方式：提供 ViewModelStore
 */
class AlbumViewModelStoreProducer2(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
