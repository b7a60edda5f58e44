/*
 * Runs the photo editing screen. Before the content view is set, it builds one manager per editing
 * feature from activity-scoped ViewModels, so managers that receive the same ViewModel share its
 * state. In onCreate it initializes those managers, then loads the image off the main thread
 * behind a loading dialog. The crop button saves the current color and filter settings, opens the
 * crop screen, and reapplies those settings after a successful crop reloads the image. Bottom
 * dialogs report their visibility back so the preview layout can animate. The top menu offers
 * template sharing only when some edit exists.
 */
package com.lorreto.instantcamera.ui.beautify

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.base.BaseBottomDialog
import com.lorreto.instantcamera.databinding.ActivityBeautifyBinding
import com.lorreto.instantcamera.ui.beautify.color_correction.BeautifyColorManager
import com.lorreto.instantcamera.ui.beautify.color_correction.ColorCorrectViewModel
import com.lorreto.instantcamera.ui.beautify.filter.BeautifyFilterManager
import com.lorreto.instantcamera.ui.beautify.filter.FilterViewModel
import com.lorreto.instantcamera.ui.beautify.photo_frame.BeautifyPhotoFrameManager
import com.lorreto.instantcamera.ui.beautify.photo_frame.PhotoFrameViewModel
import com.lorreto.instantcamera.ui.beautify.sticker.StickerViewModel
import com.lorreto.instantcamera.ui.beautify.template.BeautifyTemplateManager
import com.lorreto.instantcamera.ui.beautify.template.TemplateViewModel
import com.lorreto.instantcamera.ui.beautify.text_bubble.BeautifyTextBubbleManager
import com.lorreto.instantcamera.ui.beautify.text_bubble.TextBubbleViewModel
import com.lorreto.instantcamera.ui.crop.CropActivity
import com.lorreto.instantcamera.ui.widget.StickerViewV2
import com.lorreto.instantcamera.utils.StateResetHelper
import com.lorreto.modulecommon.model.core.ColorAdjustmentOperation
import com.lorreto.modulecommon.model.core.FilterOperation
import com.lorreto.modulecommon.model.core.Sticker
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.utils.ColorUtils
import com.lorreto.modulecommon.utils.DxDialogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BeautifyActivity : BaseAppActivity<ActivityBeautifyBinding>(), View.OnClickListener {
    val viewModel: BeautifyViewModel by viewModels()
    var currentDisplayBitmap: Bitmap? = null
    // 是否正在切换模板
    var isSwitchingTemplate = false
    // 保存待应用的滤镜参数
    private var pendingFilterParams: FilterOperation? = null

    // ViewModels
    val colorVM: ColorCorrectViewModel by viewModels()
    /**
     * Each of these is created by viewModels() and scoped to this activity. For example, the same
     * templateVM instance is handed to the frame, template, color and share managers.
     */
    val filterVM: FilterViewModel by viewModels()
    val photoFrameVM: PhotoFrameViewModel by viewModels()
    val stickerVM: StickerViewModel by viewModels()
    val textBubbleVM: TextBubbleViewModel by viewModels()
    val templateVM: TemplateViewModel by viewModels()

    // Manager instances
    private lateinit var stickerManager: BeautifyStickerManager
    /**
     * These are non-private lateinit fields assigned in initBeforeSetContentView. Reading any of
     * them before that runs throws UninitializedPropertyAccessException.
     */
    lateinit var filterManager: BeautifyFilterManager
    lateinit var photoFrameManager: BeautifyPhotoFrameManager
    lateinit var colorManager: BeautifyColorManager
    lateinit var textBubbleManager: BeautifyTextBubbleManager
    lateinit var templateManager: BeautifyTemplateManager
    lateinit var imageManager: BeautifyImageManager
    lateinit var shareManager: BeautifySaveShareManager

    /**
     * Both maps are keyed by String. animateLayoutForDialog reads stickerViews.values, and
     * mutableMapOf keeps insertion order for them.
     */
    val stickerViews = mutableMapOf<String, StickerViewV2>()
    val textBubbleViews = mutableMapOf<String, com.lorreto.instantcamera.ui.widget.TextBubbleView>()

    override fun getViewBinding(inflater: LayoutInflater): ActivityBeautifyBinding {
        return ActivityBeautifyBinding.inflate(inflater)
    }

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity is started. Any result other than RESULT_OK is ignored, so a cancelled
     * crop leaves the image and the saved settings untouched.
     */
    private val cropLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            DxUILoadingDialog.show(this, getString(R.string.loading))
            // Both image loads run in sequence on a background dispatcher so the loading dialog
            // stays responsive.
            lifecycleScope.launch(Dispatchers.Default) {
                imageManager.loadImageAsync()
                imageManager.createPreviewBitmapSmallAsync()
                // The view updates below must run on the main thread. updateDisplay runs first,
                // the saved color and filter settings are restored next, and
                // applyRealtimeCombinedFilter runs last so it sees both restored values.
                withContext(Dispatchers.Main) {
                    imageManager.updateDisplay()
                    // 恢复颜色参数
                    colorVM.pendingColorParams?.let { colorVM.adjustmentParams = it }
                    // 恢复滤镜参数
                    pendingFilterParams?.let { filterVM.setCurrentFilter(it.localId) }
                    // 应用滤镜
                    filterManager.applyRealtimeCombinedFilter()
                    // The loading dialog closes only after the filter has been reapplied.
                    DxUILoadingDialog.dismissGlobal()
                }
            }
        }
    }

    /**
     * The current Sticker objects are captured before any layout change, because the transition
     * listener only receives them once the 250 ms animation ends. mapNotNull skips views that have
     * no sticker.
     */
    private fun animateLayoutForDialog(showDialog: Boolean) {
        // 记录当前所有 StickerView 的 Sticker 对象（包含原始数据）
        val originalStickers = stickerViews.values.mapNotNull { it.getSticker() }

        // If picLayout's parent is not a ConstraintLayout, the method returns before changing any
        // visibility, margin or background.
        val constraintLayout = vBinding.picLayout.parent as? ConstraintLayout ?: return
        val transition = AutoTransition().apply { duration = 250 }

        transition.addListener(object : Transition.TransitionListener {
            override fun onTransitionEnd(transition: Transition) {
                repositionStickersAfterLayoutChange(originalStickers)
            }

            override fun onTransitionStart(p0: Transition) {}
            override fun onTransitionCancel(p0: Transition) {}
            override fun onTransitionPause(p0: Transition) {}
            override fun onTransitionResume(p0: Transition) {}
        })

        // Must be called before the layout params and visibilities are changed, otherwise those
        // changes are applied without animation.
        TransitionManager.beginDelayedTransition(constraintLayout, transition)

        val picLayoutParams = vBinding.picLayout.layoutParams as ConstraintLayout.LayoutParams
        // true hides the top bars, pins the preview left (bias 0), adds a size20 top margin and
        // uses the dynamic background. false restores centre bias 0.5, a zero top margin and a
        // white background.
        if (showDialog) {
            vBinding.topView.visibility = View.GONE
            vBinding.beautifyTypeLayout.visibility = View.GONE
            picLayoutParams.horizontalBias = 0f
            val margin = resources.getDimensionPixelSize(R.dimen.size32)
            picLayoutParams.setMargins(margin, resources.getDimensionPixelSize(R.dimen.size20), margin, 0)
            vBinding.root.setBackgroundColor(ColorUtils.getDynamicColor(this, R.attr.dynamicBackgroundColor))
        } else {
            vBinding.topView.visibility = View.VISIBLE
            vBinding.beautifyTypeLayout.visibility = View.VISIBLE
            picLayoutParams.horizontalBias = 0.5f
            val margin = resources.getDimensionPixelSize(R.dimen.size32)
            picLayoutParams.setMargins(margin, 0, margin, 0)
            vBinding.root.setBackgroundColor(Color.WHITE)
        }
        // Reassigning layoutParams is what makes the edited margins and bias take effect.
        vBinding.picLayout.layoutParams = picLayoutParams
    }

    private fun repositionStickersAfterLayoutChange(originalStickers: List<Sticker>) {

    }

    /**
     * filterManager and photoFrameManager are built before templateManager and colorManager
     * because those constructors take them as arguments.
     */
    override fun initBeforeSetContentView() {

        stickerManager = BeautifyStickerManager(this, stickerVM)
        filterManager = BeautifyFilterManager(this, filterVM)
        photoFrameManager = BeautifyPhotoFrameManager(this, photoFrameVM, templateVM)
        templateManager = BeautifyTemplateManager(
            this, templateVM, stickerVM, filterVM, colorVM, photoFrameVM, filterManager, photoFrameManager)
        colorManager = BeautifyColorManager(this, colorVM, templateVM, filterManager)
        textBubbleManager = BeautifyTextBubbleManager(this, textBubbleVM)
        shareManager = BeautifySaveShareManager(
            this, viewModel, templateVM, filterVM)
        imageManager = BeautifyImageManager(this)
    }

    /**
     * Filters, templates and frames are requested with no-op callbacks. Right after that, the
     * current templates value is read; if it is null or empty, templateManager.loadTemplates()
     * runs as well.
     */
    override fun initView() {
        initBeautyTypeButtons()
        vBinding.titleView.diyBeaty.root.visibility = View.VISIBLE
        vBinding.titleView.backImg.setOnClickListener(this)
        vBinding.titleView.diyBeaty.btnComplete.setOnClickListener(this)
        vBinding.titleView.diyBeaty.btnPopMenu.setOnClickListener(this)

        filterVM.loadFilters({}, {})
        templateVM.loadTemplates(false,{}, {})
        photoFrameVM.loadFrames(false,{}, {})
        val hasTemplates = !templateVM.templates.value.isNullOrEmpty()
        if (!hasTemplates) {
            templateManager.loadTemplates()
        }
    }

    override fun initData() {
    }

    override fun initEventAndData() {
    }

    /**
     * A null view or any other id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnComplete -> shareManager.saveImage()
            R.id.backImg -> back()
            R.id.btnPopMenu -> showPop()
        }
    }

    /**
     * The managers are used only after super.onCreate, so the base class must already have run
     * initBeforeSetContentView, or these lateinit reads throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vBinding.imgSrcBeauty.setBackgroundColor(Color.WHITE)
        // 初始化贴纸容器
        stickerManager.initStickerContainer()
        // 设置贴纸监听器
        stickerManager.setupObservers()
        // 初始化滤镜管理器
        filterManager.init()
        photoFrameManager.init()
        // 初始化模板管理器
        templateManager.init()
        // 初始化调色管理器
        colorManager.init()
        // 初始化文字气泡管理器
        textBubbleManager.init()
        observeData()
        // The color and filter ViewModels draw into the same GPU image view.
        colorVM.setGpuImageView(vBinding.imgSrcBeauty)
        filterVM.setGpuImageView(vBinding.imgSrcBeauty)

        // The same template check as in initView is repeated after the image is shown and the
        // loading dialog is closed.
        DxUILoadingDialog.show(this, getString(R.string.loading))
        lifecycleScope.launch(Dispatchers.Default) {
            imageManager.loadImageAsync()
            imageManager.createPreviewBitmapSmallAsync()
            withContext(Dispatchers.Main) {
                imageManager.updateDisplay()
                DxUILoadingDialog.dismissGlobal()
                // 加载模板（如果尚未加载）
                val hasTemplates = !templateVM.templates.value.isNullOrEmpty()
                if (!hasTemplates) {
                    templateManager.loadTemplates()
                }
            }
        }
    }

    /**
     * 辅助方法：向弹窗注入显示状态变化监听
     */
    fun setupDialogStateListener(dialog: BaseBottomDialog<*>) {
        // This assignment replaces any listener the dialog already had.
        dialog.onDialogStateChanged = { isVisible ->
            if (isVisible) {
                // 弹窗出现了，副窗口缩小并平移
                animateLayoutForDialog(true)
                // This visibility change comes right after beginDelayedTransition, so it is
                // animated with the rest. It still applies even when animateLayoutForDialog
                // returned early.
                vBinding.beautifyTypeLayout.visibility= View.GONE
            } else {
                // 弹窗关闭了，副窗口恢复原状
                animateLayoutForDialog(false)
                vBinding.beautifyTypeLayout.visibility= View.VISIBLE
            }
        }
    }

    private fun observeData() {

    }

    private fun initBeautyTypeButtons() {
        vBinding.btnTemplate.setOnClickListener {
            templateManager.showTemplateDialog()
        }
        vBinding.btnColorCorrection.setOnClickListener {
            colorManager.showEditColorDialog()
        }
        vBinding.btnFilter.setOnClickListener {
            filterManager.showEditFilterDialog()
        }
        // The color settings are copied so that later edits do not change the saved values.
        // pendingFilterParams is only rebuilt when a current filter exists; otherwise it keeps its
        // previous value.
        vBinding.btnCrop.setOnClickListener {
            // 保存当前的颜色参数
            colorVM.pendingColorParams = colorVM.adjustmentParams.copy()
            // 保存当前的滤镜参数
            filterVM.currentFilter.value?.let { filter ->
                pendingFilterParams = FilterOperation(
                    localId = filter.localId,
                    lutName = filter.lutName,
                    lutFileUrl = filter.lutFileUrl
                )
            }
            val intent = Intent(this, CropActivity::class.java)
            cropLauncher.launch(intent)
        }
        vBinding.btnFrame.setOnClickListener {
            photoFrameManager.showPhotoFrameDialog()
        }
        vBinding.btnSticker.setOnClickListener {
            stickerManager.showStickerSelectionDialog()
        }
    }

    /**
     * Cancelling does nothing. Only confirming finishes the activity and discards the edits.
     */
    private fun back() {
        DxDialogUtils.showConfirmDialog(
            this,
            getString(R.string.tip_giveup_beauty),
            onConfirm = {
                finish()
            },
            onCancel = {
            }
        )
    }

    /**
     * imageManager is released, then the global and local state is reset, and only after that are
     * the feature managers released.
     */
    override fun onDestroy() {
        super.onDestroy()
        imageManager.release()
        StateResetHelper.resetGlobalConstants()
        StateResetHelper.resetLocalDataUtils()
        filterManager.release()
        photoFrameManager.release()
        stickerManager.release()
        textBubbleManager.release()
        templateManager.release()
        shareManager.release()
    }

    fun showPop() {

        val popMenuItems = listOf(
            DxDialogUtils.MenuItem(getString(R.string.save_local)),
            DxDialogUtils.MenuItem(getString(R.string.share_template))
        )

        // A localId of -1 counts as no filter, as it does for frames below.
        val filterParams = filterVM.currentFilter.value?.takeIf { it.localId != -1L }

        // The color settings count as a change only when they differ from a default
        // ColorAdjustmentOperation(). Values left at their defaults give null.
        val colorParams = colorVM.adjustmentParams.takeIf {
            !it.isContentEqual(ColorAdjustmentOperation())
        }

        val frameParams = photoFrameVM.currentFrame.value?.takeIf { it.localId != -1L }

        // Stickers are normalized before sharing. A null or empty sticker list gives null.
        val stickerParams = stickerVM.allStickers.value
            ?.map { sticker -> sticker.normalizeParams() }
            ?.takeIf { it.isNotEmpty() }

        // Template sharing is enabled if at least one of the four values is non-null. For example,
        // one sticker with default color and no filter or frame is enough.
        val hasChanges = filterParams != null ||
                colorParams != null ||
                frameParams != null ||
                stickerParams != null


        // The selection callback uses the values captured when the menu opened, not the state at
        // the moment an item is tapped.
        DxDialogUtils.showSimplePopup(
            anchor = vBinding.titleView.diyBeaty.btnPopMenu,
            canShare = hasChanges,
            menuItems = popMenuItems
        ) { selectedIndex ->
            when (selectedIndex) {
                // Index 0 is save-to-gallery and index 1 is template sharing, matching the order
                // of popMenuItems.
                0 -> shareManager.saveToGallery()

                1 -> shareManager.shareTemplate(
                    currentFilter = filterParams,
                    currentColorAdjustment = colorParams,
                    currentFrame = frameParams,
                    currentStickers = stickerParams
                )
            }
        }
    }
}
