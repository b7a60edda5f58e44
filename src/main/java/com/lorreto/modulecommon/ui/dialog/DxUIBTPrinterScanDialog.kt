/*
 * Shows a bottom-anchored dialog that scans for Bluetooth printers and lists them as they are
 * found. onCreate attaches the list adapter and subscribes to BtPrinterHelper's scan results
 * through the supplied LifecycleOwner. It then starts the scan and spins a loading icon. Picking a
 * device or pressing close runs the matching callback and then dismiss(), which stops both the
 * scan and the animation.
 */
package com.lorreto.modulecommon.ui.dialog

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorreto.modulecommon.databinding.DialogBtPrinterScanBinding
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.protocol.spp.BtPrinterHelper
import com.lorreto.modulecommon.ui.adapter.BTPrinterAdapter

/**
 * 蓝牙打印机扫描对话框
 */
class DxUIBTPrinterScanDialog(
    context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val onCloseClick: () -> Unit,
    private val onDeviceClick: (MyDevice) -> Unit
) : Dialog(context) {

    private lateinit var binding: DialogBtPrinterScanBinding
    /**
     * Created with the dialog, so onCreate only attaches it; each new scan result list is handed
     * to it through submitList.
     */
    private val adapter = BTPrinterAdapter()
    private var loadingAnimator: ObjectAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogBtPrinterScanBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 设置对话框样式
        window?.apply {
            setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setGravity(android.view.Gravity.BOTTOM)
        }

        // 设置 RecyclerView
        adapter.onItemClick = { device ->
            onDeviceClick(device)
            dismiss()
        }
        
        binding.recyclerViewBTDevices.apply {
            layoutManager = LinearLayoutManager(this@DxUIBTPrinterScanDialog.context)
            adapter = this@DxUIBTPrinterScanDialog.adapter
        }

        // 设置关闭按钮
        binding.closeBt.setOnClickListener {
            onCloseClick()
            dismiss()
        }

        // 观察蓝牙扫描结果
        val scanResults = BtPrinterHelper.getScanResults()
        // Observation is tied to the given owner rather than to the dialog, so it is removed only
        // when that owner is destroyed, not when the dialog closes.
        scanResults.observe(lifecycleOwner) { devices ->
            adapter.submitList(devices)
        }

        // 开始扫描
        BtPrinterHelper.startScan(context)
        
        // 启动loading动画
        startLoadingAnimation()
    }

    /**
     * 启动loading旋转动画
     */
    private fun startLoadingAnimation() {
        // One full turn every 1000 ms, repeated forever; the linear interpolator keeps the speed
        // constant instead of easing at each loop.
        loadingAnimator = ObjectAnimator.ofFloat(binding.loading, "rotation", 0f, 360f).apply {
            duration = 1000L
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
    }

    /**
     * 停止loading旋转动画
     */
    private fun stopLoadingAnimation() {
        // Cancelling and clearing the field makes a second call do nothing.
        loadingAnimator?.cancel()
        loadingAnimator = null
    }

    override fun dismiss() {
        // Scanning and the animation stop after the window closes, on every dismiss, including the
        // one that follows a device selection.
        super.dismiss()
        // 停止扫描
        BtPrinterHelper.stopScan(context)
        // 停止动画
        stopLoadingAnimation()
    }

}
