/*
 * Ignores the Boolean it receives and starts ManualConnectionPLDActivity from the fragment, where
 * requireContext throws if the fragment is detached.
 */
package com.lorreto.instantcamera.ui.main.home

import android.content.Intent
import com.lorreto.instantcamera.ui.scan.ManualConnectionPLDActivity

internal class HomeManualConnectionAction(private val fragment: HomeFragment) : Function1<Boolean, Unit> {
    override fun invoke(result: Boolean) {
        fragment.startActivity(Intent(fragment.requireContext(), ManualConnectionPLDActivity::class.java))
    }
}
