/*
 * Combines a reflected view binding with a view model from the activity's ViewModelStore, both
 * chosen by the subclass's generic arguments. onCreate first gets the view model from the second
 * argument, then inflates the binding from the first and sets its root as content. It calls init
 * last, so both vM and vBinding are usable there.
 */
package com.lorreto.mvvm.activity

import android.os.Bundle
import android.view.LayoutInflater

import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

import com.lorreto.mvvm.vm.BaseViewModel

import androidx.appcompat.app.AppCompatActivity

import java.lang.reflect.ParameterizedType

abstract class BaseVbVmActivity<VB : ViewBinding, VM : BaseViewModel> : AppCompatActivity() {
    lateinit var vBinding: VB
    lateinit var vM: VM

    @Suppress("UNCHECKED_CAST")
    private fun <VM> getVmClazz(obj: Any): VM {
        return (obj.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as VM
    }

    @Suppress("UNCHECKED_CAST")
    private fun initViewBiding() {
        val genericSuperclass = javaClass.genericSuperclass
        if (genericSuperclass is ParameterizedType) {
            val vbClass = genericSuperclass.actualTypeArguments[0] as Class<VB>
            //获取ViewBinding的inflate方法
            val inflateMethod = vbClass.getMethod("inflate", LayoutInflater::class.java)
            //执行方法获取Binding实例
            vBinding = inflateMethod.invoke(null, layoutInflater) as VB
            setContentView(vBinding.root)
        }
    }

    private fun initViewModel() {
        // Scoping to this activity's store means later requests for the same class return the
        // stored instance instead of a new one.
        vM = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        ).get(
            getVmClazz<Class<VM>>(this).kotlin
        )
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is fetched before inflation, so both fields are set by the time init
        // runs.
        initViewModel()
        initViewBiding()
        init(savedInstanceState)
    }

    abstract fun init(savedInstanceState: Bundle?)
}
