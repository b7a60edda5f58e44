/*
 * Turns a print payload into the ordered list of device-ready tasks. Each payload task's packed
 * rows are parsed and split into packet batches using the payload's gray level, detection method
 * and paper length. When probing is on, the batches are logged, and each task is then wrapped with
 * its preview metadata. The single-pass list is finally repeated once per copy, so the copies
 * reuse the same task objects.
 */
package com.lorreto.instantcamera.ui.print

internal fun ThermalPrinterPrintViewModel.buildPreparedTasks(
    payload: ThermalPrintPayload
): List<ThermalPrinterPrintViewModel.PreparedTask> {
    // Keeps only the low eight bits, so a gray level of 200 becomes the signed byte -56.
    val grayLevel = (payload.grayLevel and 0xFF).toByte()
    val detectionMethod = (payload.detectionMethod and 0xFF).toByte()
    val paperLengthMm = payload.paperLengthMm.toShort()
    val singlePassTasks = payload.tasks.mapIndexed { index, task ->
        val packedData = parsePackedData(task.packedDataTxtPath)
        // Falls back to the full gray image when the preview path is empty or whitespace-only.
        val previewPath = task.previewImagePath.ifBlank { task.fullGrayImagePath }
        // previewImageRowCount 等于实际下发给设备的点阵数据行数。
        val previewImageRowCount = packedData.size
        // A parse that yields no rows aborts the whole preparation with IllegalStateException.
        check(previewImageRowCount > 0) { "packedData row count is empty" }
        val preparedBatches = buildPreBatches(
            data = packedData,
            grayLevel = grayLevel,
            detectionMethod = detectionMethod,
            paperLengthMm = paperLengthMm
        )
        // buildPreBatches returns a pair: the packet batches, and a second value stored as
        // batchRowCounts.
        val batches = preparedBatches.first
        val batchesSize = preparedBatches.second
        check(batches.isNotEmpty()) { "prepared batches are empty" }
        // Probe logging runs only when a positive probe id is set.
        if (geometryProbeId > 0L) {
            ThermalPrintGeometryProbe.logPreparedDeviceTask(
                probeId = geometryProbeId,
                index = index,
                task = task,
                rows = packedData,
                batchCount = batches.size,
                packetCount = batches.sumOf { it.size },
                packetBytes = batches.sumOf { batch -> batch.sumOf { packet -> packet.size } },
                grayLevel = grayLevel,
                detectionMethod = detectionMethod,
                paperLengthMm = paperLengthMm
            )
        }
        ThermalPrinterPrintViewModel.PreparedTask(
            previewSegment = ThermalPrintPreviewSegment(
                previewImagePath = previewPath,
                rowCount = previewImageRowCount,
                paperWidthMm = task.displayPaperWidthMm,
                paperHeightMm = task.displayPaperHeightMm,
                printAreaWidthRatio = task.displayPrintAreaWidthRatio,
                printAreaHeightRatio = task.displayPrintAreaHeightRatio,
                printAreaCenterX = task.displayPrintAreaCenterX,
                printAreaCenterY = task.displayPrintAreaCenterY
            ),
            rowCount = previewImageRowCount,
            batches = batches,
            batchRowCounts = batchesSize
        )
    }
    // Zero or negative copy counts still print once. With tasks A and B and 3 copies, the list
    // holds six entries in the order A, B, A, B, A, B.
    val printCopies = payload.printCopies.coerceAtLeast(1)
    val preparedTasks = buildList(singlePassTasks.size * printCopies) {
        repeat(printCopies) { addAll(singlePassTasks) }
    }
    return preparedTasks
}
