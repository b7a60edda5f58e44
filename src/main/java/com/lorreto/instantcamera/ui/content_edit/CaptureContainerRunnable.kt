/*
 * Renders the editor content into a bitmap and hands it to a waiting coroutine through the
 * continuation. It first records and hides the frame, label and greyscale overlays, then picks a
 * source view by mode. It either draws the DIY layer over the decoded original photo at the
 * photo's pixel size, or draws the chosen container at screen size on white; both paths may crop
 * to the active print area. Each exit, including the exception path, restores the overlays before
 * resuming, and every failure resumes with null.
 */
package com.lorreto.instantcamera.ui.content_edit

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.model.MediaRawData
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.math.roundToInt

/**
 * 将当前编辑内容导出为可打印的位图主体，并在导出后恢复临时隐藏的辅助层。
 */
class CaptureContainerRunnable(
    private val activity: ContentEditActivity,
    private val continuation: CancellableContinuation<Bitmap?>,
    private val media: MediaRawData,
) : Runnable {
    override fun run() {
        // These are declared outside the try block so the catch block can restore whatever was
        // hidden before a failure; false means there is nothing to restore.
        var originalFrameVisibility = false
        var originalLabelVisibility = false
        var originalGreyscaleVisibility = false
        try {
            // 在隐藏任何辅助层之前读取纸张配置和边框状态。
            val paperConfig = activity.currentPaperConfig
            // Frame WYSIWYG mode applies only to fixed-height paper outside label mode; a null
            // config or infinite-height paper turns it off and also routes capture to the
            // greyscale container's first child.
            val useFramePaperWysiwyg = !activity.labelOnlyMode && paperConfig != null && !paperConfig.isInfiniteHeight
            // The frame overlay is hidden, and later restored, only when frame mode is on and the
            // overlay is currently visible.
            val frameOverlayWasVisible = useFramePaperWysiwyg && activity.vBinding.imgFrameOverlay.visibility == View.VISIBLE
            originalFrameVisibility = frameOverlayWasVisible

            if (frameOverlayWasVisible) {
                // INVISIBLE keeps the overlay's layout space, so container sizes used below stay
                // the same while the overlay is left out of the draw.
                activity.vBinding.imgFrameOverlay.visibility = View.INVISIBLE
            }
            // The return value is kept as the label overlay's prior visibility and handed back to
            // restoreCaptureOverlays on every exit.
            originalLabelVisibility = activity.hideLabelOverlayForCapture()
            originalGreyscaleVisibility = activity.vBinding.greyscaleSplitOverlay.visibility == View.VISIBLE
            if (originalGreyscaleVisibility) {
                activity.vBinding.greyscaleSplitOverlay.visibility = View.INVISIBLE
            }

            // 标签文字 DIY 只截取 labelContainer。
            val container: View? = when {
                activity.labelOnlyMode -> activity.vBinding.labelContainer
                // This re-reads currentPaperConfig instead of reusing paperConfig; getChildAt(0)
                // yields null when the greyscale container has no children, which leads to the
                // null result below.
                activity.currentPaperConfig.let { it == null || it.isInfiniteHeight } -> activity.vBinding.greyscaleContainer.getChildAt(0)
                else -> activity.vBinding.frameContainer
            }
            // A null print area means no sticker container is active, and it turns off cropping in
            // both capture paths.
            val activePrintAreaRect = activity.stickerManager.activeContainer?.printAreaRect
            // A null or unmeasured container resumes with null instead of reaching
            // Bitmap.createBitmap, which rejects a zero width or height.
            if (container != null && container.width > 0 && container.height > 0) {
                activity.stickerManager.activeContainer?.deselectView()
                activity.textManager.activeContainer?.deselectView()

                val diyContainer: View? = activity.activeDiyContainer
                val originalPicPath = media.originalPicPath
                // content URI 不能按图片文件解码。
                val canUseOriginalPicPath = originalPicPath != null
                        && !originalPicPath.startsWith("content://")
                // The original-photo path runs only outside label mode, with a decodable file path
                // and a measured DIY container; otherwise the view is drawn at its on-screen size.
                val result = if (!activity.labelOnlyMode && canUseOriginalPicPath && diyContainer != null && diyContainer.width > 0 && diyContainer.height > 0) {
                    val originalBitmap = BitmapFactory.decodeFile(originalPicPath)
                    // An unreadable file resumes with null and does not fall back to the view
                    // capture.
                    if (originalBitmap == null) {
                        activity.restoreCaptureOverlays(
                            frameOverlayWasVisible = originalFrameVisibility,
                            labelOverlayWasVisible = originalLabelVisibility,
                            greyscaleOverlayWasVisible = originalGreyscaleVisibility,
                        )
                        continuation.resume(null)
                        return
                    }

                    // The source is recycled right after createFramePaperContentBitmap returns, so
                    // that helper's result must not depend on it.
                    if (useFramePaperWysiwyg && activePrintAreaRect != null) {
                        // 有框纸张按打印区域生成内容位图。
                        val er = activity.createFramePaperContentBitmap(
                            sourceBitmap = originalBitmap,
                            diyContainer = diyContainer,
                            activePrintAreaRect = activePrintAreaRect,
                        )
                        originalBitmap.recycle()
                        er
                    } else {
                        // copy yields a mutable ARGB_8888 bitmap, which Canvas needs for drawing;
                        // the decoded original is recycled at once so only one full-size copy
                        // stays in memory.
                        val targetBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true)
                        originalBitmap.recycle()
                        val canvas = Canvas(targetBitmap)
                        // The scale maps container coordinates to photo pixels; for example, a
                        // 4000-px-wide photo under a 1000-px-wide container gives scaleX 4, so the
                        // DIY layer is drawn at full photo resolution.
                        val scaleX = targetBitmap.width.toFloat() / diyContainer.width.toFloat()
                        val scaleY = targetBitmap.height.toFloat() / diyContainer.height.toFloat()
                        canvas.scale(scaleX, scaleY)
                        diyContainer.draw(canvas)
                        val currentConfig = activity.currentPaperConfig
                        // This branch sees a print area only when frame WYSIWYG is off, so
                        // shouldCropToConfiguredPrintArea alone decides the crop.
                        if (activePrintAreaRect != null && currentConfig != null && activity.shouldCropToConfiguredPrintArea(currentConfig)) {
                            // The print area is in container units and is scaled first; for
                            // example, left 250 with scaleX 4 gives 1000. coerceIn keeps left and
                            // top inside the bitmap and right and bottom at least one pixel past
                            // them, so the crop is never empty or out of bounds.
                            val cropLeft = (activePrintAreaRect.left * scaleX).roundToInt().coerceIn(0, targetBitmap.width - 1)
                            val cropTop = (activePrintAreaRect.top * scaleY).roundToInt().coerceIn(0, targetBitmap.height - 1)
                            val cropRight = (activePrintAreaRect.right * scaleX).roundToInt().coerceIn(cropLeft + 1, targetBitmap.width)
                            val cropBottom = (activePrintAreaRect.bottom * scaleY).roundToInt().coerceIn(cropTop + 1, targetBitmap.height)
                            val croppedBitmap = Bitmap.createBitmap(targetBitmap, cropLeft, cropTop, cropRight - cropLeft, cropBottom - cropTop)
                            targetBitmap.recycle()
                            croppedBitmap
                        } else {
                            targetBitmap
                        }
                    }
                } else {
                    // In the view path the bitmap has the container's on-screen pixel size, so
                    // output resolution follows the display, not the photo.
                    val bitmap = Bitmap.createBitmap(container.width, container.height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    // 以白色底绘制，导出图不是透明底。
                    canvas.drawColor(Color.WHITE)
                    container.draw(canvas)
                    if (activePrintAreaRect != null) {
                        // Frame WYSIWYG always crops to the print area; other papers crop only
                        // when shouldCropToConfiguredPrintArea agrees.
                        val shouldCropPrintArea = if (useFramePaperWysiwyg) {
                            true
                        } else {
                            val currentConfig = activity.currentPaperConfig
                            currentConfig != null && activity.shouldCropToConfiguredPrintArea(currentConfig)
                        }
                        if (shouldCropPrintArea) {
                            // No scaling is needed because the bitmap is already in container
                            // coordinates; for example, a rect from 10.4 to 300.6 on a 320-px-wide
                            // view gives x 10 and width 291.
                            val cropLeft = activePrintAreaRect.left.roundToInt().coerceIn(0, bitmap.width - 1)
                            val cropTop = activePrintAreaRect.top.roundToInt().coerceIn(0, bitmap.height - 1)
                            val cropRight = activePrintAreaRect.right.roundToInt().coerceIn(cropLeft + 1, bitmap.width)
                            val cropBottom = activePrintAreaRect.bottom.roundToInt().coerceIn(cropTop + 1, bitmap.height)
                            val croppedBitmap = Bitmap.createBitmap(
                                bitmap,
                                cropLeft,
                                cropTop,
                                cropRight - cropLeft,
                                cropBottom - cropTop,
                            )
                            bitmap.recycle()
                            croppedBitmap
                        } else {
                            bitmap
                        }
                    } else {
                        bitmap
                    }
                }
                // The overlays are put back before resuming, so the editor is visible again by the
                // time the waiting coroutine continues.
                activity.restoreCaptureOverlays(
                    frameOverlayWasVisible = originalFrameVisibility,
                    labelOverlayWasVisible = originalLabelVisibility,
                    greyscaleOverlayWasVisible = originalGreyscaleVisibility,
                )
                continuation.resume(result)
            } else {
                activity.restoreCaptureOverlays(
                    frameOverlayWasVisible = originalFrameVisibility,
                    labelOverlayWasVisible = originalLabelVisibility,
                    greyscaleOverlayWasVisible = originalGreyscaleVisibility,
                )
                continuation.resume(null)
            }
        } catch (e: Exception) {
            // Exceptions from decoding, drawing or cropping still restore the overlays and resume
            // with null, so the waiting coroutine is not left suspended.
            activity.restoreCaptureOverlays(
                frameOverlayWasVisible = originalFrameVisibility,
                labelOverlayWasVisible = originalLabelVisibility,
                greyscaleOverlayWasVisible = originalGreyscaleVisibility,
            )
            LogUtils.e("ContentEdit", "截取容器失败", e)
            continuation.resume(null)
        }
    }
}
