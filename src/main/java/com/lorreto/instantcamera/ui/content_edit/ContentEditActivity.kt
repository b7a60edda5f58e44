/*
 * Keeps the list of photos, the selected one and one paper config. Three DiyItemContainerViews
 * exist (label, frame and continuous roll), and activeDiyContainer picks one from labelOnlyMode
 * and the config. Switching photo or paper first calls the sticker and text managers'
 * saveThenClear methods, then shows the photo; the edits are restored after the image is drawn,
 * through pendingRestorePicId or a pre-draw listener. Printing walks the photos in order: each is
 * selected, awaited until loaded, captured to a bitmap and saved, then repeated by printNumber or
 * split into strips. The resulting paths go to the thermal print preview.
 */
package com.lorreto.instantcamera.ui.content_edit

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.databinding.ActivityContentEditBinding
import com.lorreto.instantcamera.databinding.ItemPaperTypeBinding
import com.lorreto.instantcamera.databinding.PopupPaperTypeMenuBinding
import com.lorreto.instantcamera.ui.beautify.sticker.StickerViewModel
import com.lorreto.instantcamera.ui.content_edit.crop.ContentCropActivity
import com.lorreto.instantcamera.ui.content_edit.split.ImageSplitActivity
import com.lorreto.instantcamera.ui.print_preview.ThermalPrintPreviewActivity
import com.lorreto.instantcamera.ui.widget.DiyItemContainerView
import com.lorreto.instantcamera.utils.Constant
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.model.core.PaperConfig
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.LocalDataUtils
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Content edit before a thermal (P300) print, written from its callers (Home, camera, photo picking,
 * template detail) and the pieces beside it: the prepared photos on the chosen paper (continuous roll,
 * frame paper or label, paper sizes from the server), text and stickers per photo, crop, split and
 * change of photo; print captures each photo as edited and opens the thermal print preview.
 */
class ContentEditActivity : BaseAppActivity<ActivityContentEditBinding>() {

    override val TAG = "ContentEdit"

    private val viewModel: ContentEditViewModel by viewModels()
    private val textVM: ContentTextViewModel by viewModels()
    private val stickerVM: StickerViewModel by viewModels()

    /**
     * Created in initView; onDestroy checks isInitialized before releasing them.
     */
    lateinit var stickerManager: ContentEditStickerManager
    lateinit var textManager: ContentEditTextManager

    /**
     * Read from the intent in initView and never changed after that. It chooses the label
     * container, which paper list is taken and which functions are offered.
     */
    var labelOnlyMode = false
        private set
    /**
     * null stands for the continuous roll (shown as photo paper) outside label mode. In label
     * mode, print waits until a config has loaded.
     */
    var currentPaperConfig: PaperConfig? = null
        private set
    /**
     * Filled by the observers from the list that matches the mode. While it is empty,
     * showPaperSelector starts a load instead of opening the menu.
     */
    private var paperList: List<PaperConfig> = emptyList()

    private val picAdapter = ContentEditPicAdapter()
    private val splitAdapter = ContentEditSplitPreviewAdapter()
    /**
     * addAll keeps the same MediaRawData objects as preparePicLs, so path and split changes made
     * here show through that list too. Deletes are written back to it explicitly.
     */
    private val medias = mutableListOf<MediaRawData>()
    /**
     * Stays null when no photos were passed; crop, split and change need it.
     */
    private var currentMedia: MediaRawData? = null

    /** Photo whose stickers and texts come back once its image is shown. */
    var pendingRestorePicId: Long? = null
    /**
     * Set only while print waits for a photo to load; showMedia uses it instead of
     * stickerRestoreGlideListener for that load.
     */
    var captureGlideListener: RequestListener<Drawable>? = null
    val stickerRestoreGlideListener = StickerRestoreGlideListener(this)
    /**
     * Paired with captureLabelPreviewCallback: notifyCaptureLabelPreviewLoaded fires the callback
     * only for this media id, then clears both.
     */
    var captureLabelPreviewMediaId: Long? = null
    var captureLabelPreviewCallback: ((Boolean) -> Unit)? = null
    /**
     * Four dp in pixels, rounded; for example, 8 at density 2. It is lazy because resources are
     * not ready when fields are first set.
     */
    val labelImagePaddingPx: Int by lazy { (4 * resources.displayMetrics.density).roundToInt() }

    /**
     * Launchers are registered as fields because AndroidX requires registration before the
     * activity starts.
     */
    private val changePicLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ContentEditCallbackListener(this, 0))
    private val cropLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ContentEditCallbackListener(this, 1))
    private val splitLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ContentEditCallbackListener(this, 2))

    /** The container edited now: the label, the frame paper or the continuous roll. */
    val activeDiyContainer: DiyItemContainerView
        get() = when {
            // Label mode wins over any config, and frame paper needs a config with a finite
            // height.
            labelOnlyMode -> vBinding.stickerContainerLabel
            isFramePaper() -> vBinding.stickerContainerFrame
            else -> vBinding.stickerContainerGreyscale
        }

    override fun getViewBinding(inflater: LayoutInflater) = ActivityContentEditBinding.inflate(inflater)

    /**
     * The managers are created before the containers are handed to them and before setupObservers;
     * buildFuncLayout runs last.
     */
    override fun initView() {
        // Read first because buildFuncLayout and every container choice depend on it.
        labelOnlyMode = intent.getBooleanExtra(EXTRA_LABEL_ONLY_MODE, false)
        stickerManager = ContentEditStickerManager(this, stickerVM, this)
        textManager = ContentEditTextManager(this, textVM, this)
        with(vBinding) {
            stickerManager.initStickerContainers(stickerContainerGreyscale, stickerContainerFrame, stickerContainerLabel)
            textManager.initTextContainers(stickerContainerGreyscale, stickerContainerFrame, stickerContainerLabel)
            stickerManager.setGreyscaleScrollView(greyscaleContainer)
            textManager.setGreyscaleScrollView(greyscaleContainer)
            btnBack.setOnClickListener(ContentEditClickListener(this@ContentEditActivity, 0))
            paperTypeSelector.setOnClickListener(ContentEditClickListener(this@ContentEditActivity, 1))
            btnPrint.setOnClickListener(ContentEditClickListener(this@ContentEditActivity, 2))
            photoRecyclerView.layoutManager = LinearLayoutManager(this@ContentEditActivity, LinearLayoutManager.HORIZONTAL, false)
            photoRecyclerView.adapter = picAdapter
            greyscaleSplitRecyclerView.layoutManager = LinearLayoutManager(this@ContentEditActivity)
            greyscaleSplitRecyclerView.adapter = splitAdapter
        }
        // Taps and delete taps go to the companion handlers, with the activity passed in.
        picAdapter.setOnItemClickListener { adapter, view, position -> onPhotoItemClick(this, adapter, view, position) }
        picAdapter.addOnItemChildClickListener(R.id.btnDelete) { adapter, view, position -> onPhotoDeleteClick(this, adapter, view, position) }
        stickerManager.setupObservers()
        buildFuncLayout()
    }

    override fun initData() {
        // With no prepared photos the list stays empty, and the screen edits the container alone.
        medias.addAll(LocalDataUtils.preparePicLs.value.orEmpty())
        picAdapter.submitList(medias.toList())
        // The thumbnail strip shows only when there is a choice, that is, two or more photos.
        vBinding.photoRecyclerView.visibility = if (medias.size > 1) View.VISIBLE else View.GONE
        // The loads are asynchronous, and their results arrive through the observers in
        // initObserver.
        if (labelOnlyMode) viewModel.loadLabelPaperConfig() else viewModel.loadCameraPaperList()
        // The container is set up at once with no paper, so editing can start before a load
        // finishes. In label mode, the loaded config applies itself again later.
        applyPaper(null)
        // Selecting the first photo shows it; with no photos, nothing is selected and the no-photo
        // restore from applyPaper stands.
        medias.firstOrNull()?.let { selectMedia(it) }
    }

    override fun initObserver() {
        // Both lists are observed, but each is taken only in its own mode; elements that are not
        // PaperConfig are dropped.
        viewModel.cameraPaperList.observe(this, FunctionObserver { list ->
            if (!labelOnlyMode) paperList = (list as? List<*>)?.filterIsInstance<PaperConfig>().orEmpty()
        })
        viewModel.labelPaperList.observe(this, FunctionObserver { list ->
            if (labelOnlyMode) paperList = (list as? List<*>)?.filterIsInstance<PaperConfig>().orEmpty()
        })
        // Only the label config applies itself when it loads. In camera mode, paper changes only
        // through the menu.
        viewModel.labelPaperConfig.observe(this, FunctionObserver { config ->
            if (labelOnlyMode && config is PaperConfig) applyPaper(config)
        })
    }

    /**
     * Functions that need a photo are left out in label mode. Each view's tag holds its FuncItem,
     * which updateFuncVisibility reads.
     */
    private fun buildFuncLayout() {
        val items = buildList {
            if (!labelOnlyMode) {
                add(FuncItem(FUNC_CHANGE_PIC, R.drawable.ic_beauty_ratio_1_1, R.string.change_pic))
                add(FuncItem(FUNC_CROP, R.drawable.ic_crop, R.string.crop))
                add(FuncItem(FUNC_SPLIT, R.drawable.ic_beauty_crop_rotate, R.string.content_edit_split))
            }
            add(FuncItem(FUNC_TEXT, R.drawable.ic_beauty_contrast, R.string.word))
            add(FuncItem(FUNC_STICKER, R.drawable.ic_sticker, R.string.sticker))
        }
        // Clearing first means a repeated build does not duplicate the row.
        vBinding.funcLayout.removeAllViews()
        items.forEach { item ->
            val tv = TextView(this).apply {
                id = item.id
                tag = item
                text = getString(item.nameRes)
                gravity = Gravity.CENTER
                setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0)
                // Zero width with weight 1 shares the row equally among the visible items.
                layoutParams = android.widget.LinearLayout.LayoutParams(0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                setOnClickListener { onFuncClick(item) }
            }
            vBinding.funcLayout.addView(tv)
        }
        updateFuncVisibility()
    }

    private fun onFuncClick(item: FuncItem) {
        val media = currentMedia
        when (item.id) {
            FUNC_TEXT -> textManager.addNewText()
            FUNC_STICKER -> stickerManager.showStickerSelectionDialog()
            FUNC_CHANGE_PIC -> changePicLauncher.launch(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"))
            FUNC_CROP -> if (media != null) {
                // Crop starts from the backup when there is one, so a second crop works from the
                // uncropped photo rather than from the first crop's output.
                Constant.preBeautyPicPath = media.backupOriginalPicPath ?: media.originalPicPath
                cropLauncher.launch(
                    Intent(this, ContentCropActivity::class.java)
                        .putExtra(ContentCropActivity.EXTRA_PRINT_AREA_RATIO, printAreaAspectRatio())
                )
            }
            FUNC_SPLIT -> if (media != null) {
                // Split uses the current path, which may already be cropped; crop uses the backup
                // instead.
                Constant.preBeautyPicPath = media.originalPicPath
                splitLauncher.launch(Intent(this, ImageSplitActivity::class.java))
            }
        }
    }

    /** Crop, split and change need a photo; split only prints on the continuous roll. */
    fun updateFuncVisibility() {
        val hasMedia = currentMedia != null
        for (i in 0 until vBinding.funcLayout.childCount) {
            val child = vBinding.funcLayout.getChildAt(i)
            child.visibility = when ((child.tag as? FuncItem)?.id) {
                FUNC_CROP, FUNC_CHANGE_PIC -> if (hasMedia) View.VISIBLE else View.GONE
                // For example, frame paper with a photo shows change and crop but hides split.
                FUNC_SPLIT -> if (hasMedia && !isFramePaper()) View.VISIBLE else View.GONE
                else -> View.VISIBLE
            }
        }
    }

    // ---------------------------------------------------------------- paper

    private fun isFramePaper(): Boolean {
        // No config counts as roll paper, so it is never frame paper.
        val config = currentPaperConfig ?: return false
        return !labelOnlyMode && !config.isInfiniteHeight
    }

    private fun showPaperSelector() {
        // Without a list, the tap only starts a load, and the user must tap again once it arrives.
        if (paperList.isEmpty()) {
            if (labelOnlyMode) viewModel.loadLabelPaperConfig() else viewModel.loadCameraPaperList()
            return
        }
        val menu = PopupPaperTypeMenuBinding.inflate(layoutInflater)
        val popup = PopupWindow(menu.root, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // The continuous roll (no paper config) is the default outside label mode.
        val options: List<PaperConfig?> = if (labelOnlyMode) paperList else listOf<PaperConfig?>(null) + paperList
        // A row shows a check when its id matches the current config's; null matches null, so the
        // roll row is checked while no paper is set.
        options.forEach { config ->
            val row = ItemPaperTypeBinding.inflate(layoutInflater, menu.paperTypeContainer, false)
            row.tvPaperName.text = config?.paperNameStr ?: getString(R.string.photo_paper)
            row.imgCheck.visibility = if (config?.id == currentPaperConfig?.id) View.VISIBLE else View.INVISIBLE
            row.root.setOnClickListener {
                popup.dismiss()
                // Picking the paper already applied only closes the menu.
                if (config?.id != currentPaperConfig?.id) applyPaper(config)
            }
            menu.paperTypeContainer.addView(row.root)
        }
        popup.showAsDropDown(vBinding.paperTypeSelector)
    }

    /** Switches the editing container to the paper; stickers and texts of the photo follow it. */
    private fun applyPaper(config: PaperConfig?) {
        // Read before the save-and-clear calls; showMedia at the end shows this same photo again
        // in the new container.
        val media = currentMedia
        // These run while the managers still hold the old container, before setActiveContainer
        // below switches them.
        stickerManager.saveThenClearStickers()
        textManager.saveThenClearTexts()
        currentPaperConfig = config
        vBinding.tvPaperType.text = config?.paperNameStr ?: getString(R.string.photo_paper)
        vBinding.labelContainer.visibility = if (labelOnlyMode) View.VISIBLE else View.GONE
        // In label mode both the frame and the roll are hidden; otherwise exactly one of them is
        // visible.
        vBinding.frameContainer.visibility = if (isFramePaper()) View.VISIBLE else View.GONE
        vBinding.greyscaleContainer.visibility = if (!labelOnlyMode && !isFramePaper()) View.VISIBLE else View.GONE
        val container = activeDiyContainer
        stickerManager.setActiveContainer(container)
        textManager.activeContainer = container
        // The roll has no pattern, so when it is active the else branch hides the frame overlay.
        val overlay = if (labelOnlyMode) vBinding.imgLabelOverlay else vBinding.imgFrameOverlay
        val pattern = config?.patternUrl
        if (config != null && !pattern.isNullOrBlank() && (labelOnlyMode || isFramePaper())) {
            overlay.visibility = View.VISIBLE
            Glide.with(this).load(pattern).into(overlay)
        } else {
            overlay.visibility = View.GONE
        }
        if (config != null && (labelOnlyMode || isFramePaper())) {
            val box = if (labelOnlyMode) vBinding.labelContainer else vBinding.frameContainer
            (box.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                // The box takes the paper's width:height shape from the config.
                it.dimensionRatio = "${config.width}:${config.height}"
                box.layoutParams = it
            }
            // Posted rather than run now, because the container's size under the new ratio is not
            // known yet.
            container.post(ContentEditPaperTask(container, this, config, 0))
        } else {
            // Cleared for the roll and when no config is set; captureLabelOnly then keeps the
            // whole container.
            container.printAreaRect = null
        }
        updateFuncVisibility()
        // With no photo, the edits saved under the no-photo id are restored at the container's
        // next pre-draw.
        if (media != null) showMedia(media) else pendingRestore(LABEL_ONLY_PIC_ID)
    }

    private fun printAreaAspectRatio(): Float {
        val config = currentPaperConfig ?: return 0f
        // Returns 0 for the roll, for a missing config and for a height of zero or less, which
        // also avoids dividing by zero.
        if (config.isInfiniteHeight || config.height <= 0.0) return 0f
        // For example, paper of 60x40 with an area of 0.9x0.8 gives (60·0.9)/(40·0.8) = 54/32 ≈
        // 1.69.
        return ((config.width * config.area.width) / (config.height * config.area.height)).toFloat()
    }

    /** The editable area inside a container of the given size, in its own coordinates. */
    fun computeEditableAreaRect(config: PaperConfig, width: Float, height: Float): RectF {
        // The container size is rounded to whole pixels before the policy resolves the bounds, and
        // the integer result comes back as floats.
        val b = ContentEditPrintAreaPolicy.resolveEditableAreaBounds(
            width.roundToInt(), height.roundToInt(),
            config.area.width, config.area.height,
            config.area.areaCenter.x, config.area.areaCenter.y,
            labelOnlyMode, config.isInfiniteHeight
        )
        return RectF(b.left.toFloat(), b.top.toFloat(), b.right.toFloat(), b.bottom.toFloat())
    }

    fun shouldCropToConfiguredPrintArea(config: PaperConfig): Boolean =
        ContentEditPrintAreaPolicy.shouldCropToConfiguredPrintArea(labelOnlyMode, config.isInfiniteHeight, config.area.width)

    fun refreshActivePrintAreaBounds() {
        val config = currentPaperConfig ?: return
        // The roll has no print area to refresh, and a container not yet sized is skipped by
        // updatePrintAreaBoundsIfSized.
        if (labelOnlyMode || isFramePaper()) updatePrintAreaBoundsIfSized(activeDiyContainer, this, config)
    }

    // ---------------------------------------------------------------- photos

    private fun selectMedia(media: MediaRawData) {
        // Selecting the photo already shown keeps its edits on screen; only a switch to another
        // photo saves and clears them.
        if (currentMedia?.id != media.id) {
            stickerManager.saveThenClearStickers()
            textManager.saveThenClearTexts()
        }
        currentMedia = media
        picAdapter.setSelectedFilter(media.id)
        updateFuncVisibility()
        showMedia(media)
    }

    /**
     * No image loads here, so nothing waits on pendingRestorePicId; the restore for picId runs at
     * the active container's next pre-draw.
     */
    private fun pendingRestore(picId: Long) {
        pendingRestorePicId = null
        runAfterActiveContainerPreDraw(StickerRestoreAction(this, picId))
    }

    private fun showMedia(media: MediaRawData) {
        pendingRestorePicId = media.id
        val path = media.originalPicPath
        when {
            labelOnlyMode -> {
                // The old label image is removed before the new one loads, so the previous photo
                // does not stay visible while loading.
                vBinding.stickerContainerLabel.removeLabelImage()
                Glide.with(this).asBitmap().load(path).into(LabelPreviewTarget(vBinding.stickerContainerLabel, this, media))
            }
            isFramePaper() -> Glide.with(this).load(path).centerCrop()
                .listener(captureGlideListener ?: stickerRestoreGlideListener).into(vBinding.imgFrame)
            else -> {
                val split = media.splitImagePaths
                // The split list and overlay show only when the photo has strips. setSplitCount
                // gets at least 1; for example, 0 strips gives 1.
                vBinding.greyscaleSplitRecyclerView.visibility = if (split.isEmpty()) View.GONE else View.VISIBLE
                vBinding.greyscaleSplitOverlay.visibility = if (split.isEmpty()) View.GONE else View.VISIBLE
                vBinding.greyscaleSplitOverlay.setSplitCount(split.size.coerceAtLeast(1))
                splitAdapter.submitList(split.toList())
                Glide.with(this).load(path).listener(captureGlideListener ?: stickerRestoreGlideListener).into(vBinding.imgGreyscale)
            }
        }
    }

    /**
     * The listener is added to the container picked now, and invalidate makes sure a draw, and so
     * a pre-draw, follows.
     */
    fun runAfterActiveContainerPreDraw(action: () -> Unit) {
        val container = activeDiyContainer
        container.viewTreeObserver.addOnPreDrawListener(ActiveContainerPreDrawListener(container, action))
        container.invalidate()
    }

    fun notifyCaptureLabelPreviewLoaded(mediaId: Long, success: Boolean) {
        // A callback waiting for another photo is left in place.
        if (captureLabelPreviewMediaId == mediaId) {
            val callback = captureLabelPreviewCallback
            // Both fields are cleared before the call, so a callback that starts a new wait is not
            // wiped afterwards.
            captureLabelPreviewMediaId = null
            captureLabelPreviewCallback = null
            callback?.invoke(success)
        }
    }

    private fun replaceMediaPath(media: MediaRawData, newPath: String, keepBackup: Boolean) {
        // The first original is kept as the backup. keepBackup true (crop) leaves it, so every
        // crop starts from the same uncropped photo. keepBackup false (change) makes the new photo
        // its own backup. For example: path A, crop to B gives backup A; crop again gives C, still
        // backup A; change to D gives backup D.
        if (media.backupOriginalPicPath == null) media.backupOriginalPicPath = media.originalPicPath
        if (!keepBackup) media.backupOriginalPicPath = newPath
        media.originalPicPath = newPath
        media.thumbPath = newPath
        // Splits and the long split image were made from the old image, so they are dropped.
        media.splitImagePaths = ArrayList()
        media.splitLongImagePath = null
        picAdapter.notifyItemChanged(medias.indexOf(media))
        showMedia(media)
    }

    fun rotatePhotoByDegrees(path: String, degrees: Float): String {
        // An undecodable file returns its own path unchanged; otherwise the result is a new JPEG
        // at quality 95 in cacheDir, named by milliseconds.
        val source = BitmapFactory.decodeFile(path) ?: return path
        val rotated = Bitmap.createBitmap(source, 0, 0, source.width, source.height, Matrix().apply { postRotate(degrees) }, true)
        val out = File(cacheDir, "rotated_${System.currentTimeMillis()}.jpg")
        FileOutputStream(out).use { rotated.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        // createBitmap can return the source object itself, so the rotated bitmap is recycled only
        // when it is a different object.
        if (rotated !== source) rotated.recycle()
        source.recycle()
        return out.absolutePath
    }

    /** Landscape photos are turned upright for the 576-dot print head; others stay. */
    fun rotateLandscapePhoto(path: String): String {
        // Only the bounds are decoded to test orientation, so no pixels load. An unreadable file
        // does not count as landscape and is returned as is.
        val o = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, o)
        // For example, 4000x3000 is rotated 90°, while 3000x4000 and square photos are not.
        return if (o.outWidth > o.outHeight) rotatePhotoByDegrees(path, 90f) else path
    }

    // ---------------------------------------------------------------- capture and print

    fun hideLabelOverlayForCapture(): Boolean {
        // Returns whether the overlay was visible, so restoreCaptureOverlays shows it again only
        // then. INVISIBLE keeps the layout unchanged during capture.
        val visible = vBinding.imgLabelOverlay.visibility == View.VISIBLE
        if (visible) vBinding.imgLabelOverlay.visibility = View.INVISIBLE
        return visible
    }

    fun restoreCaptureOverlays(frameOverlayWasVisible: Boolean, labelOverlayWasVisible: Boolean, greyscaleOverlayWasVisible: Boolean) {
        if (frameOverlayWasVisible) vBinding.imgFrameOverlay.visibility = View.VISIBLE
        if (labelOverlayWasVisible) vBinding.imgLabelOverlay.visibility = View.VISIBLE
        if (greyscaleOverlayWasVisible) vBinding.greyscaleSplitOverlay.visibility = View.VISIBLE
    }

    /** The photo centre-cropped into the print area with the edits drawn over it, at the photo's resolution. */
    fun createFramePaperContentBitmap(sourceBitmap: Bitmap, diyContainer: View, activePrintAreaRect: RectF): Bitmap {
        // The crop size follows the print area's aspect ratio in the photo's own pixels, and the
        // photo's centre is cut to that size.
        val size = FramePaperScaleUtils.centerCropContentSize(
            sourceBitmap.width, sourceBitmap.height, activePrintAreaRect.width() / activePrintAreaRect.height()
        )
        val out = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        // White shows wherever the photo does not cover the output.
        canvas.drawColor(Color.WHITE)
        val left = (sourceBitmap.width - size.width) / 2
        val top = (sourceBitmap.height - size.height) / 2
        canvas.drawBitmap(sourceBitmap, android.graphics.Rect(left, top, left + size.width, top + size.height), android.graphics.Rect(0, 0, size.width, size.height), null)
        // The scale maps container pixels to output pixels. For example, a print area 300 px wide
        // and an output 1200 wide give 4. The translate moves the area's corner to 0,0 so that
        // only edits inside the area land on the output.
        val scale = size.width / activePrintAreaRect.width()
        canvas.scale(scale, scale)
        canvas.translate(-activePrintAreaRect.left, -activePrintAreaRect.top)
        diyContainer.draw(canvas)
        return out
    }

    /** Re-splits a captured image into [splitCount] vertical strips (the split chosen earlier). */
    suspend fun reSplitImage(capturedPath: String, splitCount: Int, outputDir: File, index: Int): List<String> {
        val bitmap = BitmapFactory.decodeFile(capturedPath) ?: return listOf(capturedPath)
        // The last strip takes the remainder; for example, width 1000 split 3 ways gives 333, 333
        // and 334. Outputs are numbered index*1000+i, so strip 1 of photo 2 is 2001 and does not
        // clash with other photos. An undecodable file comes back as its own single path.
        val stripWidth = bitmap.width / splitCount
        val paths = (0 until splitCount).map { i ->
            val w = if (i == splitCount - 1) bitmap.width - stripWidth * i else stripWidth
            val strip = Bitmap.createBitmap(bitmap, stripWidth * i, 0, w, bitmap.height)
            captureAndProcessMediaCapturedPath(outputDir, index * 1000 + i, strip)
        }
        // Recycled only after every strip has been saved.
        bitmap.recycle()
        return paths
    }

    private suspend fun awaitMediaShown(media: MediaRawData): Boolean = suspendCancellableCoroutine { cont ->
        val loadCompleted = Ref.BooleanRef()
        // Each mode installs its own completion hook and a timeout job, and both share the
        // loadCompleted flag. Cancellation runs a cleanup that receives the timeout job.
        if (labelOnlyMode) {
            val timeoutJob = lifecycleScope.launch { waitForLabelPreviewTimeout(loadCompleted, this@ContentEditActivity, media, cont) }
            captureLabelPreviewMediaId = media.id
            captureLabelPreviewCallback = LabelPreviewReloadCompletion(loadCompleted, timeoutJob, cont)
            cont.invokeOnCancellation(LabelPreviewReloadCleanup(timeoutJob, this, media))
        } else {
            val timeoutJob = lifecycleScope.launch { awaitGlideTimeout(loadCompleted, this@ContentEditActivity, media, cont) }
            captureGlideListener = CaptureGlideListener(loadCompleted, timeoutJob, this, cont, media)
            cont.invokeOnCancellation(CaptureTimeoutCancellation(timeoutJob, this))
        }
        // Called last because selectMedia starts the load that the hooks above wait on.
        selectMedia(media)
    }

    /**
     * Suspends on a runnable posted to the root view, so UI work already queued on the main thread
     * runs first.
     */
    private suspend fun awaitPreviewSettled() = suspendCancellableCoroutine { cont ->
        vBinding.root.post(PreviewSettledRunnable(cont))
    }

    /**
     * Capture also runs as a posted runnable on the root view, after the preview has settled.
     */
    private suspend fun captureMedia(media: MediaRawData): Bitmap? = suspendCancellableCoroutine { cont ->
        vBinding.root.post(CaptureContainerRunnable(this, cont, media))
    }

    private fun captureLabelOnly(): Bitmap? {
        val container = vBinding.labelContainer
        // An unsized label box gives no capture.
        if (container.width <= 0 || container.height <= 0) return null
        activeDiyContainer.deselectView()
        val overlay = hideLabelOverlayForCapture()
        val bitmap = Bitmap.createBitmap(container.width, container.height, Bitmap.Config.ARGB_8888)
        // White is drawn first, so transparent parts of the box print as blank paper.
        Canvas(bitmap).apply { drawColor(Color.WHITE); container.draw(this) }
        restoreCaptureOverlays(false, overlay, false)
        val area = activeDiyContainer.printAreaRect ?: return bitmap
        // The crop is clamped inside the bitmap: a left of -3 becomes 0, and the width is at least
        // 1 and at most what lies right of l.
        val l = area.left.roundToInt().coerceIn(0, bitmap.width - 1)
        val t = area.top.roundToInt().coerceIn(0, bitmap.height - 1)
        val cropped = Bitmap.createBitmap(bitmap, l, t,
            area.width().roundToInt().coerceIn(1, bitmap.width - l), area.height().roundToInt().coerceIn(1, bitmap.height - t))
        if (cropped !== bitmap) bitmap.recycle()
        return cropped
    }

    private fun startPrint() {
        // A label print needs a paper; without one, the tap only reloads the config and returns.
        if (labelOnlyMode && currentPaperConfig == null) {
            viewModel.loadLabelPaperConfig()
            return
        }
        DxUILoadingDialog.showNoTimeout(this, null)
        lifecycleScope.launch {
            // The folder is wiped on every print, so files from an earlier print are gone.
            val outputDir = File(cacheDir, "content_edit_capture").apply { deleteRecursively(); mkdirs() }
            val paths = ArrayList<String>()
            // Remembered so the user's photo is selected again after the loop has shown every
            // photo.
            val selected = currentMedia
            try {
                // With no photos, only the label box is captured.
                if (medias.isEmpty()) {
                    awaitPreviewSettled()
                    captureLabelOnly()?.let { paths.add(saveLabelOnlyBitmap(outputDir, it)) }
                } else {
                    medias.toList().forEachIndexed { index, media ->
                        if (currentMedia?.id != media.id || index == 0) awaitMediaShown(media)
                        awaitPreviewSettled()
                        // A photo that fails to capture is skipped, and the rest still print.
                        val bitmap = captureMedia(media) ?: return@forEachIndexed
                        val captured = captureAndProcessMediaCapturedPath(outputDir, index, bitmap)
                        val splitCount = media.splitImagePaths.size
                        // Strips are used only on the roll; on frame or label paper the whole
                        // capture is printed.
                        if (splitCount > 1 && !isFramePaper() && !labelOnlyMode) {
                            paths.addAll(captureAndProcessMediaSplit(captured, splitCount, outputDir, index))
                        } else {
                            // The same path is added printNumber times, at least once; for
                            // example, 0 gives 1 entry and 3 gives 3.
                            repeat(media.printNumber.coerceAtLeast(1)) { paths.add(captured) }
                        }
                    }
                    // Not run when there are no photos, since nothing was reselected.
                    selected?.let { selectMedia(it) }
                }
            } finally {
                // finally closes the loading dialog even if a capture throws or the coroutine is
                // cancelled.
                DxUILoadingDialog.dismissGlobal()
            }
            // Nothing captured shows a toast and opens no preview.
            if (paths.isEmpty()) {
                DxUIToast.showShort(getString(R.string.thermal_no_images_to_preview))
                return@launch
            }
            startActivity(
                Intent(this@ContentEditActivity, ThermalPrintPreviewActivity::class.java)
                    .putStringArrayListExtra(ThermalPrintPreviewActivity.EXTRA_IMAGE_PATHS, paths)
                    .putExtra(ThermalPrintPreviewActivity.EXTRA_PAPER_CONFIG, currentPaperConfig)
                    .putExtra(ThermalPrintPreviewActivity.EXTRA_LABEL_ONLY_MODE, labelOnlyMode)
            )
        }
    }

    override fun onDestroy() {
        if (::stickerManager.isInitialized) stickerManager.release()
        if (::textManager.isInitialized) textManager.release()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_LABEL_ONLY_MODE = "label_only_mode"
        /**
         * The id under which edits made with no photo are saved and restored.
         */
        private const val LABEL_ONLY_PIC_ID = -1L
        /**
         * The function ids are also used as the view ids of the function row.
         */
        private const val FUNC_CHANGE_PIC = 1
        private const val FUNC_CROP = 2
        private const val FUNC_SPLIT = 3
        private const val FUNC_TEXT = 4
        private const val FUNC_STICKER = 5

        @JvmStatic
        fun onBackClick(activity: ContentEditActivity, view: View) = activity.finish()

        @JvmStatic
        fun onPaperSelectorClick(activity: ContentEditActivity, view: View) = activity.showPaperSelector()

        @JvmStatic
        fun onPrintButtonClick(activity: ContentEditActivity, view: View) = activity.startPrint()

        @JvmStatic
        fun onPhotoItemClick(activity: ContentEditActivity, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // Positions out of range are ignored.
            activity.medias.getOrNull(position)?.let { activity.selectMedia(it) }
        }

        @JvmStatic
        fun onPhotoDeleteClick(activity: ContentEditActivity, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            val removed = activity.medias.getOrNull(position) ?: return
            activity.medias.removeAt(position)
            // The removed photo's saved stickers and texts are dropped along with it.
            activity.stickerManager.clearStickersForPic(removed.id)
            activity.textManager.clearTextsForPic(removed.id)
            // The shared prepared list is written back, so anyone observing it sees the removal.
            LocalDataUtils._preparePicLs.value = activity.medias.toList()
            activity.picAdapter.submitList(activity.medias.toList())
            val next = activity.medias.firstOrNull()
            if (next == null) {
                // Deleting the last photo closes the editor.
                activity.finish()
            } else if (removed.id == activity.currentMedia?.id) {
                // Nulled first so that selectMedia sees a switch and runs save-and-clear, which
                // takes the removed photo's edits off the screen.
                activity.currentMedia = null
                activity.selectMedia(next)
            }
        }

        @JvmStatic
        fun handleCropResult(activity: ContentEditActivity, result: ActivityResult) {
            val path = result.data?.getStringExtra(ContentCropActivity.EXTRA_CROPPED_PATH)
            val media = activity.currentMedia
            // Ignored unless the result is OK and carries a path, and a photo is selected.
            if (result.resultCode == RESULT_OK && path != null && media != null) activity.replaceMediaPath(media, path, keepBackup = true)
        }

        @JvmStatic
        fun handleSplitResult(activity: ContentEditActivity, result: ActivityResult) {
            val media = activity.currentMedia ?: return
            if (result.resultCode != RESULT_OK) return
            // A missing extra leaves the photo with no splits.
            media.splitImagePaths = result.data?.getStringArrayListExtra(ImageSplitActivity.EXTRA_SPLIT_PATHS) ?: ArrayList()
            media.splitLongImagePath = result.data?.getStringExtra(ImageSplitActivity.EXTRA_SPLIT_PATH)
            activity.showMedia(media)
        }

        @JvmStatic
        fun handleChangePicResult(activity: ContentEditActivity, result: ActivityResult) {
            // No data, no selected photo or a cancelled result leaves the photo unchanged.
            val uri: Uri = result.data?.data ?: return
            val media = activity.currentMedia ?: return
            if (result.resultCode != RESULT_OK) return
            val out = File(activity.cacheDir, "change_pic_${System.currentTimeMillis()}.jpg")
            // The picked content is copied into a cache file so the media gets a file path; if the
            // stream cannot be opened, nothing changes.
            activity.contentResolver.openInputStream(uri)?.use { input -> out.outputStream().use { input.copyTo(it) } } ?: return
            activity.replaceMediaPath(media, out.absolutePath, keepBackup = false)
        }

        @JvmStatic
        fun updatePrintAreaBoundsWhenLaidOut(view: DiyItemContainerView, activity: ContentEditActivity, config: PaperConfig) {
            // A sized view updates now; an unsized one waits for the next global layout through
            // PrintAreaLayoutListener.
            if (view.width > 0 && view.height > 0) {
                updatePrintAreaBoundsIfSized(view, activity, config)
            } else {
                view.viewTreeObserver.addOnGlobalLayoutListener(PrintAreaLayoutListener(view, activity, config))
            }
        }

        @JvmStatic
        fun updatePrintAreaBoundsIfSized(view: DiyItemContainerView, activity: ContentEditActivity, config: PaperConfig) {
            // A zero size is skipped, which leaves the old print area in place.
            if (view.width > 0 && view.height > 0) {
                view.printAreaRect = activity.computeEditableAreaRect(config, view.width.toFloat(), view.height.toFloat())
            }
        }
    }
}
