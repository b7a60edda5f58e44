/*
 * Returns the fragment passed in at construction, unchanged, on every call.
 */
package com.lorreto.instantcamera.ui.main.home

import androidx.fragment.app.Fragment

internal class HomeViewModelsDefault6(private val thisViewModels: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return thisViewModels
    }
}
