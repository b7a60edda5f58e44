/*
 * Builds a shareable preview of a beautify template laid over a base picture from the server, lets
 * the user edit a name, description and tags, and uploads the result. onCreate loads the
 * template's filter and frame into the filter and frame view models, places its stickers and shows
 * a loading dialog. When sharePicLs arrives, one picture is picked at random and refreshPreview
 * loads it into original. processAndUpdatePreview then filters a copy off the main thread and
 * publishes it through previewBitmap, whose observer displays it and reapplies the frame overlay.
 * The checkboxes write the viewModel share flags and rerun only the step they affect. Upload
 * captures picLayout as drawn, compresses it to a JPEG file and hands it to uploadTemplateStep1.
 */
package com.lorreto.instantcamera.ui.share_template

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.data.ui_bean.SharePic
import com.lorreto.instantcamera.databinding.ActivityShareTemplateBinding
import com.lorreto.instantcamera.ui.beautify.filter.FilterViewModel
import com.lorreto.instantcamera.ui.beautify.photo_frame.PhotoFrameViewModel
import com.lorreto.instantcamera.utils.Constant
import com.lorreto.modulecommon.model.core.BeautifyTemplate
import com.lorreto.modulecommon.model.core.TemplateTag
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.DxDialogUtils
import com.lorreto.modulecommon.utils.PictureUtils
import com.lorreto.modulecommon.utils.loadAsBitmap
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.resume
import kotlin.random.Random

/**
 * 分享模板页面：
 * - 展示原图预览并应用滤镜/饱和度/边框/贴纸组合
 * - 辅助用户编辑标签、名称与描述
 * - 与服务端交互上传分享模板并切换模版图
 */
class ShareTemplateActivity :
	BaseAppActivity<ActivityShareTemplateBinding>(),
	View.OnClickListener {
	/**
	 * These activity-scoped view models hold the template's filter and frame once initViewModels
	 * has run; preview processing and applyPhotoFrame read them later.
	 */
	private val filterVM: FilterViewModel by viewModels()
	private val photoFrameVM: PhotoFrameViewModel by viewModels()
	/**
	 * Unfiltered base bitmap from the latest successful refreshPreview, null until then. The
	 * sharePicLs observer only picks a random picture while this is null, so a later list update
	 * does not replace a picture already loaded.
	 */
	var original: Bitmap? = null
	/**
	 * The text watchers enforce these limits by truncating. validateInput checks the fixed numbers
	 * 15 and 60 on its own, so changing a limit here needs the same change there.
	 */
	var editNameMaxLength = 15
	var editDescribeMaxLength = 60
	/**
	 * Counts real tags only; the "+" entry is never counted.
	 */
	private val MAX_TAGS = 5
	internal val viewModel: ShareTemplateViewModel by viewModels()
	/**
	 * Routes the adapter's delete and add clicks back into this activity's tag list logic.
	 */
	private val tagAdapter =
		TagAdapter().apply {
			onTagDelete = { tag ->
				deleteTag(tag)
			}
			onAddTagClick = {
				showAddTagDialog()
			}
		}
	private var tagInputPopup: PopupWindow? = null

	override fun getViewBinding(inflater: LayoutInflater): ActivityShareTemplateBinding = ActivityShareTemplateBinding.inflate(inflater)

	override fun initEventAndData() = Unit

	override fun initView() {
		vBinding.titleView.closeImg.setOnClickListener(this)
		vBinding.titleView.stateTitleTextView.text = getString(R.string.share_template)
		vBinding.titleView.rightTv.isVisible = true
		vBinding.titleView.rightTv.setOnClickListener(this)
		vBinding.titleView.rightTv.text = getString(R.string.change_pic)
		// With no current template, the switches keep their layout defaults.
		viewModel.currentTemplate?.let { updateCheckboxVisibility(it) }
		vBinding.tagTv.text = getString(R.string.tag_num, "0", MAX_TAGS.toString())
		vBinding.templateNameTv.text = getString(R.string.name_length_tag, "0", editNameMaxLength.toString())
		vBinding.describeTv.text = getString(R.string.describe, "0", editDescribeMaxLength.toString())
		setupKeyboardListener()
		vBinding.editDescribe.setOnClickListener {
			if (vBinding.keyboardSpacer.isVisible) scrollToBottom()
		}
		vBinding.editName.disableTextSelection()
		vBinding.editDescribe.disableTextSelection()
	}

	/**
	 * initViewModels runs first so filterVM holds the template filter before any preview is
	 * processed. The loading dialog shown last stays up until refreshPreview's success or failure
	 * callback dismisses it.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		initViewModels()
		setupViews()
		setupObservers()
		setupCheckboxListeners()
		setupTagRecyclerView()
		vBinding.imgSrcBeauty.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
			override fun onGlobalLayout() {
				// Removes itself first so the re-render after the first layout happens once;
				// processAndUpdatePreview does nothing while original is still null.
				vBinding.imgSrcBeauty.viewTreeObserver.removeOnGlobalLayoutListener(this)
				if (viewModel.shareFilter.value == true) processAndUpdatePreview()
			}
		})
		DxUILoadingDialog.show(this@ShareTemplateActivity, getString(R.string.loading_src))
	}

	override fun onDestroy() {
		tagInputPopup?.dismiss()
		tagInputPopup = null
		// refreshPreview sets this global, so clearing it keeps the chosen picture from outliving
		// the screen.
		Constant.currentShareTemplateIcon = null
		super.onDestroy()
	}

	/** 按当前模板初始化滤镜、边框与贴纸 */
	private fun initViewModels() {
		// Without a template, no filter, frame or stickers are set up.
		val template = viewModel.currentTemplate ?: return
		template.lutFile?.let { lut -> filterVM.setupShareTemplateFilter(lut) }
		template.frame?.let { frame -> photoFrameVM.applyFrameOperation(frame) }
		vBinding.stickerContainer.setInteractionEnabled(false)
		// Posted so picLayout has been measured; each sticker scale is converted from standard
		// coordinates to the preview's actual width and height.
		vBinding.picLayout.post {
			template.stickerList?.forEach { sticker ->
				// 贴纸缩放按当前预览区域尺寸换算
				val scale =
					PictureUtils.convertScaleFromStandard(
						vBinding.picLayout.width.toFloat(),
						vBinding.picLayout.height.toFloat(),
						sticker.stickerPosition.scale,
					)
				// Adds a copy with the converted scale and isEditing false, leaving the template's
				// sticker objects unchanged.
				val view =
					vBinding.stickerContainer.addStickerView(
						sticker.copy(
							stickerPosition = sticker.stickerPosition.copy(scale = scale),
							isEditing = false,
						),
					)
				// Together with the disabled container interaction, this makes the stickers
				// display-only.
				view.isClickable = false
				view.isLongClickable = false
			}
			// Hidden when the list is null or empty; the sticker checkbox listener toggles it
			// later.
			vBinding.stickerContainer.visibility = if (template.stickerList.isNullOrEmpty()) View.GONE else View.VISIBLE
		}
	}

	/** 禁止长按选择、复制粘贴等文本操作 */
	private fun EditText.disableTextSelection() {
		// Both callbacks return false from onCreateActionMode, so neither the selection menu nor
		// the insertion (paste) menu appears, and long-press is off as well.
		isLongClickable = false
		customSelectionActionModeCallback =
			object : ActionMode.Callback {
				override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean = false

				override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false

				override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false

				override fun onDestroyActionMode(mode: ActionMode?) {}
			}
		customInsertionActionModeCallback =
			object : ActionMode.Callback {
				override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean = false

				override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false

				override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false

				override fun onDestroyActionMode(mode: ActionMode?) {}
			}
	}

	/** 绑定输入框与按钮事件，处理长度限制 */
	private fun setupViews() {
		val that = this
		vBinding.btnUpload.setOnClickListener {
			// Returns from the click lambda when validation fails; otherwise shows the loading
			// dialog with a 15000 ms argument.
			validateInput() || return@setOnClickListener
			DxUILoadingDialog.show(that, that.getString(R.string.uploading), 15 * 1000L)
			this@ShareTemplateActivity.lifecycleScope.launch(Dispatchers.IO) {
				// Mended: createShare/getSharePic/SharePic(name, label, ...) exist nowhere; the view model's
				// upload (uploadTemplateStep1) takes name, description, tags, base picture and the switched-on
				// parts from its own state, and the preview captured from picLayout as a JPEG file.
				val lutPath = if (viewModel.shareFilter.value == true) viewModel.currentTemplate?.lutFile?.getLocalPath() else null
				// The capture holds what picLayout currently draws, including the base image,
				// frame overlay and visible stickers, compressed toward 500 KB.
				val previewFile = getNowPic()?.let { compressBitmapToJpgFile(it, 500) }
				// If capture or compression fails, the dialog is closed and no upload or toast
				// follows.
				if (previewFile == null) {
					withContext(Dispatchers.Main) { DxUILoadingDialog.dismissGlobal() }
					return@launch
				}
				// The callbacks are marshalled with runOnUiThread before touching the dialog or
				// showing a toast.
				viewModel.uploadTemplateStep1(previewFile, lutPath, success = {
					runOnUiThread { DxUILoadingDialog.dismissGlobal() }
				}, fail = { code, msg ->
					// 403 (sensitive words) is shown by the sensitiveWordsLs observer.
					runOnUiThread {
						DxUILoadingDialog.dismissGlobal()
						if (code != 403) showErrorToast(getString(R.string.upload_fail, msg))
					}
				})
			}
		}
		vBinding.editName.addTextChangedListener(
			object : TextWatcher {
				override fun afterTextChanged(s: Editable?) {}

				override fun beforeTextChanged(
					s: CharSequence?,
					start: Int,
					count: Int,
					after: Int,
				) {}

				override fun onTextChanged(
					s: CharSequence?,
					start: Int,
					before: Int,
					count: Int,
				) {
					// setText with the truncated text re-enters this watcher, and that nested call
					// stores the name and updates the counter. For example, pasting 18 characters
					// keeps the first 15, puts the cursor at 15, shows the toast and stores the
					// 15-character name.
					val text = s?.toString() ?: ""
					if (text.length > editNameMaxLength) {
						vBinding.editName.setText(text.substring(0, editNameMaxLength))
						vBinding.editName.setSelection(editNameMaxLength)
						showErrorToast(getString(R.string.template_name_max_tip))
						return
					}
					viewModel.templateName.value = text
					vBinding.templateNameTv.text = getString(R.string.name_length_tag, text.length.toString(), editNameMaxLength.toString())
				}
			},
		)
		vBinding.editDescribe.addTextChangedListener(
			object : TextWatcher {
				override fun afterTextChanged(s: Editable?) {}

				override fun beforeTextChanged(
					s: CharSequence?,
					start: Int,
					count: Int,
					after: Int,
				) {}

				override fun onTextChanged(
					s: CharSequence?,
					start: Int,
					before: Int,
					count: Int,
				) {
					// Same truncation pattern as the name, with a limit of 60 characters.
					val text = s?.toString() ?: ""
					if (text.length > editDescribeMaxLength) {
						vBinding.editDescribe.setText(text.substring(0, editDescribeMaxLength))
						vBinding.editDescribe.setSelection(editDescribeMaxLength)
						showErrorToast(getString(R.string.describe_max_tip))
						return
					}
					viewModel.templateDescription.value = text
					vBinding.describeTv.text = getString(R.string.describe, text.length.toString(), editDescribeMaxLength.toString())
				}
			},
		)
	}

	/** 绑定 ViewModel 输出（图片、分享结果等） */
	private fun setupObservers() =
		with(viewModel) {
			onLoginOutLiveData.observe(this@ShareTemplateActivity) {
				// Closes any open loading dialog before exitLogin handles the logout.
				DxUILoadingDialog.dismissGlobal()
				exitLogin(this@ShareTemplateActivity, it)
			}
			// Every new preview is displayed and the frame overlay is reapplied on top of it.
			previewBitmap.observe(this@ShareTemplateActivity) { bitmap: Bitmap? ->
				bitmap?.let { bitmap ->
					updateImageDisplay(bitmap)
					applyPhotoFrame()
				}
			}
			// On success the URL goes to showShareDialog; on failure the exception message is
			// shown in a toast.
			uploadResult.observe(this@ShareTemplateActivity) { result ->
				result.onSuccess { shareUrl ->
					showShareDialog(shareUrl)
				}
				result.exceptionOrNull()?.let {
					val error = getString(R.string.upload_fail, it.message)
					showErrorToast(error)
				}
			}
			sharePicLs.observe(this@ShareTemplateActivity) {
				if (original == null && !it.isNullOrEmpty()) {
					// For example, with 4 pictures the index is 0 to 3, each equally likely.
					val random = Random.nextInt(0, it.size)
					refreshPreview(it[random])
				}
			}
			sensitiveWordsLs.observe(this@ShareTemplateActivity) {
				// The toast lists the current sensitive words joined by commas.
				showErrorToast(getString(R.string.template_name_sensitive_words_tip, sensitiveWordsLs.value?.joinToString(",")))
			}
		}

	/** 加载底图并刷新预览 */
	fun refreshPreview(sharePic: SharePic) {
		// The picture becomes the upload base and the global icon before loading starts. If the
		// load fails, the previous original stays in place and only the dialog is closed.
		viewModel.currentSharePic = sharePic
		Constant.currentShareTemplateIcon = sharePic
		sharePic.orgImgUrl.loadAsBitmap(this, { bitmap ->
			DxUILoadingDialog.dismissGlobal()
			original = bitmap
			processAndUpdatePreview()
		}, {
			DxUIToast.showLong(getString(R.string.src_loading_fail_check_net))
			DxUILoadingDialog.dismissGlobal()
		})
	}

	/** 根据当前开关生成预览图 */
	private fun processAndUpdatePreview() {
		// Processing runs on IO, and the result is assigned on Main. If original is null, nothing
		// is published.
		lifecycleScope.launch(Dispatchers.IO) {
			original?.let { bitmap ->
				val processedBitmap = bitmap.processImageWithFilters()
				withContext(Dispatchers.Main) {
					viewModel.previewBitmap.value = processedBitmap
				}
			}
		}
	}

	/** 监听滤镜、边框、贴纸开关 */
	private fun setupCheckboxListeners() {
		// Filter and saturation are baked into the bitmap, so toggling them reprocesses it. The
		// frame is an overlay and only reapplied, while stickers only change visibility.
		vBinding.checkboxFilter.setOnCheckedChangeListener { isChecked ->
			viewModel.shareFilter.value = isChecked
			processAndUpdatePreview()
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

	private fun setupTagRecyclerView() {
		vBinding.tagRecyclerView.run {
			// Tags wrap into left-aligned rows with items vertically centred.
			layoutManager =
				FlexboxLayoutManager(this@ShareTemplateActivity).apply {
					flexDirection = FlexDirection.ROW
					flexWrap = FlexWrap.WRAP
					justifyContent = JustifyContent.FLEX_START
					alignItems = AlignItems.CENTER
				}
			adapter = tagAdapter
			// 提交空列表
			tagAdapter.submitList(emptyList())
		}
	}

	/** 显示添加标签的输入弹窗 */
	private fun showAddTagDialog() {
		// The confirmed text is added as is; this path filters neither blank nor repeated names.
		DxDialogUtils.showInputPopup(
			this@ShareTemplateActivity,
			onConfirm = { tagName ->
				addNewTag(tagName.toString())
			},
		)
	}

	private fun addNewTag(tagName: String) {
		// Rebuilds the list from the adapter without the "+" entry. There is no cap check here,
		// because the "+" entry that leads to this call is removed once MAX_TAGS is reached.
		val currentTags = tagAdapter.items.filter { !it.isAddButton }.toMutableList()
		currentTags.add(TemplateTag(name = tagName))
		updateTagList(currentTags)
		// 滚动到标签列表末尾
		vBinding.tagRecyclerView.post {
			// The last item is the "+" entry while under the cap, otherwise the newest tag.
			val lastPosition = tagAdapter.itemCount - 1
			if (lastPosition >= 0) {
				vBinding.tagRecyclerView.smoothScrollToPosition(lastPosition)
			}
		}
	}

	private fun deleteTag(tag: TemplateTag) {
		// Every entry whose localId matches is removed, and the "+" entry is dropped before
		// rebuilding.
		val currentTags = tagAdapter.items.filter { !it.isAddButton && it.localId != tag.localId }
		updateTagList(currentTags)
	}

	/**
	 * With 4 tags, the adapter gets 4 tags plus "+", which is 5 items; with 5 tags it gets exactly
	 * those 5 and no "+".
	 */
	private fun updateTagList(tags: List<TemplateTag>) {
		val updatedTags = tags.toMutableList()

		// 如果标签数量小于最大值，添加"添加"按钮
		if (tags.size < MAX_TAGS) {
			// Removing first guarantees a single "+" even if the input already contained one.
			updatedTags.removeAll { it.isAddButton }
			updatedTags.add(createAddButtonTag())
		} else {
			updatedTags.removeAll { it.isAddButton }
		}

		tagAdapter.submitList(updatedTags)

		// Observers of tags see an empty list first, then the new names. Mended: the names were taken
		// from updatedTags, so the add button's "+" was published as a tag; tags holds only real ones.
		viewModel.tags.value = emptyList()
		viewModel.tags.value =
			tags
				.map {
					it.name
				}
		vBinding.tagTv.text = getString(R.string.tag_num, tags.size.toString(), MAX_TAGS.toString())
	}

	/**
	 * The fixed localId marks the one add entry; deleteTag compares localIds, so no real tag
	 * should use this id.
	 */
	private fun createAddButtonTag(): TemplateTag =
		TemplateTag(
			localId = "add_button",
			name = "+",
			isAddButton = true,
		)

	/** 校验必填字段并给出 Toast 提示 */
	private fun validateInput(): Boolean {
		// Only the name is required, and null counts as empty. Because the watchers truncate, the
		// length checks below normally pass, and an empty description is accepted.
		if (viewModel.templateName.value.isNullOrEmpty()) {
			showErrorToast(getString(R.string.tip_input_template_name))
			return false
		}
		val nameLength = viewModel.templateName.value?.length ?: 0
		if (nameLength > 15) {
			showErrorToast(getString(R.string.name_limit_15))
			return false
		}

		val descLength = viewModel.templateDescription.value?.length ?: 0
		if (descLength > 60) {
			showErrorToast(getString(R.string.limit_60_desc))
			return false
		}

		return true
	}

	// 显示错误提示
	private fun showErrorToast(message: String) {
		DxUIToast.showLong(message)
	}

	private fun showShareDialog(shareUrl: String) {
	}

	/** 弹出模版选择 Dialog，允许用户更换底图 */
	private fun showSelectTemplatePicDialog(ls: List<SharePic>) {
		// The first lambda stores the latest choice and the second loads it through refreshPreview
		// if one was made; the third does nothing.
		var selectedPic: SharePic? = null
		val dialog =
			DialogPicSelect(
				this,
				ls,
				{ sharePic: SharePic? ->
					selectedPic = sharePic
				},
				{
					selectedPic?.let { refreshPreview(it) }
				},
				{},
			)
		dialog.show()
	}

	override fun onClick(v: View?) {
		when (v) {
			vBinding.titleView.rightTv -> {
				// The picture picker opens only once sharePicLs has a value.
				viewModel.sharePicLs.value?.let {
					showSelectTemplatePicDialog(it)
				}
			}

			vBinding.titleView.closeImg -> {
				finish()
			}
		}
	}

	/** 根据模板内容设置各开关的可用与勾选状态 */
	private fun updateCheckboxVisibility(template: BeautifyTemplate) {
		// Each switch is enabled and checked exactly when the template contains that part.
		vBinding.checkboxFilter.setFeatureAvailable(template.lutFile != null)
		vBinding.checkboxFilter.isChecked = template.lutFile != null
		vBinding.checkboxFrame.setFeatureAvailable(template.frame != null)
		vBinding.checkboxFrame.isChecked = template.frame != null
		vBinding.checkboxSticker.setFeatureAvailable(template.stickerList?.isNotEmpty() == true)
		vBinding.checkboxSticker.isChecked = template.stickerList?.isNotEmpty() == true
	}

	/**
	 * 按开关状态显示或隐藏边框，并应用其旋转、缩放与透明度
	 */
	private fun applyPhotoFrame() {
		// Shown only when the switch is on and a frame is selected. Rotation, scale and alpha are
		// applied to the ImageView overlay, not to the bitmap.
		if (viewModel.shareFrame.value == true && photoFrameVM.hasFrameSelected()) {
			val currentResource = photoFrameVM.getCurrentFrameResource()
			Glide
				.with(this)
				.load(currentResource)
				.into(vBinding.imgPhotoFrame)
			with(vBinding.imgPhotoFrame) {
				rotation = photoFrameVM.currentRotation
				scaleX = photoFrameVM.currentScale
				scaleY = photoFrameVM.currentScale
				alpha = photoFrameVM.currentAlpha
				visibility = View.VISIBLE
			}
		} else {
			vBinding.imgPhotoFrame.visibility = View.GONE
		}
	}

	/** 手动控制滚动，确保输入时内容可见 */
	private fun setupKeyboardListener() {
		// Pads the root by the system bar insets. When the keyboard is up with the name or
		// description focused, the spacer grows so the field clears it. For example, with a screen
		// height of 2400, a field bottom at 1900, an IME of 900 and density 3, the spacer is 900 -
		// 500 + 240 = 640 px. The insets are returned unconsumed.
		ViewCompat.setOnApplyWindowInsetsListener(vBinding.root) { v, insets ->
			val systemBarsInset = insets.getInsets(WindowInsetsCompat.Type.systemBars())
			v.setPadding(systemBarsInset.left, systemBarsInset.top, systemBarsInset.right, systemBarsInset.bottom)
			val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
			val imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
			if (imeVisible) {
				val focusedView = currentFocus
				if (focusedView != null && (focusedView.id == R.id.editName || focusedView.id == R.id.editDescribe)) {
					val location = IntArray(2)
					focusedView.getLocationOnScreen(location)
					val screenHeight = resources.displayMetrics.heightPixels
					val viewBottom = location[1] + focusedView.height
					val distanceToKeyboard = screenHeight - viewBottom
					val extraPadding = (80 * resources.displayMetrics.density).toInt()
					if (distanceToKeyboard < imeHeight) {
						vBinding.keyboardSpacer.layoutParams.height = imeHeight - distanceToKeyboard + extraPadding
						vBinding.keyboardSpacer.visibility = View.VISIBLE
					} else {
						vBinding.keyboardSpacer.visibility = View.GONE
					}
					// Posted so the spacer's new height is laid out before scrolling.
					// focusedView.bottom is relative to its parent.
					vBinding.scrollView.post {
						vBinding.scrollView.smoothScrollTo(0, focusedView.bottom + extraPadding)
					}
				}
			} else {
				vBinding.keyboardSpacer.visibility = View.GONE
			}
			insets
		}
	}

	/** 聚焦输入框后自动滚动到合适位置 */
	private fun scrollToBottom() {
		// The 100 ms delay lets the keyboard and spacer settle before scrolling past the
		// description plus the spacer height.
		vBinding.root.postDelayed({
			vBinding.scrollView.smoothScrollTo(0, vBinding.editDescribe.bottom + vBinding.keyboardSpacer.height)
		}, 100)
	}

	/** 应用饱和度与滤镜，失败时返回原图 */
	private fun Bitmap.processImageWithFilters(): Bitmap =
		try {
			// A mutable ARGB_8888 copy keeps original untouched. When the filter switch is on,
			// saturation is applied first and then the template filter. Any exception returns the
			// receiver itself, so the preview falls back to unfiltered.
			var processedBitmap = copy(Bitmap.Config.ARGB_8888, true)
			if (viewModel.shareFilter.value == true) {
				filterVM.saturationForColorVM?.let { saturation ->
					processedBitmap = processedBitmap.applySaturationManually(saturation.toInt())
				}
				processedBitmap = filterVM.processFilter(processedBitmap)
			}
			processedBitmap
		} catch (e: Exception) {
			LogUtils.e("图片处理失败", e)
			this
		}

	private fun Bitmap.applySaturationManually(saturationLevel: Int): Bitmap {
		val source = this
		val gpuImage = GPUImage(this@ShareTemplateActivity)// 设置原始图片
		gpuImage.setImage(source)// 使用 GPUImage 饱和度滤镜
		val saturationFilter = GPUImageSaturationFilter()
		// Level 0 gives 1.0, which is unchanged; 50 gives 1.5, which is more saturated; -100 gives
		// 0, which is grayscale.
		saturationFilter.setSaturation(1f + saturationLevel / 100f)
		gpuImage.setFilter(saturationFilter)// 获取处理后的图片
		return gpuImage.bitmapWithFilterApplied
	}

	/** 截取预览区域当前画面 */
	suspend fun getNowPic(): Bitmap? =
		withContext(Dispatchers.IO) {
			try {
				val picLayout = vBinding.picLayout
				val finalBitmap =
					suspendCancellableCoroutine<Bitmap> { cont ->
						picLayout.post {
							val bitmap = Bitmap.createBitmap(picLayout.width, picLayout.height, Bitmap.Config.ARGB_8888)
							picLayout.draw(Canvas(bitmap))
							cont.resume(bitmap)
						}
						cont.invokeOnCancellation {
						}
					}

				finalBitmap
			} catch (e: Exception) {
				LogUtils.e("截图失败", e)
				null
			}
		}

	internal fun compressBitmapToJpgFile(
		image: Bitmap,
		maxSizeKb: Int,
	): File? {
		try {
			val outputStream = ByteArrayOutputStream()
			var quality = 90

			// 先压缩到ByteArrayOutputStream
			image.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)

			// 如果大小仍然超过限制，继续降低质量
			while (outputStream.toByteArray().size / 1024 > maxSizeKb && quality > 10) {
				outputStream.reset()
				quality -= 5
				image.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
			}

			// 创建本地缓存文件
			val cacheDir = getExternalCacheDir() ?: this.cacheDir
			val file = File(cacheDir, "temp_share_preview_${System.currentTimeMillis()}.jpg")

			// 如果文件已存在，先删除
			if (file.exists()) {
				file.delete()
			}

			// 将压缩后的数据写入文件
			val fos = FileOutputStream(file)
			fos.write(outputStream.toByteArray())
			fos.flush()
			fos.close()

			LogUtils.d("图片压缩完成: 质量=$quality, 大小=${file.length() / 1024}KB, 路径=${file.absolutePath}")
			return file
		} catch (e: Exception) {
			LogUtils.e("图片压缩失败", e)
			return null
		}
	}

	/** 旋转 Bitmap，用于适配宽高比 */
	private fun Bitmap.rotateBitmap(angle: Float): Bitmap {
		val matrix = Matrix().apply { postRotate(angle) }
		// Rotating by 90 degrees swaps the width and height of the returned bitmap; filtering is
		// on for smoother resampling.
		return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
	}

	/** 根据宽高比决定是否旋转后显示 */
	internal fun updateImageDisplay(bitmap: Bitmap) {
		// A ratio of 0.625 or less, such as 1080x1920 = 0.5625, is shown as is. Wider pictures,
		// such as 1920x1080 = 1.78 or a square, are rotated 90 degrees first. Both cases are
		// centre-cropped.
		val imgAspectRatio = bitmap.width / bitmap.height.toFloat()
		when {
			imgAspectRatio <= 0.625f -> {
				vBinding.imgSrcBeauty.apply {
					scaleType = ImageView.ScaleType.CENTER_CROP
					setImageBitmap(bitmap)
				}
			}
			else -> {
				val rotatedBitmap = bitmap.rotateBitmap(90f)
				vBinding.imgSrcBeauty.apply {
					scaleType = ImageView.ScaleType.CENTER_CROP
					setImageBitmap(rotatedBitmap)
				}
			}
		}
	}
}
