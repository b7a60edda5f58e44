/*
 * Asks for camera permission, then binds a back-camera preview and a frame analyser to this
 * activity's lifecycle. Each analysed frame's luminance plane is decoded by ZXing's QR reader, and
 * the text, or null, goes to onScanResult. The first non-blank text is returned as the "result"
 * extra with RESULT_OK and the activity finishes. The done flag keeps frames that are already
 * queued from setting a result a second time.
 */
package com.lorreto.instantcamera.ui.vbox.qr_scan

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.databinding.ActivityQrCodeScanBinding
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.DxPermissionUtils

/**
 * Written from its callers (the R8 dispatchers name onViewClicked, onScanResult, showInvalidQrToast) and
 * activity_qr_code_scan: the camera preview under a scan window; the first QR code read goes back to the
 * caller as the result "result". The maker's decoder is not served: QR codes are read with ZXing.
 */
class QrCodeScanActivity : BaseAppActivity<ActivityQrCodeScanBinding>() {
    override val TAG: String = "QrCodeScanActivity"
    /**
     * Set once a code has been accepted; onScanResult ignores every later frame after that.
     */
    private var done = false

    override fun getViewBinding(inflater: LayoutInflater) = ActivityQrCodeScanBinding.inflate(inflater)

    override fun initView() {
        vBinding.commonTitle.closeImg.setOnClickListener { onViewClicked(this, it) }
        // startCamera runs only after permission is granted; a denial closes the screen.
        DxPermissionUtils.newUtil().getCameraPermission(this, { startCamera() }, { finish() })
    }

    private fun startCamera() {
        val future = ProcessCameraProvider.getInstance(this)
        // The provider future completes asynchronously; because the listener runs on the main
        // executor, future.get() here returns an already finished result.
        future.addListener({
            val preview = Preview.Builder().build().also { it.surfaceProvider = vBinding.previewView.surfaceProvider }
            // KEEP_ONLY_LATEST drops frames that arrive while one is still being decoded, so slow
            // decoding never builds up a queue.
            val analysis = ImageAnalysis.Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build()
            // The analyser runs on the main executor, so decoding and onScanResult's changes to
            // done, the result and finish all happen on the UI thread.
            analysis.setAnalyzer(ContextCompat.getMainExecutor(this)) { image -> onScanResult(this, decode(image)) }
            // Unbinding first lets a repeated startCamera call bind the use cases again without a
            // conflict with the earlier binding.
            future.get().unbindAll()
            future.get().bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * use closes the ImageProxy after each frame; CameraX delivers no new frames until the
     * previous one is closed.
     */
    private fun decode(image: ImageProxy): String? = image.use {
        val plane = it.planes[0]
        val bytes = ByteArray(plane.buffer.remaining()).also { b -> plane.buffer.get(b) }
        // Plane 0 is the Y plane; rowStride is the data width and the crop is the image width, so
        // padding at row ends is skipped (e.g. width 640, rowStride 704).
        val source = PlanarYUVLuminanceSource(bytes, plane.rowStride, it.height, 0, 0, it.width, it.height, false)
        // Any decode failure, such as no QR code in the frame, becomes null, which onScanResult
        // treats as nothing read.
        runCatching { QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text }.getOrNull()
    }

    companion object {
        @JvmStatic
        fun onViewClicked(activity: QrCodeScanActivity, v: View) = activity.finish()

        /** [result] is the decoded text (null: nothing read in this frame); a blank code is refused. */
        @JvmStatic
        fun onScanResult(activity: QrCodeScanActivity, result: String?) {
            val text = result ?: return
            // Checked before the blank test, so once a result is set no invalid-code toast
            // follows.
            if (activity.done) return
            if (text.isBlank()) return showInvalidQrToast(activity)
            activity.done = true
            activity.setResult(RESULT_OK, Intent().putExtra("result", text))
            activity.finish()
        }

        @JvmStatic
        fun showInvalidQrToast(activity: QrCodeScanActivity) = DxUIToast.showLong(activity.getString(R.string.invalid_data))
    }
}
