/*
 * A fragment base that inflates its view binding by reflection and runs a one-time lazy setup.
 * onCreateView calls the binding class's inflate(LayoutInflater, ViewGroup, Boolean) with
 * attachToRoot false, and onDestroyView clears the reference. onViewCreated resets the first-init
 * flag, calls init, then tries onVisible. onResume tries again, so lazyInit runs once for each
 * created view.
 */
package com.lorreto.mvvm.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBinding

import java.lang.reflect.ParameterizedType

abstract class BaseVbFragment<VB : ViewBinding> : Fragment() {
    private var _vBinding: VB? = null
    /**
     * binding is null before onCreateView and after onDestroyView; vBinding throws in those
     * windows.
     */
    val binding: VB? get() = _vBinding
    val vBinding: VB get() = _vBinding!!

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val vbClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VB>
        //获取ViewBinding的inflate方法
        val inflateMethod = vbClass.getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.java
        )
        //执行方法获取Binding实例
        _vBinding = inflateMethod.invoke(null, layoutInflater, container, false) as VB
        return _vBinding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference keeps the binding from holding views after the fragment's view is
        // gone.
        _vBinding = null
    }

    private var isFirstInit = true
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset for each new view, so a recreated view runs lazyInit again.
        isFirstInit = true
        init(savedInstanceState)
        onVisible()
    }

    override fun onResume() {
        super.onResume()
        onVisible()
    }

    private fun onVisible() {
        // During onResume the state is still STARTED, before RESUMED is dispatched, so this
        // usually fires from onResume.
        if (isFirstInit && lifecycle.currentState == Lifecycle.State.STARTED) {
            isFirstInit = false
            lazyInit()
        }
    }

    abstract fun init(savedInstanceState: Bundle?)
    abstract fun lazyInit()
}
