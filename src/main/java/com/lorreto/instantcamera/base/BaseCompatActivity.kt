/*
 * Base activity that inflates the subclass's ViewBinding by reflection, makes it the content view
 * and then calls init. It then draws edge to edge and listens for window insets on the content
 * view. Side insets become padding, while the bottom inset is stored and, by default, given to a
 * bottomPlaceholder view.
 */
package com.lorreto.instantcamera.base

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.skin.SkinBaseActivity
import com.lorreto.modulecommon.utils.DxLanguageUtils
import com.lorreto.modulecommon.utils.ScreenFullSetUtils
import androidx.activity.enableEdgeToEdge
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * Activity基类，使用ViewBinding
 * 支持Edge-to-Edge状态栏/导航栏处理，内容不被底部导航栏遮挡
 */
abstract class BaseCompatActivity<VB : ViewBinding> : SkinBaseActivity() {
    /**
     * Bottom system-bar inset in px from the last inset dispatch; stays 0 until the first
     * dispatch.
     */
    var navheight: Int = 0
    // 根据子类重写控制是否自动设置 bottomPlaceholder，默认为 true
    open val handleNavigationBarPlaceholder: Boolean = true
    // 由子类泛型参数指定的ViewBinding，通过反射 inflate 创建
    lateinit var vBinding: VB
    open fun initData() {}
    open fun initView() {}
    abstract fun init(savedInstanceState: Bundle?)

    /**
     * 初始化底部导航栏占位视图高度
     * 将传入的导航栏高度动态应用到bottomPlaceholder视图，确保内容不被遮挡
     * 子类均可复用此方法，动态设置占位视图高度
     * @param navigationBarHeight 导航栏高度（单位：px）
     */
    fun initNavigationBarPlaceholder(navigationBarHeight: Int) {
        // 查找布局中的 bottomPlaceholder 占位视图
        val bottomPlaceholder: View? = findViewById(R.id.bottomPlaceholder)
        if (bottomPlaceholder != null) {
            // 通过ScreenFullSetUtils设置占位高度
            com.lorreto.modulecommon.utils.ScreenFullSetUtils.setupNavigationBarPlaceholder(bottomPlaceholder, navigationBarHeight)
        } else {
            LogUtils.w("BaseActivity", "No bottomPlaceholder found in layout!")
        }
    }

    /**
     * 1.初始化 viewBind 2.设置setContentView
     */
    private fun initViewBiding() {
        // Works only when the concrete class directly extends BaseCompatActivity with a binding
        // type; otherwise vBinding is never set and setContentView is skipped.
        val type = javaClass.genericSuperclass
        if (type is ParameterizedType) {
            val vb = type.getActualTypeArguments()[0]
            val viewBindingClass = vb as Class<VB>
            // Looks up the static inflate(LayoutInflater) of the binding class, so invoke takes a
            // null receiver.
            val method = viewBindingClass.getMethod("inflate", LayoutInflater::class.java)
            vBinding = method.invoke(null, this.layoutInflater) as VB
            setContentView(vBinding.root)
        }
    }

    public override fun attachBaseContext(newBase: Context) {
        // Hands super the context from DxLanguageUtils instead of newBase, so the activity runs on
        // that context.
        super.attachBaseContext(DxLanguageUtils.attachBaseContext(newBase))

    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binding must exist before init so subclasses can use vBinding there.
        initViewBiding()
        init(savedInstanceState)
        
        // 启用 Edge-to-Edge，使内容可延伸到状态栏/导航栏区域
        val rootView = this.findViewById<View>(android.R.id.content)
        enableEdgeToEdge()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getWindow().isNavigationBarContrastEnforced = false
        }
        // For example, a bottom inset of 48 sets navheight to 48 and gives the placeholder 48 px.
        // Top padding is 0, so content runs under the status bar.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v: View, windowInsets: WindowInsetsCompat ->
            val systemBars =
                windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            navheight = systemBars.bottom
            // 仅当子类允许处理时，才设置 bottomPlaceholder 的高度
            if (handleNavigationBarPlaceholder) {
                initNavigationBarPlaceholder(navheight)
            }
            v.setPadding(systemBars.left, 0, systemBars.right, 0)
            // Insets are returned, not consumed, so child views still receive them.
            windowInsets
        }
    }

}
