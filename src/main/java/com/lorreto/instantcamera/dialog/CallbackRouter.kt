/*
 * Acts as one adapter object for many callback interfaces. Each override casts the stored target
 * to the type its handler expects and calls that handler with the callback's arguments unchanged.
 * Interfaces shared by several screens (activity results, list item clicks, camera images and
 * canvas operations) pick their handler by routeId, and any id with no branch of its own falls to
 * the last one. The router holds no state beyond its two constructor values. So the caller must
 * pair each routeId with a target of the matching type; a mismatch shows up as a
 * ClassCastException only when the callback fires.
 */
package com.lorreto.instantcamera.dialog

import K0.z_2
import android.content.Context
import android.graphics.Canvas
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.accessibility.AccessibilityViewCommand
import com.chad.library.adapter4.BaseQuickAdapter
import com.github.gzuliyujiang.wheelpicker.contract.OnDateSelectedListener
import com.lorreto.instantcamera.ui.beautify.BeautifyActivity
import com.lorreto.instantcamera.ui.beautify.photo_frame.DialogPhotoFrame
import com.lorreto.instantcamera.ui.beautify.sticker.DialogStickerSelect
import com.lorreto.instantcamera.ui.beautify.text_bubble.DialogTextBubbleSelect
import com.lorreto.instantcamera.ui.collage.CollagePhotoPickerActivity
import com.lorreto.instantcamera.ui.login.AccountInfoModifyFragment
import com.lorreto.instantcamera.ui.login.LoginFragment
import com.lorreto.instantcamera.ui.login.RegisterFragment
import com.lorreto.instantcamera.ui.main.MyFragment
import com.lorreto.instantcamera.ui.main.home.HomeFragment
import com.lorreto.instantcamera.ui.mine.AboutFragment
import com.lorreto.instantcamera.ui.mine.AccountSecurityFragment
import com.lorreto.instantcamera.ui.mine.AuthSettingFragment
import com.lorreto.instantcamera.ui.mine.LanguageFragment
import com.lorreto.instantcamera.ui.mine.SettingFragment
import com.lorreto.instantcamera.ui.phone_camera.CameraActivity
import com.lorreto.instantcamera.ui.remote.RemoteActivity
import com.lorreto.instantcamera.ui.scan.ScanActivity
import com.lorreto.instantcamera.ui.sublimation_camera.SublimationCameraActivity
import com.lorreto.instantcamera.ui.vbox.qr_scan.QrCodeScanActivity
import com.lorreto.instantcamera.view.DragImageView
import com.lorreto.modulecommon.ui.dialog.CommonOptionMenuDialog
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.navigation.NavigationView
import com.polidea.rxandroidble3.RxBleDeviceServices
import com.polidea.rxandroidble3.internal.operations.ServiceDiscoveryOperation
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import d1.t_2
import d1.g_2
import io.reactivex.rxjava3.functions.Consumer
import z.T_2
import z.f0_2
import z.y_2
import org.videolan.libvlc.MediaPlayer
import Z1.a_2
import Z1.b_2
import Z1.c_2

/**
 * Forwards framework callbacks to the handler of the component held in [target];
 * [routeId] selects the handler where one interface serves several components.
 */
class CallbackRouter(
    val target: Any,
    val routeId: Int,
) : DragImageView.DragListenner,
    OnDateSelectedListener,
    ActivityResultCallback<Any?>,
    BaseQuickAdapter.OnItemClickListener<Any>,
    OnRefreshListener,
    y_2,
    MediaPlayer.EventListener,
    OnCompleteListener<Any?>,
    OnSuccessListener<Any?>,
    AccessibilityViewCommand,
    CanvasCompat.CanvasOperation,
    Consumer<RxBleDeviceServices>,
    g_2,
    b_2 {

    /**
     * The drag progress goes through as the raw Double, with no bounds check here.
     */
    override fun onDrag(percent: Double) { BlockPuzzleDialog.handleDrag(target as BlockPuzzleDialog, percent) }
    override fun onDateSelected(year: Int, month: Int, day: Int) { DatePickerDialog.handleDateSelected(target as DatePickerDialog, year, month, day) }
    /**
     * Route 6 is the only branch whose payload is a Map of permission names to grant flags, so a
     * launcher registered for permissions must use id 6. Every other branch casts the result to
     * ActivityResult. Any id other than 2, 6, 7 or 8, a mistyped one included, reaches
     * RegisterFragment.
     */
    override fun onActivityResult(result: Any?) {
        when (routeId) {
            2 -> BeautifyActivity.handleActivityResult(target as BeautifyActivity, result as ActivityResult)
            6 -> CollagePhotoPickerActivity.handlePermissionResult(target as CollagePhotoPickerActivity, result as Map<String, Boolean>)
            7 -> AccountInfoModifyFragment.handleActivityResult(target as AccountInfoModifyFragment, result as ActivityResult)
            8 -> LoginFragment.handleActivityResult(target as LoginFragment, result as ActivityResult)
            else -> RegisterFragment.handleActivityResult(target as RegisterFragment, result as ActivityResult)
        }
    }
    /**
     * Ids 3 to 5 go to the beautify selection dialogs, 10 and 12 to 16 go to the account and
     * settings screens, and 19 goes to ScanActivity. Every other id, for example 0, falls to
     * CommonOptionMenuDialog, so that dialog needs no particular id.
     */
    override fun onClick(adapter: BaseQuickAdapter<Any, *>, view: View, position: Int) {
        when (routeId) {
            3 -> DialogPhotoFrame.handleItemClick(target as DialogPhotoFrame, adapter, view, position)
            4 -> DialogStickerSelect.handleItemClick(target as DialogStickerSelect, adapter, view, position)
            5 -> DialogTextBubbleSelect.handleItemClick(target as DialogTextBubbleSelect, adapter, view, position)
            10 -> MyFragment.handleItemClick(target as MyFragment, adapter, view, position)
            12 -> AboutFragment.handleItemClick(target as AboutFragment, adapter, view, position)
            13 -> AccountSecurityFragment.handleItemClick(target as AccountSecurityFragment, adapter, view, position)
            14 -> AuthSettingFragment.handleItemClick(target as AuthSettingFragment, adapter, view, position)
            15 -> LanguageFragment.handleItemClick(target as LanguageFragment, adapter, view, position)
            16 -> SettingFragment.handleItemClick(target as SettingFragment, adapter, view, position)
            19 -> ScanActivity.handleItemClick(target as ScanActivity, adapter, view, position)
            else -> CommonOptionMenuDialog.handleItemClick(target as CommonOptionMenuDialog, adapter, view, position)
        }
    }
    override fun onRefresh(refreshLayout: RefreshLayout) { HomeFragment.handleRefresh(target as HomeFragment, refreshLayout) }
    /**
     * The multiply comes before the divide by 1,000,000 so that integer truncation does not lose
     * the fraction. For example, duration 2,500,000 with e = 24 gives 60,000,000 / 1,000,000 = 60.
     * That value goes to z_2.i together with 0 and j - 1. After the first cast, target is
     * smart-cast to t_2, which is why target.j needs no second cast.
     */
    override fun b(duration: Long): Long = z_2.i(duration * (target as t_2).e / 1000000L, 0L, target.j - 1L)
    override fun onEvent(event: MediaPlayer.Event?) { RemoteActivity.handlePlayerEvent(target as RemoteActivity, event) }
    /**
     * The context comes from target, so this route needs a Context target. A null name and an
     * empty name are both rejected before anything is created. Any name of length 1 or more is
     * passed on together with the configuration's callback and two true flags.
     */
    override fun f(configuration: a_2): c_2 {
        val context = target as Context
        val callback = configuration.c
        val name = configuration.b
        if (name == null || name.length == 0) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        return a2.g_2(context, name, callback, true, true)
    }
    /**
     * Unlike the other overrides, this one casts the target to T_2 rather than to the activity
     * whose handler is called.
     */
    override fun onComplete(task: Task<Any?>) { QrCodeScanActivity.handleScanComplete(target as T_2, task) }
    /**
     * Id 17 routes to CameraActivity, and any other id sends the image to
     * SublimationCameraActivity.
     */
    override fun c(image: f0_2) { when (routeId) { 17 -> CameraActivity.handleCameraResult(target as CameraActivity, image); else -> SublimationCameraActivity.handleCameraResult(target as SublimationCameraActivity, image) } }
    /**
     * The target is cast to a one-argument function returning Unit, so the success value goes to a
     * caller-supplied lambda rather than to a screen.
     */
    override fun onSuccess(result: Any?) { QrCodeScanActivity.handleScanSuccess(target as Function1<*, Unit>, result) }
    /**
     * Id 25 draws through MaskableFrameLayout and every other id goes to NavigationView; each gets
     * the canvas the operation was run with.
     */
    override fun run(canvas: Canvas) { when (routeId) { 25 -> MaskableFrameLayout.b(target as MaskableFrameLayout, canvas); else -> NavigationView.a(target as NavigationView, canvas) } }
    /**
     * The handler's Boolean goes back unchanged to the accessibility framework as the answer to
     * whether the command was handled.
     */
    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean = BottomSheetDragHandleView.c(target as BottomSheetDragHandleView, view, arguments)
    /**
     * Each services result emitted by the Rx stream is handed to the discovery operation held in
     * target.
     */
    override fun accept(t: RxBleDeviceServices) { ServiceDiscoveryOperation.d(target as ServiceDiscoveryOperation, t) }
}
