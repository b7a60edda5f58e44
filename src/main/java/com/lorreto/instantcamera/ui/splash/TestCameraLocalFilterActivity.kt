/*
 * Previews each embedded filter type on a fixed test image. onCreate decodes the bundled picture,
 * writes it to the cache directory as a JPEG and shows it unfiltered. Each button press moves to
 * the next filter type, wrapping around, and applies it to the original bitmap.
 */
package com.lorreto.instantcamera.ui.splash

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.databinding.ActivityTestCameraLocalFilterBinding
import com.lorreto.instantcamera.utils.camera_local_filter.EmbeddedFilterProcessor
import com.lorreto.modulecommon.model.EmbeddedFilterType
import java.io.File

class TestCameraLocalFilterActivity : AppCompatActivity() {
    private lateinit var binding: ActivityTestCameraLocalFilterBinding

    /**
     * The list order of the enum values sets the order in which filters are cycled.
     */
    private val filters = EmbeddedFilterType.values()

    /**
     * Starts at 0 while the original image is shown, so the first press goes straight to
     * filters[1].
     */
    private var currentIndex = 0

    private lateinit var tempImageFile: File

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityTestCameraLocalFilterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 1️⃣ 原图
        val originalBitmap = BitmapFactory.decodeResource(resources, R.mipmap.test_pic1)

        // 2️⃣ 保存到本地
        tempImageFile = File(cacheDir, "test_image.jpg")
        // Writes at JPEG quality 100 and overwrites the same cache file on every onCreate.
        tempImageFile.outputStream().use { out ->
            originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        }

        // 3️⃣ 初始显示原图
        binding.imgPreview.setImageBitmap(originalBitmap)
        binding.btnNextFilter.text = "当前滤镜: 原图"

        // 4️⃣ 按钮点击切换滤镜
        binding.btnNextFilter.setOnClickListener {
            // Wraps around: with 3 filters, presses show indexes 1, 2, 0, 1 and so on.
            currentIndex = (currentIndex + 1) % filters.size
            val filter = filters[currentIndex]

            // Each filter is applied to the unfiltered original, so effects never stack.
            val bitmap = EmbeddedFilterProcessor.applyFilter(originalBitmap!!, filter)
            binding.imgPreview.setImageBitmap(bitmap)

            binding.btnNextFilter.text = "当前滤镜: ${filter.name}"
        }
    }

}
