/*
 * Builds an activity's layout from its view binding using reflection. onCreate reads the
 * subclass's first generic argument, calls that binding class's static inflate(LayoutInflater),
 * and sets the binding root as the content view. Only after that does it call init, so vBinding is
 * ready there.
 */
package com.lorreto.mvvm.activity

import android.os.Bundle
import android.view.LayoutInflater

import androidx.viewbinding.ViewBinding

import androidx.appcompat.app.AppCompatActivity

import java.lang.reflect.ParameterizedType

abstract class BaseVbActivity<VB : ViewBinding> : AppCompatActivity() {
    lateinit var vBinding: VB

    @Suppress("UNCHECKED_CAST")
    private fun initViewBiding() {
        val genericSuperclass = javaClass.genericSuperclass
        // Only a direct subclass that declares the type argument is parameterized; if the check
        // fails, nothing is inflated and vBinding stays uninitialized.
        if (genericSuperclass is ParameterizedType) {
            val vbClass = genericSuperclass.actualTypeArguments[0] as Class<VB>
            //获取ViewBinding的inflate方法
            val inflateMethod = vbClass.getMethod("inflate", LayoutInflater::class.java)
            //执行方法获取Binding实例
            vBinding = inflateMethod.invoke(null, layoutInflater) as VB
            setContentView(vBinding.root)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewBiding()
        init(savedInstanceState)
    }

    abstract fun init(savedInstanceState: Bundle?)
}
