/*
 * Supplies CreationExtras from the caller's producer when it yields one, otherwise from the
 * activity's defaults.
 */
package com.lorreto.instantcamera.ui.camera_pic_check

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Activity 默认方式：提供 CreationExtras
 */
class AlbumViewModelExtrasProducer2(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    /**
     * Each call re-runs the producer; nothing is cached.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
