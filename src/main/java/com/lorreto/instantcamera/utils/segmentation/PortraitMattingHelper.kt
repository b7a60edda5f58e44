/*
 * Turns a photo with exactly one face into a foreground bitmap whose alpha comes from a refined
 * matte, and lays finished ID photos out on a print sheet. preparePortrait fixes the order: face
 * check, ModNet matte on a letterboxed 512 square, refinement at that small size, bilinear
 * upscale, optional damping by an ML Kit selfie mask, and alpha applied to the original pixels.
 * processImage flattens that foreground onto a solid colour and recycles it. cropToIDPhotoSize and
 * generatePrintLayout only touch finished bitmaps and need no model. The ModNet session is
 * acquired lazily and held until close, guarded by one flag, so each instance must be closed once.
 */
package com.lorreto.instantcamera.utils.segmentation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.Log
import android.util.SizeF

import androidx.core.content.ContextCompat
import androidx.core.graphics.createBitmap
import androidx.core.graphics.scale

import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.data.IDPhotoPrintLayout
import com.lorreto.instantcamera.data.IDPhotoSize
import com.lorreto.instantcamera.utils.image.IDPhotoWhiteBackgroundDetector
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.google.mlkit.vision.segmentation.Segmentation
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions

import java.nio.ByteOrder
import java.util.concurrent.CancellationException

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * On-device portrait matting pipeline:
 *
 * photo → ML Kit single face check → ModNet portrait matte → selfie mask constraint → foreground with alpha
 * → composite onto the given background color.
 */
class PortraitMattingHelper(context: Context) {

    /**
     * Only the application context is kept; it serves resource lookups in generatePrintLayout and
     * the ModNet session acquire.
     */
    private val applicationContext = context.applicationContext
    /**
     * True from the first ensureSession until close. It keeps acquire and release paired at most
     * once per instance, however many photos are processed. It is a plain field with no
     * synchronization.
     */
    private var sessionAcquired = false

    /**
     * Runs all heavy work on Dispatchers.Default and reports every failure as Result.failure
     * instead of throwing, including the face-count and no-person exceptions. The matte arrays
     * exist only inside this call; the returned foreground is a new bitmap the caller owns.
     */
    suspend fun preparePortrait(bitmap: Bitmap): Result<PortraitPreparation> = withContext(Dispatchers.Default) {
        try {
            // Runs before the session is acquired, so a photo with no face or with several faces
            // fails without touching ModNet. The returned rectangle is in original-bitmap pixels.
            val faceBounds = detectSingleFace(bitmap)
            ensureSession()
            // The matte comes back at letterbox content size, not the 512 square: a 1000×1500
            // photo yields a 341×512 matte.
            val smallMatte = runModNetSmall(bitmap)
            // Refinement runs at the small size, so its two flood fills cover far fewer pixels
            // than at full resolution.
            val refinedMatte = refineMatte(
                matte = smallMatte.matte,
                width = smallMatte.width,
                height = smallMatte.height
            )
            // From here on fullMatte has exactly bitmap.width × bitmap.height entries, row-major,
            // matching getPixels order in createForegroundBitmap.
            var fullMatte = resizeMask(
                source = refinedMatte,
                sourceWidth = smallMatte.width,
                sourceHeight = smallMatte.height,
                targetWidth = bitmap.width,
                targetHeight = bitmap.height
            )
            // Null when segmentation throws; the matte is then used without the selfie constraint.
            val selfieMask = runSelfieSegmentation(bitmap)
            if (selfieMask != null) {
                // Mutates fullMatte in place; the selfie mask was already resized to the bitmap
                // size, so indices line up.
                constrainMatteWithSelfieMask(fullMatte, selfieMask)
            }
            // Null only when no matte value exceeds MATTE_BOUNDS_THRESHOLD, which becomes
            // NoPersonDetectedException even though a face was found.
            val subjectBounds = findSubjectBounds(fullMatte, bitmap.width, bitmap.height)
                ?: return@withContext Result.failure(NoPersonDetectedException())

            val foreground = createForegroundBitmap(bitmap, fullMatte)
            Result.success(
                PortraitPreparation(
                    foreground,
                    faceBounds,
                    subjectBounds
                )
            )
        } catch (e: Exception) {
            // Any exception from the steps above, including ML Kit task failures surfaced by
            // awaitTask, is logged and returned as the failure value.
            Log.e(TAG, "preparePortrait failed: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * A failure from preparePortrait is returned unchanged. On success the intermediate foreground
     * is always recycled in finally, so only the composited, fully opaque bitmap leaves this
     * method.
     */
    suspend fun processImage(bitmap: Bitmap, backgroundColor: Int): Result<Bitmap> {
        val prepared = preparePortrait(bitmap).getOrElse { return Result.failure(it) }
        return try {
            Result.success(compositeForeground(prepared.foregroundBitmap, backgroundColor))
        } catch (e: Exception) {
            Result.failure(e)
        } finally {
            if (!prepared.foregroundBitmap.isRecycled) {
                prepared.foregroundBitmap.recycle()
            }
        }
    }

    /**
     * cropRect is in the coordinates of a canvas of canvasSize, and is scaled per axis into bitmap
     * pixels. Example: a 1000×2000 bitmap shown on a 500×1000 canvas gives scale 2, so cropRect
     * (10, 20, 210, 320) becomes a 400×600 crop at (20, 40).
     */
    fun cropToIDPhotoSize(
        bitmap : Bitmap,
        cropRect: RectF,
        canvasSize: SizeF
    ) : Bitmap {

        val scaleX = bitmap.width / canvasSize.width
        val scaleY = bitmap.height / canvasSize.height
        // Clamping keeps the origin inside the bitmap and the size between 1 pixel and the
        // remaining extent, so createBitmap cannot be asked for an out-of-range region.
        val left = (cropRect.left * scaleX).roundToInt().coerceIn(0, bitmap.width - 1)
        val top = (cropRect.top * scaleY).roundToInt().coerceIn(0, bitmap.height - 1)
        return Bitmap.createBitmap(
            bitmap,
            left,
            top,
            (cropRect.width() * scaleX).roundToInt().coerceIn(1, bitmap.width - left),
            (cropRect.height() * scaleY).roundToInt().coerceIn(1, bitmap.height - top)
        )
    }

    /**
     * Draws layout.printCount copies of the photo on a 640×1024 white sheet that stands for 53×85
     * mm paper. Cells are sized in millimetres, shrunk to fit the paper if needed, converted to
     * pixels per axis and centred as one grid.
     */
    fun generatePrintLayout(
        photo: Bitmap,
        size: IDPhotoSize
    ) : Bitmap {

        val layout = size.printLayout
        val printWidthPx = PRINT_OUTPUT_WIDTH_PX
        val printHeightPx = PRINT_OUTPUT_HEIGHT_PX
        val printCols = layout.cols
        val printRows = layout.rows
        // Despite the Pt suffix, these values are millimetres, matching the paper constants they
        // are compared with.
        val printPhotoHeightPt = size.heightMM * printRows
        val printerPaperWidthPt = PRINT_PAPER_WIDTH_MM
        val printerPaperHeightPt = PRINT_PAPER_HEIGHT_MM
        // Landscape is chosen only for GRID_2x1, and only when the stacked rows would not fit the
        // paper height. For instance, 2 rows of 48 mm photos give 96 + 1 = 97 mm, more than 85, so
        // each cell is turned sideways and its width and height swap.
        val useLandscapeLayout = layout == IDPhotoPrintLayout.GRID_2x1 && printPhotoHeightPt + max(printRows - 1, 0) * SPACING_MM > PRINT_PAPER_HEIGHT_MM
        val logicalCellWidthPt = if (useLandscapeLayout) {
            size.heightMM.toDouble()
        } else {
            size.widthMM.toDouble()
        }
        val logicalCellHeightPt = if (useLandscapeLayout) {
            size.widthMM.toDouble()
        } else {
            size.heightMM.toDouble()
        }
        // Content size includes the compensation factors, so the fit test below checks the
        // shrunken grid against the paper.
        val contentWidthPt = (
            logicalCellWidthPt * printCols +
                SPACING_MM * max(printCols - 1, 0)
            ) * PRINT_SCALE_COMPENSATION_X
        val contentHeightPt = (
            logicalCellHeightPt * printRows +
                SPACING_MM * max(printRows - 1, 0)
            ) * PRINT_SCALE_COMPENSATION_Y
        // Only shrinks, never enlarges. The smaller axis ratio is used so both axes fit and the
        // cell aspect is kept.
        val fitScale = if (contentWidthPt > printerPaperWidthPt || contentHeightPt > printerPaperHeightPt) {
            min(
                printerPaperWidthPt / contentWidthPt,
                printerPaperHeightPt / contentHeightPt
            )
        } else {
            1.0
        }
        // Millimetres become pixels at 640/53 ≈ 12.08 px/mm horizontally and 1024/85 ≈ 12.05 px/mm
        // vertically. Example for 25×35 mm in a 2×2 grid with fitScale 1: a cell is 25 × 0.95 ×
        // 12.08 ≈ 286.8 px wide and 35 × 0.975 × 12.05 ≈ 411.1 px tall.
        val pdfCellWidth = (logicalCellWidthPt * fitScale * PRINT_SCALE_COMPENSATION_X * (printWidthPx / printerPaperWidthPt)).toFloat()
        val pdfCellHeight = (logicalCellHeightPt * fitScale * PRINT_SCALE_COMPENSATION_Y * (printHeightPx / printerPaperHeightPt)).toFloat()
        val pdfSpacingX = (SPACING_MM * fitScale * PRINT_SCALE_COMPENSATION_X * (printWidthPx / printerPaperWidthPt)).toFloat()
        val pdfSpacingY = (SPACING_MM * fitScale * PRINT_SCALE_COMPENSATION_Y * (printHeightPx / printerPaperHeightPt)).toFloat()
        val gridWidth = printCols * pdfCellWidth + pdfSpacingX * max(printCols - 1, 0)
        val gridHeight = printRows * pdfCellHeight + pdfSpacingY * max(printRows - 1, 0)
        // Centres the grid; in the 2×2 example gridWidth ≈ 2 × 286.8 + 11.5 = 585.1, so startX ≈
        // 27.5, and startY ≈ 95.
        val startX = (printWidthPx - gridWidth) / 2f
        val startY = (printHeightPx - gridHeight) / 2f
        val printBitmap = createBitmap(printWidthPx, printHeightPx)
        val canvas = Canvas(printBitmap)
        // 打印抬头为白色背景，避免未覆盖区域出现透明背景
        canvas.drawColor(Color.WHITE)
        val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val gridLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = ContextCompat.getColor(applicationContext, R.color.color_black_000000)
            strokeWidth = applicationContext.resources.getDimension(R.dimen.size0_5)
        }
        // Computed once per sheet, since every cell shows the same photo.
        val hasWhiteBackground = IDPhotoWhiteBackgroundDetector.isWhiteBackground(photo)
        for (index in 0 until layout.printCount) {
            // Cells fill row by row; index 3 with 2 columns lands in row 1, column 1.
            val gridRow = index / printCols
            val gridCol = index % printCols

            val slotLeftPx = startX + (pdfCellWidth + pdfSpacingX) * gridCol
            val slotTopPx = startY + (pdfCellHeight + pdfSpacingY) * gridRow
            if (useLandscapeLayout) {
                canvas.save()
                // Moves the origin to the cell centre before rotating, so the 90° turn keeps the
                // photo centred in its slot.
                canvas.translate(slotLeftPx + pdfCellWidth / 2f, slotTopPx + pdfCellHeight / 2f)
                canvas.rotate(90f)
                // Width and height are passed swapped because, in the rotated frame, the photo
                // keeps its upright proportions inside the sideways cell.
                val sourceRect = getCenterCropSrcRect(photo.width, photo.height, pdfCellHeight, pdfCellWidth)
                val destinationRect = RectF(
                    -pdfCellHeight / 2f,
                    -pdfCellWidth / 2f,
                    pdfCellHeight / 2f,
                    pdfCellWidth / 2f
                )
                canvas.drawBitmap(photo, sourceRect, destinationRect, bitmapPaint)
                if (hasWhiteBackground) {
                    canvas.drawRect(
                        destinationRect,
                        gridLinePaint
                    )
                }
                canvas.restore()
            } else {
                // Upright cells center-crop the photo to the cell aspect, so it fills the cell
                // without stretching.
                val sourceRect = getCenterCropSrcRect(photo.width, photo.height, pdfCellWidth, pdfCellHeight)
                val destinationRect = RectF(
                    slotLeftPx,
                    slotTopPx,
                    slotLeftPx + pdfCellWidth,
                    slotTopPx + pdfCellHeight
                )
                canvas.drawBitmap(photo, sourceRect, destinationRect, bitmapPaint)
                if (hasWhiteBackground) {
                    canvas.drawRect(
                        destinationRect,
                        gridLinePaint
                    )
                }
            }
        }
        return printBitmap
    }

    /**
     * Safe to call repeatedly; only the first call after an acquire releases. A later
     * preparePortrait acquires again through ensureSession.
     */
    fun close() {
        if (sessionAcquired) {
            ModNetSessionManager.release()
            sessionAcquired = false
        }
    }

    /**
     * Requires exactly one face and returns its bounds mapped back to the original bitmap. The
     * detector client is created and closed on each call, while the options object is shared by
     * all instances.
     */
    private suspend fun detectSingleFace(bitmap: Bitmap): Rect {
        val input = createFaceDetectionInput(bitmap)
        val image = InputImage.fromBitmap(input.bitmap, 0)
        val detector = FaceDetection.getClient(faceDetectorOptions)
        try {
            val faces = awaitTask(detector.process(image))
            if (faces.isEmpty()) throw NoFaceDetectedException()
            if (faces.size > 1) throw MultipleFacesDetectedException()
            return mapFaceRectToOriginal(
                rect = faces.first().boundingBox,
                scale = input.scale,
                originalWidth = bitmap.width,
                originalHeight = bitmap.height
            )
        } finally {
            // Recycles only the upscaled copy made for detection, never the caller's bitmap.
            if (input.bitmap != bitmap && !input.bitmap.isRecycled) {
                input.bitmap.recycle()
            }
            detector.close()
        }
    }

    private fun ensureSession() {
        if (!sessionAcquired) {
            ModNetSessionManager.acquire(applicationContext)
            sessionAcquired = true
        }
    }

    /**
     * Builds the letterboxed tensor, runs the shared ModNet session, and crops the padding away.
     * The output is read with a MODEL_INPUT_SIZE row stride, so it must be a
     * MODEL_INPUT_SIZE-square, row-major float matte.
     */
    private fun runModNetSmall(bitmap: Bitmap): SmallMatte {
        val modelInput = createModelInput(bitmap)
        val fullMatte = ModNetSessionManager.run(modelInput.tensorData)
        val contentMatte = extractLetterboxContent(fullMatte, modelInput.letterboxInfo)
        return SmallMatte(contentMatte, modelInput.letterboxInfo.contentWidth, modelInput.letterboxInfo.contentHeight)
    }

    /**
     * Returns a per-pixel foreground confidence at the bitmap size, or null on any failure. The
     * segmenter is closed in finally whether or not processing succeeds.
     */
    private suspend fun runSelfieSegmentation(bitmap: Bitmap): FloatArray? {
        val options = SelfieSegmenterOptions.Builder()
            .setDetectorMode(SelfieSegmenterOptions.SINGLE_IMAGE_MODE)
            .enableRawSizeMask()
            .build()
        val segmenter = Segmentation.getClient(options)
        return try {
            val image = InputImage.fromBitmap(bitmap, 0)
            val result = awaitTask(segmenter.process(image))
            // The mask buffer holds floats in native byte order. rewind starts reading at the
            // first value, and the copy takes exactly width × height values.
            val maskBuffer = result.buffer.order(ByteOrder.nativeOrder()).asFloatBuffer()
            maskBuffer.rewind()
            val w = result.width
            val h = result.height
            val mask = FloatArray(w * h)
            maskBuffer.get(mask)
            // Resize to match original bitmap if needed
            if (w != bitmap.width || h != bitmap.height) {
                resizeMask(mask, w, h, bitmap.width, bitmap.height)
            } else {
                mask
            }
        } catch (e: Exception) {
            Log.w(TAG, "Selfie segmentation failed, skipping constraint: ${e.message}")
            null
        } finally {
            segmenter.close()
        }
    }

    /**
     * Copies the content rows out of the padded square. With offsetX 85 and contentWidth 341, row
     * r starts at r × 512 + 85 in the model output.
     */
    private fun extractLetterboxContent(modelOutput: FloatArray, letterboxInfo: LetterboxInfo): FloatArray {
        val content = FloatArray(letterboxInfo.contentWidth * letterboxInfo.contentHeight)
        for (row in 0 until letterboxInfo.contentHeight) {
            val srcStart = (row + letterboxInfo.offsetY) * MODEL_INPUT_SIZE + letterboxInfo.offsetX
            val destStart = row * letterboxInfo.contentWidth
            System.arraycopy(modelOutput, srcStart, content, destStart, letterboxInfo.contentWidth)
        }
        return content
    }

    /**
     * Where the selfie mask is below 0.3, the matte is scaled down in proportion: a mask value of
     * 0.15 halves it and 0 clears it. Values at or above 0.3 leave the matte untouched, so the
     * mask can only lower alpha, never raise it.
     */
    private fun constrainMatteWithSelfieMask(matte: FloatArray, selfieMask: FloatArray) {
        for (i in matte.indices) {
            val maskAlpha = selfieMask[i]
            if (maskAlpha < SELFIE_SEG_SUPPRESS_THRESHOLD) {
                // Smoothly attenuate ModNet alpha where selfie seg says background
                matte[i] = matte[i] * maskAlpha / SELFIE_SEG_SUPPRESS_THRESHOLD
            }
        }
    }

    /**
     * Keeps only the region connected to the largest confident core and remaps its alpha;
     * disconnected blobs become 0. When no pixel reaches MATTE_CORE_THRESHOLD there is no seed, so
     * no region is cut and every value is only remapped.
     */
    private fun refineMatte(matte: FloatArray, width: Int, height: Int): FloatArray {
        val seed = findLargestCoreSeed(matte, width, height)
        val keepMask = if (seed >= 0) {
            buildConnectedKeepMask(
                matte = matte,
                width = width,
                height = height,
                seed = seed
            )
        } else {
            null
        }

        val refined = FloatArray(matte.size)
        for (i in matte.indices) {
            val remapped = remapAlpha(matte[i])
            // The keep mask is tested against the raw matte, while the stored value is the
            // remapped one.
            refined[i] = if (keepMask == null || keepMask[i]) remapped else 0f
        }
        return refined
    }

    /**
     * Labels 4-connected regions with matte ≥ MATTE_CORE_THRESHOLD using an array-backed
     * breadth-first search. It returns the first pixel of the largest one, or -1 if there is none.
     */
    private fun findLargestCoreSeed(matte: FloatArray, width: Int, height: Int): Int {
        val visited = BooleanArray(width * height)
        // A queue of width × height entries always suffices, because visited is shared across all
        // searches and each pixel is enqueued at most once.
        val queue = IntArray(width * height)
        var bestSeed = -1
        var bestSize = 0

        for (start in 0 until width * height) {
            if (visited[start] || matte[start] < MATTE_CORE_THRESHOLD) continue

            visited[start] = true
            queue[0] = start
            var head = 0
            var tail = 1
            var size = 0

            while (head < tail) {
                val current = queue[head++]
                size++
                val x = current % width
                val y = current / width

                tail = enqueueIfAboveThreshold(matte, width, height, visited, queue, tail, x - 1, y, MATTE_CORE_THRESHOLD)
                tail = enqueueIfAboveThreshold(matte, width, height, visited, queue, tail, x + 1, y, MATTE_CORE_THRESHOLD)
                tail = enqueueIfAboveThreshold(matte, width, height, visited, queue, tail, x, y - 1, MATTE_CORE_THRESHOLD)
                tail = enqueueIfAboveThreshold(matte, width, height, visited, queue, tail, x, y + 1, MATTE_CORE_THRESHOLD)
            }

            // The strict comparison makes the earliest region in row-major order win a tie in
            // size.
            if (size > bestSize) {
                bestSize = size
                bestSeed = start
            }
        }

        return bestSeed
    }

    /**
     * Grows from the seed through 4-neighbours with matte ≥ MATTE_SOFT_KEEP_THRESHOLD. This lets
     * soft edges such as hair stay attached to the core, while weak blobs not connected to it are
     * dropped.
     */
    private fun buildConnectedKeepMask(matte: FloatArray, width: Int, height: Int, seed: Int): BooleanArray {
        val keep = BooleanArray(width * height)
        val queue = IntArray(width * height)
        keep[seed] = true
        queue[0] = seed
        var head = 0
        var tail = 1

        while (head < tail) {
            val current = queue[head++]
            val x = current % width
            val y = current / width

            tail = enqueueIfAboveThreshold(matte, width, height, keep, queue, tail, x - 1, y, MATTE_SOFT_KEEP_THRESHOLD)
            tail = enqueueIfAboveThreshold(matte, width, height, keep, queue, tail, x + 1, y, MATTE_SOFT_KEEP_THRESHOLD)
            tail = enqueueIfAboveThreshold(matte, width, height, keep, queue, tail, x, y - 1, MATTE_SOFT_KEEP_THRESHOLD)
            tail = enqueueIfAboveThreshold(matte, width, height, keep, queue, tail, x, y + 1, MATTE_SOFT_KEEP_THRESHOLD)
        }

        return keep
    }

    /**
     * Marks a pixel when it is enqueued rather than when it is dequeued, so no index enters the
     * queue twice. It returns the new tail, or the old one when the neighbour is off-image,
     * already marked or below the threshold.
     */
    private fun enqueueIfAboveThreshold(
        matte: FloatArray,
        width: Int,
        height: Int,
        visited: BooleanArray,
        queue: IntArray,
        tail: Int,
        x: Int,
        y: Int,
        threshold: Float
    ): Int {
        if (x !in 0 until width || y !in 0 until height) return tail
        val index = y * width + x
        if (visited[index] || matte[index] < threshold) return tail
        visited[index] = true
        queue[tail] = index
        return tail + 1
    }

    /**
     * Clamps the value to 0..1, maps MATTE_ALPHA_FLOOR..1 onto 0..1, then applies smoothstep. 0.16
     * and below give 0; 0.37 gives 0.25, then 0.156; 0.58 gives 0.5, then 0.5; 1 stays 1.
     */
    private fun remapAlpha(alpha: Float): Float {
        val normalized = alpha.coerceIn(0f, 1f)
        val remapped = (
            (normalized - MATTE_ALPHA_FLOOR) / (1f - MATTE_ALPHA_FLOOR)
        ).coerceIn(0f, 1f)
        val smoothstep = remapped * remapped * (3f - 2f * remapped)
        return smoothstep
    }

    /**
     * Bounding box of matte values above MATTE_BOUNDS_THRESHOLD, with exclusive right and bottom
     * edges. A single hit at (5, 7) gives Rect(5, 7, 6, 8).
     */
    private fun findSubjectBounds(matte: FloatArray, bitmapWidth: Int, bitmapHeight: Int): Rect? {
        var left = bitmapWidth
        var top = bitmapHeight
        var right = -1
        var bottom = -1

        for (y in 0 until bitmapHeight) {
            val rowOffset = y * bitmapWidth
            for (x in 0 until bitmapWidth) {
                if (matte[rowOffset + x] > MATTE_BOUNDS_THRESHOLD) {
                    left = min(left, x)
                    top = min(top, y)
                    right = max(right, x)
                    bottom = max(bottom, y)
                }
            }
        }

        // No pixel passed the threshold, so right and bottom are still -1.
        if (right < left || bottom < top) return null
        return Rect(
            left.coerceIn(0, bitmapWidth - 1),
            top.coerceIn(0, bitmapHeight - 1),
            (right + 1).coerceIn(left + 1, bitmapWidth),
            (bottom + 1).coerceIn(top + 1, bitmapHeight)
        )
    }

    /**
     * Divides by the detection upscale factor. With scale 2, a box (100, 120, 300, 360) found on
     * the enlarged copy becomes (50, 60, 150, 180); clamping keeps it inside the original and at
     * least 1 pixel wide and tall.
     */
    private fun mapFaceRectToOriginal(rect: Rect, scale: Float, originalWidth: Int, originalHeight: Int): Rect {
        if (scale == 1f) return rect

        val left = (rect.left / scale).roundToInt().coerceIn(0, originalWidth - 1)
        val top = (rect.top / scale).roundToInt().coerceIn(0, originalHeight - 1)
        val right = (rect.right / scale).roundToInt().coerceIn(left + 1, originalWidth)
        val bottom = (rect.bottom / scale).roundToInt().coerceIn(top + 1, originalHeight)
        return Rect(left, top, right, bottom)
    }

    /**
     * Scales the photo to fit the 512 square, centres it, and writes a planar tensor: all red
     * values, then all green, then all blue. For 1000×1500 the scale is 0.341, content 341×512,
     * offsetX 85 and offsetY 0.
     */
    private fun createModelInput(bitmap: Bitmap): ModelInput {
        val sourceBitmap = ensureArgb8888(bitmap)
        try {
            val scale = min(
                MODEL_INPUT_SIZE.toFloat() / sourceBitmap.width,
                MODEL_INPUT_SIZE.toFloat() / sourceBitmap.height
            )
            var contentWidth = max((sourceBitmap.width * scale).roundToInt(), 1).coerceAtMost(MODEL_INPUT_SIZE)
            var contentHeight = max((sourceBitmap.height * scale).roundToInt(), 1).coerceAtMost(MODEL_INPUT_SIZE)
            var offsetX = ((MODEL_INPUT_SIZE - contentWidth) / 2).coerceAtLeast(0)
            var offsetY = ((MODEL_INPUT_SIZE - contentHeight) / 2).coerceAtLeast(0)

            val scaledBitmap = if (sourceBitmap.width == contentWidth && sourceBitmap.height == contentHeight) {
                sourceBitmap
            } else {
                sourceBitmap.scale(contentWidth, contentHeight)
            }

            try {
                val resizedPixels = IntArray(contentWidth * contentHeight)

                scaledBitmap.getPixels(resizedPixels, 0, contentWidth, 0, 0, contentWidth, contentHeight)
                // Padding entries stay 0, which after normalization is the mid-grey level between
                // -1 and 1.
                val tensorData = FloatArray(MODEL_INPUT_AREA * 3)
                for (y in 0 until contentHeight) {
                    for (x in 0 until contentWidth) {
                        val pixel = resizedPixels[y * contentWidth + x]
                        val outIndex = (y + offsetY) * MODEL_INPUT_SIZE + (x + offsetX)
                        // Maps 0..255 to -1..1: 0 becomes -1, 255 becomes 1.
                        tensorData[outIndex] = (Color.red(pixel) - 127.5f) / 127.5f
                        tensorData[MODEL_INPUT_AREA + outIndex] = (Color.green(pixel) - 127.5f) / 127.5f
                        tensorData[MODEL_INPUT_AREA * 2 + outIndex] = (Color.blue(pixel) - 127.5f) / 127.5f
                    }
                }

                return ModelInput(
                    tensorData = tensorData,
                    letterboxInfo = LetterboxInfo(
                        contentWidth = contentWidth,
                        contentHeight = contentHeight,
                        offsetX = offsetX,
                        offsetY = offsetY
                    )
                )
            } finally {
                // Intermediate bitmaps are released by identity, so the caller's bitmap is never
                // recycled.
                if (scaledBitmap !== sourceBitmap && !scaledBitmap.isRecycled) {
                    scaledBitmap.recycle()
                }
            }
        } finally {
            if (sourceBitmap !== bitmap && !sourceBitmap.isRecycled) {
                sourceBitmap.recycle()
            }
        }
    }

    /**
     * Bilinear resize of a row-major float mask using pixel-centre alignment; results are clamped
     * to 0..1.
     */
    private fun resizeMask(
        source: FloatArray,
        sourceWidth: Int,
        sourceHeight: Int,
        targetWidth: Int,
        targetHeight: Int
    ): FloatArray {
        // Returns a copy even when no resize is needed, because preparePortrait later modifies the
        // result in place.
        if (sourceWidth == targetWidth && sourceHeight == targetHeight) return source.copyOf()
        val target = FloatArray(targetWidth * targetHeight)
        val xScale = sourceWidth.toFloat() / targetWidth
        val yScale = sourceHeight.toFloat() / targetHeight
        for (y in 0 until targetHeight) {
            // Example for 4 source columns stretched to 8: target x 3 samples source x 1.25,
            // mixing columns 1 and 2 at 0.75 and 0.25. At the borders the weights and indices are
            // clamped, so edge columns repeat instead of reading outside the array.
            val srcY = (y + 0.5f) * yScale - 0.5f
            val y0 = srcY.toInt().coerceIn(0, sourceHeight - 1)
            val y1 = (y0 + 1).coerceIn(0, sourceHeight - 1)
            val w1y = (srcY - y0).coerceIn(0f, 1f)
            for (x in 0 until targetWidth) {
                val srcX = (x + 0.5f) * xScale - 0.5f
                val x0 = srcX.toInt().coerceIn(0, sourceWidth - 1)
                val x1 = (x0 + 1).coerceIn(0, sourceWidth - 1)
                val w1x = (srcX - x0).coerceIn(0f, 1f)

                // Bilinear interpolation: horizontal lerp on both rows, then vertical lerp
                val men0 = (source[y0 * sourceWidth + x1] - source[y0 * sourceWidth + x0]) * w1x +
                    source[y0 * sourceWidth + x0]
                val men1 = (source[y1 * sourceWidth + x1] - source[y1 * sourceWidth + x0]) * w1x +
                    source[y1 * sourceWidth + x0]
                target[y * targetWidth + x] = ((men1 - men0) * w1y + men0).coerceIn(0f, 1f)
            }
        }
        return target
    }

    /**
     * Keeps each pixel's RGB and replaces its alpha with the matte value scaled to 0..255; the
     * photo's own alpha is discarded. The matte must hold width × height entries.
     */
    private fun createForegroundBitmap(bitmap: Bitmap, matte: FloatArray): Bitmap {
        val safeBitmap = ensureArgb8888(bitmap)
        try {
            val width = safeBitmap.width
            val height = safeBitmap.height
            val pixels = IntArray(width * height)
            val result = IntArray(pixels.size)
            safeBitmap.getPixels(pixels, 0, width, 0, 0, width, height)

            for (i in pixels.indices) {
                val alpha = (matte[i].coerceIn(0f, 1f) * 255f).roundToInt()
                // Colour ints are unpremultiplied, so RGB can be kept as-is while alpha changes.
                result[i] = (alpha shl 24) or (pixels[i] and 0x00FFFFFF)
            }

            return Bitmap.createBitmap(result, width, height, Bitmap.Config.ARGB_8888)
        } finally {
            if (safeBitmap !== bitmap && !safeBitmap.isRecycled) {
                safeBitmap.recycle()
            }
        }
    }

    /**
     * Standard "over" blend onto a solid colour, producing a fully opaque result for every pixel
     * that has any alpha.
     */
    private fun compositeForeground(foregroundBitmap: Bitmap, backgroundColor: Int): Bitmap {
        val width = foregroundBitmap.width
        val height = foregroundBitmap.height
        val foregroundPixels = IntArray(width * height)
        val result = IntArray(foregroundPixels.size)
        val bgRed = Color.red(backgroundColor)
        val bgGreen = Color.green(backgroundColor)
        val bgBlue = Color.blue(backgroundColor)

        foregroundBitmap.getPixels(foregroundPixels, 0, width, 0, 0, width, height)

        for (i in foregroundPixels.indices) {
            val pixel = foregroundPixels[i]
            val alpha = Color.alpha(pixel) / 255f
            // Fully transparent pixels take backgroundColor unchanged, including its own alpha.
            if (alpha <= 0f) {
                result[i] = backgroundColor
                continue
            }

            // Example: red 200 at alpha 128 (≈ 0.502) over a background red of 255 gives 100.4 +
            // 127.0 ≈ 227.
            val red = (Color.red(pixel) * alpha + bgRed * (1f - alpha)).roundToInt()
            val green = (Color.green(pixel) * alpha + bgGreen * (1f - alpha)).roundToInt()
            val blue = (Color.blue(pixel) * alpha + bgBlue * (1f - alpha)).roundToInt()
            result[i] = Color.argb(255, red, green, blue)
        }

        return Bitmap.createBitmap(result, width, height, Bitmap.Config.ARGB_8888)
    }

    /**
     * Returns the largest centred source region with the destination's aspect. Example: 1000×800
     * into 25×35 (ratio ≈ 0.714) crops width to 571, giving Rect(214, 0, 785, 800). A 600×800
     * source into a 0.75 slot keeps the whole image.
     */
    private fun getCenterCropSrcRect(srcWidth: Int, srcHeight: Int, dstWidth: Float, dstHeight: Float): Rect {
        val srcRatio = srcWidth.toFloat() / srcHeight
        val dstRatio = dstWidth / dstHeight
        return if (srcRatio > dstRatio) {
            val cropWidth = (srcHeight * dstRatio).roundToInt().coerceIn(1, srcWidth)
            val cropX = ((srcWidth - cropWidth) / 2).coerceIn(0, srcWidth - cropWidth)
            Rect(cropX, 0, cropX + cropWidth, srcHeight)
        } else {
            val cropHeight = (srcWidth / dstRatio).roundToInt().coerceIn(1, srcHeight)
            val cropY = ((srcHeight - cropHeight) / 2).coerceIn(0, srcHeight - cropHeight)
            Rect(0, cropY, srcWidth, cropY + cropHeight)
        }
    }

    /**
     * Hands back either the same bitmap or a new copy; callers compare by identity to decide
     * whether to recycle it.
     */
    private fun ensureArgb8888(bitmap: Bitmap): Bitmap {
        return if (bitmap.config == Bitmap.Config.ARGB_8888) {
            bitmap
        } else {
            bitmap.copy(Bitmap.Config.ARGB_8888, false)!!
        }
    }

    /**
     * Enlarges photos whose shorter side is under FACE_DETECTION_MIN_SIDE_PX. For example, 256×384
     * becomes 512×768 with scale 2; larger photos pass through with scale 1.
     */
    private fun createFaceDetectionInput(bitmap: Bitmap): FaceDetectionInput {
        val shortestSide = min(bitmap.width, bitmap.height)
        if (shortestSide >= FACE_DETECTION_MIN_SIDE_PX) {
            return FaceDetectionInput(bitmap, 1f)
        }

        val scale = FACE_DETECTION_MIN_SIDE_PX / max(shortestSide, 1).toFloat()
        val targetWidth = max((bitmap.width * scale).roundToInt(), 1)
        val targetHeight = max((bitmap.height * scale).roundToInt(), 1)
        return FaceDetectionInput(
            bitmap = bitmap.scale(
                targetWidth,
                targetHeight
            ),
            scale = scale
        )
    }

    /**
     * Refined-matte input at letterbox content size; width × height equals the array length.
     */
    data class SmallMatte(
        val matte: FloatArray,
        val width: Int,
        val height: Int
    )

    /**
     * Planar tensor of 3 × MODEL_INPUT_AREA floats, plus where the real content sits inside it.
     */
    data class ModelInput(
        val tensorData: FloatArray,
        val letterboxInfo: LetterboxInfo
    )

    /**
     * Bitmap given to the face detector and its enlargement factor over the original; 1 means it
     * is the original itself.
     */
    data class FaceDetectionInput(
        val bitmap: Bitmap,
        val scale: Float
    )

    /**
     * Size and top-left offset of the scaled photo inside the MODEL_INPUT_SIZE square.
     */
    data class LetterboxInfo(
        val contentWidth: Int,
        val contentHeight: Int,
        val offsetX: Int,
        val offsetY: Int
    )

    /**
     * Suspends until the Task completes, resuming with its result or its exception. This
     * suspension does not react to coroutine cancellation, so a cancelled caller still waits for
     * ML Kit to finish.
     */
    private suspend fun <T> awaitTask(task: Task<T>): T {
        return suspendCoroutine { continuation ->
            task.addOnCompleteListener { completedTask ->
                if (completedTask.isSuccessful) {
                    continuation.resume(completedTask.result)
                } else {
                    // A cancelled task is reported as CancellationException, separate from
                    // ordinary failures.
                    if (completedTask.isCanceled) {
                        continuation.resumeWithException(CancellationException("ML Kit task was canceled"))
                    } else {
                        continuation.resumeWithException(completedTask.exception ?: RuntimeException("ML Kit task failed"))
                    }
                }
            }
        }
    }



    companion object {
        /**
         * Shared by all instances. Accurate mode is used, and with ML Kit's minimum face size
         * faces smaller than 0.15 of the image width are ignored.
         */
        private val faceDetectorOptions: FaceDetectorOptions = FaceDetectorOptions.Builder()
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
            .setMinFaceSize(0.15f)
            .build()

        private const val TAG = "PortraitMattingHelper"

        /**
         * Selfie-mask values below this scale the matte down proportionally.
         */
        private const val SELFIE_SEG_SUPPRESS_THRESHOLD = 0.3f

        /**
         * ModNet input is a square of this side. Face detection uses the same minimum side, so
         * small photos are enlarged before detection.
         */
        private const val MODEL_INPUT_SIZE = 512
        private const val MODEL_INPUT_AREA = MODEL_INPUT_SIZE * MODEL_INPUT_SIZE
        private const val FACE_DETECTION_MIN_SIDE_PX = 512

        // 打印补偿：在 X/Y 方向按比例缩小后再居中放置。
        private const val PRINT_SCALE_COMPENSATION_X = 1.0 * 0.95
        private const val PRINT_SCALE_COMPENSATION_Y = 1.0 * 0.975

        /**
         * Threshold order matters: values up to 0.16 are zeroed by remapAlpha, core regions need
         * 0.55, soft growth stops below 0.20, and bounds count anything above 0.08 after remapping
         * and resizing.
         */
        private const val MATTE_ALPHA_FLOOR = 0.16f
        private const val MATTE_CORE_THRESHOLD = 0.55f
        private const val MATTE_SOFT_KEEP_THRESHOLD = 0.20f
        private const val MATTE_BOUNDS_THRESHOLD = 0.08f

        /**
         * The sheet is 640×1024 pixels and represents 53×85 mm of paper with 1 mm gaps between
         * cells.
         */
        private const val PRINT_OUTPUT_WIDTH_PX = 640
        private const val PRINT_OUTPUT_HEIGHT_PX = 1024
        private const val SPACING_MM = 1.0
        private const val PRINT_PAPER_WIDTH_MM = 53.0
        private const val PRINT_PAPER_HEIGHT_MM = 85.0
    }
}
