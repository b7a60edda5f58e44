/*
 * Lets the user pick how many equal-width vertical strips to cut an image into, shows the image
 * fitted and centred under a split overlay, and returns the saved strip paths as the activity
 * result. initView loads the bitmap, derives maxSplit from its size and, after layout, computes
 * one fit scale that both the image matrix and the overlay rectangle use. The count is kept in
 * splitCount and in the text field together. The buttons and confirm read the field, while
 * setSplitCount and the text watcher write the count and keep the overlay in step. Confirming
 * calls performSplit, which writes JPEG slices to the cache and finishes.
 */
package com.lorreto.instantcamera.ui.content_edit.split

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.ImageView
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.databinding.ActivityImageSplitBinding
import com.lorreto.instantcamera.utils.Constant
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.ImageSplitLimitUtils
import java.io.File
import java.io.FileOutputStream

class ImageSplitActivity :
    BaseAppActivity<ActivityImageSplitBinding>() {
    override fun getViewBinding(inflater: LayoutInflater): ActivityImageSplitBinding {
        return ActivityImageSplitBinding.inflate(layoutInflater)
    }

    companion object {
        /**
         * Result extra holding the last slice path, or null when no split was made.
         */
        const val EXTRA_SPLIT_PATH = "extra_split_path"
        /**
         * Result extra holding every slice path in left-to-right order; it is empty when the count
         * is 1.
         */
        const val EXTRA_SPLIT_PATHS = "extra_split_paths"
        private const val MAX_SPLIT = 100
        private const val MIN_SPLIT = 1
    }

    override val TAG = "ImageSplit"

    private var originalBitmap: Bitmap? = null  // 原始完整图片
    private var displayBitmap: Bitmap? = null   // 当前显示的图片
    private var initialScale = 1f               // 初始缩放比例：图片适配 ImageView 的缩放
    /**
     * Always kept within MIN_SPLIT..maxSplit by setSplitCount and the text watcher.
     */
    private var splitCount = 1
    /**
     * Starts at MAX_SPLIT and is lowered in initView from the decoded image size; it stays at
     * MAX_SPLIT if decoding fails.
     */
    private var maxSplit = MAX_SPLIT



    override fun initEventAndData() {
        vBinding.btnAdd.setOnClickListener {
            // The field may hold unparsable text, in which case the last accepted splitCount is
            // used.
            val current = getSplitCountFromInput()
            if (current >= maxSplit) {
                showMaxSplitToast()
                return@setOnClickListener
            }
            setSplitCount(current + 1)
        }

        vBinding.btnReduce.setOnClickListener {
            val current = getSplitCountFromInput()
            if (current <= MIN_SPLIT) {
                DxUIToast.showLong(getString(R.string.split_count_min_toast))
                return@setOnClickListener
            }
            setSplitCount(current - 1)
        }

        // Values above maxSplit are rewritten to maxSplit, which fires this watcher again and then
        // stores maxSplit. Values below MIN_SPLIT only show a toast and leave splitCount
        // unchanged. Empty or non-numeric text is ignored.
        vBinding.etSplitCount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val t = s?.toString() ?: return
                if (t.isEmpty()) return
                t.toIntOrNull()?.let { n ->
                    if (n > maxSplit) {
                        showMaxSplitToast()
                        vBinding.etSplitCount.setText(maxSplit.toString())
                        vBinding.etSplitCount.setSelection(vBinding.etSplitCount.text.length)
                    } else if (n >= MIN_SPLIT) {
                        splitCount = n
                        vBinding.splitOverlay.setSplitCount(splitCount)
                    } else {
                        DxUIToast.showLong(getString(R.string.split_count_min_toast))
                    }
                }
            }
        })

        vBinding.cancelBt.setOnClickListener { finish() }

        vBinding.sureBt.setOnClickListener {
            // The field can still hold a value the watcher rejected, such as 0, so the count is
            // checked again here before splitting.
            val n = getSplitCountFromInput()
            if (n < MIN_SPLIT) {
                DxUIToast.showLong(getString(R.string.split_count_min_toast))
                return@setOnClickListener
            }
            if (n > maxSplit) {
                showMaxSplitToast()
                setSplitCount(maxSplit)
                return@setOnClickListener
            }
            performSplit(n)
        }
    }

    override fun initView() {
        // 加载原始图片
        val preBeautyPicPath = Constant.preBeautyPicPath
        // A content URI must be opened through the ContentResolver, while any other value is
        // treated as a file path; a failed decode leaves originalBitmap null.
        originalBitmap = if (preBeautyPicPath != null && preBeautyPicPath.startsWith("content://")) {
            contentResolver.openInputStream(Uri.parse(preBeautyPicPath))?.use { stream ->
                BitmapFactory.decodeStream(stream)
            }
        } else {
            BitmapFactory.decodeFile(preBeautyPicPath)
        }

        originalBitmap?.let { bmp ->
            val calculatedMax = ImageSplitLimitUtils.calcMaxSplitCount(bmp.width, bmp.height, MAX_SPLIT)
            maxSplit = calculatedMax
            // Clamps the starting count in case the computed limit is lower than it.
            splitCount = splitCount.coerceIn(MIN_SPLIT, calculatedMax)
        }

        // 使用 MATRIX 模式，完全由我们控制图片位置
        vBinding.imageView.scaleType = ImageView.ScaleType.MATRIX

        // Runs before layout so the field and overlay show the count at once; the image itself is
        // drawn later, from updateDisplay.
        setSplitCount(splitCount)
        updateDisplay()
    }

    private fun getSplitCountFromInput(): Int {
        return vBinding.etSplitCount.text.toString().toIntOrNull() ?: splitCount
    }

    private fun setSplitCount(count: Int) {
        // The text set here goes back through the watcher, which stores the same value again.
        splitCount = count.coerceIn(MIN_SPLIT, maxSplit)
        vBinding.etSplitCount.setText(splitCount.toString())
        vBinding.etSplitCount.setSelection(vBinding.etSplitCount.text.length)
        vBinding.splitOverlay.setSplitCount(splitCount)
    }

    private fun showMaxSplitToast() {
        // Puts the current limit in place of the literal "100" in the message text.
        val msg = getString(R.string.split_count_max_toast).replace("100", maxSplit.toString())
        DxUIToast.showLong(msg)
    }


    private fun performSplit(count: Int) {
        // With no decoded image there is nothing to split, and the activity stays open without a
        // result.
        val source = originalBitmap ?: return

        try {
            // count <= 1 表示不分割，返回空列表
            val slicePaths: List<String> = if (count <= 1) {
                arrayListOf()
            } else {
                val outDir = File(cacheDir, "image_split")
                outDir.mkdirs()
                splitImage(source, count, outDir)
            }

            val data = Intent().apply {
                putStringArrayListExtra(EXTRA_SPLIT_PATHS, ArrayList(slicePaths))
                // lastOrNull gives null for the empty list returned when count is 1.
                putExtra(EXTRA_SPLIT_PATH, slicePaths.lastOrNull())
            }
            setResult(RESULT_OK, data)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
            DxUIToast.showLong("Split failed: ${e.message}")
        }
    }


    /**
     * Each slice gets width/count pixels and the last one also takes the remainder. For example,
     * width 1000 and count 3 give baseW 333 and remainder 1, so the slices start at x 0, 333 and
     * 666 with widths 333, 333 and 334.
     */
    private fun splitImage(source: Bitmap, count: Int, outputDir: File): List<String> {
        val baseW = source.width / count
        val remainder = source.width % count
        val result = mutableListOf<String>()

        for (i in 0 until count) {
            val x = i * baseW
            val w = if (i == count - 1) baseW + remainder else baseW
            val slice = Bitmap.createBitmap(source, x, 0, w, source.height)

            // The 1-based index keeps the names distinct within one run even when the timestamps
            // match.
            val file = File(outputDir, "slice_${System.currentTimeMillis()}_${i+1}.jpg")
            FileOutputStream(file).use { out ->
                slice.compress(Bitmap.CompressFormat.JPEG, 95, out)
                out.flush()
            }
            // Each slice is freed as soon as it has been written, so only one extra slice bitmap
            // is in memory at a time.
            slice.recycle()
            result.add(file.absolutePath)
        }

        return result
    }

    private fun updateDisplay() {
        originalBitmap?.let { bmp ->
            vBinding.imageView.post { 
                applyDisplayBitmap(bmp)
            }
        }
    }

    // 显示 Bitmap + 计算矩阵 + 更新所有相关尺寸
    private fun applyDisplayBitmap(bmp: Bitmap) {
        val containerW = vBinding.imageView.width.toFloat()
        val containerH = vBinding.imageView.height.toFloat()

        // Uses the smaller ratio so the whole image fits. For a 1080x1200 view and a 4000x3000
        // image, the ratios are 0.27 and 0.4, so the scale is 0.27 and the image is drawn at
        // 1080x810.
        val scale = minOf(containerW / bmp.width, containerH / bmp.height)

        displayBitmap = bmp
        initialScale = scale

        updateImageMatrix()
        vBinding.imageView.setImageBitmap(bmp)

        updateImageDisplayRect()
    }

    // 计算图片居中 + 缩放的矩阵
    private fun updateImageMatrix() {
        val bmp = displayBitmap ?: return
        val containerW = vBinding.imageView.width.toFloat()
        val containerH = vBinding.imageView.height.toFloat()

        val matrix = Matrix()
        matrix.postScale(initialScale, initialScale)

        // Centres the scaled image. In the example above, offsetX is 0 and offsetY is (1200 - 810)
        // / 2 = 195.
        val offsetX = (containerW - bmp.width * initialScale) / 2f
        val offsetY = (containerH - bmp.height * initialScale) / 2f
        matrix.postTranslate(offsetX, offsetY)

        vBinding.imageView.imageMatrix = matrix
    }


    /**
     * Repeats the matrix maths so that the overlay rectangle covers exactly the pixels where the
     * image is drawn.
     */
    private fun updateImageDisplayRect() {
        displayBitmap ?: return
        
        val containerW = vBinding.imageView.width.toFloat()
        val containerH = vBinding.imageView.height.toFloat()

        val drawW = displayBitmap!!.width * initialScale
        val drawH = displayBitmap!!.height * initialScale
        val left = (containerW - drawW) / 2
        val top = (containerH - drawH) / 2

        vBinding.splitOverlay.setImageDisplayRect(RectF(left, top, left + drawW, top + drawH))
        // 这个 SplitOverlay 需要知道切几份
        vBinding.splitOverlay.setSplitCount(splitCount)
    }


}
