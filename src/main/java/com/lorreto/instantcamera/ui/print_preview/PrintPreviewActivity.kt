/*
 * Edits per-photo print settings for the prepared list and sends the result to a device-specific
 * print page. Per-photo state sits in maps keyed by photo id: the chosen quality id, a path
 * override set by a quality choice or an editor result, and an edited flag. Copies are written
 * through the view model. The selected photo lives in Constant.currentPrintSelectPic, which the
 * copies field, the editor launch and the quality dialog all read. The print button runs
 * goPrintCoroutine on a background dispatcher; goPrintPage picks the page by device type, and the
 * dye-sub status check is tracked by a trace id so that only the current check can end it.
 */
package com.lorreto.instantcamera.ui.print_preview

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.evbelor.cp2100lib.config.ErrorCode
import com.evbelor.cp2100lib.data.Status
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.databinding.ActivityPrintPreviewBinding
import com.lorreto.instantcamera.ui.beautify.BeautifyActivity
import com.lorreto.instantcamera.ui.print.PLDCameraPrintActivity
import com.lorreto.instantcamera.utils.Constant
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.protocol.spp.BtPrinterHelper
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.DeviceType
import com.lorreto.modulecommon.utils.FileUtils
import com.lorreto.modulecommon.utils.LocalDataUtils
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Print preview (written from its callers): the photos picked for printing (LocalDataUtils.preparePicLs) in a strip,
 * the selected one large, with copies (1..99), image quality, a white frame, and the chosen device. Print builds
 * LocalDataUtils.finalPrintLs and hands on to the P7 camera's print page or, after a P100 status check, to the
 * dye-sublimation print page.
 */
class PrintPreviewActivity : BaseAppActivity<ActivityPrintPreviewBinding>() {

    override val TAG = "PrintPreview"

    override fun getViewBinding(inflater: LayoutInflater) = ActivityPrintPreviewBinding.inflate(inflater)

    val viewModel: PrintPreviewViewModel by viewModels()
    val printPreviewAdapter = PrintPreviewAdapter()
    /**
     * Photo id to chosen quality id; a missing entry means the first entry of
     * viewModel.qualityList.
     */
    val picQualityMap: MutableMap<Long, String?> = mutableMapOf()
    /**
     * Photo id to the file to show and print; it wins over the view model's original path in
     * display, the editor and the print list.
     */
    val picQualityPathMap: MutableMap<Long, String> = mutableMapOf()
    val photoEditStateMap: MutableMap<Long, Boolean> = mutableMapOf()
    var qualityDialog: DialogImageQualitySelect? = null
    /**
     * The bitmap that updateImageMatrix fits into the image view; until it is set, that method
     * does nothing.
     */
    var currentDisplayBitmap: Bitmap? = null
    /**
     * Read both for the on-screen frame and when buildPreparedPrintList writes framed copies.
     */
    var whiteFrameEnabled = false
    private var printReadyDialog: Dialog? = null

    // P100 status check before the print page opens
    private var dyeSubCheckTraceId: String? = null
    /**
     * Start time of the running status check, used only for elapsed-ms logging.
     */
    private var dyeSubCheckStartMs = 0L
    /**
     * Kept so finishDyeSubPreviewCheck can remove exactly this observer.
     */
    private var dyeSubStatusObserver: PrintPreviewStatusObserver? = null
    /**
     * Posts the status-check timeout; onDestroy removes every pending callback.
     */
    private val handler = Handler(Looper.getMainLooper())

    /** The editor's saved picture ("beautyPicPath") takes the shown photo's place, on screen and in print. */
    private val beautyLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val pic = Constant.currentPrintSelectPic ?: return@registerForActivityResult
        val path = result.data?.getStringExtra("beautyPicPath")
        if (result.resultCode != RESULT_OK || path == null) return@registerForActivityResult
        // The result is stored under whichever photo is selected when it arrives.
        picQualityPathMap[pic.id] = path
        photoEditStateMap[pic.id] = true
        updateDisplay(path)
    }

    override fun initView() {
        vBinding.titleView.stateTitleTextView.text = getString(R.string.print_preview)
        vBinding.titleView.rightTvPri.visibility = View.GONE
        vBinding.titleView.closeImg.setOnClickListener { finish() }
        vBinding.photoRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        vBinding.photoRecyclerView.adapter = printPreviewAdapter
        printPreviewAdapter.setOnItemClickListener { _, _, position ->
            printPreviewAdapter.getItem(position)?.let {
                printPreviewAdapter.setSelectedFilter(it.id)
                onPicSelected(it)
            }
        }
        printPreviewAdapter.addOnItemChildClickListener(R.id.btnDelete) { _, _, position ->
            val pic = printPreviewAdapter.getItem(position) ?: return@addOnItemChildClickListener
            // Deletion runs on the IO dispatcher, with the position captured at click time.
            lifecycleScope.launch(Dispatchers.IO) { deletePrintPic(this@PrintPreviewActivity, pic, pic.id, position) }
        }
        setupPrintNumber()
        vBinding.main.setOnTouchListener(PrintPreviewTouchListener(this, 0))
        vBinding.editPrintNumber.setOnTouchListener(PrintPreviewTouchListener(this, 1))
        vBinding.imageQualityLayout.setOnClickListener { showQualityDialog() }
        vBinding.btnWhiteFrame.setOnClickListener {
            whiteFrameEnabled = !whiteFrameEnabled
            updateWhiteFrameDisplay()
            // Posted so the matrix is recomputed after the new padding has been laid out.
            vBinding.imgSrcBeauty.post { updateImageMatrix() }
        }
        vBinding.btnConnectNow.setOnClickListener { connectDevice() }
        vBinding.btnBeauty.setOnClickListener {
            val pic = Constant.currentPrintSelectPic ?: return@setOnClickListener
            // The editor starts from the path override if there is one, then the view model's
            // original, then the item's own path; myCurrentPic is cleared before launch.
            Constant.preBeautyPicPath = picQualityPathMap[pic.id] ?: viewModel.getOriginalPath(pic.id) ?: pic.originalPicPath
            LocalDataUtils.myCurrentPic = null
            beautyLauncher.launch(Intent(this, BeautifyActivity::class.java))
        }
        vBinding.btnPrint.setOnClickListener {
            // Clearing focus lets the focus handler refill a blank copies field before printing
            // starts.
            vBinding.editPrintNumber.clearFocus()
            lifecycleScope.launch(Dispatchers.Default) { goPrintCoroutine() }
        }
    }

    override fun initData() {
        val bitmapCallback = PrintPreviewBitmapCallback(this)
        viewModel.currentBitmap.observe(this) { bitmapCallback(it) }
        deviceVM.isConnected.observe(this) { connectViewChange(it == true) }
        val list = LocalDataUtils.preparePicLs.value.orEmpty()
        viewModel.initOriginalImages(list)
        printPreviewAdapter.submitList(list)
        // Keeps the previously selected photo if it is still in the list, else takes the first; an
        // empty list shows a toast and closes the page.
        val selected = list.firstOrNull { it.id == Constant.currentPrintSelectPic?.id } ?: list.firstOrNull()
        if (selected == null) {
            DxUIToast.showLong(getString(R.string.tip_check_print_pic))
            finish()
            return
        }
        printPreviewAdapter.setSelectedFilter(selected.id)
        onPicSelected(selected)
    }

    private fun connectViewChange(connected: Boolean) {
        vBinding.connectShowLayout.visibility = if (connected) View.VISIBLE else View.GONE
        vBinding.disconnectShowLayout.visibility = if (connected) View.GONE else View.VISIBLE
    }

    private fun setupPrintNumber() {
        vBinding.editPrintNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val input = s?.toString()?.trim().orEmpty()
                val current = Constant.currentPrintSelectPic ?: return
                // A blank field is left alone so the user can retype; the focus handler refills it
                // later.
                if (input.isEmpty()) return
                val num = input.toIntOrNull()
                when {
                    // Each reset calls setText with the stored copies, which runs this watcher
                    // again; that number equals printNumber, so no update follows and no loop
                    // forms.
                    num == null -> refreshEditDisplay(this@PrintPreviewActivity)
                    num <= 0 -> {
                        DxUIToast.showLong(getString(R.string.print_num_cannot_zero))
                        refreshEditDisplay(this@PrintPreviewActivity)
                    }
                    // Example: "150" is over 99, so a toast shows and the field returns to the
                    // stored copies.
                    num > MAX_COPIES -> {
                        DxUIToast.showLong(getString(R.string.print_num_exceed, MAX_COPIES))
                        refreshEditDisplay(this@PrintPreviewActivity)
                    }
                    // Only a changed, valid number from 1 to 99 is written through the view model.
                    num != current.printNumber -> viewModel.updatePrintNumber(current.id, num)
                }
            }
        })
        vBinding.editPrintNumber.setOnFocusChangeListener { v, hasFocus -> onPrintNumberFocusChange(this, v, hasFocus) }
    }

    /** Shows [pic] large, with its copies and its chosen quality. */
    fun onPicSelected(pic: MediaRawData) {
        Constant.currentPrintSelectPic = pic
        // Position found by equality in the adapter's items, e.g. the third of five shows "3/5".
        vBinding.pageTag.text = "${printPreviewAdapter.items.indexOf(pic) + 1}/${printPreviewAdapter.items.size}"
        refreshEditDisplay(this)
        val qualityId = picQualityMap[pic.id] ?: viewModel.qualityList.first().id
        updateQualityText(viewModel.qualityList.find { it.id == qualityId }?.name.orEmpty())
        // Same path order as the print list: override, then the view model's original, then the
        // item's own path.
        updateDisplay(picQualityPathMap[pic.id] ?: viewModel.getOriginalPath(pic.id) ?: pic.originalPicPath.orEmpty())
    }

    fun updateDisplay(path: String) = viewModel.loadBitmap(path)

    fun updateQualityText(name: String) {
        vBinding.tvImageQuality.text = name
    }

    private fun showQualityDialog() {
        val pic = Constant.currentPrintSelectPic ?: return
        val original = viewModel.getOriginalPath(pic.id) ?: pic.originalPicPath ?: return
        // linkedMapOf keeps insertion order, so OLD always comes first and VIVID follows only if a
        // cached file exists.
        val previewPaths = linkedMapOf("OLD" to original)
        FileUtils.ImageQualityManager.getCachedVividPath(original)?.let { previewPaths["VIVID"] = it }
        // With no choice made yet, the dialog starts on "OLD" and the original path.
        showQualityCheckDialogTask(this, previewPaths, picQualityMap[pic.id] ?: "OLD",
            picQualityPathMap[pic.id] ?: original, pic.id)
    }

    fun rotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap =
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(degrees) }, true)

    fun updateWhiteFrameDisplay() {
        vBinding.ivWhiteFrame.visibility = if (whiteFrameEnabled) View.VISIBLE else View.GONE
        vBinding.btnWhiteFrame.isSelected = whiteFrameEnabled
        // Example: a 600 px wide container gets 30 px on every side; before layout its width is 0,
        // so the padding is 0.
        val pad = if (whiteFrameEnabled) frameInset(vBinding.whiteFrameContainer.width) else 0
        vBinding.whiteFrameContainer.setPadding(pad, pad, pad, pad)
        vBinding.whiteFrameContainer.setBackgroundColor(if (whiteFrameEnabled) Color.WHITE else Color.TRANSPARENT)
    }

    /** Center-crops the shown bitmap into the image view (the print area). */
    fun updateImageMatrix() {
        val bitmap = currentDisplayBitmap ?: return
        val view = vBinding.imgSrcBeauty
        if (view.width == 0 || view.height == 0) return
        // The larger ratio covers both sides and crops the rest. Example: view 300×400, bitmap
        // 600×600; ratios 0.5 and ≈0.667, so the bitmap is drawn at 400×400 and shifted by (-50,
        // 0).
        val scale = maxOf(view.width / bitmap.width.toFloat(), view.height / bitmap.height.toFloat())
        view.imageMatrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate((view.width - bitmap.width * scale) / 2f, (view.height - bitmap.height * scale) / 2f)
        }
    }

    /**
     * The list handed to the print pages: each picked photo in its chosen quality, with its copies; with the white
     * frame on, a framed copy is written to the cache and printed instead.
     */
    fun buildPreparedPrintList(): List<MediaRawData> =
        LocalDataUtils.preparePicLs.value.orEmpty().mapNotNull { pic ->
            val path = picQualityPathMap[pic.id] ?: viewModel.getOriginalPath(pic.id) ?: pic.originalPicPath
            ?: return@mapNotNull null
            // A photo with no path at all is dropped; if framing fails to decode, the unframed
            // path is used.
            pic.copy(originalPicPath = if (whiteFrameEnabled) framedCopy(path, pic.id) ?: path else path)
        }

    private fun framedCopy(path: String, id: Long): String? {
        val src = BitmapFactory.decodeFile(path) ?: return null
        // Example: a 1200×1800 source gives an inset of 60 and a 1320×1920 output.
        val inset = frameInset(minOf(src.width, src.height))
        val out = Bitmap.createBitmap(src.width + 2 * inset, src.height + 2 * inset, Bitmap.Config.ARGB_8888)
        Canvas(out).apply {
            drawColor(Color.WHITE)
            drawBitmap(src, null, Rect(inset, inset, inset + src.width, inset + src.height), null)
        }
        // One file per photo id, overwritten on each print.
        val file = File(cacheDir, "print_frame_$id.jpg")
        FileOutputStream(file).use { out.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file.absolutePath
    }

    /**
     * Integer division: 1/20 of the size, so sizes under 20 give no frame.
     */
    private fun frameInset(size: Int) = size / 20

    /** Hands on to the print page of the chosen device. */
    fun goPrintPage() {
        val model = deviceVM.lastDevice?.model
        when (DeviceType.fromModel(model)) {
            DeviceType.PLD_01_WIFI_CAMERA ->
                if (isBluetoothConnected() == true) showPrintReadyDialog() else goPreConnectShow()
            DeviceType.DYE_SUBLIMATION_PRINTER -> checkDyeSubPrinterStatus()
            else -> goPreConnectShow()
        }
    }

    private fun showPrintReadyDialog() {
        // A dialog already showing is not opened a second time.
        if (printReadyDialog?.isShowing == true) return
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_print_ready)
        val total = LocalDataUtils.finalPrintLs.sumOf { it.printNumber }
        dialog.findViewById<TextView>(R.id.tvPrintCount).text = total.toString()
        dialog.findViewById<View>(R.id.btnCancel).setOnClickListener { dismissPrintReadyDialog(dialog, it) }
        dialog.findViewById<View>(R.id.btnPrintNow).setOnClickListener {
            onPrintNowClick(dialog, {
                // The P7's page prints each item of the list once: each photo goes in once per copy.
                LocalDataUtils.finalPrintLs = LocalDataUtils.finalPrintLs.flatMap { pic -> List(pic.printNumber) { pic.copy(printNumber = 1) } }
                startActivity(Intent(this, PLDCameraPrintActivity::class.java))
            }, it)
        }
        printReadyDialog = dialog
        dialog.show()
    }

    private fun checkDyeSubPrinterStatus() {
        // Only one check runs at a time; a second print tap is ignored until it ends.
        if (dyeSubCheckTraceId != null) return
        if (!BtPrinterHelper.isConnected()) {
            goPreConnectShow()
            return
        }
        // Short random id tagging this check's log lines and its timeout.
        val traceId = UUID.randomUUID().toString().take(8)
        dyeSubCheckTraceId = traceId
        dyeSubCheckStartMs = SystemClock.elapsedRealtime()
        val observer = PrintPreviewStatusObserver(this, traceId, BtPrinterHelper.printerStatusVersion,
            LocalDataUtils.finalPrintLs.sumOf { it.printNumber })
        dyeSubStatusObserver = observer
        // The observer is registered before checkState, so a quick reply is not missed.
        BtPrinterHelper.printerStatus.observe(this, observer)
        BtPrinterHelper.checkState()
        // After 3 s the timeout runs; if the check has already finished, the trace id no longer
        // matches and it does nothing.
        handler.postDelayed({ onStatusReceived(this, traceId, "timeout") }, STATUS_CHECK_TIMEOUT_MS)
    }

    fun isActiveDyeSubPreviewCheck(traceId: String, where: String): Boolean {
        // A check also counts as inactive once the activity is finishing.
        val active = traceId == dyeSubCheckTraceId && !isFinishing
        if (!active) LogUtils.d("DyeSubPreviewTrace", "[traceId=$traceId] inactive at $where")
        return active
    }

    fun dyeSubPreviewElapsedMs(): Long = SystemClock.elapsedRealtime() - dyeSubCheckStartMs

    fun finishDyeSubPreviewCheck(result: String, traceId: String) {
        // A stale trace id changes nothing, so a late finish cannot end a newer check.
        if (traceId != dyeSubCheckTraceId) return
        LogUtils.i("DyeSubPreviewTrace", "[traceId=$traceId][+${dyeSubPreviewElapsedMs()}ms] finish: $result")
        // Clearing the id allows the next check to start.
        dyeSubCheckTraceId = null
        dyeSubStatusObserver?.let { BtPrinterHelper.printerStatus.removeObserver(it) }
        dyeSubStatusObserver = null
    }

    /** The app's message for a P100 status: every known fault, one after the other. */
    fun buildErrorMsg(status: Status): String {
        // Codes with no entry in ERROR_TEXTS are skipped; known texts are joined with spaces. If
        // none match, the unknown-status text is followed by the status code in brackets.
        val msg = status.list.mapNotNull { ERROR_TEXTS[it] }.joinToString(" ") { getString(it) }
        return msg.ifBlank { getString(R.string.printer_status_unknown) + " (" + status.code + ")" }
    }

    override fun onDestroy() {
        // Removes the pending timeout before the active check is finished with reason "destroy".
        handler.removeCallbacksAndMessages(null)
        dyeSubCheckTraceId?.let { finishDyeSubPreviewCheck("destroy", it) }
        qualityDialog?.dismiss()
        printReadyDialog?.dismiss()
        super.onDestroy()
    }

    companion object {
        /**
         * Upper bound enforced by the copies field's watcher.
         */
        private const val MAX_COPIES = 99
        private const val STATUS_CHECK_TIMEOUT_MS = 3_000L

        private val ERROR_TEXTS = mapOf(
            ErrorCode.UNCAP to R.string.err_uncap, ErrorCode.MISSPAPER to R.string.err_misspaper,
            ErrorCode.RFID to R.string.err_rfid, ErrorCode.DATA_ERROR to R.string.err_data_error,
            ErrorCode.PAPER_ERROR to R.string.err_paper_error, ErrorCode.PRINT_ERROR to R.string.err_print_error,
            ErrorCode.RIBBON_ERROR to R.string.err_ribbon_error, ErrorCode.BATTERY_LOW to R.string.err_battery_low,
            ErrorCode.CODE_WHEEL_ERROR to R.string.err_code_wheel_error,
            ErrorCode.TPH_HIGH_TEMPERATURE to R.string.err_tph_high_temp,
            ErrorCode.BATTERY_HIGH_TEMPERATURE to R.string.err_battery_high_temp,
            ErrorCode.RIBBON_MISMATCH to R.string.err_ribbon_mismatch,
            ErrorCode.PAPER_NO_TAKE to R.string.err_paper_no_take, ErrorCode.MISS_RIBBON to R.string.err_miss_ribbon,
            ErrorCode.FPGA_CLEAN to R.string.err_fpga_clean,
            ErrorCode.CHARGING_BATTERIES to R.string.err_charging_batteries,
            ErrorCode.SELF_TEST to R.string.printer_self_checking,
            ErrorCode.RIBBON_DIFFERENT to R.string.err_ribbon_different
        )

        /** The status check's timeout: no fresh status came in time. */
        @JvmStatic
        fun onStatusReceived(activity: PrintPreviewActivity, traceId: String, reason: String) {
            if (!activity.isActiveDyeSubPreviewCheck(traceId, reason)) return
            // Finishing removes the observer, so a status arriving later is not handled.
            activity.finishDyeSubPreviewCheck(reason, traceId)
            DxUIToast.showLong(activity.getString(R.string.connext_timeout_tip))
        }

        /** A touch outside the copies field ends its editing; the touch goes on. */
        @JvmStatic
        fun onPreviewTouch(activity: PrintPreviewActivity, view: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN && activity.vBinding.editPrintNumber.isFocused) {
                activity.vBinding.editPrintNumber.clearFocus()
            }
            // Returning false lets the touch reach the other views.
            return false
        }

        @JvmStatic
        fun onEditNumberTouch(activity: PrintPreviewActivity, view: View, event: MotionEvent): Boolean {
            // Returning false keeps the field's own touch handling, such as cursor placement.
            if (event.action == MotionEvent.ACTION_UP) view.requestFocus()
            return false
        }

        @JvmStatic
        fun onPrintNumberFocusChange(activity: PrintPreviewActivity, view: View, hasFocus: Boolean) {
            // Select-all is posted so it runs after the current event has been handled.
            if (hasFocus) activity.vBinding.editPrintNumber.post { activity.vBinding.editPrintNumber.selectAll() }
            else restoreEditDisplay(activity)
        }

        /** Shows the selected photo's copies. */
        @JvmStatic
        fun refreshEditDisplay(activity: PrintPreviewActivity) {
            // With no photo selected, the field shows 1.
            val text = (Constant.currentPrintSelectPic?.printNumber ?: 1).toString()
            activity.vBinding.editPrintNumber.setText(text)
            activity.vBinding.editPrintNumber.setSelection(text.length)
        }

        /** A field left blank shows the copies again. */
        @JvmStatic
        fun restoreEditDisplay(activity: PrintPreviewActivity) {
            if (activity.vBinding.editPrintNumber.text.isNullOrBlank()) refreshEditDisplay(activity)
        }

        @JvmStatic
        fun dismissPrintReadyDialog(dialog: Dialog, view: View) = dialog.dismiss()

        @JvmStatic
        fun onPrintNowClick(dialog: Dialog, onPrintNow: () -> Unit, view: View) {
            // The dialog closes before the action runs.
            dialog.dismiss()
            onPrintNow()
        }
    }
}
