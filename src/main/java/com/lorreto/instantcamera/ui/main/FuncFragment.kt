/*
 * Declares a fragment typed on the home layout binding, built through a static factory, whose init
 * and lazyInit hooks are both empty and add no behavior.
 */
package com.lorreto.instantcamera.ui.main

import android.os.Bundle

import com.lorreto.instantcamera.databinding.FragmentHomeBinding
import com.lorreto.mvvm.fragment.BaseVbFragment

class FuncFragment : BaseVbFragment<FragmentHomeBinding>() {

    companion object {
        @JvmStatic
        fun newInstance(): FuncFragment {
            return FuncFragment()
        }
    }

    override fun init(savedInstanceState: Bundle?) {

    }

    override fun lazyInit() {

    }


}
