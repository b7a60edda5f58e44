/*
 * Bottom-anchored, full-width dialog base with a binding inflated by reflection from the
 * subclass's type argument. Unlike the non-masking variant, its window is modal and dims what is
 * behind it. onCreate sets window attributes, attaches the binding, calls initViews and then
 * listens for insets. That listener keeps navheight and the bottom placeholder in step with the
 * system bars and pads only the sides. onStart and dismiss push visibility changes to
 * onDialogStateChanged.
 */
package com.lorreto.instantcamera.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.modulecommon.utils.ScreenFullSetUtils
import java.lang.reflect.ParameterizedType

/**
 * 通用的底部弹窗基类，支持ViewBinding
 */
abstract class BaseBottomMaskingDialog<VB : ViewBinding> constructor(
    context: Context,
    private val cancelable: Boolean = true,
    private val cancelOnTouchOutside: Boolean = true
) : Dialog(context, R.style.FullWidthBottomSheetDialog) {

    // ViewBinding实例
    lateinit var binding: VB
    /**
     * Bottom system-bar inset in px from the most recent insets pass; it is 0 until the first
     * pass.
     */
    var navheight = 0

    // 弹窗状态变化回调
    var onDialogStateChanged: ((isShowing: Boolean) -> Unit)? = null

    /**
     * 是否自动处理导航栏占位视图
     * 默认为true，子类可以重写为false禁用导航栏处理
     */
    open val handleNavigationBarPlaceholder: Boolean = true


    /**
     * 初始化视图和数据的抽象方法
     * @param savedInstanceState 保存的实例状态
     */
    abstract fun initViews(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置窗口属性，背景完全透明
        initWindowAttributes()
        // 初始化ViewBinding
        initViewBinding()
        // 初始化视图和数据
        initViews(savedInstanceState)
        val content = findViewById<View>(android.R.id.content)
        // 边到边适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 on, this stops the system from drawing a contrast scrim behind the
            // navigation bar.
            window?.isNavigationBarContrastEnforced = false
        }
        // Re-runs on every insets change, so the placeholder and side padding follow rotation and
        // bar changes. Top and bottom padding are forced to 0 because the placeholder takes up the
        // bottom bar.
        ViewCompat.setOnApplyWindowInsetsListener(
            content
        ) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            navheight = systemBars.bottom

            // 根据子类配置决定是否处理导航栏占位
            if (handleNavigationBarPlaceholder) {
                // The placeholder can only be sized here, once insets are known, not during
                // initViews.
                initNavigationBarPlaceholder(navheight)
            }

            // 顶部状态栏，系统自动处理

            // 左右底部
            view.setPadding(
                systemBars.left,
                0,
                systemBars.right,
                0
            )
            // Passing the insets back unconsumed lets child views receive them too.
            insets
        }
    }


    /**
     * 初始化ViewBinding
     */
    private fun initViewBinding() {
        try {
            // 获取泛型类型
            val type = javaClass.genericSuperclass as ParameterizedType
            // These are the direct superclass's type arguments. The concrete dialog must extend
            // this class directly with a concrete binding type, or a cast fails and is rethrown
            // below.
            val actualTypeArguments = type.actualTypeArguments
            @Suppress("UNCHECKED_CAST")
            val vbClass = actualTypeArguments[0] as Class<VB>
            // 使用反射获取ViewBinding的inflate方法
            val inflate = vbClass.getMethod("inflate", LayoutInflater::class.java)
            // The binding's static inflate is invoked with a null receiver and this dialog's
            // layoutInflater.
            @Suppress("UNCHECKED_CAST")
            binding = inflate.invoke(null, layoutInflater) as VB
            // Must come before initViews and before content is looked up in onCreate.
            setContentView(binding.root)
        } catch (e: Exception) {
            // Keeps the underlying reflective failure as the cause.
            throw RuntimeException("ViewBinding初始化失败，请检查泛型参数", e)
        }
    }

    /**
     * 初始化窗口属性
     */
    private fun initWindowAttributes() {
        // Clearing the not-touch-modal flag keeps outside touches in this window instead of
        // passing them to windows behind. The dim flag with amount 0.5 darkens everything behind
        // the dialog by half.
        window?.apply {
            // 设置窗口在底部显示
            setGravity(Gravity.BOTTOM)
            // 设置宽度填充父布局，高度自适应内容
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            // 窗口外的触摸事件不再传递给后面的窗口
            clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            // 启用背景变暗
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // 半透明灰色遮罩
            setDimAmount(0.5f)
            // 设置背景完全透明
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // 设置 dialog 自身是否可取消
        setCancelable(cancelable)
        // 设置点其它区域是否可关闭
        setCanceledOnTouchOutside(cancelOnTouchOutside)
    }

    /**
     * Called on every show, so the callback sees true each time.
     */
    override fun onStart() {
        super.onStart()
        // 通知弹窗已显示
        onDialogStateChanged?.invoke(true)
    }

    /**
     * Fires false after super.dismiss on every call, cancel included.
     */
    override fun dismiss() {
        super.dismiss()
        // 通知弹窗已关闭
        onDialogStateChanged?.invoke(false)
    }

    /**
     * 判断触摸事件是否在对话框外部
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The hit test uses window coordinates against the decor view's global visible rect. A
        // null window leaves the rect empty, so every down is treated as outside.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val rect = Rect()
            window?.decorView?.getGlobalVisibleRect(rect)

            val x = event.x.toInt()
            val y = event.y.toInt()

            // 如果触摸点在对话框区域外，则关闭对话框
            // 检查是否允许点击外部关闭对话框
            if (!rect.contains(x, y)) {
                // For example, with a decor rect of (0,1600)-(1080,2400), a down at y = 900 is
                // outside. It cancels only if cancelOnTouchOutside is set, and is never handed to
                // super.
                if (cancelOnTouchOutside) {
                    cancel()
                }
                return false
            }
        }
        // Downs inside the rect and all other actions fall through to the default handling.
        return super.onTouchEvent(event)
    }

    /**
     * 初始化导航栏占位布局
     * 如果子类不需要处理导航栏占位，可以设置handleNavigationBarPlaceholder = false
     * 然后在initViews方法中手动调用
     */
    fun initNavigationBarPlaceholder(height: Int) {
        // 使用findViewById查找bottomPlaceholder
        val bottomPlaceholder = findViewById<View>(R.id.bottomPlaceholder)

        // A missing bottomPlaceholder is allowed and only produces a warning log.
        if (bottomPlaceholder != null) {
            // 使用封装的方法设置占位视图的高度
            ScreenFullSetUtils.setupNavigationBarPlaceholder(bottomPlaceholder, height)
        } else {
            // 使用LogUtils记录找不到bottomPlaceholder的警告
            LogUtils.w(
                "BaseActivity",
                "No bottomPlaceholder found in layout!"
            )


        }
    }

}
