/*
 * Returns the activity's default ViewModelProvider.Factory whenever invoked, so lazily created
 * view models use the activity's standard construction.
 */
package com.lorreto.instantcamera.ui.camera_pic_check

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

// 提供 ViewModel 工厂（用于 by viewModels()）
class AlbumViewModelFactoryProducer2(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
