/*
 * Produces the activity's defaultViewModelProviderFactory when invoked, so the factory is looked
 * up lazily rather than captured at construction.
 */
package com.lorreto.instantcamera.ui.phone_pic_check

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * 对应 by viewModels() 的 factoryProducer，返回 Activity 默认的 ViewModelProvider.Factory。
 */
internal class ActivityViewModelFactory(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
