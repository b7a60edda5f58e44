/*
 * Shows one beautify template, lets the user pick a photo and preview the template's filter, frame
 * and stickers on it, then sends the result to the connected device. A chosen icon flows through
 * refreshPreview, which loads a display-size bitmap, and processAndUpdatePreview, which renders
 * the filtered copy on a background dispatcher and fills the two preview image views. A draggable
 * curtain splits the preview so the original shows left of the handle and the filtered image with
 * overlays shows to the right. syncToCamera branches on the connected device type: printers get a
 * flattened composite file, and other devices get the full-size original plus the filter, frame
 * and sticker layers through LocalDataUtils. The bitmap fields and preloadedPath are shared
 * between the photo-picker result, the preview path and the sync path.
 */
package com.lorreto.instantcamera.ui.template_detail

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.data.ui_bean.TemplateDetailIcon
import com.lorreto.instantcamera.databinding.ActivityTemplateDetailBinding
import com.lorreto.instantcamera.ui.author_detail.AuthorDetailActivity
import com.lorreto.instantcamera.ui.beautify.filter.FilterViewModel
import com.lorreto.instantcamera.ui.beautify.photo_frame.PhotoFrameViewModel
import com.lorreto.instantcamera.ui.content_edit.ContentEditActivity
import com.lorreto.instantcamera.ui.phone_pic_check.PhotoSelectHomeActivity
import com.lorreto.instantcamera.ui.print_preview.PrintPreviewActivity
import com.lorreto.instantcamera.ui.template_replace.CameraReplaceActivity
import com.lorreto.instantcamera.ui.widget.DraggableCurtainView
import com.lorreto.instantcamera.utils.Constant
import com.lorreto.instantcamera.utils.OnlyToast
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.model.core.BeautifyTemplate
import com.lorreto.modulecommon.ui.dialog.DxUICameraTemplateDialog
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.ui.dialog.DxUITemplateDescribeDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.ColorUtils
import com.lorreto.modulecommon.utils.DeviceType
import com.lorreto.modulecommon.utils.DxDialogUtils
import com.lorreto.modulecommon.utils.FileUtils
import com.lorreto.modulecommon.utils.LocalDataUtils
import com.lorreto.modulecommon.utils.NumberFormatUtils
import com.lorreto.modulecommon.utils.PictureUtils
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class TemplateDetailActivity : BaseAppActivity<ActivityTemplateDetailBinding>() {
    override val TAG: String = "TemplateDetail"
    
    // ===================== ViewModels =====================
    val viewModel: TemplateDetailViewModel by viewModels()
    /**
     * Activity-scoped view models: the filter holds the current LUT operation and saturation, and
     * the frame holds the selected frame resource and its transform.
     */
    private val filterVM: FilterViewModel by viewModels()
    private val photoFrameVM: PhotoFrameViewModel by viewModels()

    /**
     * Display-size, orientation-corrected bitmap of the current photo, sized to the preview area;
     * it is reused whenever the preview is re-rendered after a checkbox change.
     */
    var previewBitmap: Bitmap? = null
    /**
     * Original-resolution bitmap of the current photo, loaded in the background after each
     * preview. It stays null while that load runs, which makes syncToCamera load it on demand.
     */
    var fullSizeOriginalBitmap: Bitmap? = null
    /**
     * Source bitmap last passed to the preview views, set together with filterBitmap on the main
     * thread.
     */
    var originalBitmap: Bitmap? = null
    /**
     * Last filtered preview result; continueSyncToCamera hands it on only when the filter checkbox
     * is checked.
     */
    var filterBitmap: Bitmap? = null
    /**
     * Path of a photo already decoded by onActivityResult into previewBitmap. refreshPreview
     * reuses that bitmap for a matching path and then clears this field, so each preload is used
     * once.
     */
    private var preloadedPath: String? = null 

    val adapter = TemplateDetailIconAdapter()

    private var template: BeautifyTemplate? = null

    companion object {
        /**
         * Ties the photo picker started in selectImageFromPhotosPage to the result handled in
         * onActivityResult.
         */
        private const val REQUEST_CODE_PICK_PHOTO = 1001
    }

    override fun initEventAndData() {}

    override fun getViewBinding(inflater: LayoutInflater): ActivityTemplateDetailBinding {
        return ActivityTemplateDetailBinding.inflate(layoutInflater)
    }

    override fun initData() {
        super.initData()
        // Template passed in by the caller; if it is missing, viewModel.initDt is skipped.
        template = intent.getSerializableExtra("template") as BeautifyTemplate?
        if (template == null) {
            LogUtils.d("TemplateDetailActivity onCreate: template=null")
        } else {
            LogUtils.d("TemplateDetailActivity onCreate: template=$template")
        }
        template?.let {
            viewModel.initDt(it)
        }
    }

    override fun initView() {
        vBinding?.titleView?.closeImg?.setOnClickListener {
            finish()
        }
        vBinding?.titleView?.rightTv?.setOnClickListener {
            delete()
        }
        // The right-hand title text acts as the delete button; setupTemplateInfo shows it only to
        // the template's owner.
        vBinding?.titleView?.rightTv?.text = getString(com.lorreto.instantcamera.R.string.deleteBt)

        viewModel.currentTemp?.let { updateCheckboxVisibility(it) }

        vBinding?.syncButton?.setOnClickListener {
            syncToCamera()
        }


        vBinding?.authorInfoLayout?.setOnClickListener {
            viewModel.currentTemp?.owner?.let { owner ->
                val intent = Intent(this, AuthorDetailActivity::class.java)
                intent.putExtra("authorInfo", owner)
                startActivity(intent)
            }
        }

        vBinding?.imgHelp?.setOnClickListener {
            val dialog = DxUITemplateDescribeDialog(this) { }
            dialog.show()
        }
        val lastDevice = deviceVM.lastDevice
        // The help icon and the "sync to camera" label appear only when the last device's model
        // name matches the Wi-Fi camera type. Every other device gets the print label.
        if (lastDevice?.model == DeviceType.PLD_01_WIFI_CAMERA.modelName) {
            vBinding?.imgHelp?.visibility = View.VISIBLE
            vBinding?.syncButton?.text = getString(R.string.sync_to_camera)
        } else {
            vBinding?.imgHelp?.visibility = View.GONE
            vBinding?.syncButton?.text = getString(R.string.print)
        }

        // 初始时打印机打印按钮状态： 如果没有发现图片 按钮可用状态= false
        if (deviceVM.currentDeviceType.value == DeviceType.DYE_THERMAL_PRINTER) {
            // On a thermal printer the button starts disabled until an icon is current; checkItem
            // enables it once an image is chosen.
            updateSyncButtonEnabled(viewModel.currentSharePic != null)
        }
        // 蓝牙配网盒按钮不可用
        if (deviceVM.currentDeviceType.value == DeviceType.WIFI_CONFIG_BOX) {
            updateSyncButtonEnabled(false)
        }

    }

        /**
         * Order matters here: view models and observers are wired before the preview is built, and
         * setupTemplateInfo throws if currentTemp is still null at this point.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModels()
        setupObservers()
        setupCheckboxListeners()
        setupRecyclerView()
        setupTemplateInfo(viewModel.currentTemp!!)
        setupLikeAndCollect()

        // When the filter view model flags that the image should be processed, the preview is
        // re-rendered, but only while filter sharing is on. The flag is then reset so the same
        // signal does not trigger twice. This is the retry path for processAndUpdatePreview
        // returning early while the LUT was not yet cached.
        filterVM.shouldProcessImage.observe(this) { shouldProcess ->
            if (shouldProcess) {
                if (viewModel.shareFilter.value == true) {
                    previewBitmap?.let { processAndUpdatePreview(it) }
                }
                filterVM.setShouldProcessImage(false)
            }
        }
        setupCurtainView()
    }

    override fun onResume() {
        super.onResume()
        // Template info is refreshed on every resume, so like, collect and status changes made on
        // other screens show up when the user returns.
        viewModel.currentTemp?.id?.let {
                deviceId ->
                viewModel.refreshTemplateInfo(deviceId)
            }
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // Only preloads the picked photo; the preview itself changes when an icon with the same
        // path is later passed to refreshPreview.
        if (requestCode == REQUEST_CODE_PICK_PHOTO && resultCode == RESULT_OK) {
            data?.getStringExtra("selected_photo_path")?.let { selectedImagePath ->

                DxUILoadingDialog.show(this)

                lifecycleScope.launch(Dispatchers.IO){
                    try {
                        // 1. 获取当前界面预览区的尺寸
                        val targetW = if (vBinding?.picLayout?.width!! > 0) vBinding.picLayout.width else resources.displayMetrics.widthPixels
                        val targetH = if (vBinding.picLayout.height > 0) vBinding.picLayout.height else resources.displayMetrics.heightPixels

                        // 2. 使用 Glide 直接加载并缩放到目标尺寸
                        val scaledBitmap = Glide.with(this@TemplateDetailActivity)
                            .asBitmap()
                            .load(selectedImagePath)
                            .submit(targetW, targetH)
                            .get()


                        // A landscape result is rotated to portrait before it is stored, matching
                        // every other load path.
                        val finalBitmap = ensureCorrectOrientation(scaledBitmap)

                        // 3. 设置全局变量（准备就绪）
                        previewBitmap = finalBitmap
                        preloadedPath = selectedImagePath
                        withContext(Dispatchers.Main) {
                            DxUILoadingDialog.dismissGlobal()
                        }
                    } catch (e: Exception) {
                        // On failure previewBitmap and preloadedPath keep their old values, so
                        // refreshPreview takes its regular load path.
                        LogUtils.e("预加载图片失败", e)
                        withContext(Dispatchers.Main) {
                            DxUILoadingDialog.dismissGlobal()
                        }
                    }
                }
            }
        }
    }

    private fun showReplaceItemDialog(){
        // Fills the dialog with five entries that are all the current template. Whatever position
        // is picked, the only outcome is a toast that depends on whether the device is connected.
        val list= arrayListOf<BeautifyTemplate>()
        viewModel.currentTemp?.let { temp ->
            repeat(5) {
                list.add(temp)
            }
        }
        val dialog = DxUICameraTemplateDialog(this, list,{
        },{ pos->
            if(deviceVM.isConnected.value == true){
                DxUIToast.showLong(getString(R.string.replace_success))

            }else{
                DxUIToast.showLong(getString(R.string.fail_and_retry))
            }

        })
        dialog.show()
    }

    /**
     * All three checkboxes are always shown. Each is available and pre-checked only when the
     * template has that layer; stickers need a non-empty list, not just a non-null one.
     */
    private fun updateCheckboxVisibility(template: BeautifyTemplate) {
        vBinding.apply {
            template.lutFile.let { config ->
                val hasConfig = config != null
                checkboxFilter.visibility = View.VISIBLE
                checkboxFilter.setFeatureAvailable(hasConfig)
                checkboxFilter.isChecked = hasConfig
            }

            template.frame.let { config ->
                val hasConfig = config != null
                checkboxFrame.visibility = View.VISIBLE
                checkboxFrame.setFeatureAvailable(hasConfig)
                checkboxFrame.isChecked = hasConfig
            }

            template.stickerList.let { config ->
                val hasConfig = config?.isNotEmpty() == true
                checkboxSticker.visibility = View.VISIBLE
                checkboxSticker.setFeatureAvailable(hasConfig)
                checkboxSticker.isChecked = hasConfig
            }
        }
    }

    private fun initViewModels() {
        viewModel.currentTemp?.let { temp ->
            // 1. Init Filter
            if (viewModel.shareFilter.value == true) {
                temp.lutFile?.let { filterVM.setupTemplateFilter(it) }
            }
            
            // 2. Init Frame
            temp.frame?.let { photoFrameVM.applyFrameOperation(it) }
            
            // 3. Init Stickers
            vBinding.stickerContainer.setInteractionEnabled(false)
            // Deferred until layout, because the stored standard sticker scale is converted to an
            // absolute scale using picLayout's measured width and height.
            vBinding.picLayout.post {
                temp.stickerList?.forEach { sticker ->
                    val w = vBinding.picLayout.width
                    val h = vBinding.picLayout.height
                    val absoluteScale = PictureUtils.convertScaleFromStandard(w.toFloat(), h.toFloat(), sticker.stickerPosition.scale)
                    // Copies each sticker with the converted scale and not in editing mode. The
                    // views are made non-clickable so the preview stays read-only, since
                    // setInteractionEnabled(false) already disables the container.
                    val newSticker = sticker.safeCopy(
                        stickerPosition = sticker.stickerPosition.copy(scale = absoluteScale),
                        isEditing = false
                    )
                    val uiStickerView = vBinding.stickerContainer.addStickerView(newSticker)
                    uiStickerView.isClickable = false
                    uiStickerView.isLongClickable = false
                }
                vBinding.stickerContainer.visibility = if (temp.stickerList.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }
    }

    private fun setupObservers() {
        viewModel.onLoginOutLiveData.observe(this) {
            exitLogin(this, it)
        }

        // A template that no longer exists switches to the empty view. Otherwise the header, state
        // and checkboxes are rebuilt from the current template.
        viewModel.templateExists.observe(this) { exists ->
            if (exists) {
                showTemplateUI()
                viewModel.currentTemp?.let{
                    setupTemplateInfo(it)
                    updateCheckboxVisibility(it)

                }
            } else {
                showEmptyUI()
            }
        }

        // After each list update the last icon is selected, which drives refreshPreview and the
        // sync button state through checkItem.
        viewModel.iconListLs.observe(this) { list ->
            val lastIndex = list.size-1
            adapter.submitList(list)
            list.get(lastIndex).let{
                checkItem(it)
            }

        }

    }

    /**
     * Un-collecting asks for confirmation, and only the confirm action calls toggleCollect.
     */
    private fun showUncollectConfirmDialog(templateId: Long) {
        DxDialogUtils.showConfirmDialog(
            context = this,
            title = getString(R.string.uncollect_confirm_title),
            confirmText = getString(R.string.confirm_uncollect),
            cancelText = getString(R.string.cancel_uncollect),
            onConfirm = {
                viewModel.toggleCollect(templateId)
            },
            onCancel = {
            }
        )
    }


    /**
     * Rebuilds the header from the template: name in two places, author name and circular avatar
     * with a default icon on load failure, the owner-only delete button, the horizontal tag list,
     * and the summary or a no-introduction text.
     */
    private fun setupTemplateInfo(temp: BeautifyTemplate) {
        setupTemplateState(temp)
        vBinding.apply {
            templateNameTv.text = temp.templateName ?: ""
            titleView.stateTitleTextView.text = temp.templateName ?: ""
            authorNameTv.text = temp.owner?.nickName
            Glide.with(this@TemplateDetailActivity)
                .load(temp.owner?.avatar)
                .circleCrop()
                .placeholder(R.drawable.ic_default_user_icon)
                .error(R.drawable.ic_default_user_icon)
                .into(authorIcon)

            if(temp.owner?.isOwner == true){
                titleView.rightTv.visibility  = View.VISIBLE
            }else{
                titleView.rightTv.visibility  = View.GONE

            }

            // A new TagAdapter is created on every call, so repeated refreshes replace the tag
            // list instead of appending to it.
            val tagAdapter = TagAdapter()
            tagAdapter.submitList(temp.templateTag ?: emptyList())
            tagRecyclerView.layoutManager = LinearLayoutManager(this@TemplateDetailActivity, LinearLayoutManager.HORIZONTAL, false)
            tagRecyclerView.adapter = tagAdapter

            templateDescriptionTv.text = temp.summary ?: getString(R.string.no_introduction)
        }
    }

    private fun setupTemplateState(template: BeautifyTemplate) {

        // Status 1 shows the on-sale badge; 3 and 2 reuse the offline badge with the off-shelf or
        // under-review text. Any other value leaves both badges as they were.
        when (template.status) {
            1L-> {
                vBinding.tempStateOnSaleNow.visibility = View.VISIBLE
                vBinding.tempStateOffline.visibility = View.GONE
                vBinding.tempStateOffline.text = ""
            }
            3L -> {
                vBinding.tempStateOnSaleNow.visibility = View.GONE
                vBinding.tempStateOffline.visibility = View.VISIBLE
                vBinding.tempStateOffline.text = getString(R.string.template_off_shelf)
            }
            2L -> {
                vBinding.tempStateOnSaleNow.visibility = View.GONE
                vBinding.tempStateOffline.visibility = View.VISIBLE
                vBinding.tempStateOffline.text = getString(R.string.template_under_review)
            }
        }
    }

    private fun showTemplateUI() {
        // Wrapped in runOnUiThread so it can be called from any thread; the empty view and the
        // content views are always toggled as opposite states.
        runOnUiThread {
            // 显示内容相关视图
            vBinding.apply {
                contentLayout.visibility = View.VISIBLE
                bottomContentLayout.visibility = View.VISIBLE
                tempEmptyView.visibility = View.GONE
            }
        }
    }

    private fun showEmptyUI() {
        runOnUiThread {
            // 隐藏内容相关视图
            vBinding.apply {
                contentLayout.visibility = View.GONE
                bottomContentLayout.visibility = View.GONE
                tempEmptyView.visibility = View.VISIBLE
            }
        }
    }


    /**
     * 更新点赞UI
     */
    private fun updateLikeUI(binding: ActivityTemplateDetailBinding, isLiked: Boolean, count: Int) {
        // Liked uses the theme's dynamic primary color for the count; not liked uses the neutral
        // font color. The count text is formatted by NumberFormatUtils.
        binding.apply {
            likeIcon.setImageResource(
                if (isLiked) R.drawable.ic_like 
                else R.drawable.ic_unlike
            )
            likeCount.text = NumberFormatUtils.formatCount(count)
            
            // 使用动态颜色
            val likeTextColor = if (isLiked) {
                ColorUtils.getDynamicColor(this@TemplateDetailActivity, R.attr.dynamicColorPrimary)
            } else {
                ContextCompat.getColor(this@TemplateDetailActivity, R.color.colorFont3)
            }
            likeCount.setTextColor(likeTextColor)
        }
    }

    /**
     * 更新收藏UI
     */
    private fun updateCollectUI(binding: ActivityTemplateDetailBinding, isCollected: Boolean, count: Int) {
        // Same pattern as the like UI, but a collected state uses the auxiliary color instead of
        // the dynamic primary.
        binding.apply {
            
            collectIcon.setImageResource(
                if (isCollected) R.drawable.ic_collect 
                else R.drawable.ic_not_saved 
            )
            collectCount.text = NumberFormatUtils.formatCount(count)
            
            val collectTextColor = if (isCollected) {
                ContextCompat.getColor(this@TemplateDetailActivity, R.color.colorAuxiliary)
            } else {
                ContextCompat.getColor(this@TemplateDetailActivity, R.color.colorFont3)
            }
            collectCount.setTextColor(collectTextColor)
        }


    }

    private fun setupLikeAndCollect() {
        // 设置点赞和收藏监听器
        vBinding.apply {
            // The like toggle goes straight to the view model and does nothing when the template
            // has no id.
            likeLayout.setOnClickListener {
                viewModel.currentTemp?.id?.let { deviceId ->
                    viewModel.toggleLike(deviceId)
                }
            }

            collectLayout.setOnClickListener {
                viewModel.currentTemp?.let { template ->
                    if (template.isFavorite) {
                        template.id?.let { deviceId ->
                            showUncollectConfirmDialog(deviceId)
                        }
                    } else {
                        viewModel.currentTemp?.id?.let { deviceId ->
                            viewModel.toggleCollect(deviceId)
                        }
                    }
                }
            }
        }

        viewModel.isLiked.observe(this) { isLiked ->
            updateLikeUI(vBinding, isLiked, viewModel.likeCount.value ?: 0)
        }

        // Each time the template becomes un-collected, the result intent carries its id, or -1
        // when there is none, so the calling screen can learn about the removal.
        viewModel.isCollected.observe(this) { isCollected ->
            if (!isCollected) {
                val resultIntent = Intent().apply {
                    val templateId = viewModel.currentTemp?.id ?: -1L
                    putExtra("unfavorited_template_id", templateId)
                }
                setResult(Activity.RESULT_OK, resultIntent)
            }
            updateCollectUI(vBinding, isCollected, viewModel.collectCount.value ?: 0)
        }

        // Count observers update only the text. Colors and icons change only when the liked or
        // collected state itself changes.
        viewModel.likeCount.observe(this) { count ->
            vBinding.likeCount.text = NumberFormatUtils.formatCount(count)
        }

        viewModel.collectCount.observe(this) { count ->
            vBinding.collectCount.text = NumberFormatUtils.formatCount(count)
        }
    }

    /**
     * 更新按钮可用状态
     */
    private fun updateSyncButtonEnabled(enabled: Boolean) {
        // A disabled button is dimmed to 40% opacity, and an enabled one is shown fully opaque.
        vBinding.syncButton.isEnabled = enabled
        vBinding.syncButton.alpha = if (enabled) 1.0f else 0.4f
    }


    /**
     * 在后台线程加载全尺寸大图
     */
    fun loadFullSizeInBackground(path: String) {
        // Cleared first so a sync started during the load sees null and loads the image itself
        // instead of using the previous photo.
        fullSizeOriginalBitmap = null
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Glide's submit() with no size requests the original size, so this is the
                // full-resolution decode used for sending.
                val bitmap = Glide.with(this@TemplateDetailActivity)
                    .asBitmap()
                    .load(path)
                    .submit()
                    .get()

                val correctedBitmap = ensureCorrectOrientation(bitmap)
                // Drops the result if the user has since chosen another icon, so a slow load
                // cannot overwrite the bitmap for a newer selection.
                if (viewModel.currentSharePic?.path != path) return@launch
                fullSizeOriginalBitmap = correctedBitmap
                LogUtils.d("全尺寸大图后台加载完成: ${correctedBitmap.width}x${correctedBitmap.height}")
            } catch (e: Exception) {
                LogUtils.e("大图加载失败", e)
            }
        }
    }



    private fun setupCurtainView() {
        // Posted so picLayout has been laid out. The curtain gets picLayout's left and right
        // screen x-coordinates as drag limits and starts at relative position 0.5.
        vBinding.picLayout.post {
            val location = IntArray(2)
            vBinding.picLayout.getLocationOnScreen(location)

            vBinding.curtainView.setPicLayoutBounds(location[0], location[0] + vBinding.picLayout.width)

            vBinding.curtainView.setPosition(0.5f)
        }

        // Every handle move re-clips the preview layers through updateImageOverlay.
        vBinding.curtainView.setOnCurtainPositionChangeListener(object : DraggableCurtainView.OnCurtainPositionChangeListener {
            override fun onPositionChanged(handleCenterX: Float) {
                updateImageOverlay()
            }
        })
    }

    private fun updateImageOverlay() {
        val relativePos = vBinding.curtainView.relativePosition
        // Converts the handle's relative position into a pixel split. Example: width 1000 and
        // position 0.5 give splitX 500, so the original shows x 0–499 and the filtered image x
        // 500–999.
        val splitX = (vBinding.picLayout.width * relativePos).toInt()

        vBinding.originalBeauty.clipBounds = Rect(0, 0, splitX, vBinding.originalBeauty.height)
        vBinding.originalBeauty.invalidate()

        vBinding.filterBeauty.clipBounds = Rect(splitX, 0, vBinding.filterBeauty.width, vBinding.filterBeauty.height)
        vBinding.filterBeauty.invalidate()

        // Apply clipping to overlays (Frame & Stickers)
        // Overlays should only show in the right half
        val overlayClip = Rect(splitX, 0, vBinding.picLayout.width, vBinding.picLayout.height)
        vBinding.frameWrapper.clipBounds = overlayClip
        vBinding.frameWrapper.invalidate()

        vBinding.stickerContainer.clipBounds = overlayClip
        vBinding.stickerContainer.invalidate()


        // Each bringToFront puts that view on top within its parent, so the last call wins.
        // Stickers end up above the frame, and both sit above the curtain.
        vBinding.curtainView.bringToFront()
        vBinding.frameWrapper.bringToFront()
        vBinding.stickerContainer.bringToFront()
    }

    fun updateImageDisplayOriginal(bitmap: Bitmap?) {
        // Both preview views use CENTER_CROP so the original and filtered halves line up pixel for
        // pixel across the split, and each update re-applies the split clip.
        vBinding.originalBeauty.scaleType = ImageView.ScaleType.CENTER_CROP
        vBinding.originalBeauty.setImageBitmap(bitmap)
        updateImageOverlay()
    }

    fun updateImageDisplayFilter(bitmap: Bitmap?) {
        vBinding.filterBeauty.scaleType = ImageView.ScaleType.CENTER_CROP
        vBinding.filterBeauty.setImageBitmap(bitmap)
        updateImageOverlay()
    }

    /**
     * 保证正确的显示方向（宽大于高时旋转90度）
     */
    fun ensureCorrectOrientation(bitmap: Bitmap): Bitmap {
        // Only strictly landscape bitmaps are rotated, so square images stay as they are. Example:
        // 4000×3000 becomes 3000×4000. The filtered createBitmap call returns a new bitmap, and
        // the caller keeps the input on failure.
        return if (bitmap.width > bitmap.height) {
            // 宽大于高，需要旋转90度
            val matrix = Matrix()
            matrix.postRotate(90f)
            try {
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            } catch (e: Exception) {
                bitmap // 旋转失败，返回原图
            }
        } else {
            bitmap // 高大于宽，保持原样
        }
    }


    /**
     * Wraps the composite file in a single-item list shared through LocalDataUtils, then opens
     * print preview. postValue delivers the value on the main thread at a later loop pass.
     */
    private fun goBtPrint(finalPath:String) {

        val preparePicList = listOf( MediaRawData(
            System.currentTimeMillis(),
            File(finalPath).name,
            System.currentTimeMillis() / 1000,
            finalPath,
            false,
            false,
            finalPath,
            "",
            0L,
            1,
        ))
        LocalDataUtils.get_preparePicLs().postValue(preparePicList)
        val intent = Intent(this, PrintPreviewActivity::class.java)
        startActivity(intent)
    }
    /**
     * Same hand-off as goBtPrint, but it opens the content editor used for thermal printers.
     */
    private fun goThermalPrinterContentEdit(finalPath:String) {

        val preparePicList = listOf( MediaRawData(
            System.currentTimeMillis(),
            File(finalPath).name,
            System.currentTimeMillis() / 1000,
            finalPath,
            false,
            false,
            finalPath,
            "",
            0L,
            1,
        ))
        LocalDataUtils.get_preparePicLs().postValue(preparePicList)
        val intent = Intent(this, ContentEditActivity::class.java)
        startActivity(intent)
    }
    /**
     * 核心合成逻辑：生成最终待打印/上传的合成小图
     */
    private fun generateFinalCompositePic(callback: (String?) -> Unit) {

        // Runs synchronously on the caller's thread despite the callback style. The composite is
        // saved to the cache under a timestamped name and recycled once written, and every failure
        // path reports null.
        try {

            val bmp = captureFullCompositeBitmap() ?: run{
                callback(null)
                return
            }

            // 保存小图
            val fileName = "print_temp_${System.currentTimeMillis()}.jpg"
            val file = FileUtils.saveBitmapToCache(this, bmp, fileName)
            bmp.recycle()

            callback(file?.absolutePath)
        } catch (e: Exception) {
            LogUtils.e("生成合成图异常", e)
            callback(null)
        }
    }

    /**
     * 将预览区域绘制为与 picLayout 等大的合成位图
     */
    private fun captureFullCompositeBitmap(): Bitmap? {

        // Returns null before layout, when picLayout has no size yet.
        val width = vBinding.picLayout.width
        val height = vBinding.picLayout.height
        if (width <= 0 || height <= 0) return null

        // 临时保存并解除可能的裁剪，确保截图完整性
        val oTop = vBinding.filterBeauty.clipBounds?.let { Rect(it) }
        val oNew = vBinding.newPic.clipBounds?.let { Rect(it) }
        val oFrm = vBinding.frameWrapper.clipBounds?.let { Rect(it) }
        val oSti = vBinding.stickerContainer.clipBounds?.let { Rect(it) }
        val oWrap = vBinding.picLayout.clipChildren

        try {
            // 解除裁剪
            vBinding.filterBeauty.clipBounds = null
            vBinding.newPic.clipBounds = null
            vBinding.frameWrapper.clipBounds = null
            vBinding.stickerContainer.clipBounds = null
            vBinding.picLayout.clipChildren = false

            // 创建与 PicLayout 等大的画布
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            // 填充白色底色
            canvas.drawColor(Color.WHITE)

            // 绘制滤镜图层
            vBinding.filterBeauty.draw(canvas)

            // 叠加 newPic 图层
            vBinding.newPic.draw(canvas)

            return bitmap
        } finally {
            // 必须恢复，否则 UI 会显示异常
            vBinding.filterBeauty.clipBounds = oTop
            vBinding.newPic.clipBounds = oNew
            vBinding.frameWrapper.clipBounds = oFrm
            vBinding.stickerContainer.clipBounds = oSti
            vBinding.picLayout.clipChildren = oWrap
        }
    }
    /**
     * Restores the icon selection from the shared Constant value kept by checkItem, or id 0 when
     * none is stored. The add item opens the photo picker.
     */
    private fun setupRecyclerView() {

        vBinding.templateDetailIconsRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@TemplateDetailActivity, LinearLayoutManager.HORIZONTAL, false)
            val iconAdapter = this@TemplateDetailActivity.adapter
            val submitList = viewModel.iconListLs.value
            iconAdapter.submitList(submitList?: emptyList())
            iconAdapter.onAddItemClick = {
                // 跳转图库
                selectImageFromPhotosPage()
            }
            iconAdapter.onItemClick = {
                checkItem(it)
            }

            Constant.currentTemplateDetailIcon?.let {
                 iconAdapter.setSelectedFilter(it.id)
            }?:run {
                 iconAdapter.setSelectedFilter(0L)
            }

            adapter = iconAdapter
        }
    }
    fun checkItem(item: TemplateDetailIcon) {
        // Stored in shared Constant so a later visit to this screen can restore the highlighted
        // icon.
        Constant.currentTemplateDetailIcon= item
        
        // 同步选中状态到 Adapter
        adapter.setSelectedFilter(item.id)
        
        refreshPreview(item)

        if ( deviceVM.currentDeviceType.value == DeviceType.DYE_THERMAL_PRINTER){
            updateSyncButtonEnabled(true)
        }
    }

    private fun selectImageFromPhotosPage() {
        val intent = Intent(this, PhotoSelectHomeActivity::class.java)
        intent.putExtra("entry_mode", PhotoSelectHomeActivity.EntryMode.FROM_TEMPLATE)
        startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO)
    }

    /**
     * The selection is recorded before loading so loadFullSizeInBackground can tell whether its
     * result is still wanted. Icons without a path change only the recorded selection.
     */
    fun refreshPreview(sharePic: TemplateDetailIcon){
        // 更新 ViewModel 中的当前显示图
        viewModel.currentSharePic = sharePic
        
        sharePic.path?.let { sharePath ->
            // 与预加载的图片路径一致时直接使用已加载的预览图
            if (sharePath == preloadedPath && previewBitmap != null) {
                processAndUpdatePreview(previewBitmap!!)
                preloadedPath = null 
                
                // 后台异步加载全尺寸大图
                loadFullSizeInBackground(sharePath)
            } else {
                DxUILoadingDialog.show(this)
                // Falls back to 1080×1920 when the preview has not been measured yet.
                val targetWidth = if (vBinding.picLayout.width > 0) vBinding.picLayout.width else 1080
                val targetHeight = if (vBinding.picLayout.height > 0) vBinding.picLayout.height else 1920

                Glide.with(this)
                    .asBitmap()
                    .load(sharePath)
                    .override(targetWidth, targetHeight)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // Rotation runs on the Default dispatcher. Rendering and the full-size
                            // load are then started on the main thread, and the loading dialog
                            // shown above is dismissed by processAndUpdatePreview or onLoadFailed.
                            lifecycleScope.launch(Dispatchers.Default) {
                                val orientedBitmap = ensureCorrectOrientation(resource)
                                previewBitmap = orientedBitmap
                                preloadedPath = null
                                withContext(Dispatchers.Main) {
                                    processAndUpdatePreview(orientedBitmap)
                                    loadFullSizeInBackground(sharePath)
                                }
                            }
                        }
                        override fun onLoadCleared(placeholder: Drawable?) {}
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            DxUILoadingDialog.dismissGlobal()
                            OnlyToast.showToast(getString(R.string.src_loading_fail_check_net))
                        }
                    })
            }
        }
    }

    fun continueSyncToCamera(original: Bitmap) {
        // Sends the full-size original, plus the filter operation and filtered bitmap only when
        // the filter box is checked. newPic is built only when the frame or sticker box is
        // checked, and otherwise it is cleared to null.
        LocalDataUtils.setOriginalBitmap(original)

        if ( vBinding.checkboxFilter.isChecked) {
            LocalDataUtils.setFilterOperation(filterVM.currentFilter.value)
            LocalDataUtils.setFilterBitmap(filterBitmap)
        } else {
            LocalDataUtils.setFilterOperation(null)
            LocalDataUtils.setFilterBitmap(null)
        }

        if (vBinding.checkboxFrame.isChecked || vBinding.checkboxSticker.isChecked) {
            DxUILoadingDialog.show(this)

            // getNewPic calls back about 100 ms later on the main thread. The replace page opens
            // only when a layer bitmap was produced.
            getNewPic {
                DxUILoadingDialog.dismissGlobal()

                if ( it != null) {
                    LocalDataUtils.setNewPic(it)
                    jumpToCamera()

                } else {
                    val msg = getString(R.string.pic_create_fail)
                    OnlyToast.showToast(msg)
                }
            }
        } else {
            LocalDataUtils.setNewPic(null)
            jumpToCamera()
        }
    }

    private fun jumpToCamera() {
        viewModel.currentTemp?.let {
            openReplacePage(it) }
    }

    /**
     * 导出 newPic 图层的位图
     */
    private fun getNewPic(callback: (Bitmap?) -> Unit) {
        try {
            // 1. 记录当前拖手位置，移动拖手后渲染完整画布
            val currentHandleX = vBinding.curtainView.curtainLeft
            vBinding.curtainView.setPosition(0f)

            // Handler() uses this thread's looper. The 100 ms delay lets the curtain move take
            // effect before newPic is drawn, and the catch below covers only the scheduling, not
            // the delayed block.
            Handler().postDelayed({

                // 按 newPic 的尺寸创建画布
                val resultBitmap = Bitmap.createBitmap(
                    vBinding.newPic.width,
                    vBinding.newPic.height,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(resultBitmap)
                // Clearing to transparent keeps areas without frame or stickers see-through, so
                // the receiver can layer this bitmap over the photo.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

                // 解除为了 UI 显示而设置的裁剪
                vBinding.newPic.clipBounds = null
                vBinding.frameWrapper.clipBounds = null
                vBinding.stickerContainer.clipBounds = null


                // 直接让 newPic 这一层完整的布局树自己算
                vBinding.newPic.draw(canvas)

                // 还原状态
                vBinding.curtainView.setHandlePosition(currentHandleX)
                // Posted so the split clip is re-applied after the handle restore has been
                // processed.
                vBinding.picLayout.post { updateImageOverlay() }

                callback(resultBitmap)
            }, 100)

        } catch (e: Exception) {
            callback(null)
        }
    }




    private fun openReplacePage(template: BeautifyTemplate) {
        val openReplacePageIntent = Intent(this, CameraReplaceActivity::class.java)
        openReplacePageIntent.putExtra("template",template )
        startActivity(openReplacePageIntent)
    }


    /**
     * 在后台线程处理图片滤镜，并在主线程更新预览
     * 处理过程中的 Throwable 会被拦截
     * @param sourceBitmap 原始位图
     */
    fun processAndUpdatePreview(sourceBitmap: Bitmap) {
        // All inputs are read on the main thread before the background work starts.
        val isFilterEnabled = viewModel.shareFilter.value == true
        val newFilterOp = filterVM.currentFilter.value
        val finalSaturationOp = filterVM.saturationForColorVM
        // 校验开关与对应数据的就绪状态
        if (isFilterEnabled && newFilterOp?.isCached() != true) {
            LogUtils.d("滤镜未就绪，暂停渲染，等待回调...")
            return
        }

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val resultBitmap = processImageWithFilters(sourceBitmap, isFilterEnabled, finalSaturationOp)

                // 回到主线程更新预览
                withContext(Dispatchers.Main) {
                    // Fields and views are updated together on the main thread, then the frame is
                    // re-applied and the loading dialog closed.
                    filterBitmap = resultBitmap
                    originalBitmap = sourceBitmap
                    updateImageDisplayOriginal(sourceBitmap)
                    updateImageDisplayFilter(resultBitmap)
                    applyPhotoFrame()
                    DxUILoadingDialog.dismissGlobal()
                }

            } catch (e: Throwable) {
                LogUtils.e("图片处理严重错误", e)
                withContext(Dispatchers.Main) {
                    DxUILoadingDialog.dismissGlobal()
                }
            }
        }
    }

    /**
     * 核心渲染逻辑（带崩溃拦截）
     * GPUImage 内部可能因为 EGL 上下文丢失而报错。
     * @param bitmap 原始位图
     * @param isFilterEnabled 滤镜开关状态
     * @param saturationProgress 饱和度进度
     * @returns Bitmap 处理后的新位图（或原图）
     */
    private fun processImageWithFilters(
        bitmap: Bitmap,
        isFilterEnabled: Boolean,
        saturationProgress: Int?
    ): Bitmap {
        // 1. 如果开关没开，只返回一个纯净的拷贝，不做任何特效处理
        if (!isFilterEnabled) {
            // A mutable ARGB_8888 copy is returned even with the filter off, so the preview's two
            // image views never share one bitmap.
            return bitmap.copy(Bitmap.Config.ARGB_8888, true)
        }

        return try {
            // The filter is read again here on the IO thread, so a filter that changed since the
            // caller's check and is not cached yet gives the plain copy.
            var resultBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
            // 滤镜尚未缓存时直接返回拷贝
            val currentFilter = filterVM.currentFilter.value
            if (currentFilter != null && !currentFilter.isCached()) {
                return resultBitmap
            }
            // 2. 处理饱和度滤镜
            saturationProgress?.let { sat ->
                resultBitmap = applySaturationManually(resultBitmap, sat)
            }

            // 3. 处理 LUT 滤镜
            resultBitmap = filterVM.processFilter(resultBitmap)!!

            resultBitmap

        } catch (e: Throwable) {
            LogUtils.e("滤镜处理内部错误", e)
            // 出错时返回源图
            bitmap
        }
    }


    private fun setupCheckboxListeners() {
        // Toggling the filter re-renders from previewBitmap with a loading dialog. With no photo
        // loaded, only the shared flag changes.
        vBinding.checkboxFilter.setOnCheckedChangeListener { isChecked ->
            viewModel.shareFilter.value = isChecked
            previewBitmap?.let { 
                DxUILoadingDialog.show(this)
                processAndUpdatePreview(it)
            }
        }

        vBinding.checkboxFrame.setOnCheckedChangeListener { isChecked ->
            viewModel.shareFrame.value = isChecked
            applyPhotoFrame()
        }


        vBinding.checkboxSticker.setOnCheckedChangeListener { isChecked ->
            vBinding.stickerContainer.visibility = if (isChecked) View.VISIBLE else View.GONE
            viewModel.shareSticker.value = isChecked
        }
    }
    
    fun applyPhotoFrame() {
        // The frame is shown only when sharing is on and a frame is selected. It copies the view
        // model's rotation, uniform scale and alpha onto the frame view; otherwise both frame
        // views are hidden.
        if (viewModel.shareFrame.value == true && photoFrameVM.hasFrameSelected()) {
            val frameResource = photoFrameVM.getCurrentFrameResource()
            
            Glide.with(this)
                .load(frameResource)
                .into(vBinding.imgPhotoFrame)
            
            vBinding.imgPhotoFrame.rotation = photoFrameVM.currentRotation
            vBinding.imgPhotoFrame.scaleX = photoFrameVM.currentScale
            vBinding.imgPhotoFrame.scaleY = photoFrameVM.currentScale
            vBinding.imgPhotoFrame.alpha = photoFrameVM.currentAlpha
            vBinding.imgPhotoFrame.visibility = View.VISIBLE
            vBinding.frameWrapper.visibility = View.VISIBLE
        } else {
            vBinding.imgPhotoFrame.visibility = View.GONE
            vBinding.frameWrapper.visibility = View.GONE
        }
    }

    private fun delete() {
        // The template is deleted only after confirmation, and the screen closes in the deletion
        // callback.
        DxDialogUtils.showConfirmDialog(this,getString(R.string.delete_temp_confirm),onConfirm ={
            viewModel.deleteTempByID {
                finish()
            }
        })
    }


    fun syncToCamera(){
        // When no device is connected, goPreConnectShow is called instead of sending anything.
        if(deviceVM.isConnected.value == true){
            val deviceType = deviceVM.currentDeviceType.value
            
            // 打印机分支：生成合成图后触发打印
            if (deviceType == DeviceType.DYE_SUBLIMATION_PRINTER) {
                DxUILoadingDialog.show(this)
                generateFinalCompositePic { filePath ->
                    DxUILoadingDialog.dismissGlobal()
                    if (!filePath.isNullOrEmpty()) {
                        goBtPrint(filePath)
                    } else {
                        OnlyToast.showToast(getString(R.string.pic_create_fail))
                    }
                }
                return
            }

            if (deviceType == DeviceType.DYE_THERMAL_PRINTER) {
                DxUILoadingDialog.show(this)
                generateFinalCompositePic { filePath ->
                    DxUILoadingDialog.dismissGlobal()
                    if (!filePath.isNullOrEmpty()) {
                        goThermalPrinterContentEdit(filePath)
                    } else {
                        OnlyToast.showToast(getString(R.string.pic_create_fail))
                    }
                }
                return
            }

            // Other devices need at least one layer checked, otherwise a hint toast is shown.
            val hasFilter = vBinding.checkboxFilter.isChecked
            val hasFrameOrSticker = vBinding.checkboxFrame.isChecked || vBinding.checkboxSticker.isChecked

            if (hasFilter || hasFrameOrSticker) {
                val bitmap = fullSizeOriginalBitmap
                // The full-size bitmap may still be loading or may have been dropped for an older
                // selection. It is then decoded here at original size and the sync continues on
                // the main thread, or a failure toast is shown.
                if (bitmap == null) {
                    DxUILoadingDialog.show(this)
                    val path = viewModel.currentSharePic?.path
                    if (path != null) {
                        lifecycleScope.launch(Dispatchers.IO) {
                            try {
                                val bmp = ensureCorrectOrientation(Glide.with(this@TemplateDetailActivity).asBitmap().load(path).submit().get())
                                fullSizeOriginalBitmap = bmp
                                withContext(Dispatchers.Main) {
                                    DxUILoadingDialog.dismissGlobal()
                                    continueSyncToCamera(bmp)
                                }
                            } catch (e: Exception) {
                                withContext(Dispatchers.Main) {
                                    DxUILoadingDialog.dismissGlobal()
                                    OnlyToast.showToast(getString(R.string.pic_create_fail))
                                }
                            }
                        }
                        return
                    }
                    DxUILoadingDialog.dismissGlobal()
                    OnlyToast.showToast("请先选择图片")
                    return
                }

                // 图片已就绪，直接执行后续任务
                continueSyncToCamera(bitmap)
            } else {
                OnlyToast.showToast(getString(R.string.sync_temp_check_tip))

            }
        }else{
            goPreConnectShow()

        }
    }

    /**
     * Maps the progress to a GPUImage saturation factor: 50 gives 1.5 and -100 gives 0.0. A new
     * GPUImage instance is built for each call, and the filtered result is returned as a separate
     * bitmap.
     */
    private fun applySaturationManually(source: Bitmap, progress: Int): Bitmap {
        val gpuImage = GPUImage(this)
        gpuImage.setImage(source)
        val saturationFilter = GPUImageSaturationFilter()
        // 将进度映射为 GPUImage 的饱和度，1.0f 为原始状态
        val gpuSaturation = 1.0f + (progress / 100f)
        saturationFilter.setSaturation(gpuSaturation)
        gpuImage.setFilter(saturationFilter)
        // 获取处理后的位图
        return gpuImage.getBitmapWithFilterApplied()
    }

}
