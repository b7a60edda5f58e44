/*
 * Turns a list of source images into thermal-printer gray renders, shows them as a preview list,
 * estimates paper length and print time, and opens the print screen with a ThermalPrintPayload.
 * initData reads the intent extras and starts startGrayScaleRender, which runs renderGrayScale in
 * lifecycleScope. That builds one ThermalPrintTask per source image and then calls
 * updatePaperLength, which fills estimateMetrics for the time estimate. The print button calls
 * checkThermalPrinterStatus, and an event-bus status reply (code 1001) or the status timeout leads
 * to openThermalPrintPage. Density changes go out over BLE and are guarded by paired waiting flags
 * and timeout jobs, which BLE events and onDestroy clear.
 */
package com.lorreto.instantcamera.ui.print_preview

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.databinding.ActivityThermalPrintPreviewBinding
import com.lorreto.instantcamera.ui.content_edit.FramePaperScaleUtils
import com.lorreto.instantcamera.ui.print.ThermalGrayRenderOptions
import com.lorreto.instantcamera.ui.print.ThermalPrintGeometryProbe
import com.lorreto.instantcamera.ui.print.ThermalPrintPayload
import com.lorreto.instantcamera.ui.print.ThermalPrintTask
import com.lorreto.instantcamera.ui.print.ThermalPrinterPrintActivity
import com.lorreto.modulecommon.device.BleHelper
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.model.ThermalPrinterStatus
import com.lorreto.modulecommon.model.core.PaperConfig
import com.lorreto.modulecommon.protocol.ble.receive.BleSetResult
import com.lorreto.modulecommon.protocol.ble.send.BleProtocolAPI
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.DeviceType
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File
import com.lorreto.modulecommon.utils.GrayScaleUtils
import java.io.FileOutputStream
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ThermalPrintPreviewActivity : BaseAppActivity<ActivityThermalPrintPreviewBinding>() {

    /**
     * grayByte is masked to 0..255 and sent as the gray level in the payload and the intent. The
     * level also chooses linesPerBatch for the time estimate. STANDARD turns on the adapter's
     * two-level smooth preview when not in label mode.
     */
    enum class GrayLevel(val label: Int, val grayByte: Byte) {
        STANDARD(R.string.gray_level_standard, 0x00),
        GRAYSCALE(R.string.gray_level_grayscale, 0x01),
        HD_GRAYSCALE(R.string.gray_level_hd_grayscale, 0x02)
    }

    /**
     * protocolValue is the byte sent by BleProtocolAPI.setPrintDensity, and it is matched back
     * from device info in fromProtocolValue.
     */
    enum class PrintDensity(val label: Int, val protocolValue: Byte) {
        LOW(R.string.print_density_low, 0x01),
        MEDIUM(R.string.print_density_medium, 0x02),
        HIGH(R.string.print_density_high, 0x03);

        companion object {
            fun fromProtocolValue(value: Int): PrintDensity? {
                // Compares the byte as an unsigned value with the device's int level, so 2 gives
                // MEDIUM. Any value outside 1..3 gives null, and syncDensityFromDeviceInfo then
                // leaves the current density alone.
                return entries.firstOrNull { it.protocolValue.toInt() and 0xFF == value }
            }
        }
    }

    override val TAG: String
        get() = "ThermalPrintPreview"


    private val imageAdapter = ThermalPreviewImageAdapter()
    /**
     * Source image paths. Index i here matches task i, adapter item i and the per-index cache file
     * names made during rendering.
     */
    internal var originalPaths: List<String> = emptyList()
    private var labelPreviewMode = false
    /**
     * Cleared at the start of every render and replaced only once the whole loop finishes. While
     * it is empty, openThermalPrintPage builds fallback tasks from originalPaths.
     */
    private var thermalPrintTasks: List<ThermalPrintTask> = emptyList()
    private var paperConfig: PaperConfig? = null
    /**
     * Falls back to the launch time when the extra is missing. It is used only for probe logging
     * and the payload.
     */
    private var geometryProbeId: Long = 0L
    private var currentGrayLevel = GrayLevel.HD_GRAYSCALE
    private var currentDensity = PrintDensity.MEDIUM
    /**
     * Kept within 1..99 by the text watcher in setupPrintNumber. Copy count for both the estimate
     * and the payload.
     */
    private var printNumber = 1
    private var isPrecisionExpanded = false
    private var renderJob: Job? = null  // 渲染协程
    private var settingsDialog: Dialog? = null
    /**
     * Set while a status request is in flight. startStatusCheckTimeout clears it, and so do
     * finishStatusCheckWaiting and the 1001 event.
     */
    private var waitingForStatusCheck = false
    /**
     * True between sending a density and its 1002 reply or timeout. While set, sendPrintDensity
     * refuses a new send.
     */
    private var waitingForDensitySetResult = false
    /**
     * True for one more timeout window after a density reply times out. It also blocks new density
     * sends during that window.
     */
    private var waitingForDensitySetRecovery = false
    private var statusCheckTimeoutJob: Job? = null
    private var densitySetTimeoutJob: Job? = null
    private var densitySetRecoveryJob: Job? = null
    /**
     * Null until the first updatePaperLength finishes, so the estimate shows
     * DEFAULT_ESTIMATED_SECONDS until then.
     */
    private var estimateMetrics: EstimateMetrics? = null

    override fun getViewBinding(inflater: LayoutInflater): ActivityThermalPrintPreviewBinding {
        return ActivityThermalPrintPreviewBinding.inflate(inflater)
    }

    override fun initData() {
        super.initData()
        originalPaths = intent.getStringArrayListExtra(EXTRA_IMAGE_PATHS).orEmpty().toList()
        labelPreviewMode = intent.getBooleanExtra(EXTRA_LABEL_ONLY_MODE, false)
        geometryProbeId = intent.getLongExtra(EXTRA_GEOMETRY_PROBE_ID, System.currentTimeMillis())
        // API 33 and above uses the typed getSerializableExtra. Older versions cast with as?, so
        // an extra of another type becomes null instead of throwing.
        paperConfig = if (Build.VERSION.SDK_INT >= 33) {
            intent.getSerializableExtra(EXTRA_PAPER_CONFIG, PaperConfig::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra(EXTRA_PAPER_CONFIG) as? PaperConfig
        }

        // With nothing to render, the screen finishes at once. The return stops the adapter setup
        // and render below from running on a finishing activity.
        if (originalPaths.isEmpty()) {
            DxUIToast.showLong(getString(R.string.thermal_no_images_to_preview))
            finish()
            return
        }
        // Asks the printer for basic info so its stored density can come back as event 1000 and
        // update the label.
        requestDeviceInfoForDensityIfNeeded()
        val labelBackgroundUrl = paperConfig?.patternUrl?.takeIf { it.isNotBlank() }
        // The paper pattern is a label background in label mode and a frame overlay otherwise. A
        // blank URL counts as none.
        if (labelPreviewMode) {
            imageAdapter.setFrameOverlayUrl(null)
            imageAdapter.setLabelBackgroundUrl(labelBackgroundUrl)
        } else {
            imageAdapter.setLabelBackgroundUrl(null)
            labelBackgroundUrl?.let { imageAdapter.setFrameOverlayUrl(it) }
        }

        imageAdapter.setLabelPreviewEnabled(labelPreviewMode)
        // The adapter gets the paper config only for label or frame paper, so plain continuous
        // prints are drawn without paper geometry.
        imageAdapter.setLabelPaperConfig(if (labelPreviewMode || isFramePaper()) paperConfig else null)
        if (labelPreviewMode) {
            ThermalPrintGeometryProbe.logPaperConfig(
                scene = "preview-init-label-paper",
                probeId = geometryProbeId,
                config = paperConfig
            )
        }
        // Frame paper submits its list later, from renderGrayScale, once the color canvases exist.
        if (!isFramePaper()) {
            imageAdapter.submitList(originalPaths)
        }

        // The first render uses the default HD_GRAYSCALE level. Later renders come only from
        // applySettings.
        startGrayScaleRender(currentGrayLevel)
    }

    override fun initView() {
        setupTitleBar()
        setupConnectionStatus()
        setupPrintNumber()
        setupImageList()
        setupPrecisionSelector()
        setupDismissBehaviors()
        setupPrintButton()
    }

    override fun initEventAndData() {}

    override fun isRegisterEventBus(): Boolean = true

    override fun receiveEvent(event: Event<*>?) {
        super.receiveEvent(event)
        // Event codes handled here: 1000 carries device info, 1001 carries printer status and 1002
        // carries a BLE set result.
        when (event?.code) {
            1000 -> {
                val device = event?.data as? MyDevice
                if (device != null) {
                    syncDensityFromDeviceInfo(device)
                }
            }
            1001 -> {
                // Status events are ignored unless a print check is pending.
                // finishStatusCheckWaiting cancels the timeout first, so the timeout cannot also
                // open the print page.
                if (waitingForStatusCheck) {
                    finishStatusCheckWaiting()
                    val status = event?.data as? ThermalPrinterStatus
                    // A payload that is not a ThermalPrinterStatus still ends the wait, but
                    // nothing is shown.
                    if (status != null) {
                        LogUtils.d(TAG, "[receiveEvent] 打印机状态: isNormal=${status.isNormal}, " +
                            "outOfPaper=${status.isOutOfPaper}, lowBattery=${status.isLowBattery}, " +
                            "coverOpen=${status.isCoverOpen}")
                        if (status.isNormal) {
                            openThermalPrintPage()
                        } else {
                            DxUIToast.showLong(buildThermalStatusMessage(status))
                        }
                    }
                }
            }
            1002 -> {
                val result = event?.data as? BleSetResult
                // Only a reply to command 0x01 that arrives while waiting counts. A reply after
                // the timeout finds the flag false and is dropped, and a success reply just ends
                // the wait.
                if (result?.cmdId == 0x01 && waitingForDensitySetResult) {
                    finishDensitySetWaiting()
                    if (!result.success) {
                        showDensitySetFailure()
                    }
                }
            }
        }
    }

    /**
     * currentDensity changes only when sendPrintDensity accepts the send, before the device
     * confirms. A gray-level change triggers a full re-render. Either way the label is refreshed
     * to show the current pair.
     */
    private fun applySettings(grayLevel: GrayLevel, density: PrintDensity) {
        if (density != currentDensity) {
            if (sendPrintDensity(density)) {
                currentDensity = density
            }
        }
        if (grayLevel != currentGrayLevel) {
            currentGrayLevel = grayLevel
            updatePrecisionLabel()
            startGrayScaleRender(grayLevel)
        } else {
            updatePrecisionLabel()
        }
    }

    private fun setupTitleBar() {
        vBinding.titleView.stateTitleTextView.text = getString(R.string.print_preview)
        vBinding.titleView.rightTvPri.visibility = View.GONE
        vBinding.titleView.closeImg.setOnClickListener { finish() }
    }

    private fun setupConnectionStatus() {
        // deviceVM.isConnected.value may be null; only true counts as connected.
        connectViewChange(deviceVM.isConnected.value == true)
        deviceVM.isConnected.observe(this) { isConnected ->
            connectViewChange(isConnected)
        }
        // On BLE disconnect or error, a pending density wait fails with a toast. The recovery
        // window is also cleared, so the next send after reconnecting is not blocked.
        BleHelper.connectionState.observe(this) { state ->
            when (state) {
                is BleHelper.ConnectionState.Disconnected,
                is BleHelper.ConnectionState.Error -> {
                    failPendingDensitySet()
                    finishDensitySetRecovery()
                }
                else -> Unit
            }
        }
        vBinding.btnConnectNow.setOnClickListener { connectDevice() }
    }

    private fun setupPrintNumber() {
        vBinding.editPrintNumber.setText(printNumber.toString())
        vBinding.editPrintNumber.addTextChangedListener(object : TextWatcher {
            // Last accepted count, local to this watcher. restoreValid writes it back when input
            // is rejected.
            private var lastValidNum = printNumber

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // An empty field while focused means the user is clearing it to type again, so
                // nothing is checked. On blur the focus listener restores the value instead.
                if (vBinding.editPrintNumber.isFocused && s.isNullOrEmpty()) {
                    return
                }
                updatePrintNumberFromInput(s?.toString()?.trim().orEmpty())
            }

            private fun updatePrintNumberFromInput(input: String) {
                if (input.isEmpty()) {
                    return
                }
                when {
                    // Text that is not an Int, for example letters or a digit string past Int
                    // range, is rejected silently. Zero, negatives and values above 99 also show a
                    // toast.
                    input.toIntOrNull() == null -> restoreValid()
                    input.toInt() <= 0 -> {
                        DxUIToast.showLong(getString(R.string.print_num_cannot_zero))
                        restoreValid()
                    }
                    input.toInt() > 99 -> {
                        DxUIToast.showLong(getString(R.string.print_num_exceed, 99))
                        restoreValid()
                    }
                    else -> {
                        val num = input.toInt()
                        printNumber = num
                        lastValidNum = num
                        updateEstimatedTime()
                    }
                }
            }

            private fun restoreValid() {
                // setText runs afterTextChanged again with lastValidNum, which passes the else
                // branch, so this re-entry ends there. The cursor is then moved to the end.
                vBinding.editPrintNumber.setText(lastValidNum.toString())
                vBinding.editPrintNumber.setSelection(vBinding.editPrintNumber.text.length)
            }
        })
        vBinding.editPrintNumber.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // selectAll is posted so it runs on a later pass of the main loop rather than
                // inside the focus change itself.
                vBinding.editPrintNumber.post {
                    vBinding.editPrintNumber.selectAll()
                }
            } else {
                val text = vBinding.editPrintNumber.text
                // Leaving the field blank and then blurring puts back the last accepted count.
                if (text.isNullOrBlank()) {
                    vBinding.editPrintNumber.setText(printNumber.toString())
                }
                hideKeyboard()
            }
        }
    }

    private fun setupImageList() {
        vBinding.rvPreviewImages.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = imageAdapter
            val spacing = resources.getDimensionPixelSize(R.dimen.size50)
            addItemDecoration(SpacingItemDecoration(spacing))
        }
    }

    private fun setupPrecisionSelector() {
        updatePrecisionLabel()
        vBinding.btnPrecisionSelector.setOnClickListener {
            showSettingsDialog()
        }
    }

    private fun setupDismissBehaviors() {
        // On ACTION_DOWN outside the count field, the field loses focus, which commits or restores
        // its text and hides the keyboard. Returning false leaves the touch unconsumed.
        vBinding.main.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                val rawX = event.rawX.toInt()
                val rawY = event.rawY.toInt()
                if (vBinding.editPrintNumber.isFocused &&
                    !isTouchInsideView(vBinding.editPrintNumber, rawX, rawY)
                ) {
                    vBinding.editPrintNumber.clearFocus()
                }
            }
            false
        }
    }

    private fun setupPrintButton() {
        updateEstimatedTime()
        // Closes the settings sheet and clears focus so the typed count is committed before the
        // status check reads printNumber.
        vBinding.btnPrint.setOnClickListener {
            LogUtils.d(TAG, "[btnPrint] clicked, enabled=${vBinding.btnPrint.isEnabled}, " +
                "waitingForStatusCheck=$waitingForStatusCheck, taskCount=${thermalPrintTasks.size}")
            hidePrecisionList()
            vBinding.editPrintNumber.clearFocus()
            checkThermalPrinterStatus()
        }
    }

    private fun connectViewChange(connect: Boolean) {
        if (connect) {
            vBinding.connectShowLayout.visibility = View.VISIBLE
            vBinding.disconnectShowLayout.visibility = View.GONE
            requestDeviceInfoForDensityIfNeeded()
        } else {
            // Losing the connection cancels any pending status check, so its timeout neither opens
            // the print page nor shows the timeout toast.
            finishStatusCheckWaiting()
            vBinding.connectShowLayout.visibility = View.GONE
            vBinding.disconnectShowLayout.visibility = View.VISIBLE
        }
    }

    private fun startGrayScaleRender(grayLevel: GrayLevel) {
        hidePrecisionList()
        // Two-level smooth preview is used only for STANDARD outside label mode. It is set before
        // the render so the adapter draws new items with the right mode.
        imageAdapter.setTwoLevelSmoothPreviewEnabled(
            grayLevel == GrayLevel.STANDARD && !labelPreviewMode
        )
        // Cancels the previous render so two loops do not write into the same cache folders and
        // task list at once.
        renderJob?.cancel()
        DxUILoadingDialog.showNoTimeout(this, getString(R.string.rendering_grayscale))
        setInteractionEnabled(false)
        
        // The finally block runs on cancellation too, which dismisses the loading dialog and
        // enables the controls again.
        renderJob = lifecycleScope.launch {
            try {
                // 在渲染过程中逐张更新 UI，避免等所有图片处理完再展示
                renderGrayScale(grayLevel)
            } catch (e: Exception) {
                LogUtils.e(TAG, "Gray render exception", e)
            } finally {
                DxUILoadingDialog.dismissGlobal()
                setInteractionEnabled(true)
            }
        }
    }

    private suspend fun renderGrayScale(grayLevel: GrayLevel) {
        // Emptied first so a print started mid-render takes the fallback path in
        // openThermalPrintPage and never sees a stale list.
        thermalPrintTasks = emptyList()
        val tempDir = File(cacheDir, "thermal_gray")
        // Both cache folders are wiped on every render, so any file paths from an earlier render
        // stop existing from this point.
        if (tempDir.exists()) {
            tempDir.deleteRecursively()
        }
        tempDir.mkdirs()
        
        val previewDir = File(cacheDir, "thermal_padded")
        if (previewDir.exists()) {
            previewDir.deleteRecursively()
        }
        previewDir.mkdirs()
        
        val targetWidth = calcContentTargetWidth()
        if (labelPreviewMode) {
            ThermalPrintGeometryProbe.logPreviewRenderSetup(
                probeId = geometryProbeId,
                config = paperConfig,
                labelPreviewMode = labelPreviewMode,
                contentTargetWidthPx = targetWidth,
                originalPathCount = originalPaths.size,
                grayLevel = grayLevel.grayByte.toInt() and 0xFF
            )
        }
        val resultPaths = mutableListOf<String>()
        val result = mutableListOf<ThermalPrintTask>()
        val shouldEqualize = ThermalGrayRenderOptions.shouldEqualize(labelPreviewMode)
        val contrastMode = ThermalGrayRenderOptions.contrastMode(labelPreviewMode)
        val shouldUseFrameCanvasPreview = isFramePaper()
        // Frame canvases for every image are built off the main thread before the gray loop.
        // Submitting them shows the color canvases first, and each gray result then replaces its
        // item through updateItem.
        val frameColorPreviewPaths = if (shouldUseFrameCanvasPreview) {
            withContext(Dispatchers.Default) {
                originalPaths.mapIndexed { index, imagePath ->
                    buildFramePaperCanvas(imagePath, previewDir, index)
                }
            }
        } else {
            null
        }
        if (frameColorPreviewPaths != null) {
            imageAdapter.submitList(frameColorPreviewPaths)
        }
        
        originalPaths.forEachIndexed { index, imagePath ->
            val currentFrameColorPreviewPath = frameColorPreviewPaths?.getOrNull(index) ?: imagePath
            // Both branches give 576 px here, because calcContentTargetWidth returns
            // PRINT_WIDTH_PX.
            val renderWidth = if (shouldUseFrameCanvasPreview) {
                // 相框相纸按整版打印宽度渲染
                576
            } else {
                targetWidth
            }
            // Images are rendered one after another, each on Dispatchers.Default. The result is
            // null when renderGrayscale caught a failure.
            val grayPath = withContext(Dispatchers.Default) {
                renderGrayscale(
                    grayLevel,
                    currentFrameColorPreviewPath,
                    renderWidth,
                    shouldEqualize,
                    contrastMode
                )
            }
            
            if (grayPath != null) {
                val grayFullPath = withContext(Dispatchers.Default) {
                    // Written with the full package name, so the call names the package-level
                    // grayFullPath function and not the local val being declared.
                    com.lorreto.instantcamera.ui.print_preview.grayFullPath(tempDir, index, grayPath)
                }
                val grayDataTxtPath = withContext(Dispatchers.Default) {
                    savePackedDataTxtPath(tempDir, index, grayPath)
                }
                val previewImagePath = if (shouldUseFrameCanvasPreview) {
                    grayFullPath
                } else {
                    withContext(Dispatchers.Default) {
                        cropWhiteBorderForPreview(grayFullPath, tempDir, index)
                    }
                }
                // resultPaths collects the full gray images, which updatePaperLength later
                // measures for row counts.
                resultPaths.add(grayFullPath)
                val renderedTask = withPaperDisplayLayout(
                    ThermalPrintTask(
                        previewImagePath = previewImagePath,
                        fullGrayImagePath = grayFullPath,
                        packedDataTxtPath = grayDataTxtPath,
                        sourceImagePath = imagePath
                    )
                )
                result.add(renderedTask)
                if (labelPreviewMode) {
                    ThermalPrintGeometryProbe.logPreviewTask(
                        probeId = geometryProbeId,
                        index = index,
                        sourcePath = imagePath,
                        inputPath = currentFrameColorPreviewPath,
                        previewPath = previewImagePath,
                        fullGrayPath = grayFullPath,
                        packedDataTxtPath = grayDataTxtPath,
                        grayTargetWidthPx = renderWidth,
                        config = paperConfig
                    )
                }
                imageAdapter.updateItem(index, previewImagePath)
            } else {
                // When the gray render fails, the task keeps the frame canvas or source as its
                // full image and has an empty packed-data path. It still counts toward paper
                // length.
                resultPaths.add(currentFrameColorPreviewPath)
                result.add(
                    withPaperDisplayLayout(
                        ThermalPrintTask(
                            previewImagePath = imagePath,
                            fullGrayImagePath = currentFrameColorPreviewPath,
                            packedDataTxtPath = "",
                            sourceImagePath = imagePath
                        )
                    )
                )
                LogUtils.e(TAG, "Gray render failed: index=$index, path=$imagePath")
            }
        }

        // Published only after every image has been handled. A render cancelled midway leaves the
        // list empty.
        thermalPrintTasks = result
        updatePaperLength(resultPaths)
    }

    /**
     * Draws the source center-cropped on a white canvas sized by FramePaperScaleUtils from the 576
     * px width, the paper size in mm and the print-area ratios. It writes the result as a PNG
     * named with the index and the current time. Missing config, continuous paper, non-positive
     * sizes or an undecodable file all return inputPath unchanged. It is run on
     * Dispatchers.Default.
     */
    internal fun buildFramePaperCanvas(inputPath: String, outputDir: File, index: Int): String {
        val config = paperConfig
        if (config == null || config.isInfiniteHeight || config.height <= 0.0 || config.width <= 0.0) {
            return inputPath
        }
        val source = BitmapFactory.decodeFile(inputPath) ?: return inputPath
        val size = FramePaperScaleUtils.printAreaRenderSize(
            PRINT_WIDTH_PX,
            config.width,
            config.height,
            config.area.width,
            config.area.height
        )
        val dst = RectF(0f, 0f, size.width.toFloat(), size.height.toFloat())
        val canvasBitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(canvasBitmap)
        canvas.drawColor(Color.WHITE)
        drawCenterCropBitmap(canvas, source, dst)
        // Each bitmap is recycled as soon as it has been drawn or compressed. Neither is used
        // after this point.
        source.recycle()
        val outputFile = File(outputDir, "frame_canvas_${index}_${System.currentTimeMillis()}.png")
        FileOutputStream(outputFile).use { stream ->
            canvasBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        }
        canvasBitmap.recycle()
        return outputFile.absolutePath
    }

    private fun drawCenterCropBitmap(canvas: Canvas, bitmap: Bitmap, dst: RectF) {
        if (bitmap.width <= 0 || bitmap.height <= 0 || dst.width() <= 0f || dst.height() <= 0f) {
            return
        }
        // Center crop picks the larger scale so the bitmap covers dst. For a 1000x500 image into
        // 576x800, the scale is max(0.576, 1.6) = 1.6, giving 1600x800, with dx = (576 - 1600) / 2
        // = -512 and dy = 0.
        val scale = maxOf(dst.width() / bitmap.width, dst.height() / bitmap.height)
        val dx = dst.left + (dst.width() - bitmap.width * scale) / 2f
        val dy = dst.top + (dst.height() - bitmap.height * scale) / 2f
        // The save and restore keep the clip, translate and scale from carrying over to later
        // draws on the same canvas.
        val saveCount = canvas.save()
        canvas.clipRect(dst)
        canvas.translate(dx, dy)
        canvas.scale(scale, scale)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        canvas.restoreToCount(saveCount)
    }

    // 预览直接使用灰度图
    internal fun cropWhiteBorderForPreview(grayPath: String, outputDir: File, index: Int): String = grayPath

    /**
     * The packed rows in the plain form the print screen parses (GrayScaleUtils.savePackedDataTxt). The tree's
     * packedDataTxtPath copies GrayScaleUtils' "{a,b},"-form file instead, which the print screen cannot read.
     */
    private fun savePackedDataTxtPath(dir: File, index: Int, result: GrayScaleUtils.ProcessResult): String =
        GrayScaleUtils.savePackedDataTxt(result.data, File(dir, "gray_data_${index}_${System.currentTimeMillis()}.txt").absolutePath)

    /** The gray render of one image (grayScaleResult), null when it fails. */
    private suspend fun renderGrayscale(
        grayLevel: GrayLevel,
        inputPath: String,
        targetWidth: Int,
        needEqualize: Boolean,
        contrastMode: GrayScaleUtils.ContrastMode
    ): GrayScaleUtils.ProcessResult? = try {
        // CancellationException is rethrown so cancelling renderJob stops the loop rather than
        // being logged and turned into a null result.
        grayScaleResult(grayLevel, inputPath, targetWidth, needEqualize, contrastMode)
    } catch (e: kotlinx.coroutines.CancellationException) {
        throw e
    } catch (e: Exception) {
        LogUtils.e(TAG, "renderGrayscale failed: $inputPath", e)
        null
    }

    /**
     * Copies the paper size in mm and the print-area ratios onto the task. Ratios are clamped, so
     * an area width of 0 becomes 0.01 and a center x of 1.3 becomes 1.0. Without a config, or with
     * a non-positive size, the task is returned unchanged.
     */
    private fun withPaperDisplayLayout(task: ThermalPrintTask): ThermalPrintTask {
        val config = paperConfig ?: return task
        if (config.width <= 0.0 || config.height <= 0.0) {
            return task
        }
        return task.copy(
            displayPaperWidthMm = config.width,
            displayPaperHeightMm = config.height,
            displayPrintAreaWidthRatio = config.area.width.coerceIn(0.01, 1.0),
            displayPrintAreaHeightRatio = config.area.height.coerceIn(0.01, 1.0),
            displayPrintAreaCenterX = config.area.areaCenter.x.coerceIn(0.0, 1.0),
            displayPrintAreaCenterY = config.area.areaCenter.y.coerceIn(0.0, 1.0),
        )
    }

    /**
     * Frame paper means fixed-height paper with a pattern URL, outside label mode.
     */
    private fun isFramePaper(): Boolean {
        val config = paperConfig ?: return false
        return !labelPreviewMode &&
            !config.isInfiniteHeight &&
            !config.patternUrl.isNullOrBlank()
    }

    private fun calcContentTargetWidth(): Int = PRINT_WIDTH_PX

    /**
     * Print, settings and count are all disabled together during rendering. Disabling also closes
     * any open settings sheet.
     */
    private fun setInteractionEnabled(enabled: Boolean) {
        if (!enabled) {
            hidePrecisionList()
        }
        vBinding.btnPrint.isEnabled = enabled
        vBinding.btnPrecisionSelector.isEnabled = enabled
        vBinding.editPrintNumber.isEnabled = enabled
    }

    /**
     * Returns whether a send went out. On false, applySettings keeps the old density. When BLE is
     * down, the recovery window is cleared and any pending wait fails, or a failure toast is
     * shown. A send is refused while a reply or the recovery window is still pending. Otherwise
     * the wait starts before the command is sent.
     */
    private fun sendPrintDensity(density: PrintDensity): Boolean {
        if (!BleHelper.isConnected()) {
            LogUtils.w(TAG, "[sendPrintDensity] BLE未连接，跳过浓度下发: density=$density")
            finishDensitySetRecovery()
            if (waitingForDensitySetResult) {
                failPendingDensitySet()
            } else {
                showDensitySetFailure()
            }
            return false
        }
        if (waitingForDensitySetResult || waitingForDensitySetRecovery) {
            showDensitySetFailure()
            return false
        }
        val protocolByte = density.protocolValue.toInt() and 0xFF
        LogUtils.d(TAG, "[sendPrintDensity] 下发打印浓度档位: density=$density, value=$protocolByte")
        startDensitySetWaiting()
        BleProtocolAPI.setPrintDensity(density.protocolValue)
        return true
    }

    private fun requestDeviceInfoForDensityIfNeeded() {
        // Both BLE state and the view model must report a connection before device info is
        // requested.
        if (BleHelper.isConnected() && deviceVM.isConnected.value == true) {
            LogUtils.d(TAG, "[requestDeviceInfoForDensity] 查询热敏打印机设备信息")
            BleProtocolAPI.getBasicInfo()
        }
    }

    private fun syncDensityFromDeviceInfo(device: MyDevice) {
        // Unknown levels are ignored, and only a real change updates the label. The gray level is
        // never touched here.
        val density = PrintDensity.fromProtocolValue(device.concentrationLevel) ?: return
        if (density != currentDensity) {
            currentDensity = density
            updatePrecisionLabel()
            LogUtils.d(TAG, "[syncDensityFromDeviceInfo] 同步设备浓度档位: " +
                "level=${device.concentrationLevel}, density=$density")
        }
    }

    /**
     * If no reply clears the flag within 1000 ms, this shows the failure toast and starts the
     * recovery window. The flag check covers a reply that arrived just before the delay ended.
     */
    private fun startDensitySetWaiting() {
        waitingForDensitySetResult = true
        densitySetTimeoutJob = lifecycleScope.launch {
            delay(DENSITY_SET_RESPONSE_TIMEOUT_MS)
            if (!waitingForDensitySetResult) {
                return@launch
            }
            waitingForDensitySetResult = false
            densitySetTimeoutJob = null
            showDensitySetFailure()
            startDensitySetTimeoutRecovery()
        }
    }

    private fun finishDensitySetWaiting() {
        waitingForDensitySetResult = false
        densitySetTimeoutJob?.cancel()
        densitySetTimeoutJob = null
    }

    private fun failPendingDensitySet() {
        if (!waitingForDensitySetResult) {
            return
        }
        finishDensitySetWaiting()
        showDensitySetFailure()
    }

    private fun showDensitySetFailure() {
        DxUIToast.showLong(getString(R.string.print_density_set_failed))
    }

    /**
     * The recovery window blocks further sends for another 1000 ms. It also asks for device info,
     * so event 1000 can set the label back to the density the printer actually holds. When BLE is
     * down, no window starts.
     */
    private fun startDensitySetTimeoutRecovery() {
        finishDensitySetRecovery()
        if (!BleHelper.isConnected()) {
            return
        }
        waitingForDensitySetRecovery = true
        densitySetRecoveryJob = lifecycleScope.launch {
            delay(DENSITY_SET_RESPONSE_TIMEOUT_MS)
            waitingForDensitySetRecovery = false
            densitySetRecoveryJob = null
        }
        BleProtocolAPI.getBasicInfo()
    }

    private fun finishDensitySetRecovery() {
        waitingForDensitySetRecovery = false
        densitySetRecoveryJob?.cancel()
        densitySetRecoveryJob = null
    }

    private fun updatePrecisionLabel() {
        vBinding.tvPrecisionLabel.text = getString(
            R.string.print_settings_format,
            getString(currentDensity.label),
            getString(currentGrayLevel.label)
        )
    }

    private fun showSettingsDialog() {
        // Only one settings sheet exists at a time. A second tap while it is showing does nothing.
        if (settingsDialog?.isShowing == true) {
            return
        }

        vBinding.editPrintNumber.clearFocus()
        val dialogView = layoutInflater.inflate(R.layout.dialog_thermal_print_settings, null)
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(dialogView)
        dialog.setOnDismissListener {
            settingsDialog = null
            isPrecisionExpanded = false
            vBinding.imgPrecisionArrow.setImageResource(R.drawable.ic_gray_level_select_close)
        }
        // Clears the bottom-sheet container's background, so only the inflated layout's own
        // background is drawn.
        dialog.setOnShowListener {
            dialog.findViewById<View>(
                com.google.android.material.R.id.design_bottom_sheet
            )?.setBackgroundResource(android.R.color.transparent)
        }

        settingsDialog = dialog
        isPrecisionExpanded = true
        vBinding.imgPrecisionArrow.setImageResource(R.drawable.ic_gray_level_select_open)
        bindSettingsDialogOptions(dialogView, dialog)
        dialog.show()
    }

    private fun bindSettingsDialogOptions(dialogView: View, dialog: Dialog) {
        val precisionStandard = dialogView.findViewById<TextView>(R.id.btnPrecisionStandard)
        val precisionGrayscale = dialogView.findViewById<TextView>(R.id.btnPrecisionGrayscale)
        val precisionHd = dialogView.findViewById<TextView>(R.id.btnPrecisionHdGrayscale)
        val densityLow = dialogView.findViewById<TextView>(R.id.btnDensityLow)
        val densityMedium = dialogView.findViewById<TextView>(R.id.btnDensityMedium)
        val densityHigh = dialogView.findViewById<TextView>(R.id.btnDensityHigh)

        // Choices are held in locals until Confirm. Cancel or any other dismissal discards them
        // and leaves the current settings unchanged.
        var selectedGrayLevel = currentGrayLevel
        var selectedDensity = currentDensity

        fun refreshPrecisionSelection() {
            precisionStandard.isSelected = selectedGrayLevel == GrayLevel.STANDARD
            precisionGrayscale.isSelected = selectedGrayLevel == GrayLevel.GRAYSCALE
            precisionHd.isSelected = selectedGrayLevel == GrayLevel.HD_GRAYSCALE
        }

        fun refreshDensitySelection() {
            densityLow.isSelected = selectedDensity == PrintDensity.LOW
            densityMedium.isSelected = selectedDensity == PrintDensity.MEDIUM
            densityHigh.isSelected = selectedDensity == PrintDensity.HIGH
        }

        refreshPrecisionSelection()
        refreshDensitySelection()

        precisionStandard.setOnClickListener {
            selectedGrayLevel = GrayLevel.STANDARD
            refreshPrecisionSelection()
        }
        precisionGrayscale.setOnClickListener {
            selectedGrayLevel = GrayLevel.GRAYSCALE
            refreshPrecisionSelection()
        }
        precisionHd.setOnClickListener {
            selectedGrayLevel = GrayLevel.HD_GRAYSCALE
            refreshPrecisionSelection()
        }
        densityLow.setOnClickListener {
            selectedDensity = PrintDensity.LOW
            refreshDensitySelection()
        }
        densityMedium.setOnClickListener {
            selectedDensity = PrintDensity.MEDIUM
            refreshDensitySelection()
        }
        densityHigh.setOnClickListener {
            selectedDensity = PrintDensity.HIGH
            refreshDensitySelection()
        }
        dialogView.findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            dialog.dismiss()
        }
        dialogView.findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            applySettings(selectedGrayLevel, selectedDensity)
            dialog.dismiss()
        }
    }

    private fun hidePrecisionList() {
        // Safe to call with no sheet open. It also resets the arrow icon, which the dismiss
        // listener would otherwise do.
        settingsDialog?.dismiss()
        settingsDialog = null
        isPrecisionExpanded = false
        vBinding.imgPrecisionArrow.setImageResource(R.drawable.ic_gray_level_select_close)
    }

    private fun updatePaperLength(imagePaths: List<String>) {
        // rowHeights gives one row count per image and runs off the main thread. This coroutine is
        // separate from renderJob, so it runs to completion even if a new render starts.
        lifecycleScope.launch {
            val heights = withContext(Dispatchers.Default) {
                rowHeights(imagePaths)
            }
            val totalRows = heights.sum()
            // The metrics use the gray level current at this moment. Every gray-level change
            // re-renders and arrives here again.
            estimateMetrics = buildEstimateMetrics(heights)
            val paperLengthMm = resolveEstimatedPaperLengthMm(heights.size, totalRows)
            vBinding.tvPaperLength.text = getString(
                R.string.paper_length_format,
                formatLength(paperLengthMm)
            )
            updateEstimatedTime()
        }
    }

    /**
     * Millimetres per pixel across the print width. For example, an 80 mm paper with an area width
     * of 0.72 gives 57.6 / 576 = 0.1 mm per px. Without a usable config it is 57 / 576, about
     * 0.099.
     */
    private fun resolvePrintAreaPxToMm(): Double {
        val config = paperConfig ?: return FALLBACK_PRINT_AREA_WIDTH_MM / PRINT_WIDTH_PX
        val printedAreaWidthMm = config.area.width
            .coerceIn(0.01, 1.0)
            .let { config.width * it }
            .takeIf { it > 0.0 }
            ?: FALLBACK_PRINT_AREA_WIDTH_MM
        return printedAreaWidthMm / PRINT_WIDTH_PX
    }

    /**
     * Continuous paper, or a missing, zero or NaN height, gives rows times mm per px, so 1000 rows
     * at 0.1 is 100 mm. Fixed paper gives height times area ratio times image count, so 50 × 0.8 ×
     * 3 = 120 mm, with the count at least 1.
     */
    private fun resolveEstimatedPaperLengthMm(
        taskCountPerCopy: Int,
        totalRowsPerCopy: Int
    ): Double {
        val config = paperConfig ?: return totalRowsPerCopy * resolvePrintAreaPxToMm()
        if (config.isInfiniteHeight || !(config.height > 0.0)) {
            return totalRowsPerCopy * resolvePrintAreaPxToMm()
        }
        val areaHeightRatio = config.area.height.coerceIn(0.01, 1.0)
        return config.height * areaHeightRatio * taskCountPerCopy.coerceAtLeast(1)
    }

    /**
     * Batches per image round up, so 100 rows at 30 lines per batch gives (100 + 29) / 30 = 4.
     */
    private fun buildEstimateMetrics(heights: List<Int>): EstimateMetrics {
        val linesPerBatch = linesPerBatch(currentGrayLevel)
        return EstimateMetrics(
            rowsPerCopy = heights.sum(),
            taskCountPerCopy = heights.size,
            batchesPerCopy = heights.sumOf { height ->
                (height + linesPerBatch - 1) / linesPerBatch
            }
        )
    }

    /**
     * More gray detail means fewer lines per batch, so the same image takes more batches.
     */
    private fun linesPerBatch(grayLevel: GrayLevel): Int {
        return when (grayLevel) {
            GrayLevel.STANDARD -> 30
            GrayLevel.GRAYSCALE -> 16
            GrayLevel.HD_GRAYSCALE -> 10
        }
    }

    private fun updateEstimatedTime() {
        val totalSeconds = estimatePrintDurationSeconds(estimateMetrics)
        vBinding.tvEstTime.text = getString(
            R.string.estimated_print_time_format,
            formatDuration(totalSeconds)
        )
    }

    /**
     * For example, 2 copies of 3 images with 40 batches gives 13.38 + 24.16 - 1.45 = 36.09, which
     * rounds to 36 s. The result is never below 5 s.
     */
    private fun estimatePrintDurationSeconds(metrics: EstimateMetrics?): Int {
        if (metrics == null) {
            return DEFAULT_ESTIMATED_SECONDS
        }
        val copies = printNumber.coerceAtLeast(1)
        val totalSeconds = (
            copies * metrics.taskCountPerCopy * ESTIMATE_SECONDS_PER_TASK +
            copies * metrics.batchesPerCopy * ESTIMATE_SECONDS_PER_BATCH +
            ESTIMATE_FIXED_SECONDS
            ).roundToInt()
        return totalSeconds.coerceAtLeast(MIN_ESTIMATED_SECONDS)
    }

    private fun checkThermalPrinterStatus() {
        // A repeat tap while a check is pending is ignored. This keeps two status requests and two
        // print pages from stacking up.
        if (waitingForStatusCheck) {
            LogUtils.d(TAG, "[checkThermalPrinterStatus] ignored because waitingForStatusCheck=true")
            return
        }
        if (!BleHelper.isConnected() || deviceVM.isConnected.value != true) {
            LogUtils.d(TAG, "[checkThermalPrinterStatus] 设备未连接")
            goPreConnectShow()
            return
        }
        val currentDevice = deviceVM.lastDevice
        // A null device or any other model sends the user to the connect prompt instead of
        // requesting status.
        if (currentDevice?.model != DeviceType.DYE_THERMAL_PRINTER.modelName) {
            LogUtils.w(TAG, "[checkThermalPrinterStatus] 设备型号不匹配: ${currentDevice?.model}")
            goPreConnectShow()
            return
        }
        LogUtils.d(TAG, "[checkThermalPrinterStatus] 请求设备状态")
        waitingForStatusCheck = true
        startStatusCheckTimeout()
        BleProtocolAPI.getDeviceStatus()
    }

    private fun isThermalPrinterReadyForPrint(): Boolean {
        if (!BleHelper.isConnected() || deviceVM.isConnected.value != true) {
            return false
        }
        return deviceVM.lastDevice?.model == DeviceType.DYE_THERMAL_PRINTER.modelName
    }

    /**
     * After 2000 ms with no status reply, the print page still opens if BLE is connected and the
     * model matches. Otherwise a timeout toast is shown.
     */
    private fun startStatusCheckTimeout() {
        statusCheckTimeoutJob?.cancel()
        statusCheckTimeoutJob = lifecycleScope.launch {
            delay(STATUS_CHECK_TIMEOUT_MS)
            if (!waitingForStatusCheck) {
                return@launch
            }
            waitingForStatusCheck = false
            statusCheckTimeoutJob = null
            if (isThermalPrinterReadyForPrint()) {
                LogUtils.w(TAG, "[checkThermalPrinterStatus] status check timeout, continue because BLE is connected")
                openThermalPrintPage()
            } else {
                LogUtils.w(TAG, "[checkThermalPrinterStatus] status check timeout, device disconnected")
                DxUIToast.showLong(getString(R.string.connext_timeout_tip))
            }
        }
    }

    private fun finishStatusCheckWaiting() {
        waitingForStatusCheck = false
        statusCheckTimeoutJob?.cancel()
        statusCheckTimeoutJob = null
    }

    /**
     * Joins one line for each raised flag. If status is not normal but no known flag is set, the
     * unknown-status message is shown alone.
     */
    private fun buildThermalStatusMessage(status: ThermalPrinterStatus): String {
        val messages = mutableListOf<String>()
        if (status.isOutOfPaper) {
            messages += getString(R.string.tip_replace_pager)
        }
        if (status.isLowBattery) {
            messages += getString(R.string.thermal_print_low_battery_tip)
        }
        if (status.isCoverOpen) {
            messages += getString(R.string.thermal_print_close_cover_tip)
        }
        if (status.isOverheating) {
            messages += getString(R.string.printer_overheat_pause)
        }
        if (messages.isEmpty()) {
            messages += getString(R.string.printer_status_unknown)
        }
        return messages.joinToString("\n")
    }

    private fun openThermalPrintPage() {
        LogUtils.d(TAG, "[openThermalPrintPage] opening, taskCount=${thermalPrintTasks.size}, printNumber=$printNumber")
        // Before a render finishes, the tasks point every image path at the source file and have
        // an empty packed-data path.
        val tasksToPrint = if (thermalPrintTasks.isNotEmpty()) {
            thermalPrintTasks
        } else {
            originalPaths.map { sourcePath ->
                withPaperDisplayLayout(
                    ThermalPrintTask(
                        previewImagePath = sourcePath,
                        fullGrayImagePath = sourcePath,
                        packedDataTxtPath = "",
                        sourceImagePath = sourcePath
                    )
                )
            }
        }
        val payload = ThermalPrintPayload(
            tasks = tasksToPrint,
            printCopies = printNumber,
            grayLevel = currentGrayLevel.grayByte.toInt() and 0xFF,
            paperType = resolveThermalPaperType(),
            detectionMethod = resolveThermalDetectionMethod(),
            paperLengthMm = resolvePaperLengthMm(),
            frameOverlayUrl = if (labelPreviewMode) "" else (paperConfig?.patternUrl ?: ""),
            labelBackgroundUrl = if (labelPreviewMode) paperConfig?.patternUrl ?: "" else "",
            geometryProbeId = geometryProbeId
        )
        if (labelPreviewMode) {
            ThermalPrintGeometryProbe.logPayload(
                scene = "preview-open-print-payload",
                probeId = geometryProbeId,
                config = paperConfig,
                payload = payload
            )
        }

        // The same copies, gray level and detection method travel both as separate extras and
        // inside the payload. The image list is each task's fullGrayImagePath. The first key has
        // the same text as EXTRA_IMAGE_PATHS.
        Intent(this, ThermalPrinterPrintActivity::class.java).apply {
            putStringArrayListExtra(
                "extra_image_paths",
                ArrayList(tasksToPrint.map { it.fullGrayImagePath })
            )
            putExtra("extra_print_copies", printNumber)
            putExtra("extra_gray_level", currentGrayLevel.grayByte.toInt() and 0xFF)
            putExtra("extra_detection_method", resolveThermalDetectionMethod())
            putExtra("extra_print_payload", payload)
            startActivity(this)
        }
    }

    /**
     * 0 for no config or continuous paper. 2 when the paper name contains the given text. 1 for
     * other fixed-height paper.
     */
    private fun resolveThermalPaperType(): Int {
        val config = paperConfig ?: return 0
        if (config.isInfiniteHeight) return 0
        return if (config.paperNameStr.contains("标签")) 2 else 1
    }

    private fun resolveThermalDetectionMethod(): Int {
        val config = paperConfig ?: return 0
        // Masked so the byte arrives as a value from 0 to 255.
        return config.detectionMethod.toInt() and 0xFF
    }

    /**
     * -1 means no fixed length, for a missing config or continuous paper. Otherwise it is the
     * printed height, so 50 mm × 0.8 gives 40.
     */
    private fun resolvePaperLengthMm(): Int {
        val config = paperConfig ?: return -1
        if (config.isInfiniteHeight) return -1
        val areaHeightRatio = config.area.height.coerceIn(0.01, 1.0)
        return (config.height * areaHeightRatio).roundToInt().coerceAtLeast(0)
    }

    /**
     * For example, 8.5 gives "8.50mm", 120 gives "12.00cm" and 2500 gives "2.50m". The default
     * locale may write a comma as the decimal mark.
     */
    private fun formatLength(mm: Double): String {
        return when {
            mm < 10 -> String.format(Locale.getDefault(), "%.2fmm", mm)
            mm < 1000 -> String.format(Locale.getDefault(), "%.2fcm", mm / 10)
            else -> String.format(Locale.getDefault(), "%.2fm", mm / 1000)
        }
    }

    /**
     * For example, 36 gives "36s" and 125 gives "2min05s".
     */
    private fun formatDuration(seconds: Int): String {
        if (seconds < 60) {
            return "${seconds}s"
        }
        val minutes = seconds / 60
        val remainSeconds = seconds % 60
        return String.format(Locale.getDefault(), "%dmin%02ds", minutes, remainSeconds)
    }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(vBinding.editPrintNumber.windowToken, 0)
    }

    /**
     * Compares screen coordinates, because the touch is read with rawX and rawY. A view that is
     * not visible never counts as hit.
     */
    private fun isTouchInsideView(view: View, rawX: Int, rawY: Int): Boolean {
        if (view.visibility != View.VISIBLE) {
            return false
        }
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val rect = Rect(
            location[0],
            location[1],
            location[0] + view.width,
            location[1] + view.height
        )
        return rect.contains(rawX, rawY)
    }

    class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Adds spacing above every item except the first. A view with no adapter position (-1)
            // gets none.
            if (parent.getChildAdapterPosition(view) > 0) {
                outRect.top = spacing
            }
        }
    }

    override fun onWifiDisconnected() {
        super.onWifiDisconnected()
        // A Wi-Fi disconnect is shown the same way as a lost printer connection, and any pending
        // status check is cancelled.
        connectViewChange(false)
    }

    override fun onDestroy() {
        // Clears every waiting flag and timer first, so no toast or page opening fires while the
        // activity is being destroyed.
        finishDensitySetRecovery()
        finishDensitySetWaiting()
        finishStatusCheckWaiting()
        settingsDialog?.dismiss()
        super.onDestroy()
        renderJob?.cancel()
    }

    companion object {
        /**
         * Print width in pixels. It sets the render width, the frame canvas width and the
         * mm-per-px conversion.
         */
        private const val PRINT_WIDTH_PX = 576
        private const val MIN_ESTIMATED_SECONDS = 5
        private const val DEFAULT_ESTIMATED_SECONDS = 60
        private const val FALLBACK_PRINT_AREA_WIDTH_MM = 57.0
        private const val STATUS_CHECK_TIMEOUT_MS = 2_000L
        private const val DENSITY_SET_RESPONSE_TIMEOUT_MS = 1_000L

        /**
         * Per-image, per-batch and fixed terms of the time estimate. The fixed term is negative,
         * so MIN_ESTIMATED_SECONDS sets the floor for very small jobs.
         */
        private const val ESTIMATE_SECONDS_PER_TASK = 2.23
        private const val ESTIMATE_SECONDS_PER_BATCH = 0.302
        private const val ESTIMATE_FIXED_SECONDS = -1.45

        /**
         * Keys callers use to start this screen. initData reads each of them.
         */
        const val EXTRA_IMAGE_PATHS = "extra_image_paths"
        const val EXTRA_PAPER_CONFIG = "extra_paper_config"
        const val EXTRA_LABEL_ONLY_MODE = "extra_label_only_mode"
        const val EXTRA_GEOMETRY_PROBE_ID = "extra_geometry_probe_id"
    }

    /**
     * Per-copy totals from one render. The time estimate uses only taskCountPerCopy and
     * batchesPerCopy.
     */
    data class EstimateMetrics(
        val rowsPerCopy: Int,
        val taskCountPerCopy: Int,
        val batchesPerCopy: Int
    )
}
