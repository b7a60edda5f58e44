/*
 * Lets the user pick an image, copies it into the app cache, runs one of three gray-level
 * conversions on that copy and shows the output image with run details. The picker callback
 * previews the image, caches it and stores its path in cachedInputPath, which is the only state
 * the process button reads. The radio group decides both the conversion level and whether the
 * equalize switch counts. startProcess runs the chosen conversion in lifecycleScope, restores the
 * button, then shows or hides the result. OpenCV must initialise in onCreate before any views or
 * listeners are wired.
 */
package com.lorreto.instantcamera.ui.splash

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.modulecommon.utils.GrayScaleUtils
import com.lorreto.modulecommon.utils.ThermalGrayScaleToolSelector
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.launch
import org.opencv.android.OpenCVLoader

/**
 * 灰度图生成工具测试界面
 * 支持选取图片进行验证
 */
class Test3Activity : AppCompatActivity() {

    companion object {
        private const val TAG = "Test3Activity"
    }

    private lateinit var btnPickImage: Button
    private lateinit var tvPreviewHeader: TextView
    private lateinit var ivPreview: ImageView
    private lateinit var rgGrayLevel: RadioGroup
    private lateinit var switchEqualize: SwitchCompat
    private lateinit var btnProcess: Button
    private lateinit var tvResultHeader: TextView
    private lateinit var ivResult: ImageView
    private lateinit var tvResultInfo: TextView

    /**
     * Path of the latest successfully cached pick; stays null until one succeeds, and a failed
     * later copy keeps the previous path.
     */
    private var cachedInputPath: String? = null

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, as the
     * Activity Result API requires.
     */
    private val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        if (uri == null) {
            Toast.makeText(this, "未选择图片", Toast.LENGTH_SHORT).show()
            return@registerForActivityResult
        }
        // The preview loads from the URI before copying, so it still appears when the copy fails.
        showPreview(uri)
        val path = copyToCache(uri)
        if (path != null) {
            cachedInputPath = path
            btnProcess.isEnabled = true
            // Clears output from an earlier image so it is not shown next to the new preview.
            hideResult()
        } else {
            Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test3)

        if (!OpenCVLoader.initDebug()) {
            LogUtils.e(TAG, "OpenCV initialization failed!")
            Toast.makeText(this, "OpenCV init failed", Toast.LENGTH_SHORT).show()
            // Returning here skips initViews and initListeners, so the lateinit views stay unset
            // and no button does anything.
            return
        }

        initViews()
        initListeners()
    }

    private fun initViews() {
        btnPickImage = findViewById(R.id.btnPickImage)
        tvPreviewHeader = findViewById(R.id.tvPreviewHeader)
        ivPreview = findViewById(R.id.ivPreview)
        rgGrayLevel = findViewById(R.id.rgGrayLevel)
        switchEqualize = findViewById(R.id.switchEqualize)
        btnProcess = findViewById(R.id.btnProcess)
        tvResultHeader = findViewById(R.id.tvResultHeader)
        ivResult = findViewById(R.id.ivResult)
        tvResultInfo = findViewById(R.id.tvResultInfo)
    }

    private fun initListeners() {
        btnPickImage.setOnClickListener {
            pickImageLauncher.launch("image/*")
        }

        rgGrayLevel.setOnCheckedChangeListener { _, checkedId ->
            val isFixedLevel = (checkedId == R.id.rb2)
            // The fixed-level option (rb2) ignores equalization, so the switch is disabled and
            // dimmed rather than hidden.
            switchEqualize.isEnabled = !isFixedLevel
            switchEqualize.alpha = if (isFixedLevel) 0.5f else 1f
        }

        btnProcess.setOnClickListener {
            val inputPath = cachedInputPath
            if (inputPath.isNullOrEmpty()) {
                Toast.makeText(this, "请先选择图片", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Disabled until the coroutine finishes so a second run cannot start on the same
            // input; it is re-enabled whether or not the run succeeds.
            btnProcess.isEnabled = false
            btnProcess.text = "处理中..."
            startProcess(inputPath)
        }
    }

    private fun showPreview(uri: Uri) {
        tvPreviewHeader.visibility = View.VISIBLE
        ivPreview.visibility = View.VISIBLE
        // setImageURI does nothing when given the URI already set, so clearing first makes
        // re-picking the same image reload it.
        ivPreview.setImageDrawable(null)
        ivPreview.setImageURI(uri)
    }

    private fun showResult(
        result: GrayScaleUtils.ProcessResult,
        grayDesc: String,
        equalizeDesc: String,
        elapsedMs: Long
    ) {
        val imgFile = File(result.imgPath)
        // Only the image part depends on the file existing; the info text below is always shown.
        if (imgFile.exists()) {
            tvResultHeader.visibility = View.VISIBLE
            ivResult.visibility = View.VISIBLE
            ivResult.setImageDrawable(null)
            // decodeFile returns null for an unreadable file, which leaves the view blank.
            val bitmap = BitmapFactory.decodeFile(imgFile.absolutePath)
            ivResult.setImageBitmap(bitmap)
        }

        val info = buildString {
            appendLine("灰度: $grayDesc | 对比度增强: $equalizeDesc")
            appendLine("数据行数: ${result.data.size}")
            appendLine("耗时: ${elapsedMs}ms")
            appendLine("TXT: ${result.txtPath}")
            append("IMG: ${result.imgPath}")
        }
        tvResultInfo.visibility = View.VISIBLE
        tvResultInfo.text = info
    }

    private fun hideResult() {
        tvResultHeader.visibility = View.GONE
        ivResult.visibility = View.GONE
        tvResultInfo.visibility = View.GONE
    }

    private fun copyToCache(uri: Uri): String? {
        return try {
            // The timestamp gives each pick its own file, always named .jpg whatever the source
            // type; nothing here deletes old copies.
            val cacheFile = File(cacheDir, "test3_pick_${System.currentTimeMillis()}.jpg")
            // A null stream makes the function return null, and any exception while copying is
            // logged and also turns into null.
            contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(cacheFile).use { output ->
                    input.copyTo(output)
                }
            } ?: return null
            cacheFile.absolutePath
        } catch (e: Exception) {
            LogUtils.e(TAG, "读取图片异常: ${e.message}")
            null
        }
    }

    private fun startProcess(inputPath: String) {
        val checkedId = rgGrayLevel.checkedRadioButtonId
        // For example, rb4 with the switch on gives true, while rb2 gives false whatever the
        // switch shows.
        val enableEqualize = checkedId != R.id.rb2 && switchEqualize.isChecked
        lifecycleScope.launch {
            val startTime = System.currentTimeMillis()
            // The else branch covers rb16 and any other id, including -1 when nothing is checked,
            // so 16 levels is the default.
            val result = when (checkedId) {
                R.id.rb2 -> ThermalGrayScaleToolSelector.run2Level(inputPath)
                R.id.rb4 -> ThermalGrayScaleToolSelector.run4Level(inputPath, enableEqualize)
                else -> ThermalGrayScaleToolSelector.run16Level(inputPath, enableEqualize)
            }
            // Wall-clock time of the whole call.
            val elapsedMs = System.currentTimeMillis() - startTime

            val grayDesc = when (checkedId) {
                R.id.rb2 -> "2阶"
                R.id.rb4 -> "4阶"
                else -> "16阶"
            }
            val equalizeDesc = when {
                // The rb2 case is checked first so the label says equalize is fixed off rather
                // than just off.
                checkedId == R.id.rb2 -> "固定关闭"
                enableEqualize -> "开"
                else -> "关"
            }

            btnProcess.isEnabled = true
            btnProcess.text = "开始处理"

            // A null result means the conversion failed, so stale output is hidden instead of left
            // on screen.
            if (result != null) {
                LogUtils.i(TAG, "${grayDesc}生成成功: TXT=${result.txtPath}, IMG=${result.imgPath}")
                showResult(result, grayDesc, equalizeDesc, elapsedMs)
                Toast.makeText(this@Test3Activity, "${grayDesc}处理完成 (${elapsedMs}ms)", Toast.LENGTH_SHORT).show()
            } else {
                hideResult()
                Toast.makeText(this@Test3Activity, "${grayDesc}处理失败", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
