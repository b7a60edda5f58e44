/*
 * Lets the user pick an image, cut it by width into vertical strips, turn each strip into printer
 * gray-level row data, preview the results, and send the strips one after another to a BLE device.
 * Picking an image copies it into the cache and decodes it. Split-and-process then runs on an IO
 * coroutine, fills sliceResults and enables printing. Printing walks sliceResults by index: each
 * slice's rows are chunked into batches and written through BleHelper, and the next slice starts
 * only when an event with code 1006 reports success. The flags isPrinting and
 * waitingForPrintCompleteAck, together with splitProcessJob, keep a second run from starting over
 * one in progress.
 */
package com.lorreto.instantcamera.ui.content_edit.split

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.databinding.ActivityImageSplitDemoBinding
import com.lorreto.modulecommon.device.BleHelper
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.protocol.ble.receive.BlePacketDispatcher
import com.lorreto.modulecommon.protocol.ble.send.BleProtocolAPI
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.GrayScaleUtils
import com.lorreto.modulecommon.utils.ThermalGrayScaleToolSelector
import com.lorreto.modulecommon.utils.ImageSplitLimitUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Screen state lives in fields that the picker callback, the processing coroutine and the BLE
 * event handler all share, so every entry point checks those fields before acting.
 */
class ImageSplitDemoActivity : BaseAppActivity<ActivityImageSplitDemoBinding>() {

    override val TAG = "ImageSplitDemo"
    

    /**
     * One entry per strip. index is the 0-based position in split order and is shown +1 in logs.
     * slicePath is the JPEG strip, grayImgPath is the image written by the gray-level tool, and
     * processResult.data holds the rows that get printed.
     */
    data class SliceGrayResult(
        val index: Int,
        val slicePath: String,
        val grayImgPath: String,
        val processResult: GrayScaleUtils.ProcessResult
    )

    companion object {
        /**
         * Multiplied by screen density in stitchSlices, so at density 3 the gap between stacked
         * strips is 12 px.
         */
        private const val SPLIT_GAP_PX = 4
        /**
         * Lower bound for every split count path: text watcher, buttons, setSplitCount and
         * processing.
         */
        private const val MIN_SPLIT = 1
    }

    private var selectedImageUri: Uri? = null
    private var originalBitmap: Bitmap? = null
    /**
     * Set only after the picked image was copied successfully; onSplitProcessClick does nothing
     * while it is null.
     */
    private var cachedInputPath: String? = null
    /**
     * Kept in step with the text field, but processing reads the count from the field text through
     * getSplitCountFromInput.
     */
    private var splitCount = 2

    /**
     * Cleared at the start of each processing run and appended from the IO coroutine in strip
     * order; previews and printing read it on the main thread.
     */
    internal val sliceResults = mutableListOf<SliceGrayResult>()
    /**
     * 0-based index of the slice being sent; the 1006 handler adds one to get the next slice.
     */
    private var currentPrintSliceIndex = 0
    private var isPrinting = false
    /**
     * Start time of the whole print run, used only for the total elapsed time logged when the last
     * slice finishes.
     */
    private var printStartMs = 0L

    /**
     * Default until an image is picked, then recalculated from that image's dimensions.
     */
    private var maxSplit = 100
    /**
     * 0 = 2-level, 1 = 4-level, 2 = 16-level. It is captured when processing starts, so printing
     * uses the same level as processing even if the radio selection changes afterwards.
     */
    private var currentGrayLevelByte: Byte = 2
    /**
     * 0 is the default, 1 is photo frame and 2 is label, taken from the paper-type radio group
     * when processing starts.
     */
    private var currentDetectionMethod: Byte = 0

    // 追踪异步拆图+灰阶处理任务
    private var splitProcessJob: Job? = null
    
    // 追踪当前是否处于"等待打印完成确认"状态
    internal var waitingForPrintCompleteAck = false

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, as the
     * Activity Result API requires.
     */
    private val pickImageLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            if (uri == null) {
                appendLog("未选择图片")
                return@registerForActivityResult
            }
            selectedImageUri = uri

            // Copying gives a plain file path that both BitmapFactory and the gray-level tools can
            // use; null means the copy failed.
            val inputPath = copyPickedImageToCache(uri)
            if (inputPath.isNullOrEmpty()) {
                appendLog("错误：读取图片失败")
                return@registerForActivityResult
            }

            cachedInputPath = inputPath
            // If decoding yields null, the let block below is skipped and maxSplit keeps its
            // previous value.
            originalBitmap = BitmapFactory.decodeFile(inputPath)

            vBinding.ivOriginal.setImageURI(uri)
            vBinding.ivOriginal.visibility = View.VISIBLE
            vBinding.tvOriginalHeader.visibility = View.VISIBLE

            originalBitmap?.let { bmp ->
                maxSplit = ImageSplitLimitUtils.calcMaxSplitCount(bmp.width, bmp.height)
                // A new image may allow fewer pieces than the current count, so the count is
                // lowered to the new maximum.
                if (splitCount > maxSplit) {
                    setSplitCount(maxSplit)
                }
                appendLog("图片已选择: ${bmp.width}x${bmp.height}")
                appendLog(ImageSplitLimitUtils.describeLimit(bmp.width, bmp.height))
            }
            vBinding.btnSplitAndProcess.isEnabled = true
        }

    override fun initView() {
        updateEqualizeToggleState()
        vBinding.btnPickImage.setOnClickListener {
            pickImageLauncher.launch("image/*")
        }
        vBinding.btnSplitAndProcess.setOnClickListener {
            onSplitProcessClick()
        }
        vBinding.btnPrintAll.setOnClickListener {
            onPrintAllClick()
        }
        vBinding.btnAdd.setOnClickListener {
            onAddClick()
        }
        vBinding.btnReduce.setOnClickListener {
            onReduceClick()
        }
        // Blank or non-numeric text leaves splitCount unchanged. Rewriting the text to maxSplit
        // fires this watcher again with value == maxSplit, which takes the else branch, so it does
        // not loop. Typing 0 sets splitCount to 1 but leaves "0" in the field; processing coerces
        // that to 1 as well.
        vBinding.etSplitCount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    val value = s.toString().toIntOrNull()
                    if (value != null) {
                        if (value > maxSplit) {
                            DxUIToast.showLong("当前图片最大拆分份数为 $maxSplit")
                            vBinding.etSplitCount.setText(maxSplit.toString())
                            // Moves the cursor to the end of the rewritten number so that typing
                            // continues after it.
                            vBinding.etSplitCount.setSelection(vBinding.etSplitCount.text.length)
                            splitCount = maxSplit
                        } else {
                            splitCount = value.coerceIn(MIN_SPLIT, maxSplit)
                        }
                    }
                }
            }
        })
        // Any gray-level change re-evaluates whether the equalize switch applies.
        vBinding.rgGrayLevel.setOnCheckedChangeListener { _, _ ->
            updateEqualizeToggleState()
        }
    }

    /**
     * In 2-level mode the equalize switch is disabled and dimmed to half alpha;
     * shouldEnableEqualize ignores it in that mode too.
     */
    private fun updateEqualizeToggleState() {
        val is2ByteMode = vBinding.rgGrayLevel.checkedRadioButtonId == R.id.rb2
        vBinding.switchNeedEqualize.isEnabled = !is2ByteMode
        vBinding.switchNeedEqualize.alpha = if (is2ByteMode) 0.5f else 1.0f
    }

    private fun copyPickedImageToCache(uri: Uri): String? {
        return try {
            // The timestamp in the name keeps repeated picks from overwriting each other in the
            // cache directory.
            val outFile = File(cacheDir, "split_demo_pick_${System.currentTimeMillis()}.jpg")
            // A null stream from the resolver hits the elvis operator, which returns null from the
            // whole function.
            contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(outFile).use { output -> input.copyTo(output) }
            } ?: return null
            outFile.absolutePath
        } catch (e: Exception) {
            appendLog("读取图片异常: ${e.message}")
            null
        }
    }

    private fun getSplitCountFromInput(): Int {
        // Falls back to 2 when the field is blank or not a number; callers apply their own bounds.
        return vBinding.etSplitCount.text.toString().toIntOrNull() ?: 2
    }

    private fun onSplitProcessClick() {
        // Returns silently until an image has been picked, and refuses to start while the previous
        // job is still active.
        val inputPath = cachedInputPath ?: return
        val currentJob = splitProcessJob
        if (currentJob != null && currentJob.isActive) {
            appendLog("正在处理，请稍候...")
            return
        }
        performSplitAndGrayScale(inputPath)
    }

    private fun performSplitAndGrayScale(inputPath: String) {
        if (inputPath.isBlank()) return
        val bitmap = originalBitmap ?: return
        // Read from the field text and raised to at least 1, so 0 or a negative entry still
        // produces one strip.
        val totalCount = getSplitCountFromInput().coerceAtLeast(MIN_SPLIT)
        
        val grayLevelId = vBinding.rgGrayLevel.checkedRadioButtonId
        currentGrayLevelByte = when (grayLevelId) {
            R.id.rb2 -> 0.toByte()
            R.id.rb4 -> 1.toByte()
            else -> 2.toByte()
        }
        
        val needEqualize = shouldEnableEqualize(grayLevelId)
        
        val detectionMethodId = vBinding.rgPaperType.checkedRadioButtonId
        currentDetectionMethod = when (detectionMethodId) {
            R.id.rbPhotoFrame -> 1.toByte()
            R.id.rbLabel -> 2.toByte()
            else -> 0.toByte()
        }
        
        // Labels are only used for the log lines below.
        val bitLabel = when (currentGrayLevelByte.toInt()) {
            0 -> "2阶"
            1 -> "4阶"
            else -> "16阶"
        }
        val equalizeLabel = when {
            // "fixed-off" marks 2-level mode, where the switch is ignored no matter what its state
            // is.
            grayLevelId == R.id.rb2 -> "fixed-off"
            needEqualize -> "on"
            else -> "off"
        }
        setSplitProcessingUi(true)
        DxUILoadingDialog.showNoTimeout(this@ImageSplitDemoActivity, "拆图+灰阶处理中...")
        appendLog("开始处理: ${totalCount}份 $bitLabel, 原图 ${bitmap.width}x${bitmap.height}")
        appendLog("equalize=$equalizeLabel")

        // Cleared before launch so strips from an earlier run are never mixed with the new ones.
        sliceResults.clear()

        // Runs on the IO dispatcher inside lifecycleScope, so it is cancelled when the activity is
        // destroyed. The 594211 event can also cancel it.
        splitProcessJob = lifecycleScope.launch(Dispatchers.IO) {
            try {
                val outputDir = File(cacheDir, "split_output")
                outputDir.mkdirs()
                val slicePaths = splitImage(bitmap, totalCount, outputDir)

                // Strips are processed one at a time, so sliceResults keeps the same order as the
                // strip files.
                for ((idx, piece) in slicePaths.withIndex()) {
                    appendLogOnMain("处理第 ${idx + 1} 份...")

                    // The log lambda calls appendLog, which posts to the UI thread, so it may be
                    // invoked from this IO coroutine.
                    // The tree's GrayScaleUtils has no processImageWith* functions (an older API); the
                    // level is chosen through ThermalGrayScaleToolSelector, as the split screens do.
                    val grayResult = when (currentGrayLevelByte) {
                        0.toByte() -> ThermalGrayScaleToolSelector.run2Level(piece)
                        1.toByte() -> ThermalGrayScaleToolSelector.run4Level(piece, needEqualize)
                        else -> ThermalGrayScaleToolSelector.run16Level(piece, needEqualize)
                    }

                    val grayImgPath = grayResult.imgPath
                    // Row count of the gray-level data; printing sends exactly these rows.
                    val lines = grayResult.data.size
                    appendLogOnMain("第${idx + 1}份处理完成, 行数: $lines, 灰阶图: $grayImgPath")
                    updateSplitProcessingLoading("第 ${idx + 1}/$totalCount 份处理完成")

                    sliceResults.add(SliceGrayResult(idx, piece, grayImgPath, grayResult))
                }
        
                // Only the path of the stitched preview is logged; the preview image is not
                // displayed.
                val stitchedPreview = stitchSlices(bitmap, totalCount, outputDir)
                appendLogOnMain("拼接预览图生成: $stitchedPreview")

                // Buttons and the dialog are touched only on the UI thread; sliceResults is
                // complete at this point.
                runOnUiThread {
                    showGrayPreviews()
                    appendLog("拆图+灰阶处理全部完成，共 ${sliceResults.size} 份")
                    vBinding.btnPrintAll.isEnabled = sliceResults.isNotEmpty()
                    setSplitProcessingUi(false)
                    DxUILoadingDialog.dismissGlobal()
                }
            } catch (e: Exception) {
                val msg = "拆图+灰阶处理异常: ${e.message}"
                Log.e(TAG, msg, e)

                // Walks at most three throwables along the cause chain. For each it adds the class
                // name, the message and the top stack frame, joined by " <- ", e.g.
                // "java.io.IOException: msg @ Foo.bar(Foo.kt:10) <- java.lang.Exception ...".
                val stackTraceSummary = buildString {
                    val throwable = e
                    var current: Throwable? = throwable
                    var depth = 0
                    while (current != null && depth < 3) {
                        if (depth > 0) append(" <- ")
                        append(current::class.java.name)
                        if (!current.message.isNullOrEmpty()) {
                            append(": ")
                            append(current.message)
                        }
                        current.stackTrace.firstOrNull()?.let { frame ->
                            append(" @ ")
                            append(frame.className)
                            append(".")
                            append(frame.methodName)
                            append("(")
                            append(frame.fileName)
                            append(":")
                            append(frame.lineNumber)
                            append(")")
                        }
                        current = current.cause
                        depth++
                    }
                }

                // Cancellation arrives here as a CancellationException, which is an Exception.
                // NonCancellable lets this withContext still run in a cancelled job, so the UI is
                // re-enabled and the dialog is dismissed.
                withContext(NonCancellable + Dispatchers.Main) {
                    appendLog(msg)
                    appendLog("异常详情(调用栈摘要): $stackTraceSummary")
                    setSplitProcessingUi(false)
                    DxUILoadingDialog.dismissGlobal()
                }
            }
        }
    }

    private fun setSplitProcessingUi(isProcessing: Boolean) {
        // Skipped once the activity is going away, because the coroutine may finish after
        // destruction.
        if (isDestroyed || isFinishing) return
        vBinding.btnPickImage.isEnabled = !isProcessing
        // The split button also needs a cached image, and print needs existing results, so they
        // are not simply the inverse of isProcessing.
        vBinding.btnSplitAndProcess.isEnabled = !isProcessing && !cachedInputPath.isNullOrEmpty()
        vBinding.btnAdd.isEnabled = !isProcessing
        vBinding.btnReduce.isEnabled = !isProcessing
        vBinding.etSplitCount.isEnabled = !isProcessing
        vBinding.btnPrintAll.isEnabled = !isProcessing && sliceResults.isNotEmpty()
        // This repeats the 2-level rule from updateEqualizeToggleState so that it holds after
        // processing ends.
        vBinding.switchNeedEqualize.isEnabled = !isProcessing && vBinding.rgGrayLevel.checkedRadioButtonId != R.id.rb2
        vBinding.switchNeedEqualize.alpha = if (vBinding.switchNeedEqualize.isEnabled) 1.0f else 0.5f
        for (i in 0 until vBinding.rgGrayLevel.childCount) {
            vBinding.rgGrayLevel.getChildAt(i).isEnabled = !isProcessing
        }
        for (i in 0 until vBinding.rgPaperType.childCount) {
            vBinding.rgPaperType.getChildAt(i).isEnabled = !isProcessing
        }
    }

    /**
     * Called from the IO coroutine, so the dialog update is posted to the UI thread.
     */
    private fun updateSplitProcessingLoading(message: String) {
        runOnUiThread {
            DxUILoadingDialog.updateGlobalMessage(message)
        }
    }

    private fun shouldEnableEqualize(grayLevelId: Int): Boolean {
        // In 2-level mode equalization is always off, whatever the switch shows.
        if (grayLevelId == R.id.rb2) return false
        return vBinding.switchNeedEqualize.isChecked
    }

    /**
     * Rebuilds the whole preview list from sliceResults on each call, removing earlier views
     * first.
     */
    internal fun showGrayPreviews() {
        vBinding.tvGrayHeader.visibility = View.VISIBLE
        vBinding.llGrayPreviews.visibility = View.VISIBLE
        vBinding.llGrayPreviews.removeAllViews()

        // Used to convert dp values to pixels for the margins and the 200 dp image width.
        val density = resources.displayMetrics.density

        for (result in sliceResults) {
            val container = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = (8 * density).toInt() }
            }

            val label = TextView(this).apply {
                text = "第 ${result.index + 1} 份 | 行数: ${result.processResult.data.size} | ${result.grayImgPath}"
                setTextColor(0xFF666666.toInt())
                textSize = 11f
            }
            container.addView(label)

            // The width is fixed at 200 dp; adjustViewBounds lets the height follow the gray
            // image's aspect ratio.
            val imageView = ImageView(this).apply {
                layoutParams = LinearLayout.LayoutParams(
                    (200 * density).toInt(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = (4 * density).toInt() }
                adjustViewBounds = true
                scaleType = ImageView.ScaleType.FIT_CENTER
                setBackgroundColor(0xFFEEEEEE.toInt())
                // Each gray image is decoded in full on the main thread while the list is built.
                setImageBitmap(BitmapFactory.decodeFile(result.grayImgPath))
            }
            container.addView(imageView)
            vBinding.llGrayPreviews.addView(container)
        }
    }

    /**
     * Splits by width into count strips of full height and writes each as a JPEG at quality 95. A
     * count of 1 or less writes the whole image as one slice.
     */
    private fun splitImage(bitmap: Bitmap, count: Int, outputDir: File): List<String> {
        val paths = mutableListOf<String>()
        if (count <= 1) {
            val file = File(outputDir, "slice_1.jpg")
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)
            }
            paths.add(file.absolutePath)
            return paths
        }
        // The last strip takes the leftover columns. For example, width 1001 and count 3 give
        // widths 333, 333 and 335 at x = 0, 333 and 666.
        val baseWidth = bitmap.width / count
        val remainder = bitmap.width % count

        var x = 0
        for (i in 0 until count) {
            val sliceWidth = if (i == count - 1) baseWidth + remainder else baseWidth
            val slice = Bitmap.createBitmap(bitmap, x, 0, sliceWidth, bitmap.height)
            val file = File(outputDir, "slice_${i + 1}.jpg")
            FileOutputStream(file).use { out ->
                slice.compress(Bitmap.CompressFormat.JPEG, 95, out)
            }
            // The strip bitmap is recycled once its JPEG is written; only the file path is kept.
            slice.recycle()
            paths.add(file.absolutePath)
            x += sliceWidth
        }
        return paths
    }

    private fun onPrintAllClick() {
        val currentJob = splitProcessJob
        // Checks run in this order: processing still running, BLE not connected, a print already
        // in progress, then no results to print.
        if (currentJob != null && currentJob.isActive) {
            appendLog("拆图+灰阶仍在处理中，请等待完成后再打印")
            return
        }

        if (!BleHelper.isConnected()) {
            DxUIToast.showLong("BLE未连接，请先在 TestBle 界面连接设备")
            return
        }
        if (isPrinting) {
            appendLog("正在打印中，请稍候...")
            return
        }
        if (sliceResults.isEmpty()) {
            appendLog("没有灰阶处理结果，请先拆图处理")
            return
        }

        startPrintAll()
    }

    private fun startPrintAll() {
        // isPrinting stays true across slices until the last slice is acknowledged or a failure
        // occurs.
        isPrinting = true
        printStartMs = System.currentTimeMillis()
        appendLog("开始逐张打印，共 ${sliceResults.size} 份")

        printSlice(0)
    }

    // 按灰阶等级把行数据分批，每批打包成一组蓝牙数据包
    private fun buildPreBatches(data: Array<ByteArray>, grayLevel: Byte, detectionMethod: Byte): List<List<ByteArray>> {
        // Rows per batch depend on gray level: 30 for 2-level, 16 for 4-level and 10 for 16-level.
        // 250 rows at 16-level give 25 batches; at 2-level they give 9 batches, eight of 30 rows
        // and a last one of 10.
        val maxCachePackets = when (grayLevel.toInt()) {
            0 -> 30
            1 -> 16
            else -> 10
        }
        return data.toList().chunked(maxCachePackets).map { lines ->
            BleProtocolAPI.buildPacketsForLines(lines, grayLevel, detectionMethod)
        }
    }

    /**
     * The chain advances through receiveEvent rather than by looping here. An index past the end
     * finishes the run, clears both wait flags and logs the total time since startPrintAll.
     */
    private fun printSlice(index: Int) {
        if (index >= sliceResults.size) {
            isPrinting = false
            waitingForPrintCompleteAck = false
            BlePacketDispatcher.setAwaitingPrintCompleteHandshake(false)
            val totalElapsed = System.currentTimeMillis() - printStartMs
            appendLog("全部打印完成，总耗时: ${totalElapsed}ms")
            Toast.makeText(this, "全部打印完成", Toast.LENGTH_SHORT).show()
            return
        }

        currentPrintSliceIndex = index
        val slice = sliceResults[index]
        appendLog("打印第 ${index + 1}/${sliceResults.size} 份，行数: ${slice.processResult.data.size}")

        // Uses the level and detection method captured at processing time, matching how the rows
        // were produced.
        val batches = buildPreBatches(slice.processResult.data, currentGrayLevelByte, currentDetectionMethod)

        // Progress, send-complete and failure callbacks may arrive off the UI thread, so the log
        // and toast calls are posted with runOnUiThread. Completion of a slice is not signalled
        // here; it comes later as event 1006.
        BleHelper.startContinuousWrite(
            batches = batches,
            onProgress = { sent, total ->
                runOnUiThread {
                    appendLog("第 ${index + 1} 份发送进度: $sent / $total 批次")
                }
            },
            onAllSent = { totalTime ->
                runOnUiThread {
                    appendLog("第 ${index + 1} 份传输耗时: ${totalTime}ms")
                }
            },
            onLastBatchWritten = PrintSliceLastGroupCallback(this, index),
            onAllSuccess = {
                runOnUiThread {
                    appendLog("第 ${index + 1} 份数据发送完成，等待打印完成确认")
                }
            },
            onFail = { err ->
                isPrinting = false
                waitingForPrintCompleteAck = false
                BlePacketDispatcher.setAwaitingPrintCompleteHandshake(false)
                runOnUiThread {
                    // The flags above were already cleared, so a later Print All tap can start a
                    // fresh run from slice 0.
                    appendLog("第 ${index + 1} 份打印失败: ${err.message}")
                    Toast.makeText(this, "打印失败: ${err.message}", Toast.LENGTH_SHORT).show()
                }
            }
        )
    }

    override fun receiveEvent(event: Event<*>?) {
        super.receiveEvent(event)
        // 594211 cancels a running split job; 1006 carries the device's print-complete reply as a
        // Boolean.
        when (event?.code) {
            594211 -> {
                val currentJob = splitProcessJob
                if (currentJob != null && currentJob.isActive) {
                    appendLog("已取消拆图+灰阶处理")
                    // Cancelling sends the coroutine into its catch block, which logs the
                    // cancellation and restores the UI under NonCancellable.
                    splitProcessJob?.cancel()
                    DxUILoadingDialog.dismissGlobal()
                }
            }
            1006 -> {
                // Missing or non-Boolean data counts as a failure.
                val ok = (event?.data as? Boolean) ?: false
                BlePacketDispatcher.setAwaitingPrintCompleteHandshake(false)
                waitingForPrintCompleteAck = false
                if (ok) {
                    // This value is both the 1-based number of the slice just finished and the
                    // 0-based index of the next one. With currentPrintSliceIndex 0 it logs slice 1
                    // and calls printSlice(1).
                    val finishedIndex = currentPrintSliceIndex + 1
                    appendLog("第 ${finishedIndex} 份打印完成握手确认: 设备已收到")
                    Toast.makeText(this, "第 ${finishedIndex} 份打印完成", Toast.LENGTH_SHORT).show()
                    // A success reply that arrives when no run is active only logs and shows a
                    // toast.
                    if (isPrinting) {
                        printSlice(finishedIndex)
                    }
                } else {
                    appendLog("打印完成握手确认: 设备回复失败")
                    Toast.makeText(this, "打印完成握手失败", Toast.LENGTH_SHORT).show()
                    // A failed reply ends the run; later slices are not sent.
                    isPrinting = false
                }
            }
        }
    }

    /**
     * Both buttons start from the field text, not from splitCount, so they stay consistent with
     * what the user sees.
     */
    private fun onAddClick() {
        val currentCount = getSplitCountFromInput()
        if (currentCount >= maxSplit) {
            DxUIToast.showLong("当前图片最大拆分份数为 $maxSplit")
            return
        }
        setSplitCount(currentCount + 1)
    }

    private fun onReduceClick() {
        val currentCount = getSplitCountFromInput()
        if (currentCount <= MIN_SPLIT) {
            DxUIToast.showLong("最小拆分份数为 $MIN_SPLIT")
            return
        }
        setSplitCount(currentCount - 1)
    }

    /**
     * setText fires the text watcher, which sets splitCount again to the same clamped value.
     */
    private fun setSplitCount(count: Int) {
        splitCount = count.coerceIn(MIN_SPLIT, maxSplit)
        vBinding.etSplitCount.setText(splitCount.toString())
        vBinding.etSplitCount.setSelection(vBinding.etSplitCount.text.length)
    }

    /**
     * Stacks the strips vertically with a density-scaled white gap on a canvas baseWidth wide.
     * With width 1001, count 3, density 2 and height h, the gap is 8 px and the canvas is 333 wide
     * and 3h + 16 tall.
     */
    private fun stitchSlices(originalBitmap: Bitmap, sliceCount: Int, outputDir: File): String {
        val baseWidth = originalBitmap.width / sliceCount
        val remainder = originalBitmap.width % sliceCount
        val GAP = (SPLIT_GAP_PX * resources.displayMetrics.density).toInt()

        var totalHeight = originalBitmap.height * sliceCount + GAP * (sliceCount - 1)

        val canvasBitmap = Bitmap.createBitmap(baseWidth, totalHeight, Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(canvasBitmap)
        canvas.drawColor(android.graphics.Color.WHITE)

        var y = 0
        var x = 0
        for (i in 0 until sliceCount) {
            val sliceWidth = if (i == sliceCount - 1) baseWidth + remainder else baseWidth
            val slice = Bitmap.createBitmap(originalBitmap, x, 0, sliceWidth, originalBitmap.height)
            // A strip wider than baseWidth (only the last one, when remainder > 0) is drawn from x
            // 0, so its extra columns fall past the canvas's right edge.
            val offsetX = if (sliceWidth > baseWidth) 0f else (baseWidth - sliceWidth) / 2f

            canvas.drawBitmap(slice, offsetX, y.toFloat(), null)
            
            x += sliceWidth
            y += originalBitmap.height + GAP
            slice.recycle()
        }

        val outputFile = File(outputDir, "stitched_preview.jpg")
        FileOutputStream(outputFile).use { out ->
            canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)
        }
        // The canvas is recycled after writing; callers get only the file path.
        canvasBitmap.recycle()
        return outputFile.absolutePath
    }

    @SuppressLint("SetTextI18n")
    internal fun appendLog(msg: String) {
        LogUtils.d(TAG, msg)
        runOnUiThread {
            val time = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())
            vBinding.tvLog.append("[$time] $msg\n")
            // Auto-scrolls only when the log's direct parent is a ScrollView; the post runs the
            // scroll after the new text has been laid out.
            val parent = vBinding.tvLog.parent
            when (parent) {
                is ScrollView -> parent.post { parent.fullScroll(ScrollView.FOCUS_DOWN) }
            }
        }
    }

    /**
     * From the main dispatcher, runOnUiThread runs immediately, so the line has been appended
     * before the coroutine continues.
     */
    private suspend fun appendLogOnMain(msg: String) {
        withContext(Dispatchers.Main) {
            appendLog(msg)
        }
    }
    
    override fun getViewBinding(inflater: LayoutInflater): ActivityImageSplitDemoBinding {
        // Inflates with the activity's own layoutInflater; the parameter is not used.
        return ActivityImageSplitDemoBinding.inflate(layoutInflater)
    }
    
    override fun initEventAndData() {
        // 无数据加载
    }
    
    /**
     * Returning true registers this screen for the event bus that delivers the events handled in
     * receiveEvent.
     */
    override fun isRegisterEventBus(): Boolean {
        return true
    }
}
