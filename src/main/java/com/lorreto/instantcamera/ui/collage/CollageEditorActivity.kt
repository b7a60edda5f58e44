/*
 * Runs the collage editor. File paths from the launching intent are decoded off the main thread
 * and handed to CollageEditorViewModel, and observers on its LiveData push layout, photos,
 * selection and style values into canvasView. Three bottom tabs (layout, background, beautify)
 * write the user's choices into the view model or straight onto the canvas; beautify actions work
 * on the selected cell index. Added or replaced photos come back through activity-result launchers
 * and are loaded on the IO dispatcher. The observers use adapters that setupAdapters creates, so
 * initView must run before initEventAndData.
 */
package com.lorreto.instantcamera.ui.collage

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.blankj.utilcode.util.ActivityUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.data.CollageLayoutProvider
import com.lorreto.instantcamera.databinding.ActivityCollageEditorBinding
import com.lorreto.instantcamera.ui.beautify.filter.FilterViewModel
import com.lorreto.instantcamera.ui.collage.adapter.CollageColorAdapter
import com.lorreto.instantcamera.ui.collage.adapter.CollageFilterAdapter
import com.lorreto.instantcamera.ui.collage.adapter.CollageLayoutAdapter
import com.lorreto.instantcamera.ui.collage.adapter.CollagePatternAdapter
import com.lorreto.instantcamera.ui.collage.adapter.GridCountAdapter
import com.lorreto.instantcamera.ui.common.setupPrimaryRightAction
import com.lorreto.instantcamera.ui.common.setupStandardTitle
import com.lorreto.instantcamera.ui.print_preview.PrintPreviewActivity
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.model.core.FilterOperation
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.LocalDataUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Activity hosting the photo-collage editor.
 */
class CollageEditorActivity : BaseAppActivity<ActivityCollageEditorBinding>() {

    companion object {
        /**
         * Intent key for a String ArrayList of file paths; loadPhotos finishes the activity if it
         * is absent.
         */
        const val EXTRA_PHOTO_PATHS = "photo_paths"
    }

    override val TAG: String = "CollageEditor"

    private val viewModel: CollageEditorViewModel by viewModels()
    private lateinit var filterAdapter: CollageFilterAdapter
    internal val filterVM: FilterViewModel by viewModels()
    /**
     * Built on first access. The pattern adapter and its click handler both use this one list, so
     * indexOf in the handler matches the positions the adapter shows.
     */
    private val patternEntries by lazy(CollageEditorActivityPatternEntries())
    private lateinit var gridCountAdapter: GridCountAdapter
    private lateinit var layoutAdapter: CollageLayoutAdapter
    private lateinit var colorAdapter: CollageColorAdapter
    private lateinit var patternAdapter: CollagePatternAdapter

    override fun getViewBinding(inflater: LayoutInflater) =
        ActivityCollageEditorBinding.inflate(inflater)

    override fun initView() {
        setupTitleBar()
        setupAdapters()
        setupBackgroundTab()
        setupBeautifyTab()
        setupBottomTabs()
    }

    override fun initEventAndData() {
        observeViewModel()
        loadPhotos()
    }

    // --- TitleBar ---

    private fun setupTitleBar() {
        vBinding.titleView.setupStandardTitle(getString(R.string.puzzle)) {
            finish()
        }
        vBinding.titleView.setupPrimaryRightAction(
            text = getString(R.string.complete)
        ) { handleDone() }
    }

    // --- Layout Tab: Adapters ---

    private fun setupAdapters() {
        gridCountAdapter = GridCountAdapter { count ->
            viewModel.selectGridCount(count)
        }
        layoutAdapter = CollageLayoutAdapter { layout ->
            viewModel.selectLayout(layout)
        }

        vBinding.gridCountList.layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(
                this, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false
            )
        vBinding.gridCountList.adapter = gridCountAdapter

        vBinding.layoutList.layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(
                this, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false
            )
        vBinding.layoutList.adapter = layoutAdapter
    }

    // --- Background Tab: Adapters & Sliders ---

    private fun setupBackgroundTab() {
        colorAdapter = CollageColorAdapter { _, color ->
            viewModel.bgColor.value = color
            // The canvas is set here directly and again by the bgColor observer, so the colour
            // appears at once and stays in step with the view model.
            vBinding.canvasView.setBackgroundColor(color)
        }
        vBinding.colorList.layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(
                this, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false
            )
        vBinding.colorList.adapter = colorAdapter

        // A null entry is the "None" choice, and pattern index -1 means no pattern.
        patternAdapter = CollagePatternAdapter(patternEntries) { _, entry ->
            if (entry == null) {
                // "None" selected
                viewModel.bgPatternIndex.value = -1
                vBinding.canvasView.bgPatternResId = null
                viewModel.bgColor.value = -1
                colorAdapter.setSelected(-1)
            } else {
                // Pattern indices start at 1, so the first list entry is 1 and -1 is left for
                // "None"; for example, the third entry gives indexOf 2 and realIdx 3.
                val realIdx = patternEntries.indexOf(entry) + 1
                // Tapping the pattern that is already active does nothing, so a colour the user
                // picked afterwards is not reset to entry.defaultBgColor.
                if (realIdx != viewModel.bgPatternIndex.value) {
                    viewModel.bgPatternIndex.value = realIdx
                    vBinding.canvasView.bgPatternResId = entry.resId
                    viewModel.bgColor.value = entry.defaultBgColor
                    colorAdapter.setSelected(-1)
                }
            }
        }
        vBinding.patternList.layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(
                this, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false
            )
        vBinding.patternList.adapter = patternAdapter

        // Margin slider
        vBinding.marginSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(sb: SeekBar, p: Int, fromUser: Boolean) {
                // Slider progress is read as a percentage, so progress 25 becomes a ratio of 0.25;
                // the marginRatio observer then passes it to the canvas.
                viewModel.marginRatio.value = p / 100f
                vBinding.tvMarginPercent.text = "$p"
            }
            override fun onStartTrackingTouch(sb: SeekBar) {}
            override fun onStopTrackingTouch(sb: SeekBar) {}
        })

        // Spacing slider
        vBinding.spacingSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(sb: SeekBar, p: Int, fromUser: Boolean) {
                // Same percentage-to-ratio mapping as the margin slider, forwarded to
                // canvasView.spacingRatio by its observer.
                viewModel.spacingRatio.value = p / 100f
                vBinding.tvSpacingPercent.text = "$p"
            }
            override fun onStartTrackingTouch(sb: SeekBar) {}
            override fun onStopTrackingTouch(sb: SeekBar) {}
        })

        // Corner radius slider
        vBinding.cornerSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(sb: SeekBar, p: Int, fromUser: Boolean) {
                // Same percentage mapping, forwarded to canvasView.cornerRadiusRatio.
                viewModel.cornerRadiusRatio.value = p / 100f
                vBinding.tvCornerPercent.text = "$p"
            }
            override fun onStartTrackingTouch(sb: SeekBar) {}
            override fun onStopTrackingTouch(sb: SeekBar) {}
        })

        // Border/Pattern sub-tabs
        vBinding.tabBorder.setOnClickListener { switchBgSubTab(0) }
        vBinding.tabPattern.setOnClickListener { switchBgSubTab(1) }
    }

    /**
     * 0 is the border sub-panel and 1 the pattern sub-panel; updateBgSubIndicator reads it to
     * choose the tab under the indicator.
     */
    private var bgSubTabIndex = 0

    private fun switchBgSubTab(index: Int) {
        bgSubTabIndex = index
        vBinding.borderSubPanel.visibility =
            if (index == 0) View.VISIBLE else View.GONE
        vBinding.patternSubPanel.visibility =
            if (index == 1) View.VISIBLE else View.GONE

        val active = ContextCompat.getColor(this, R.color.colorPrimaryPink)
        val inactive = ContextCompat.getColor(this, R.color.color_999999)
        vBinding.tabBorder.setTextColor(if (index == 0) active else inactive)
        vBinding.tabBorder.paint.isFakeBoldText = index == 0
        vBinding.tabPattern.setTextColor(if (index == 1) active else inactive)
        vBinding.tabPattern.paint.isFakeBoldText = index == 1

        // Move indicator to measure positions after layout
        vBinding.tabBorder.post { updateBgSubIndicator(animate = true) }
    }

    private fun updateBgSubIndicator(animate: Boolean) {
        // The indicator's resting position is taken as centred in the tab row, so it is shifted by
        // the distance from the row centre to the target tab's centre.
        val parent = vBinding.tabBorder.parent as View
        val target = if (bgSubTabIndex == 0) vBinding.tabBorder else vBinding.tabPattern
        val tabCenter = target.left + target.width / 2f
        val parentCenter = parent.width / 2f
        // Example: parent width 400 and tabPattern at left 200 with width 100 give tabCenter 250,
        // parentCenter 200 and tx 50.
        val tx = tabCenter - parentCenter

        if (animate) {
            vBinding.bgSubIndicator.animate()
                .translationX(tx)
                .setDuration(200)
                .start()
        } else {
            vBinding.bgSubIndicator.translationX = tx
        }
    }

    // --- Beautify Tab: Adapters, Filters, Actions ---

    private fun setupBeautifyTab() {
        filterAdapter = CollageFilterAdapter { filter ->
            applyFilter(filter)
        }
        vBinding.filterList.layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(
                this, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false
            )
        vBinding.filterList.adapter = filterAdapter

        // The completion callback is empty; the list arrives through the filters LiveData observed
        // on the next line.
        filterVM.loadFilters({ })
        filterVM.filters.observe(this) { filterAdapter.submitList(it) }

        vBinding.btnReplace.setOnClickListener { onReplaceClicked() }
        vBinding.btnRotate.setOnClickListener { onRotateClicked(it) }
        vBinding.btnMirror.setOnClickListener { onMirrorClicked(it) }
    }

    private fun applyFilter(filterOp: FilterOperation?) {
        // Without a selected cell the filter is not applied and a toast is shown.
        val idx = viewModel.selectedCellIndex.value ?: run {
            DxUIToast.showShort(getString(R.string.collage_no_cell_selected))
            return
        }
        // Each filter is rendered from the untouched original bitmap for that cell, so filters
        // replace one another rather than stacking.
        val original = viewModel.originalPhotos.value?.getOrNull(idx) ?: return

        if (filterOp == null) {
            // "None" selected — restore original
            viewModel.photos.value?.let { list ->
                list[idx] = original
                // The same list is mutated and then assigned back so that observers of photos fire
                // and reconfigure the canvas.
                viewModel.photos.value = list
            }
            vBinding.canvasView.replacePhoto(idx, original)
            return
        }

        // A cached filter is applied at once. Otherwise a loading dialog covers the wait, and
        // rendering runs in the callback after setCurrentFilter completes.
        if (filterOp.isCached()) {
            filterVM.setCurrentFilter(filterOp.localId)
            renderFilter(idx, original)
        } else {
            DxUILoadingDialog.show(this)
            filterVM.setCurrentFilter(filterOp.localId) {
                DxUILoadingDialog.dismissGlobal()
                renderFilter(idx, original)
            }
        }
    }

    private fun renderFilter(idx: Int, original: Bitmap) {
        // idx is captured before the coroutine starts, so the result goes to the cell that was
        // selected when the filter was tapped, even if the selection changes while rendering.
        lifecycleScope.launch {
            // filterBitmap runs on the Default dispatcher so that bitmap processing stays off the
            // main thread; the list and canvas updates after it run back on the main thread.
            val result = withContext(Dispatchers.Default) {
                filterBitmap(original)
            }
            viewModel.photos.value?.let { list ->
                list[idx] = result
                viewModel.photos.value = list
            }
            vBinding.canvasView.replacePhoto(idx, result)
        }
    }

    private fun onReplaceClicked() {
        if (viewModel.selectedCellIndex.value == null) {
            DxUIToast.showShort(getString(R.string.collage_no_cell_selected))
            return
        }
        val intent = Intent(this, CollagePhotoPickerActivity::class.java)
        // These intent extra keys, and "extra_result_uri" read below, must match the keys
        // CollagePhotoPickerActivity uses.
        intent.putExtra("extra_replace_mode", true)
        replacePhotoLauncher.launch(intent)
    }

    /**
     * Registered as a property initializer, so registration happens during construction, before
     * the activity is started, as the Activity Result API requires.
     */
    private val replacePhotoLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // Only a RESULT_OK result with a non-null URI string leads to a replacement;
                // anything else is ignored.
                val uriStr = result.data?.getStringExtra("extra_result_uri")
                if (uriStr != null) {
                    val uri = Uri.parse(uriStr)
                    handleReplaceResult(uri)
                }
            }
        }

    // --- Photo Picker (add new to empty cell) ---

    private var addPhotoCellIndex = -1

    /**
     * GetContent passes null when the user cancels, and that case is skipped.
     */
    private val addPhotoLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) {
                handleAddResult(uri)
            }
        }

    private fun onRotateClicked(v: View) {
        if (viewModel.selectedCellIndex.value == null) {
            DxUIToast.showShort(getString(R.string.collage_no_cell_selected))
            return
        }
        // When rotateSelected returns null, neither the canvas nor the filter highlight changes.
        val rotated = viewModel.rotateSelected() ?: return
        val idx = viewModel.selectedCellIndex.value!!
        vBinding.canvasView.replacePhoto(idx, rotated)
        // Moves the filter highlight back to position 0 after the photo changes.
        filterAdapter.setSelected(0)
    }

    private fun onMirrorClicked(v: View) {
        if (viewModel.selectedCellIndex.value == null) {
            DxUIToast.showShort(getString(R.string.collage_no_cell_selected))
            return
        }
        // Same flow as rotate: only a non-null mirrored bitmap is drawn and resets the filter
        // highlight.
        val mirrored = viewModel.mirrorSelected() ?: return
        val idx = viewModel.selectedCellIndex.value!!
        vBinding.canvasView.replacePhoto(idx, mirrored)
        filterAdapter.setSelected(0)
    }

    // --- Bottom Tab Navigation ---

    private var currentTabIndex = 0

    private fun setupBottomTabs() {
        // tabs and panels share one order (0 layout, 1 background, 2 beautify); onBottomTabClicked
        // pairs them by index.
        val tabs = listOf(vBinding.tabLayout, vBinding.tabBackground, vBinding.tabBeautify)
        val panels = listOf(vBinding.layoutPanel, vBinding.backgroundPanel, vBinding.beautifyPanel)

        tabs.forEachIndexed { index, tab ->
            tab.setOnClickListener { onBottomTabClicked(index, tabs, panels) }
        }
        updateTabStyle(tabs)
        updateHintVisibility()
    }

    private fun onBottomTabClicked(index: Int, tabs: List<TextView>, panels: List<LinearLayout>) {
        // Tapping the active tab only ensures that the beautify tab has a selected cell.
        if (currentTabIndex == index) {
            if (index == 2 && viewModel.selectedCellIndex.value == null) {
                viewModel.selectedCellIndex.value = 0
            }
            return
        }
        // Clear selection when leaving beautify tab
        if (currentTabIndex == 2) {
            // Leaving beautify clears the cell selection, so the selectedCellIndex observer
            // removes the highlight from the canvas.
            viewModel.selectedCellIndex.value = null
        }
        currentTabIndex = index
        updateTabStyle(tabs)
        updateHintVisibility()

        // Cancel any ongoing transition
        TransitionManager.endTransitions(vBinding.contentContainer)
        // Reset any leftover alpha on all panels
        panels.forEach { panel ->
            panel.alpha = 1f
        }
        // Collapse previous panel and expand new one with transition
        val transition: TransitionSet = AutoTransition()
        // Any running transition was ended and panel alpha reset above, so a panel left half-faded
        // by an interrupted animation is not shown that way.
        transition.duration = 200
        TransitionManager.beginDelayedTransition(vBinding.contentContainer, transition)
        panels.forEachIndexed { i, p -> p.visibility = if (i == index) View.VISIBLE else View.GONE }
        // Refresh background sub-indicator after panel becomes visible
        if (index == 1) {
            // While the background panel was GONE its tabs had no size, so the indicator is placed
            // without animation after the panel has been laid out.
            vBinding.tabBorder.post { updateBgSubIndicator(animate = false) }
        }
        // Auto-select first photo when entering beautify tab
        if (index == 2 && viewModel.selectedCellIndex.value == null) {
            // Cell 0 is picked by default so that beautify actions have a target without a canvas
            // tap.
            viewModel.selectedCellIndex.value = 0
        }
    }

    private fun updateHintVisibility() {
        vBinding.tvHint.visibility =
            if (currentTabIndex == 2) View.GONE else View.VISIBLE
    }

    private fun updateTabStyle(tabs: List<TextView>) {
        tabs.forEachIndexed { i, tab ->
            val active = i == currentTabIndex
            tab.setTextColor(
                if (active) ContextCompat.getColor(this, R.color.colorPrimaryPink)
                else ContextCompat.getColor(this, R.color.color_999999)
            )
            tab.paint.isFakeBoldText = active
        }
    }

    // --- ViewModel Observers ---

    private fun observeViewModel() {
        // Each grid count has its own set of layouts from CollageLayoutProvider, so changing the
        // count refills the layout list.
        viewModel.selectedGridCount.observe(this) { count ->
            gridCountAdapter.setSelected(count)
            val layouts = CollageLayoutProvider.layouts(count)
            layoutAdapter.submitList(layouts)
        }

        // Both this observer and the photos observer call configure; the photos observer waits
        // until a layout exists, and this one uses an empty list until photos load.
        viewModel.currentLayout.observe(this) { layout ->
            val photos = viewModel.photos.value ?: emptyList()
            vBinding.canvasView.configure(layout, photos)
        }

        viewModel.photos.observe(this) { photos ->
            val layout = viewModel.currentLayout.value ?: return@observe
            vBinding.canvasView.configure(layout, photos)
        }

        viewModel.selectedCellIndex.observe(this) { idx ->
            vBinding.canvasView.setSelectedIndex(idx)
        }

        viewModel.bgColor.observe(this) { color ->
            vBinding.canvasView.setBackgroundColor(color)
        }

        viewModel.marginRatio.observe(this) { ratio ->
            vBinding.canvasView.marginRatio = ratio
        }

        viewModel.spacingRatio.observe(this) { ratio ->
            vBinding.canvasView.spacingRatio = ratio
        }

        viewModel.cornerRadiusRatio.observe(this) { ratio ->
            vBinding.canvasView.cornerRadiusRatio = ratio
        }

        // Canvas interactions
        vBinding.canvasView.onCellSelected = { idx ->
            // Tap selected cell again → deselect
            val current = viewModel.selectedCellIndex.value
            viewModel.selectedCellIndex.value = if (current == idx) null else idx
            // Switch to beautify tab if a cell is selected
            if (viewModel.selectedCellIndex.value != null) {
                // performClick goes through onBottomTabClicked. Because the selection is already
                // set, its auto-select of cell 0 does not replace the tapped cell, and if beautify
                // is already open the click returns early.
                vBinding.tabBeautify.performClick()
            }
        }
        // The target cell is stored before the picker opens, because GetContent's result carries
        // only the URI.
        vBinding.canvasView.onCellAddRequest = { idx ->
            addPhotoCellIndex = idx
            addPhotoLauncher.launch("image/*")
        }
        // The canvas reports a drag swap, and the view model reorders its photo lists to match.
        vBinding.canvasView.onPhotosSwapped = { from, to ->
            viewModel.swapPhotos(from, to)
        }
    }

    // --- Photo Picker Result ---

    private fun handleAddResult(uri: Uri) {
        val idx = addPhotoCellIndex
        // -1 means no add request is pending, so the result is dropped.
        if (idx < 0) return
        lifecycleScope.launch {
            val bitmap = withContext(Dispatchers.IO) { loadAddResultBitmap(uri) }
            // The view model and the canvas are both updated, so later reconfigurations keep the
            // new photo.
            viewModel.replacePhoto(idx, bitmap!!)
            vBinding.canvasView.replacePhoto(idx, bitmap)
        }
    }

    private fun handleReplaceResult(uri: Uri) {
        // The target cell is read when the result arrives, so it is whichever cell is selected at
        // that moment.
        val idx = viewModel.selectedCellIndex.value ?: return
        lifecycleScope.launch {
            val bitmap = withContext(Dispatchers.IO) { loadReplaceResultBitmap(uri) }
            viewModel.replacePhoto(idx, bitmap!!)
            vBinding.canvasView.replacePhoto(idx, bitmap)
            filterAdapter.setSelected(0) // Reset filter when photo changes
        }
    }

    // --- Data Loading ---

    private fun loadPhotos() {
        // Without the paths extra there is nothing to edit, and the activity closes.
        val paths = intent.getStringArrayListExtra(EXTRA_PHOTO_PATHS) ?: run {
            finish(); return
        }
        lifecycleScope.launch {
            val bitmaps = withContext(Dispatchers.IO) { loadPhotoBitmaps(paths) }
            // If none of the paths produced a bitmap, the activity closes instead of showing an
            // empty editor.
            if (bitmaps.isEmpty()) { finish(); return@launch }
            viewModel.initWithPhotos(bitmaps)
        }
    }

    internal fun decodeSampledBitmap(path: String, reqWidth: Int, reqHeight: Int): Bitmap? {
        // Decodes in two passes: the first, with inJustDecodeBounds, only fills outWidth and
        // outHeight, and the second decodes pixels at the chosen sample size.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(path, options)
    }

    // Largest power of two that keeps the halved image at or above the requested size
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        // Images already within both requested sides are decoded at full size.
        if (height <= reqHeight && width <= reqWidth) return 1
        val halfHeight = height / 2
        val halfWidth = width / 2
        // Example: a 4000x3000 image with a 1000x1000 request gives halves of 2000x1500. At 1 both
        // are at least 1000, so the size doubles to 2; at 2, 750 is below 1000, so 2 is returned
        // and the bitmap decodes at 2000x1500.
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2
        }
        return inSampleSize
    }

    // --- Done: render collage and navigate ---

    private fun handleDone() {
        lifecycleScope.launch {
            // The loading dialog covers both rendering and the file write and is dismissed only
            // after the save returns.
            DxUILoadingDialog.show(this@CollageEditorActivity)
            val resultBitmap = withContext(Dispatchers.Default) {
                renderCanvasBitmap()
            }
            // The timestamp in the name gives each export its own file in cacheDir.
            val resultFile = File(cacheDir, "collage_result_${System.currentTimeMillis()}.jpg")
            withContext(Dispatchers.IO) {
                saveBitmapAsJpeg(resultFile, resultBitmap)
            }
            // The bitmap is recycled only after it has been written, because the JPEG file carries
            // the result from here on.
            resultBitmap.recycle()
            DxUILoadingDialog.dismissGlobal()

            // The collage is wrapped as a single checked media item whose thumbnail and original
            // path both point to the saved file.
            val mediaData = MediaRawData(
                id = 0,
                displayName = "collage_result",
                dateModified = System.currentTimeMillis(),
                thumbPath = resultFile.absolutePath,
                isChecked = true,
                originalPicPath = resultFile.absolutePath
            )
            // The print preview screen is given its image through this shared LiveData, so it is
            // set before the activity starts; this editor stays in the back stack.
            LocalDataUtils._preparePicLs.value = mutableListOf(mediaData)
            ActivityUtils.startActivity(PrintPreviewActivity::class.java)
        }
    }
}
