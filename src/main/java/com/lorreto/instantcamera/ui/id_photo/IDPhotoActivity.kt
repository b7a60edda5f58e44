/*
 * Lets the user choose an ID-photo category and size, pick a photo, adjust it on a separate
 * screen, and turn the result into a printable layout for print preview. A tap on the upload view
 * or button opens the picker screen. A picked path is then sent to the adjust screen, and the
 * adjusted path is stored in the view model. The view model's LiveData drives the size list, the
 * photo preview and whether the complete action is enabled. Completing builds the layout with the
 * matting helper, writes it to a cache JPEG, publishes it through LocalDataUtils and opens
 * PrintPreviewActivity.
 */
package com.lorreto.instantcamera.ui.id_photo

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import android.view.LayoutInflater
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.data.IDPhotoSize
import com.lorreto.instantcamera.databinding.ActivityIdPhotoBinding
import com.lorreto.instantcamera.ui.common.setPrimaryRightActionEnabled
import com.lorreto.instantcamera.ui.common.setupPrimaryRightAction
import com.lorreto.instantcamera.ui.common.setupStandardTitle
import com.lorreto.instantcamera.ui.id_photo.adapter.IDPhotoSizeAdapter
import com.lorreto.instantcamera.ui.id_photo.adapter.IDPhotoSizeCategoryAdapter
import com.lorreto.instantcamera.ui.id_photo.dialog.IDPhotoHintDialog
import com.lorreto.instantcamera.ui.print_preview.PrintPreviewActivity
import com.lorreto.instantcamera.utils.segmentation.PortraitMattingHelper
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.DxSpUtils
import com.lorreto.modulecommon.utils.LocalDataUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

class IDPhotoActivity : BaseAppActivity<ActivityIdPhotoBinding>() {

    override val TAG: String = "IDPhotoActivity"

    private val viewModel: IDPhotoViewModel by viewModels()
    private lateinit var categoryAdapter: IDPhotoSizeCategoryAdapter
    private lateinit var sizeAdapter: IDPhotoSizeAdapter
    /**
     * Created in initView and released in onDestroy, which checks isInitialized so that a destroy
     * before initView does not throw.
     */
    lateinit var segmentationHelper: PortraitMattingHelper

    /**
     * Only a RESULT_OK result that carries a non-null "id_photo_selected_path" extra moves on to
     * the adjust screen; a cancelled pick changes nothing.
     */
    private val pickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            result.data?.getStringExtra("id_photo_selected_path")?.let { path ->
                checkFaceAndNavigate(path)
            }
        }
    }

    private val adjustLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // The adjusted path may be null; the processedPhotoPath observer treats null as "no
            // photo", which disables the complete action.
            viewModel.setProcessedPhoto(result.data?.getStringExtra("id_photo_adjusted_path"))
        }
    }

    override fun getViewBinding(inflater: LayoutInflater): ActivityIdPhotoBinding {
        return ActivityIdPhotoBinding.inflate(inflater)
    }

    override fun initView() {
        segmentationHelper = PortraitMattingHelper(this)
        initTitleBar()

        categoryAdapter = IDPhotoSizeCategoryAdapter { category ->
            viewModel.selectCategory(category)
        }
        sizeAdapter = IDPhotoSizeAdapter { size ->
            viewModel.selectSize(size)
        }

        vBinding.categoryList.apply {
            layoutManager = LinearLayoutManager(this@IDPhotoActivity, RecyclerView.HORIZONTAL, false)
            adapter = categoryAdapter
        }
        vBinding.sizeList.apply {
            layoutManager = LinearLayoutManager(this@IDPhotoActivity, RecyclerView.HORIZONTAL, false)
            adapter = sizeAdapter
        }

        // Seeds the size list and the upload view from the view model's current state so they are
        // filled before any LiveData change arrives.
        sizeAdapter.submitList(viewModel.getCurrentSizes())
        vBinding.uploadView.idPhotoSize = viewModel.selectedSize.value
    }

    private fun initTitleBar() {
        vBinding.titleView.setupStandardTitle(getString(R.string.idphoto_v2_title)) {
            finish()
        }
        // The complete action starts disabled; the processedPhotoPath observer enables it once a
        // photo path exists.
        vBinding.titleView.setupPrimaryRightAction(getString(R.string.complete), false) {
            navigateToPrintPreview()
        }
    }

    private fun navigateToPrintPreview() {
        // Returns without feedback when there is no processed photo or no selected size.
        val photoPath = viewModel.processedPhotoPath.value ?: return
        val size = viewModel.selectedSize.value ?: return

        lifecycleScope.launch {
            viewModel.isProcessing.value = true
            DxUILoadingDialog.show(this@IDPhotoActivity, getString(R.string.idphoto_v2_processing))
            try {
                // Decoding and layout generation run on the Default dispatcher. A null decode
                // throws IllegalStateException, which the catch below turns into a failure toast.
                // The decoded original is recycled in the inner finally even if layout generation
                // throws.
                val layout = withContext(Dispatchers.Default) {
                    val original = BitmapFactory.decodeFile(photoPath)
                        ?: error("decodeFile returned null")
                    try {
                        segmentationHelper.generatePrintLayout(original, size)
                    } finally {
                        original.recycle()
                    }
                }
                // The millisecond timestamp gives each export its own cache file name.
                val file = File(cacheDir, "id_photo_print_${System.currentTimeMillis()}.jpg")
                withContext(Dispatchers.IO) {
                    FileOutputStream(file).use { layout.compress(Bitmap.CompressFormat.JPEG, 95, it) }
                }
                layout.recycle()
                // Replaces the shared pending-picture list with a single entry that uses the
                // layout file as both its path and its originalPicPath.
                LocalDataUtils._preparePicLs.value = mutableListOf(
                    MediaRawData(
                        0L,
                        "id_photo_print",
                        System.currentTimeMillis(),
                        file.absolutePath,
                        true,
                        originalPicPath = file.absolutePath
                    )
                )
                ActivityUtils.startActivity(PrintPreviewActivity::class.java)
            } catch (e: Exception) {
                Log.e(TAG, "navigateToPrintPreview failed", e)
                DxUIToast.showShort(getString(R.string.pic_create_fail))
            } finally {
                // Runs on both success and failure, so the processing flag and the loading dialog
                // are always cleared.
                viewModel.isProcessing.value = false
                DxUILoadingDialog.dismissGlobal()
            }
        }
    }

    override fun initEventAndData() {
        vBinding.uploadView.setOnClickListener {
            openPicker()
        }
        vBinding.btnUploadPhoto.setOnClickListener {
            openPicker()
        }
        viewModel.selectedCategory.observe(this) { category ->
            categoryAdapter.setSelected(category!!)
            sizeAdapter.submitList(viewModel.getCurrentSizes())
        }
        viewModel.selectedSize.observe(this) { size ->
            vBinding.uploadView.idPhotoSize = size
        }
        viewModel.processedPhotoPath.observe(this) { path ->
            val hasPhoto = path != null
            vBinding.titleView.setPrimaryRightActionEnabled(hasPhoto)
            vBinding.btnUploadPhoto.text = getString(
                if (hasPhoto) R.string.idphoto_v2_change_photo else R.string.idphoto_v2_upload_photo
            )
            // A null or blank path clears the preview. Otherwise the file is decoded off the main
            // thread, and a failed decode also leaves the preview empty because decodeFile returns
            // null.
            if (path != null && !path.isBlank()) {
                lifecycleScope.launch {
                    val bmp = withContext(Dispatchers.IO) {
                        BitmapFactory.decodeFile(path)
                    }
                    vBinding.uploadView.photo = bmp
                }
            } else {
                vBinding.uploadView.photo = null
            }
        }

        showDailyHintIfNeeded()
    }

    private fun checkFaceAndNavigate(photoPath: String) {
        // Passes the selected size as its position in IDPhotoSize.all. That is 0 when no size is
        // selected and -1 when the selected size is not in that list.
        val sizeIndex = viewModel.selectedSize.value?.let { IDPhotoSize.all.indexOf(it) } ?: 0
        adjustLauncher.launch(
            Intent(this, IDPhotoAdjustActivity::class.java).apply {
                putExtra("id_photo_path", photoPath)
                putExtra("id_photo_size_index", sizeIndex)
            }
        )
    }

    private fun openPicker() {
        pickerLauncher.launch(Intent(this, IDPhotoPickerActivity::class.java))
    }

    /**
     * The date string is compared with the stored one and saved before the dialog is shown, so the
     * hint appears at most once per calendar day in the default locale.
     */
    private fun showDailyHintIfNeeded() {
        val today = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault())
            .format(java.util.Date())
        if (today != DxSpUtils.getString("id_photo_popup_date", "")) {
            DxSpUtils.putString("id_photo_popup_date", today)
            IDPhotoHintDialog().show(supportFragmentManager, "hint")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::segmentationHelper.isInitialized) segmentationHelper.close()
    }
}
