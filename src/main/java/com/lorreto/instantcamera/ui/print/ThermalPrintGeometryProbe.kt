/*
 * Writes diagnostic lines under the ThermalPrint tag describing paper configs, preview tasks,
 * payloads and prepared device tasks. Each log method reads image sizes from file headers and
 * counts data-file rows synchronously, then formats the values through the shared helpers dims,
 * fmt and paperLine. withProbeId prefixes a flow id when it is positive. Nothing is kept between
 * calls.
 */
package com.lorreto.instantcamera.ui.print

import android.graphics.BitmapFactory
import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.model.core.PaperConfig
import java.io.File
import java.util.Locale

object ThermalPrintGeometryProbe {

    const val TAG = "ThermalPrint"

    /**
     * Logs the list size first, then one line per paper tagged with its list position.
     */
    fun logServerPaperList(scene: String, paperList: List<PaperConfig>) {
        LogUtils.i(TAG, "scene=$scene, paperCount=${paperList.size}")
        paperList.forEachIndexed { index, paperConfig ->
            LogUtils.i(TAG, "scene=$scene[$index], ${paperLine(paperConfig)}")
        }
    }

    fun logPreviewTask(
        probeId: Long?,
        index: Int,
        sourcePath: String?,
        inputPath: String?,
        previewPath: String?,
        fullGrayPath: String?,
        packedDataTxtPath: String?,
        grayTargetWidthPx: Int,
        config: PaperConfig? = null,
    ) {
        // Each path is decoded for bounds only; a blank or undecodable path is logged as -1x-1
        // through dims.
        val sourceSize = readImageBounds(sourcePath)
        val inputSize = readImageBounds(inputPath)
        val previewSize = readImageBounds(previewPath)
        val fullSize = readImageBounds(fullGrayPath)
        // Counts non-blank lines of the packed data text file, or 0 when the path is blank or the
        // file is absent.
        val packedRows = countPackedRows(packedDataTxtPath)
        // With a null config nothing is appended, so the message ends after packedRows.
        val paperDetail = config?.let { ", ${paperLine(it)}" }.orEmpty()
        val message = "scene=preview-task, index=$index, grayTargetWidthPx=$grayTargetWidthPx, " +
            "sourcePx=${dims(sourceSize)}, inputPx=${dims(inputSize)}, " +
            "previewPx=${dims(previewSize)}, fullGrayPx=${dims(fullSize)}, " +
            "packedRows=$packedRows$paperDetail"
        LogUtils.i(TAG, withProbeId(probeId, message))
    }

    fun logPreviewRenderSetup(
        probeId: Long?,
        config: PaperConfig?,
        labelPreviewMode: Boolean,
        contentTargetWidthPx: Int,
        originalPathCount: Int,
        grayLevel: Int,
    ) {
        // Unlike logPreviewTask, a missing config is written out explicitly as paperConfig=null.
        val paperLine = config?.let { paperLine(it) } ?: "paperConfig=null"
        val msg = "scene=preview-render-setup, labelPreviewMode=$labelPreviewMode, " +
            "contentTargetWidthPx=$contentTargetWidthPx, originalPathCount=$originalPathCount, " +
            "grayLevel=$grayLevel, $paperLine"
        LogUtils.i(TAG, withProbeId(probeId, msg))
    }

    fun logPaperConfig(scene: String, probeId: Long?, config: PaperConfig?) {
        if (config == null) {
            LogUtils.i(TAG, withProbeId(probeId, "scene=$scene, paperConfig=null"))
            return
        }
        LogUtils.i(TAG, withProbeId(probeId, "scene=$scene, ${paperLine(config)}"))
    }

    fun logPayload(scene: String, probeId: Long?, config: PaperConfig?, payload: ThermalPrintPayload) {
        // Reads every task's full-gray image header, so the cost grows with the task count; an
        // empty task list logs as [].
        val taskSizes = payload.tasks.joinToString(prefix = "[", postfix = "]") {
            dims(readImageBounds(it.fullGrayImagePath))
        }
        val paperLine = config?.let { paperLine(it) } ?: "paperConfig=null"
        LogUtils.i(
            TAG,
            withProbeId(
                probeId,
                "scene=$scene, taskCount=${payload.tasks.size}, copies=${payload.printCopies}, " +
                    "grayLevel=${payload.grayLevel}, paperType=${payload.paperType}, " +
                    "detectionMethod=${payload.detectionMethod}, paperLengthMm=${payload.paperLengthMm}, " +
                    "fullGrayTaskPx=$taskSizes, $paperLine",
            ),
        )
    }

    fun logPreparedDeviceTask(
        probeId: Long?,
        index: Int,
        task: ThermalPrintTask,
        rows: Array<ByteArray>,
        batchCount: Int,
        packetCount: Int,
        packetBytes: Int,
        grayLevel: Byte,
        detectionMethod: Byte,
        paperLengthMm: Short,
    ) {
        val rowBytes = rows.map { it.size }
        // With no rows, min, max and average fall back to 0 rather than throwing or giving NaN;
        // rows of 48, 48 and 50 bytes log as 48/50/48.6667.
        val minRowBytes = rowBytes.minOrNull() ?: 0
        val maxRowBytes = rowBytes.maxOrNull() ?: 0
        val avgRowBytes = if (rowBytes.isEmpty()) 0.0 else rowBytes.average()

        // Byte arguments are masked with 0xFF so values above 127 print unsigned, e.g. byte -1
        // logs as 255.
        LogUtils.i(
            TAG,
            withProbeId(
                probeId,
                "scene=device-task, index=$index, previewPx=${dims(readImageBounds(task.previewImagePath))}, " +
                    "fullGrayPx=${dims(readImageBounds(task.fullGrayImagePath))}, rows=${rows.size}, " +
                    "rowBytesMinMaxAvg=$minRowBytes/$maxRowBytes/${fmt(avgRowBytes)}, " +
                    "bleBatchCount=$batchCount, packetCount=$packetCount, packetBytes=$packetBytes, " +
                    "grayLevel=${grayLevel.toInt() and 0xFF}, detectionMethod=${detectionMethod.toInt() and 0xFF}, " +
                    "paperLengthMm=$paperLengthMm",
            ),
        )
    }

    /**
     * Returns width and height from the file header without allocating pixels; null for a blank
     * path or when the decoder leaves a non-positive size, as it does for unreadable files.
     */
    internal fun readImageBounds(path: String?): Pair<Int, Int>? {
        if (path.isNullOrBlank()) return null
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        val width = options.outWidth
        val height = options.outHeight
        if (width <= 0 || height <= 0) return null
        return Pair(width, height)
    }

    /**
     * Formats as WxH with -1 for each missing side, e.g. null gives -1x-1.
     */
    internal fun dims(bounds: Pair<Int, Int>?): String {
        return "${bounds?.first ?: -1}x${bounds?.second ?: -1}"
    }

    private fun countPackedRows(path: String?): Int {
        if (path.isNullOrBlank()) return 0
        val file = File(path)
        if (!file.exists()) return 0
        // useLines closes the reader after counting; whitespace-only lines are not counted.
        return file.useLines { lines -> lines.count { it.trim().isNotEmpty() } }
    }

    /**
     * Builds a one-line paper summary; area fractions are multiplied by the paper size to give the
     * physical print area in the paper's units.
     */
    private fun paperLine(paperConfig: PaperConfig): String {
        // Example: 57x30 paper gives 1.9000; a zero or negative side makes it NaN, which fmt logs
        // as NA.
        val ratioW = if (paperConfig.width <= 0.0 || paperConfig.height <= 0.0) {
            Double.NaN
        } else {
            paperConfig.width / paperConfig.height
        }
        // Example: area width 0.9 on 57-wide paper gives 51.3000.
        val printRatioW = paperConfig.area.width * paperConfig.width
        // A non-positive height yields NaN, and the physical area is then written with NA as its
        // height.
        val printRatioH = if (paperConfig.height <= 0.0) {
            Double.NaN
        } else {
            paperConfig.area.height * paperConfig.height
        }
        val printAreaPhysical = if (printRatioH.isNaN()) {
            "${fmt(printRatioW)}xNA${paperConfig.units}"
        } else {
            "${fmt(printRatioW)}x${fmt(printRatioH)}${paperConfig.units}"
        }
        return "paperId=${paperConfig.id}, paperName=${paperConfig.paperNameStr}, model=${paperConfig.modelName}, " +
            "paperSize=${fmt(paperConfig.width)}x${fmt(paperConfig.height)}${paperConfig.units}, " +
            "paperRatioWOverH=${fmt(ratioW)}, " +
            "printAreaRatio=${fmt(paperConfig.area.width)}x${fmt(paperConfig.area.height)}, " +
            "printAreaPhysical=$printAreaPhysical, " +
            "printAreaCenter=(${fmt(paperConfig.area.areaCenter.x)},${fmt(paperConfig.area.areaCenter.y)}), " +
            "detectionMethod=${paperConfig.detectionMethod}, infiniteHeight=${paperConfig.isInfiniteHeight}, " +
            "patternUrlPresent=${!paperConfig.patternUrl.isBlank()}"
    }

    /**
     * Four decimals under Locale.US keep the separator a dot whatever the device locale; NaN and
     * infinities become NA.
     */
    private fun fmt(value: Double): String {
        if (value.isInfinite() || value.isNaN()) return "NA"
        return String.format(Locale.US, "%.4f", value)
    }

    private fun withProbeId(flowId: Long?, message: String): String {
        // A null, zero or negative id leaves the message unprefixed.
        if (flowId == null || flowId <= 0L) return message
        return "flowId=$flowId, $message"
    }
}
