/*
 * Lets the user pick photos from the device for a collage, in one of two modes chosen by an intent
 * extra. Once read-image permission is granted, the view model loads photos and album names, and
 * LiveData observers push them into a horizontal album tab list and a three-column photo grid. In
 * replace mode, tapping a photo returns its URI as the activity result and closes the screen.
 * Otherwise taps toggle selection, and confirming with at least two photos saves each one as a
 * JPEG in the cache directory and opens CollageEditorActivity with the paths.
 */
package com.lorreto.instantcamera.ui.collage

import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.databinding.ActivityCollagePhotoPickerBinding
import com.lorreto.instantcamera.helper.permission.PermissionConst
import com.lorreto.instantcamera.ui.collage.adapter.PhotoPickerAdapter
import com.lorreto.instantcamera.ui.common.setupStandardTitle
import com.lorreto.instantcamera.ui.phone_pic_check.adapters.AlbumTabAdapter
import com.lorreto.instantcamera.ui.share_template.GridSpacingItemDecoration
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class CollagePhotoPickerActivity : BaseAppActivity<ActivityCollagePhotoPickerBinding>() {
    override val TAG = "CollagePhotoPicker"
    private val viewModel: CollagePhotoPickerViewModel by viewModels()

    private lateinit var photoAdapter: PhotoPickerAdapter
    private lateinit var albumTabAdapter: AlbumTabAdapter
    /**
     * Read lazily because the intent is only available once the activity is running; a missing
     * extra falls back to normal multi-select mode.
     */
    private val isReplaceMode: Boolean by lazy {
        intent.getBooleanExtra(EXTRA_REPLACE_MODE, false)
    }

    override fun getViewBinding(inflater: LayoutInflater) =
        ActivityCollagePhotoPickerBinding.inflate(inflater)

    override fun initView() {
        initTitleBar()
        initAlbumTabs()
        initPhotoGrid()
        if (isReplaceMode) {
            // 替换模式：隐藏底部选择按钮，照片网格撑满
            vBinding.bottomBar.visibility = View.GONE
            // The grid's bottom is detached from the hidden bar and anchored to the parent, so it
            // fills the freed space; reassigning the params applies the change.
            val params = vBinding.photoGrid.layoutParams as ConstraintLayout.LayoutParams
            params.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            vBinding.photoGrid.layoutParams = params
        } else {
            // Starts at zero, so the button shows a count of 0 and stays disabled.
            updateSelectButton(0)
        }
    }

    override fun initEventAndData() {
        vBinding.btnSelect.setOnClickListener { confirmSelection() }

        viewModel.photos.observe(this) { photos ->
            photoAdapter.submitList(photos)
        }

        // The "all" label is prepended at index 0, and a tap on it maps back to a null album in
        // initAlbumTabs.
        viewModel.albumNames.observe(this) { names ->
            val allItems =
                mutableListOf(getString(R.string.all)).apply {
                    addAll(names)
                }
            albumTabAdapter.submitList(allItems)
        }

        // Each selection change refreshes the button count and the order map the grid uses to mark
        // selected cells.
        viewModel.selectedPhotos.observe(this) { selected ->
            updateSelectButton(selected.size)
            photoAdapter.updateSelections(viewModel.buildSelectionOrderMap())
        }

        // Photos load only from the permission callback, never directly here.
        requestStoragePermission()
    }

    private fun initTitleBar() {
        vBinding.titleView.setupStandardTitle(
            getString(R.string.phone_photos),
            { finish() }
        )
    }

    private fun initAlbumTabs() {
        albumTabAdapter = AlbumTabAdapter()
        albumTabAdapter.setOnItemClickListener { adapter, _, position ->
            val albumName = adapter.items.getOrNull(position) ?: return@setOnItemClickListener
            val album = if (albumName == getString(R.string.all)) null else albumName
            viewModel.switchAlbum(album)
        }
        vBinding.albumTabRecyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        vBinding.albumTabRecyclerView.adapter = albumTabAdapter
    }

    private fun initPhotoGrid() {
        photoAdapter = PhotoPickerAdapter(!isReplaceMode) { photo ->
            handlePhotoClick(photo)
        }
        // Set before the adapter is attached, since RecyclerView rejects this call once the
        // adapter has observers.
        photoAdapter.setHasStableIds(true)
        val grid = vBinding.photoGrid
        // 3dp converted to pixels with rounding, e.g. at density 2.75: 3 * 2.75 + 0.5 = 8.75,
        // giving 8px.
        val spacing = (3 * resources.displayMetrics.density + 0.5f).toInt()
        grid.layoutManager = GridLayoutManager(this@CollagePhotoPickerActivity, 3)
        grid.addItemDecoration(GridSpacingItemDecoration(3, spacing, false))
        // With no animator, selection updates redraw cells without change animations.
        grid.itemAnimator = null
        grid.setHasFixedSize(true)
        grid.adapter = photoAdapter
    }

    private fun handlePhotoClick(photo: CollagePhotoPickerViewModel.PhotoItem) {
        if (isReplaceMode) {
            setResult(RESULT_OK, Intent().putExtra(EXTRA_RESULT_URI, photo.uri.toString()))
            finish()
        } else {
            // A false result means the selection was refused, and a toast shows the maximum-count
            // tip.
            val ok = viewModel.toggleSelection(photo)
            if (!ok) {
                DxUIToast.showShort(getString(R.string.collage_max_tip))
            }
        }
    }

    private fun requestStoragePermission() {
        permissionLauncher.launch(PermissionConst.readImagePermission)
    }

    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            // 任一权限被拒绝则提示并退出
            if (!results.values.all { it }) {
                DxUIToast.showShort(getString(R.string.no_permission))
                finish()
                return@registerForActivityResult
            }
            viewModel.loadPhotos(contentResolver)
        }

    private fun updateSelectButton(count: Int) {
        vBinding.btnSelect.text = getString(R.string.collage_select_confirm, count)
        // A collage needs at least two photos.
        val enabled = count >= 2
        vBinding.btnSelect.isEnabled = enabled
        vBinding.btnSelect.alpha = if (enabled) 1.0f else 0.5f
    }

    private fun confirmSelection() {
        if (isReplaceMode) return

        // Snapshot of the selection at tap time; its list order becomes the order of the paths
        // passed on.
        val selected = viewModel.selectedPhotos.value ?: emptyList()
        if (selected.size < 2) return // 按钮已disabled，双重保险

        lifecycleScope.launch {
            DxUILoadingDialog.show(this@CollagePhotoPickerActivity,
                getString(R.string.loading))
            try {
                // 在后台线程将所选图片保存为缓存目录下的临时文件，避免阻塞主线程
                val orderedPaths = withContext(Dispatchers.IO) {
                    // Glide's submit().get() blocks, which is why this runs on the IO dispatcher.
                    // The index plus the timestamp keeps file names distinct within a batch and
                    // across runs. Any single failure aborts the whole batch into the catch, and
                    // files already written stay in the cache.
                    selected.mapIndexed { index, photo ->
                        val bitmap = Glide.with(this@CollagePhotoPickerActivity)
                            .asBitmap()
                            .load(photo.uri)
                            .override(1200, 1200)
                            .submit()
                            .get()
                        val file = File(cacheDir, "collage_pick_${index}_${System.currentTimeMillis()}.jpg")
                        file.outputStream().use { out ->
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                        }
                        file.absolutePath
                    }
                }
                val intent = Intent(this@CollagePhotoPickerActivity, CollageEditorActivity::class.java).apply {
                    // Paths keep the order of the selected list.
                    putStringArrayListExtra("photo_paths", ArrayList(orderedPaths))
                }
                startActivity(intent)
            } catch (e: Exception) {
                DxUIToast.showShort(getString(R.string.pic_create_fail))
            } finally {
                // Runs on both success and failure. This activity is not finished, so back
                // navigation returns to the picker.
                DxUILoadingDialog.dismissGlobal()
            }
        }
    }

    companion object {
        const val EXTRA_REPLACE_MODE = "extra_replace_mode"
        const val EXTRA_RESULT_URI = "extra_result_uri"
    }
}
