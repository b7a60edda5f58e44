/*
 * Returns the held activity's viewModelStore on every invoke, so ViewModels created through it sit
 * in the same store as the activity's others.
 */
package com.lorreto.instantcamera.ui.phone_pic_check

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/** 与 ActivityViewModelStore 相同，用于 by viewModels() viewModelStoreProducer。 */
internal class ActivityViewModelStore2(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
