/*
 * Base fragment for view-binding pages. init runs initView, initEventAndData and initObserver in
 * that order, then registers with the event bus if isRegisterEventBus returns true. onDestroy
 * repeats that check to unregister, so an override should return the same value every time.
 * Non-null bus events are handed to receiveEvent or receiveStickyEvent on the main thread.
 * onResume drives onVisibleToUser with a first-time flag, and helpers cover permission requests,
 * logout, a reused progress dialog and long toasts.
 */
package com.lorreto.instantcamera.base

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.dialog.ProgressDialog
import com.lorreto.instantcamera.helper.permission.OnRequestPermissionCallback
import com.lorreto.instantcamera.helper.permission.PermissionInterceptor
import com.lorreto.instantcamera.utils.FuncUtil
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.DxEventBusUtil
import com.lorreto.mvvm.fragment.BaseVbFragment
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class BaseAppFragment<VB : ViewBinding> : BaseVbFragment<VB>() {

    /**
     * Stays true until the first onVisibleToUser call, then stays false for the rest of this
     * fragment instance's life.
     */
    private var isFirstVisible = true

    private var progressDialog: ProgressDialog? = null

    fun checkRequestPermission(
        permissions: Array<String>,
        permissionSpec: String,
        callback: OnRequestPermissionCallback,
    ) {
        // The request runs through a PermissionInterceptor built from permissionSpec, and the
        // outcome is relayed to the caller's callback.
        XXPermissions.with(this).unchecked().interceptor(PermissionInterceptor(permissionSpec)).permission(permissions).request(object :
                OnPermissionCallback {
                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    // On denial the library's default handling runs first, then the caller's
                    // callback, then a long toast with the permission tip.
                    super.onDenied(permissions, doNotAskAgain)
                    callback.onDenied(permissions, doNotAskAgain)
                    toast(getString(R.string.permission_tip))
                }

                override fun onGranted(list: MutableList<String>, isAllAgree: Boolean) {
                    // A grant is only forwarded; no toast is shown, even when isAllAgree is false.
                    callback.onGranted(list, isAllAgree)
                }
            })
    }

    fun exitLogin(mContext: Context, newTip: String? = null) {
        // Passes the child fragment manager instead of the activity's.
        FuncUtil.onExitLoginAccount(mContext, childFragmentManager, newTip)
    }

    /**
     * 在这里实现Fragment数据的懒加载
     */
    override fun lazyInit() {
    }

    override fun init(savedInstanceState: Bundle?) {
        LogUtils.d("BaseAppFragment", "init called, isRegisterEventBus=${isRegisterEventBus()}")
        initView()
        initEventAndData()
        initObserver()
        // Registration happens after all init hooks. Sticky events are delivered as soon as the
        // fragment registers, so by then the views and observers already exist.
        if (isRegisterEventBus()) {
            LogUtils.d("BaseAppFragment", "Register EventBus")
            DxEventBusUtil.register(this)
        }
    }

    /**
     * 是否 注册eventBus
     *
     * @return true绑定，反之，则无
     */
    open fun isRegisterEventBus(): Boolean = false

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same condition as registration in init, so only registered fragments
        // unregister.
        if (isRegisterEventBus()) {
            DxEventBusUtil.unregister(this)
        }
    }

    /**
     * 订阅接收Eventbus消息
     *
     * @param event Eventbus消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventBusCome(event: Event<*>?) {
        // Null events are dropped and never reach receiveEvent.
        if (event != null) {
            receiveEvent(event)
        }
    }

    /**
     * 订阅接收Eventbus消息
     *
     * @param event Eventbus消息
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    open fun onStickyEventBusCome(event: Event<*>?) {
        if (event != null) {
            receiveStickyEvent(event)
        }
    }

    open fun receiveStickyEvent(event: Event<*>) {
    }

    open fun receiveEvent(event: Event<*>) {
    }

    open fun initView() {
    }

    open fun initObserver() {
    }

    /**
     * 页面懒加载逻辑
     */
    open fun onVisibleToUser(first: Boolean) {
    }

    override fun onResume() {
        super.onResume()
        // Fires only when the view exists and the lifecycle is at least STARTED. The first resume
        // passes true and every later resume passes false.
        if (view != null) {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                onVisibleToUser(isFirstVisible)
                isFirstVisible = false
            }
        }
    }

    /**
     * 创建View结束后的触发
     */
    open fun initEventAndData() {
    }

    /**
     * 显示隐藏加载视图
     *
     * @param show
     */
    fun showHideProgressDialog(show: Boolean) {
        if (show) {
            // The dialog is created on the first show and then reused for later show and hide
            // calls.
            if (progressDialog == null) {
                progressDialog = ProgressDialog()
            }
            // isAdded stops the same instance from being shown again while it is already attached.
            if (!progressDialog!!.isAdded) {
                progressDialog!!.show(childFragmentManager, "ProgressLoadingDialog")
            }
        } else {
            if (progressDialog != null) {
                // Hiding dismisses the dialog but keeps the instance for the next show.
                progressDialog!!.dismiss()
            }
        }
    }

    fun toast(msg: String?) {
        // toString turns a null message into the text "null" rather than failing.
        DxUIToast.showLong(msg.toString())
    }
}
