/*
 * Supplies CreationExtras for view model creation, preferring the caller's producer over the
 * activity's defaults.
 */
package com.lorreto.instantcamera.ui.camera_pic_check

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * 提供 CreationExtras：优先使用 extrasProducer 的结果，否则用 Activity 默认值
 */
class AlbumViewModelExtrasProducer1(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    /**
     * Null producer or null result both reach the default.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
