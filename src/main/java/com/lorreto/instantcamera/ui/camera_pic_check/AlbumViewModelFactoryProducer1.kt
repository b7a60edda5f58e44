/*
 * Hands out the activity's default view model factory, read anew on each call, for lazy view model
 * lookup.
 */
package com.lorreto.instantcamera.ui.camera_pic_check

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

// 提供 ViewModel 工厂（用于 by viewModels()）
class AlbumViewModelFactoryProducer1(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
