/*
 * Captures the beauty editor's current composition as one bitmap and sends it to one of three
 * places: back to the calling activity as a file path, into the gallery, or, for sharing, into a
 * BeautifyTemplate of edit parameters. getNowPic is the shared core. It snapshots the source image
 * view, then on the main thread redraws that snapshot center-cropped into a canvas the size of
 * picLayout, and layers the photo frame view and the sticker container on top. saveImage and
 * saveToGallery both deselect and invalidate the sticker container, post the capture onto
 * picLayout, then do file work on the IO dispatcher. shareTemplate captures no pixels and reads
 * picLayout's size only to convert sticker scale.
 */
package com.lorreto.instantcamera.ui.beautify

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.core.graphics.createBitmap
import androidx.core.graphics.withTranslation
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.ui.beautify.filter.FilterViewModel
import com.lorreto.instantcamera.ui.beautify.template.TemplateViewModel
import com.lorreto.instantcamera.ui.share_template.ShareTemplateActivity
import com.lorreto.modulecommon.model.core.BeautifyTemplate
import com.lorreto.modulecommon.model.core.ColorAdjustmentOperation
import com.lorreto.modulecommon.model.core.FilterOperation
import com.lorreto.modulecommon.model.core.FrameOperation
import com.lorreto.modulecommon.model.core.Sticker
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.FileUtils
import com.lorreto.modulecommon.utils.PictureUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * 美化保存 / 分享管理类
 *
 * 职责：
 * - 拍摄当前编辑画面（getNowPic）
 * - 保存到本地并返回结果（saveImage）
 * - 保存到相册（saveToGallery）
 * - 分享：将当前编辑状态封装为 BeautifyTemplate 并跳转到分享页（shareTemplate）
 *
 * [templateVM] 和 [filterVM] 由外部注入。
 */
class BeautifySaveShareManager(
    private val activity: BeautifyActivity,
    private val viewModel: BeautifyViewModel,
    private val templateVM: TemplateViewModel,
    private val filterVM: FilterViewModel
) {

    fun release() {

    }

    // 获取当前美化后的效果图
    suspend fun getNowPic(): Bitmap? {
        // The source snapshot is taken on the IO dispatcher, while reading view sizes and drawing
        // views happen only inside the inner Main block.
        return withContext(Dispatchers.IO) {
            // Any exception thrown while capturing or composing is logged here and becomes a null
            // result, so callers only need to check for null.
            try {
                // 1) 原图快照
                val originalSnapshot = activity.vBinding.imgSrcBeauty.capture()

                // 2) 切到主线程读取控件尺寸并合成
                withContext(Dispatchers.Main) {
                    val w = activity.vBinding.picLayout.width
                    val h = activity.vBinding.picLayout.height

                    // A layout that has not been measured yet reports 0, and createBitmap rejects
                    // zero sizes, so null is returned instead.
                    if (w <= 0 || h <= 0) {
                        LogUtils.e("截图失败", "picLayout 宽高非法: $w x $h")
                        // This label returns from the inner Main block, and that null then becomes
                        // the value of the outer try as well.
                        return@withContext null
                    }

                    // 目标截图 Bitmap（尺寸 = 当前控件宽高）
                    val result = createBitmap(w, h)
                    val canvas = Canvas(result)

                    // 白色清底
                    canvas.drawColor(Color.WHITE)

                    // ============================
                    // 1）原图按 centerCrop 算缩放 + 平移
                    // ============================
                    val dw = w.toFloat()
                    val dh = h.toFloat()

                    val bw = originalSnapshot.width.toFloat()
                    val bh = originalSnapshot.height.toFloat()

                    val scale: Float
                    val dx: Float
                    val dy: Float

                    // 保持原始比例，填充高；高不够就填宽（和 ScaleType.centerCrop 等价）
                    if (bw * dh > dw * bh) {
                        // 图比目标更扁 → 适配高，左右 crop
                        scale = dh / bh
                        // Wide case, for a 1000x1000 target and a 2000x1000 snapshot: 2,000,000 >
                        // 1,000,000, so scale = 1000/1000 = 1 and dx = (1000 - 2000) * 0.5 = -500,
                        // which leaves 500 px overhanging on each side to be cut off by the bitmap
                        // bounds.
                        dx = (dw - bw * scale) * 0.5f
                        dy = 0f
                    } else {
                        // 图比目标更瘦 → 适配宽，上下 crop
                        scale = dw / bw
                        dx = 0f
                        // Tall or equal-ratio case, for a 1000x1000 target and a 500x1000
                        // snapshot: scale = 1000/500 = 2, the scaled height is 2000, and dy =
                        // -500. When the aspect ratios match, dy is 0.
                        dy = (dh - bh * scale) * 0.5f
                    }

                    // withTranslation restores the canvas after the block. Scaling inside it means
                    // the offset is in target pixels while the bitmap is drawn at the origin in
                    // its own scaled pixels.
                    canvas.withTranslation(dx, dy) {
                        scale(scale, scale)
                        canvas.drawBitmap(originalSnapshot, 0f, 0f, null)
                    }

                    // ============================
                    // 2）画相框
                    // ============================
                    activity.vBinding.imgPhotoFrame.takeIf { it.isVisible && it.drawable != null }?.let { iv ->

                        val left = iv.left
                        val top = iv.top

                        // left/top are the view's offsets in its parent. Adding its matrix
                        // reproduces the translation, scale and rotation properties it is shown
                        // with on screen.
                        val saveCount = canvas.save()
                        canvas.translate(left.toFloat(), top.toFloat())
                        canvas.concat(iv.matrix)

                        // Calling draw directly skips the alpha a parent would apply, so the frame
                        // goes into a layer with the view's alpha instead; for example, alpha 0.5
                        // gives (0.5 * 255).toInt() = 127.
                        val savedLayer = canvas.saveLayerAlpha(
                            0f,
                            0f,
                            iv.width.toFloat(),
                            iv.height.toFloat(),
                            (iv.alpha * 255).toInt()
                        )
                        iv.draw(canvas)
                        // Restoring the layer composites the frame at that alpha. The next restore
                        // undoes the translate and matrix so the stickers start from the base
                        // canvas.
                        canvas.restoreToCount(savedLayer)

                        canvas.restoreToCount(saveCount)
                    }

                    // ============================
                    // 3）画贴纸
                    // ============================
                    val sticker = activity.vBinding.stickerContainer
                    // Only visibility is checked here. The whole sticker container is drawn with
                    // the same offset-plus-matrix placement as the frame.
                    if (sticker.isVisible) {
                        val saveCount = canvas.save()
                        canvas.translate(sticker.left.toFloat(), sticker.top.toFloat())
                        canvas.concat(sticker.matrix)

                        // 把整棵贴纸 View 树绘制到画布上
                        sticker.draw(canvas)

                        canvas.restoreToCount(saveCount)
                    }

                    return@withContext result
                }

            } catch (e: Exception) {
                LogUtils.e("截图失败", e)
                null
            }
        }
    }



    /**
     * 保存图片
     */
    fun saveImage() {
        // 取消选中状态
        activity.vBinding.stickerContainer.deselectView()
        // 重绘贴纸容器
        activity.vBinding.stickerContainer.invalidate()

        // 显示进度弹窗
        DxUILoadingDialog.show(activity, activity.getString(R.string.pic_dealwith))

        // lifecycleScope ties this work to the activity, so it is cancelled if the activity is
        // destroyed mid-save.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            try {
                // 切到主线程，post 到 picLayout 后再截图
                val bitmap = withContext(Dispatchers.Main) {
                    // post defers the capture to a later main-thread message instead of running it
                    // inline. getNowPic suspends and a Runnable cannot, so a coroutine is launched
                    // inside the callback and its result resumes this waiting continuation.
                    suspendCancellableCoroutine { continuation ->
                        activity.vBinding.picLayout.post {
                            activity.lifecycleScope.launch {
                                val bmp: Bitmap? = getNowPic()
                                continuation.resume(bmp) {}
                            }
                        }
                    }
                }

                // A null bitmap covers both an unmeasured picLayout and any exception caught
                // inside getNowPic.
                if (bitmap != null) {
                    // 保存最后一张图片
                    FileUtils.saveLastPic(bitmap)

                    // The path handed back is whatever FileUtils reports after the save, not
                    // something derived from the bitmap here.
                    val pic = FileUtils.getLatestBeautyPicWithCopy()

                    withContext(Dispatchers.Main) {
                        // 取消进度弹窗
                        DxUILoadingDialog.dismissGlobal()
                        // The caller receives the path under the key "beautyPicPath" with
                        // RESULT_OK, and the editor closes only on this success path.
                        val main = Intent()
                        main.putExtra("beautyPicPath", pic)
                        activity.setResult(RESULT_OK, main)
                        activity.finish()
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        // 取消进度弹窗
                        DxUILoadingDialog.dismissGlobal()
                        // 保存失败提示
                        DxUIToast.showLong(activity.getString(R.string.save_fail_tip))
                    }
                }
            } catch (e: Exception) {
                // The loading dialog is dismissed in the success, null and exception branches
                // alike. Without that, it would stay on screen after a failure.
                withContext(Dispatchers.Main) {
                    // 取消进度弹窗
                    DxUILoadingDialog.dismissGlobal()
                    // 保存失败提示
                    val errorMessage = activity.getString(R.string.save_fail_reason, e.message)
                    DxUIToast.showLong(errorMessage)
                }
            }
        }
    }

    /**
     * 保存到相册
     */
    fun saveToGallery() {
        // 取消选中状态
        activity.vBinding.stickerContainer.deselectView()
        // 重绘贴纸容器
        activity.vBinding.stickerContainer.invalidate()

        // Unlike saveImage, this shows no loading dialog and keeps the activity open, reporting
        // the outcome only by toast.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            try {
                // 切到主线程，post 到 picLayout 后再截图
                val bitmap = withContext(Dispatchers.Main) {
                    suspendCancellableCoroutine { continuation ->
                        activity.vBinding.picLayout.post {
                            activity.lifecycleScope.launch {
                                val bmp: Bitmap? = getNowPic()
                                continuation.resume(bmp) {}
                            }
                        }
                    }
                }

                if (bitmap == null)
                    withContext(Dispatchers.Main) {
                        // 保存失败提示
                        val errorMessage = activity.getString(R.string.save_fail_tip)
                        DxUIToast.showLong(errorMessage)
                    }
                else {
                    // This runs on the IO dispatcher, and its Boolean alone decides which toast is
                    // shown.
                    val success: Boolean = viewModel.saveBitmapToGallery(activity, bitmap)
                    // Recycling must come after the save call. The bitmap is not used again
                    // afterwards.
                    bitmap.recycle() // 释放大图占用

                    withContext(Dispatchers.Main) {
                        if (success) {
                            // 保存成功提示
                            val successMessage = activity.getString(R.string.save_pic_success)
                            DxUIToast.showLong(successMessage)
                        } else {
                            // 保存失败提示
                            val failMessage = activity.getString(R.string.save_fail_tip)
                            DxUIToast.showLong(failMessage)
                        }
                    }
                }
            } catch (e: Exception) {
                // Exceptions are logged here before the toast; saveImage shows its toast without
                // logging.
                LogUtils.e("保存图片失败", e)

                withContext(Dispatchers.Main) {
                    val errorMessage = activity.getString(R.string.save_fail_reason, e.message)
                    DxUIToast.showLong(errorMessage)
                }
            }
        }
    }

    /**
     * 分享预设
     */
    fun shareTemplate(
        currentFilter: FilterOperation?,
        currentColorAdjustment: ColorAdjustmentOperation?,
        currentFrame: FrameOperation?,
        currentStickers: List<Sticker>?
    ): BeautifyTemplate {

        // 获取美化参数
        val filter = currentFilter ?: filterVM.currentFilter.value

        // When no filter is passed, the ViewModel's current filter is used instead. Each sticker
        // is copied with only its position's scale replaced, converted against picLayout's current
        // width and height. A null sticker list stays null, and an empty one becomes an empty
        // mutable list.
        val template = BeautifyTemplate(
            templateName = activity.getString(R.string.self_defined_template, System.currentTimeMillis().toString()),
            lutFile = filter?.copy(
                localId = filter.localId,
                lutName = filter.lutName,
                lutFileName = filter.lutFileName
            ),
            colorAdjustment = currentColorAdjustment,
            frame = currentFrame,
            stickerList = currentStickers?.map { sticker ->
                // 保存时将 `scale` 转换可兼容尺寸
                sticker.copy(
                    stickerPosition = sticker.stickerPosition.copy(
                        scale = PictureUtils.convertScaleToStandard(
                            activity.vBinding.picLayout.width.toFloat(),
                            activity.vBinding.picLayout.height.toFloat(),
                            sticker.stickerPosition.scale
                        )
                    )
                )
            }?.toMutableList()
        )


        // 缓存当前模板
        if (currentFilter == null && currentColorAdjustment == null)
            // The check uses the parameters, not the fallback filter, so a filter taken from
            // filterVM reaches only the template. If just one of the two is non-null, both are
            // passed as they are.
            templateVM.cacheCurrentTemplate(template, null, null)
        else
            templateVM.cacheCurrentTemplate(template, currentFilter, currentColorAdjustment)

        // 跳转到模板分享页
        ActivityUtils.startActivity(ShareTemplateActivity::class.java)

        // The returned template is the same instance that was cached before the share screen was
        // started without extras.
        return template
    }
}
