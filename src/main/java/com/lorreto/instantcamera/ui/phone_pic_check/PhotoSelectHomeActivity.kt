/*
 * Lets the user browse photos from three sources and, depending on the "entry_mode" extra, preview
 * and print them or hand one pick back to the caller. The sources are the phone gallery
 * (currentDataSrc 0), a connected camera (1) and a backup album (2). Switching sources goes
 * through changeLsData and loadPicFromPhonePermissionCheck, which load only with image permission
 * and fall back to the system photo picker when access is partial. LiveData observers on
 * LocalDataUtils then push each list into photoAdapter, and setUiState decides whether the list or
 * the empty-data, no-permission or not-connected layout shows. Camera originals are requested one
 * at a time with deviceVM.getPhoto, and receiveEvent routes each completion by entryMode,
 * isLookFullPicMode and the printDownloadIndex cursor. Printing fills LocalDataUtils._preparePicLs
 * and opens the print preview; the thermal model first has its landscape photos rotated on a
 * worker thread and opens content editing instead.
 */
package com.lorreto.instantcamera.ui.phone_pic_check

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.databinding.ActivityPrinterTestBinding
import com.lorreto.instantcamera.ui.camera_pic_check.CameraPhotoViewModel
import com.lorreto.instantcamera.ui.content_edit.ContentEditActivity
import com.lorreto.instantcamera.ui.phone_pic_check.adapters.AlbumTabAdapter
import com.lorreto.instantcamera.ui.phone_pic_check.adapters.PhotoAdapter
import com.lorreto.instantcamera.ui.phone_pic_check.adapters.TabAdapter
import com.lorreto.instantcamera.ui.phone_pic_check.manager.PhotoSelectThumbnailLoadManager
import com.lorreto.instantcamera.ui.preview.EnhancedPhotoPreview
import com.lorreto.instantcamera.ui.print_preview.PrintPreviewActivity
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.ui.dialog.DxUIPrepareConnectDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.DeviceType
import com.lorreto.modulecommon.utils.DxPermissionUtils
import com.lorreto.modulecommon.utils.ErrorMessageHelper
import com.lorreto.modulecommon.utils.FileUtils
import com.lorreto.modulecommon.utils.LocalDataUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import me.zhanghai.android.fastscroll.FastScrollerBuilder
import java.io.File
import java.io.FileOutputStream
import java.io.Serializable

/**
 * 图片选择主Activity
 * 支持三种数据源：本地相册、备份相册、相机相册
 * 支持浏览和批量打印两种模式
 * 支持相册切换功能
 * 支持单选模式：FROM_TEMPLATE 和 FROM_CONTENT_EDIT
 */
class PhotoSelectHomeActivity : BaseAppActivity<ActivityPrinterTestBinding>(),
    EnhancedPhotoPreview.OnPreviewActionListener {
    override val TAG = "PhotoSelectHome"

    /**
     * Holds the state the whole screen branches on: currentDataSrc (0 gallery, 1 camera, 2
     * backup), currentPage and pageSize for gallery paging, plus the album name list.
     */
    val viewModel: PhotoSelectHomeViewModel by viewModels()
    /**
     * Shared with thumbnailManager; its photoNames list decides whether camera loading can resume
     * from cached names or must start over, and it is cleared in onDestroy.
     */
    private val cameraPhotoViewModel: CameraPhotoViewModel by viewModels()
    private lateinit var photoAdapter: PhotoAdapter
    private lateinit var tabAdapter: TabAdapter
    private lateinit var albumTabAdapter: AlbumTabAdapter
    internal val mainHandler = android.os.Handler(android.os.Looper.getMainLooper())
    /**
     * Passed to loadAlbumPhotos and loadMorePhotos; it is reset to null whenever album names are
     * delivered again or full image access is newly granted.
     */
    internal var currentAlbum: String? = null // null表示"全部"
    /**
     * Lets the isLoading observer show the loading dialog once per loading phase and dismiss only
     * a dialog it showed itself.
     */
    private var isDialogShowing = false
    /**
     * Built in initView and rebuilt on demand in showFullScreenPhoto if it is null.
     */
    private var fullScreenPreview: EnhancedPhotoPreview? = null
    private lateinit var thumbnailManager: PhotoSelectThumbnailLoadManager
    /**
     * Records the selection handed to the most recent camera print.
     */
    private var selectedPhotosForPrint: List<MediaRawData> = emptyList()
    /**
     * True while the full-screen preview is open; while set, full-picture success and failure
     * events update or close the preview instead of counting as a batch download step.
     * onPreviewDismiss and goPrintPage clear it.
     */
    private var isLookFullPicMode = false
    /**
     * Full-access state seen by the previous onResume. It starts false, so a first resume that
     * already has full access counts as a fresh grant.
     */
    private var lastHasFullImageAccess = false

    // 入口模式
    private var entryMode: EntryMode = EntryMode.FROM_HOME

    /**
     * 入口模式枚举
     */
    enum class EntryMode {
        FROM_HOME,           // 从首页进入
        FROM_TEMPLATE,       // 从模板功能进入（单选）
        FROM_CONTENT_EDIT    // 从内容编辑进入（单选）
    }

    override fun getViewBinding(inflater: LayoutInflater): ActivityPrinterTestBinding {
        return ActivityPrinterTestBinding.inflate(inflater)
    }

    /**
     * While true, checkAndRequestPermission returns false without asking again, so only one system
     * permission request is pending at a time.
     */
    internal var isRequestingPermission = false

    /**
     * 标记是否通过 PhotoPicker 获得了照片数据（有限的媒体访问）
     */
    private var hasPhotoPickerData = false

    /**
     * Result handler for the multi-select system picker; the launch guard is cleared first so the
     * picker can be opened again. Each returned URI is copied into cacheDir so later steps such as
     * printing get a real file path, and the list is ordered by the id taken from the URI, highest
     * first. An empty result, for example when nothing was chosen, clears the picker flag and
     * shows the empty-data layout.
     */
    private val photoPickerLauncher = registerForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia()
    ) { uris ->
        isPhotoPickerLaunching = false
        if (uris.isNotEmpty()) {
            val photoList = uris.map { uri ->
                val localPath = copyUriToCache(uri)
                val mediaId = extractMediaIdFromUri(uri)
                // The cached copy's path goes into originalPicPath, so returning or printing a
                // picked photo uses the copy rather than the content URI.
                MediaRawData(
                    mediaId,
                    FileUtils.getFileNameFromUri(this, uri),
                    mediaId,
                    localPath,
                    false,
                    originalPicPath = localPath
                )
            }.sortedByDescending { it.id }
            // With this flag set, checkAndRequestPermission reports access and
            // loadPicFromPhonePermissionCheck shows these items instead of reloading the gallery
            // over them.
            hasPhotoPickerData = true
            photoAdapter.setNewData(photoList)
            // PhotoPicker 模式：隐藏分类 Tab，直接显示照片列表
            vBinding.classificationRecyclerView.visibility = View.GONE
            showContent()
        } else {
            hasPhotoPickerData = false
            showEmptyDataLayout()
        }
    }

    /**
     * Guards against opening the picker twice, for example when the permission tip is tapped
     * rapidly; only the result callback clears it.
     */
    private var isPhotoPickerLaunching = false

    private fun launchPhotoPicker() {
        if (isPhotoPickerLaunching) return
        isPhotoPickerLaunching = true
        photoPickerLauncher.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }

    /**
     * The cache file name joins the hash of the URI string and the display name; for example a URI
     * hashing to -12345 with name a.jpg becomes "-12345_a.jpg". The same URI therefore always maps
     * to the same file and picking it again overwrites that copy. If openInputStream returns null
     * nothing is written, but the path is still returned.
     */
    private fun copyUriToCache(uri: Uri): String {
        val fileName = FileUtils.getFileNameFromUri(this, uri)
        val out = java.io.File(cacheDir, "${uri.toString().hashCode()}_$fileName")
        contentResolver.openInputStream(uri)?.use { input ->
            out.outputStream().use { output ->
                input.copyTo(output)
            }
        }
        return out.absolutePath
    }

    /**
     * A URI whose last segment is "123" gives 123. A missing or non-numeric segment gives 0, so
     * several picks can share id 0; sortedByDescending is stable, so those keep the order the
     * picker returned them in.
     */
    private fun extractMediaIdFromUri(uri: Uri): Long {
        return try {
            val segment = uri.lastPathSegment ?: return 0L
            segment.toLongOrNull() ?: 0L
        } catch (e: Exception) {
            LogUtils.e(TAG, "解析ID失败: ${e.message}")
            0L
        }
    }

    /**
     * UI setup and observers are registered before any load starts, and initRecyclerView must run
     * before changeLsData because camera loading uses thumbnailManager. currentDataSrc is forced
     * to 0, so every entry starts on the phone gallery tab.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        initAlbumTabRecyclerView()
        initRecyclerView()
        initRefreshLayout()
        observeData()
        // A missing extra or a value of another type falls back to FROM_HOME.
        val serializableExtra: Serializable? = intent?.getSerializableExtra("entry_mode")
        entryMode = (serializableExtra as? EntryMode) ?: EntryMode.FROM_HOME
        initUIByEntryMode()
        FileUtils.clearCacheCamera()
        deviceVM.getDeviceInfo()
        viewModel.currentDataSrc = 0
        changeLsData()
    }

    /**
     * Creates the full-screen preview and registers this activity for its print, dismiss and
     * page-change callbacks.
     */
    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    override fun initView() {
        // 初始化全屏预览组件
        fullScreenPreview = EnhancedPhotoPreview(this).apply {
            setOnPreviewActionListener(this@PhotoSelectHomeActivity)
        }
    }

    override fun initEventAndData() {
    }

    override fun initData() {
    }

    override fun isRegisterEventBus(): Boolean = true

    /**
     * 初始化相册分类选择TabRecyclerView
     */
    private fun initAlbumTabRecyclerView() {
        // Album chip taps only take effect when hasFullAccess is true. That holds with full access
        // and also when image permission is missing altogether; it is false only with partial
        // access. The "All" label maps to a null album, the gallery list is cleared and paging
        // restarts before a reload that never prompts for permission.
        albumTabAdapter = AlbumTabAdapter().apply {
            setOnItemClickListener { _, _, position ->
                val name = items.getOrNull(position)
                if (name != null) {
                    val permissionUtils = DxPermissionUtils.newUtil()
                    val hasFullAccess = !permissionUtils.checkImagePermission(this@PhotoSelectHomeActivity)
                        || permissionUtils.hasFullImageAccess(this@PhotoSelectHomeActivity)
                    if (hasFullAccess) {
                        currentAlbum = if (name == getString(R.string.all)) null else name
                        // postValue delivers the empty list later on the main thread; the
                        // albumPhotos observer then shows the empty layout until the reload emits.
                        LocalDataUtils._albumPhotos.postValue(emptyList())
                        viewModel.currentPage = 0
                        loadPicFromPhonePermissionCheck(false, requestPermission = false)
                    }
                }
            }
        }
        vBinding.classificationRecyclerView.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = albumTabAdapter
        }
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        // Stable ids and the per-item click dispatch are set here. In template and content-edit
        // modes a camera photo goes through a download check first, while gallery and backup
        // photos already have local paths and are returned at once.
        photoAdapter = PhotoAdapter().apply {
            useGlide = true
            setHasStableIds(true)
            // The limit is read through a lambda on every call, so a device change takes effect
            // without rebuilding the adapter.
            maxSelectableCountProvider = { getMaxSelectableCount() }
            onItemClickListener = { photoData, _ ->
                when (entryMode) {
                    EntryMode.FROM_TEMPLATE -> {
                        if (viewModel.currentDataSrc == 1) {
                            handleCameraSelectForTemplate(photoData)
                        } else {
                            returnSelectedPhoto(photoData)
                        }
                    }
                    EntryMode.FROM_CONTENT_EDIT -> {
                        if (viewModel.currentDataSrc == 1) {
                            handleCameraSelectForContentEdit(photoData)
                        } else {
                            returnSelectedMediaRawData(photoData)
                        }
                    }
                    EntryMode.FROM_HOME -> {
                        // Set before opening, so a full-picture event that arrives while the
                        // preview shows is treated as a preview update and not as a batch download
                        // step.
                        isLookFullPicMode = true
                        if (viewModel.currentDataSrc == 1) {
                            showFullResolutionPhoto(photoData)
                        } else {
                            showFullScreenPhoto(photoData)
                        }
                    }
                }
            }
            onSelectionChanged = { selectedCount ->
                updateSelectedCount(selectedCount)
            }
        }

        // A three-column grid with a large view cache; item animations are off, so rebinding cells
        // as thumbnails arrive does not animate.
        vBinding.pictureRecyclerView.apply {
            setHasFixedSize(true)
            setItemViewCacheSize(40)
            itemAnimator = null
            layoutManager = androidx.recyclerview.widget.GridLayoutManager(this@PhotoSelectHomeActivity, 3).apply {
                initialPrefetchItemCount = 6
            }
            adapter = photoAdapter

            // canScrollVertically(1) is false once the list cannot scroll further down, so this
            // fires on each scroll event at the bottom and may request the next page more than
            // once. For the backup source loadPicFromPhonePermissionCheck ignores load-more calls,
            // so only the gallery actually pages.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (!recyclerView.canScrollVertically(1)) {
                        val dataSrc = viewModel.currentDataSrc
                        if (dataSrc == 0 || dataSrc == 2) {
                            loadPicFromPhonePermissionCheck(true, requestPermission = false)
                        }
                    }
                }
            })
        }

        // Shares the camera view model, the adapter and the list view, so camera thumbnails are
        // loaded straight into the visible list.
        thumbnailManager = PhotoSelectThumbnailLoadManager(
            this,
            cameraPhotoViewModel,
            photoAdapter,
            vBinding.pictureRecyclerView
        )

        // Both drawables are forced non-null; the fast scroller needs them to build.
        FastScrollerBuilder(vBinding.pictureRecyclerView)
            .setThumbDrawable(ContextCompat.getDrawable(this, R.drawable.fs_thumb_vertical)!!)
            .setTrackDrawable(ContextCompat.getDrawable(this, R.drawable.fs_track_vertical)!!)
            .build()
    }

    /**
     * Pull-to-refresh clears the current source and reloads it without asking for confirmation.
     */
    private fun initRefreshLayout() {
        vBinding.refreshLayout.apply {
            setOnRefreshListener { refreshLayout ->
                // 下拉刷新：直接刷新，不需要弹框确认
                when (viewModel.currentDataSrc) {
                    0 -> {
                        LocalDataUtils._albumPhotos.postValue(emptyList<MediaRawData>())
                        photoAdapter.setNewData(emptyList())
                        // Page 1 makes the albumPhotos observer replace the adapter data instead
                        // of appending to it.
                        viewModel.currentPage = 1
                        loadPicFromPhone(false)
                    }

                    1 -> {
                        // The camera source can only refresh over a live connection; otherwise the
                        // refresh is ended as failed and the user is told to connect.
                        if (deviceVM.isConnected.value == true) {
                            LocalDataUtils._cameraPhotos.postValue(emptyList<MediaRawData>())
                            photoAdapter.setNewData(emptyList())
                            // clearLoadingState runs before a forced restart so a half-finished
                            // thumbnail pass does not carry over.
                            if (this@PhotoSelectHomeActivity::thumbnailManager.isInitialized) {
                                thumbnailManager.clearLoadingState()
                                thumbnailManager.startLoadCameraPhotos(true, false)
                            }
                        } else {
                            refreshLayout.finishRefresh(false)
                            DxUIToast.showLong(getString(R.string.connect_camera_tip))
                        }
                    }
                    2 -> {
                        LocalDataUtils._backupPhotos.postValue(emptyList<MediaRawData>())
                        photoAdapter.setNewData(emptyList())
                        loadBackupPhotos()
                    }
                }

                // 延迟结束刷新
                Handler(Looper.getMainLooper()).postDelayed({
                    // The spinner is closed after a fixed 1500 ms whatever the load state; in the
                    // disconnected camera case it was already ended, and this second call also
                    // runs.
                    refreshLayout.finishRefresh()
                }, 1500)
            }
            // Load-more is driven by the list's scroll listener, not by the refresh layout.
            setEnableLoadMore(false)
        }
    }

    /**
     * 初始化标题栏TabRecyclerView
     */
    @SuppressLint("SetTextI18n")
    fun initTitle() {
        // 判断是否为热升华打印机或热敏打印机，如果是则不显示tab
        val isPrinter = deviceVM.lastDevice?.model in setOf(
            DeviceType.DYE_SUBLIMATION_PRINTER.modelName,
            DeviceType.DYE_THERMAL_PRINTER.modelName
        )
        // Printer models are detected from lastDevice here. For them the source tabs are hidden
        // and the gallery is the only source; tabAdapter is only initialised on the other branch.
        if (isPrinter) {
            vBinding.printerTitleLayout.tabRecyclerView.visibility = View.GONE
            // 热升华打印机或热敏打印机默认选择"手机图片"tab（0）
            viewModel.currentDataSrc = 0
        } else {
            // 显示tab，正常初始化
            vBinding.printerTitleLayout.tabRecyclerView.visibility = View.VISIBLE
            vBinding.printerTitleLayout.tabRecyclerView.layoutManager =
                LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

            tabAdapter = TabAdapter().apply {
                val tabItems = listOf(
                    getString(R.string.phone_pic),
                    getString(R.string.camera_pic),
                    getString(R.string.backed_up)
                )
                submitList(tabItems)

                setOnTabSelectedListener(object : TabAdapter.OnTabSelectedListener {
                    override fun onTabSelected(tabName: String, position: Int) {
                        // Taps on the tab that is already selected are ignored. Leaving the camera
                        // tab pauses thumbnail loading and aborts the transfer so the camera link
                        // is idle, and the adapter is emptied before the switch so items from the
                        // old source never appear under the new tab.
                        if (position != viewModel.currentDataSrc) {
                            if (viewModel.currentDataSrc == 1 &&
                                this@PhotoSelectHomeActivity::thumbnailManager.isInitialized
                            ) {
                                thumbnailManager.pauseLoading("switch_tab")
                                deviceVM.abortTransfer()
                            }
                            photoAdapter.setNewData(emptyList())
                            viewModel.currentDataSrc = position
                            changeLsData()
                            updateUiByPermissionAndData()
                        }
                    }
                })
            }
            vBinding.printerTitleLayout.tabRecyclerView.adapter = tabAdapter
        }

        // 设置批量打印按钮点击事件
        vBinding.printerTitleLayout.batchBt.setOnClickListener {
            enterBatchSelectMode()
        }

        // 设置权限不足去设置按钮点击事件
        vBinding.goSetAllPicBtn.setOnClickListener {
            DxPermissionUtils.newUtil().goToAppSetting(this)
        }

        // 设置关闭图标点击事件
        vBinding.printerTitleLayout.closeImg.setOnClickListener {
            closeBatchSelectMode()
        }

        // 设置返回按钮点击事件
        vBinding.printerTitleLayout.backImg.setOnClickListener {
            finish()
        }

        // 设置批量打印点击事件
        vBinding.batchPrint.setOnClickListener {
            // The label is recomputed as selected/limit; for example 5 selected with a limit of 3
            // shows "(5/3)", shows the over-limit toast and stops. With no connection the connect
            // dialog opens instead.
            if (deviceVM.isConnected.value == true) {
                val selectedCount = photoAdapter.getSelectedPhotos().size
                val maxSelectableCount = getMaxSelectableCount()
                vBinding.batchPrint.text = "${getString(R.string.batch_print)}($selectedCount/$maxSelectableCount)"

                if (selectedCount > maxSelectableCount) {
                    DxUIToast.showLong(
                        getString(
                            R.string.print_num_exceed,
                            maxSelectableCount
                        )
                    )
                    return@setOnClickListener
                }

                goPrintPage(photoAdapter.getSelectedPhotos())
            } else {
                goConnectShow()
            }
        }
    }

    /**
     * 根据入口模式初始化UI显示
     */
    private fun initUIByEntryMode() {
        // Single-pick modes use INVISIBLE, not GONE, for the batch button, so the title bar keeps
        // its layout while batch printing cannot start.
        when (entryMode) {
            EntryMode.FROM_HOME -> {
                vBinding.printerTitleLayout.batchBt.visibility = View.VISIBLE
                vBinding.bottomView.visibility = View.GONE
            }
            EntryMode.FROM_TEMPLATE -> {
                vBinding.printerTitleLayout.batchBt.visibility = View.INVISIBLE
                vBinding.bottomView.visibility = View.GONE
            }
            EntryMode.FROM_CONTENT_EDIT -> {
                vBinding.printerTitleLayout.batchBt.visibility = View.INVISIBLE
                // The batch flag lives in LocalDataUtils, outside this activity, so content-edit
                // mode clears it explicitly before any photo is bound.
                vBinding.bottomView.visibility = View.GONE
                // 在 FROM_CONTENT_EDIT 模式下，初始化页面时设置 batchCheckMode 为 false
                LocalDataUtils.setBatchCheckMode(false)
            }
        }
    }

    /**
     * Printer models are detected from currentDevice here. For them the album chips are shown and
     * the load goes through loadPicFromPhonePermissionCheck, which still switches on
     * currentDataSrc (set to 0 by initTitle). Otherwise paging restarts and the load follows the
     * selected source.
     */
    private fun changeLsData() {
        val isPrinter = deviceVM.currentDevice?.model in setOf(
            DeviceType.DYE_SUBLIMATION_PRINTER.modelName,
            DeviceType.DYE_THERMAL_PRINTER.modelName
        )
        if (isPrinter) {
            vBinding.classificationRecyclerView.visibility = View.VISIBLE
            // 重置 currentPage
            viewModel.currentPage = 0
            loadPicFromPhonePermissionCheck(false)
        } else {
            // 切换 tab 时重置 currentPage
            viewModel.currentPage = 0
            when (viewModel.currentDataSrc) {
                0 -> {
                    vBinding.classificationRecyclerView.visibility = View.VISIBLE
                    loadPicFromPhonePermissionCheck(false)
                }
                1 -> {
                    vBinding.classificationRecyclerView.visibility = View.GONE
                    // The stale camera list is cleared before loading; with no connection,
                    // updateUiByPermissionAndData shows the not-connected layout.
                    LocalDataUtils._cameraPhotos.postValue(emptyList<MediaRawData>())
                    if (deviceVM.isConnected.value == true) {
                        loadCameraPic()
                    } else {
                        updateUiByPermissionAndData()
                    }
                }
                2 -> {
                    vBinding.classificationRecyclerView.visibility = View.GONE
                    // The source is still chosen inside by currentDataSrc, so this call loads the
                    // backup album.
                    loadPicFromPhonePermissionCheck(false, true)
                }
            }
        }
    }

    /**
     * 检查权限并请求
     * @param requestIfMissing 当检测到没有权限时，是否调用系统权限请求。
     *        加载流程可传 false（避免进入页面时自动弹权限框），用户手动操作传 true。
     * @return true 表示当前已有权限，可正常加载
     */
    private fun checkAndRequestPermission(requestIfMissing: Boolean): Boolean {
        // Checks run in a fixed order: picker data counts as access; a pending request returns
        // false; full access returns true; partial access returns true, so the gallery loads
        // whatever limited set is visible, and opens the picker only when asked to; no permission
        // returns false and starts the system request only when asked. Example: partial access
        // with requestIfMissing false returns true and opens nothing.
        val permissionUtils = DxPermissionUtils.newUtil()
        // PhotoPicker 已有数据时视为已有权限
        if (hasPhotoPickerData) return true
        if (isRequestingPermission) return false
        val hasPermission = permissionUtils.checkImagePermission(this)
        val hasFullAccess = permissionUtils.hasFullImageAccess(this)
        if (hasFullAccess) return true
        if (hasPermission && !hasFullAccess) {
            if (requestIfMissing && !hasPhotoPickerData) {
                launchPhotoPicker()
            }
            return true
        }
        if (!hasPermission) {
            if (requestIfMissing) {
                isRequestingPermission = true
                // On grant, the flag is reset, and the album names and photos are loaded again.
                permissionUtils.getImagePermission(this, PermissionCheckCallback(this))
            }
            return false
        }
        return hasPermission
    }

    /**
     * 观察ViewModel数据
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun observeData() {
        // The selection limit depends on the device, so new device info refreshes the batch
        // counter and rebinds the cells while batch mode is on.
        deviceVM.deviceInfo.observe(this) {
            if (LocalDataUtils.getBatchCheckMode() && this::photoAdapter.isInitialized) {
                val selectedCount = photoAdapter.getSelectedPhotos().size
                updateSelectedCount(selectedCount)
                photoAdapter.notifyDataSetChanged()
            }
        }
        
        viewModel.isLoading.observe(this) { isLoading ->
            if (isLoading) {
                if (!isDialogShowing) {
                    isDialogShowing = true
                    // The dialog is given a 120-second display limit.
                    DxUILoadingDialog.show(this, getString(R.string.loading_pic), 120 * 1000L)
                }
            } else {
                if (isDialogShowing) {
                    isDialogShowing = false
                    DxUILoadingDialog.dismissGlobal()
                }
            }
        }

        // Only the gallery source reacts. An empty emission, including the clearing posts made
        // before reloads, switches to the empty-data layout.
        LocalDataUtils.albumPhotos.observe(this) { photos ->
            if (viewModel.currentDataSrc == 0) {
                if (photos.isEmpty()) {
                    showEmptyDataLayout()
                    return@observe
                }
                // Page 0 or 1 replaces the list. A later page expects the emitted list to hold
                // every page so far and appends only the new tail: with currentPage 3 and pageSize
                // 50, startIndex is 100 and photos.drop(100) is appended.
                if (viewModel.currentPage <= 1) {
                    photoAdapter.setNewData(photos)
                } else {
                    // 加载更多，添加到现有数据
                    // 使用 ViewModel 的 pageSize 计算新增部分的起始位置
                    val startIndex = maxOf((viewModel.currentPage - 1) * viewModel.pageSize, 0)
                    val newItemsToAdd = photos.drop(startIndex)
                    photoAdapter.addData(newItemsToAdd)
                }
                showContent()
            }
        }

        // Backup and camera emissions always replace the adapter data and then re-pick the visible
        // layout.
        LocalDataUtils.backupPhotos.observe(this) { photos ->
            if (viewModel.currentDataSrc == 2) {
                photoAdapter.setNewData(photos)
                updateUiByPermissionAndData()
            }
        }

        LocalDataUtils.cameraPhotos.observe(this) { photos ->
            if (viewModel.currentDataSrc == 1) {
                photoAdapter.setNewData(photos)
                updateUiByPermissionAndData()
                if (this::thumbnailManager.isInitialized) {
                    // Called after the new list is bound, so thumbnail work that was waiting for
                    // the list can start.
                    thumbnailManager.checkAndStartPendingLoad()
                }
            }
        }

        // Rebuilds the chips with "All" first. Chips show only when hasFullAccess is true and no
        // picker list is active. Because albumList always contains "All", the album is always
        // reset to "All" and the gallery reloaded without prompting.
        viewModel.albumNames.observe(this) { albumNames ->
            val permissionUtils = DxPermissionUtils.newUtil()
            val hasFullAccess = !permissionUtils.checkImagePermission(this)
                || permissionUtils.hasFullImageAccess(this)
            val useAlbumChip = hasFullAccess && !hasPhotoPickerData
            vBinding.classificationRecyclerView.visibility = if (useAlbumChip) View.VISIBLE else View.GONE

            val albumList = mutableListOf(getString(R.string.all))
            albumList.addAll(albumNames)
            albumTabAdapter.submitList(albumList)

            if (viewModel.currentDataSrc == 0 && albumList.isNotEmpty() && useAlbumChip) {
                vBinding.classificationRecyclerView.visibility = View.VISIBLE
            }

            if (albumList.isNotEmpty()) {
                currentAlbum = null
                loadPicFromPhonePermissionCheck(false, requestPermission = false)
            }
        }

        // On the camera tab, a reconnect resumes thumbnail loading when camera names are already
        // cached and otherwise starts a full load; the layout is re-picked either way, which shows
        // the not-connected view after a disconnect.
        deviceVM.isConnected.observe(this) { isConnected ->
            if (viewModel.currentDataSrc == 1) {
                if (isConnected && this::thumbnailManager.isInitialized && cameraPhotoViewModel.photoNames.isNotEmpty()) {
                    thumbnailManager.resumeLoading()
                    thumbnailManager.loadNextThumbnail()
                } else if (isConnected) {
                    loadCameraPic()
                }
                updateUiByPermissionAndData()
            }
        }
    }

    /**
     * 打印当前全屏显示的图片
     * @param photoData 当前照片数据
     */
    private fun printCurrentPhoto(photoData: MediaRawData) {
        // Single-photo print from the preview; without a connection the connect dialog opens
        // instead.
        if (deviceVM.isConnected.value == true) {
            goPrintPage(listOf(photoData))
        } else {
            goConnectShow()
        }
    }

    /**
     * 进入批量选择模式
     */
    @SuppressLint("SetTextI18n")
    private fun enterBatchSelectMode() {
        // Every item is unchecked first, so batch selection always starts from an empty set.
        photoAdapter.items.forEach { it.isChecked = false }
        // 设置批量选择状态为 true
        LocalDataUtils.setBatchCheckMode(true)

        vBinding.printerTitleLayout.stateTitleView.visibility = View.VISIBLE
        vBinding.printerTitleLayout.titleView.visibility = View.GONE
        vBinding.bottomView.visibility = View.VISIBLE
        vBinding.classificationRecyclerView.visibility = View.GONE
        // Pull-to-refresh is turned off so the list cannot be reloaded under the current
        // selection.
        vBinding.refreshLayout.setEnableRefresh(false)

        val currentSelectedCount = photoAdapter.getSelectedPhotos().size
        val maxSelectableCount = getMaxSelectableCount()

        // 更新UI状态
        vBinding.printerTitleLayout.stateTitleTextView.text =
            getString(R.string.checked_photos, currentSelectedCount.toString())
        // 刷新批量打印按钮上的数字（使用实际选中数量）
        vBinding.batchPrint.text = "${getString(R.string.batch_print)}($currentSelectedCount/$maxSelectableCount)"
        updateSelectedCount(currentSelectedCount)
        photoAdapter.notifyDataSetChanged()

        // Fresh device info updates the limit through the deviceInfo observer.
        if (deviceVM.isConnected.value == true) {
            deviceVM.getDeviceInfo()
        } else {
            DxUIToast.showLong(getString(R.string.please_connect_device))
        }
    }

    /**
     * Also called from the close icon, the back key and onResume; album chips come back only for
     * the gallery source, and all checks are cleared.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun closeBatchSelectMode() {
        LocalDataUtils.setBatchCheckMode(false)
        vBinding.classificationRecyclerView.visibility =
            if (viewModel.currentDataSrc == 0) View.VISIBLE else View.GONE

        vBinding.printerTitleLayout.stateTitleView.visibility = View.GONE
        vBinding.printerTitleLayout.titleView.visibility = View.VISIBLE
        vBinding.bottomView.visibility = View.GONE
        vBinding.refreshLayout.setEnableRefresh(true)

        photoAdapter.items.forEach { it.isChecked = false }
        photoAdapter.notifyDataSetChanged()
    }

    /**
     * 更新标题栏选中数量显示
     * @param selectedCount 当前选中的图片数量
     */
    @SuppressLint("SetTextI18n")
    private fun updateSelectedCount(selectedCount: Int) {
        // The title shows the passed count, but the button state uses the adapter's own selected
        // count: it is enabled and highlighted only when at least one photo is selected.
        val maxSelectableCount = getMaxSelectableCount()
        vBinding.printerTitleLayout.stateTitleTextView.text =
            getString(R.string.checked_photos, selectedCount.toString())
        // 刷新批量打印按钮上的数字
        vBinding.batchPrint.text =
            "${getString(R.string.batch_print)}($selectedCount/$maxSelectableCount)"

        // 更新批量打印按钮状态
        vBinding.batchPrint.background = if (photoAdapter.getSelectedPhotos().size > 0) {
            vBinding.batchPrint.isClickable = true
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.layout_all_coroner_colorpri,
                theme
            )
        } else {
            vBinding.batchPrint.isClickable = false
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.layout_all_coroner_unclick_btn,
                theme
            )
        }
    }

    /**
     * 根据权限和数据可用性动态更新UI显示
     */
    private fun updateUiByPermissionAndData() {
        // Picks the layout in a fixed order. The partial-access tip and its picker shortcut are
        // set first; an active picker list with items always shows content; on non-printer devices
        // the camera and backup sources use their own rules; everything else follows the gallery
        // rules. Printer models always use the gallery rules whatever currentDataSrc holds.
        val isPrinter = deviceVM.currentDevice?.model in setOf(
            DeviceType.DYE_SUBLIMATION_PRINTER.modelName,
            DeviceType.DYE_THERMAL_PRINTER.modelName
        )

        val permissionUtils = DxPermissionUtils.newUtil()
        val hasPermission = permissionUtils.checkImagePermission(this)
        val hasFullAccess = permissionUtils.hasFullImageAccess(this)
        val isPartialAccess =
            hasPermission && !hasFullAccess // 部分权限

        // 获取当前数据状态
        val backupPhotos = LocalDataUtils.backupPhotos.value ?: emptyList()
        val cameraPhotos = LocalDataUtils.cameraPhotos.value ?: emptyList()
        val phonePhotos = LocalDataUtils.albumPhotos.value ?: emptyList()

        if (isPartialAccess) {
            vBinding.permissionTipLayout.visibility = View.VISIBLE
        } else {
            vBinding.permissionTipLayout.visibility = View.GONE
        }

        // PhotoPicker 已有数据时直接显示内容（无论是否有 READ_MEDIA_IMAGES 权限）
        if (hasPhotoPickerData && photoAdapter.itemCount > 0) {
            showContent()
            return
        }

        vBinding.permissionTipLayout.visibility = if (isPartialAccess) View.VISIBLE else View.GONE
        vBinding.permissionTipLayout.setOnClickListener {
            // 直接使用 PhotoPicker 选择照片，无需权限
            launchPhotoPicker()
        }

        // PhotoPicker 已有数据时直接显示内容（无论权限是否可用）
        if (hasPhotoPickerData && photoAdapter.itemCount > 0) {
            showContent()
            return
        }

        // 非打印机设备的相机相册和备份相册
        if (!isPrinter && viewModel.currentDataSrc != 0) {
            when (viewModel.currentDataSrc) {
                // The backup source also needs image permission before its list counts.
                2 -> {
                    if (!hasPermission) {
                        showEmptyPermissionLayout()
                    } else if (backupPhotos.isEmpty()) {
                        showEmptyDataLayout()
                    } else {
                        showContent()
                    }
                }
                1 -> {
                    // The camera source needs a connection before an empty list is reported as no
                    // data.
                    if (deviceVM.isConnected.value != true) {
                        showEmptyConnectLayout()
                    } else if (cameraPhotos.isEmpty()) {
                        showEmptyDataLayout()
                    } else {
                        showContent()
                    }
                }
            }
            return
        }

        // 检查权限和数据状态
        if (!hasPermission) {
            showEmptyPermissionLayout()
        } else if (phonePhotos.isEmpty()) {
            showEmptyDataLayout()
        } else {
            showContent()
        }
    }

    // ===================== UI 布局状态切换 =====================

    /**
     * 设置各布局容器的可见性
     */
    private fun setUiState(
        showClassification: Boolean,
        showPictureList: Boolean,
        showBottomBar: Boolean,
        showEmptyPermission: Boolean = false,
        showEmptyData: Boolean = false,
        showEmptyConnect: Boolean = false
    ) {
        // Each call sets all six views, so a state is fully described by its flags and nothing
        // from the previous state is left showing.
        vBinding.classificationRecyclerView.visibility = if (showClassification) View.VISIBLE else View.GONE
        vBinding.pictureRecyclerView.visibility = if (showPictureList) View.VISIBLE else View.GONE
        vBinding.bottomView.visibility = if (showBottomBar) View.VISIBLE else View.GONE
        vBinding.emptyPermissionLayout.visibility = if (showEmptyPermission) View.VISIBLE else View.GONE
        vBinding.emptyDataLayout.visibility = if (showEmptyData) View.VISIBLE else View.GONE
        vBinding.emptyConnectLayout.visibility = if (showEmptyConnect) View.VISIBLE else View.GONE
    }

    /** 显示正常列表内容 */
    private fun showContent() {
        // Chips show only for the gallery source without a picker list and when hasFullAccess
        // holds; the bottom bar follows the shared batch flag.
        val permissionUtils = DxPermissionUtils.newUtil()
        val hasFullAccess = !permissionUtils.checkImagePermission(this)
            || permissionUtils.hasFullImageAccess(this)
        val isClassificationVisible = hasFullAccess
            && !hasPhotoPickerData
            && viewModel.currentDataSrc == 0
        setUiState(
            showClassification = isClassificationVisible,
            showPictureList = true,
            showBottomBar = LocalDataUtils.getBatchCheckMode()
        )
    }

    /** 显示无相册权限界面 */
    private fun showEmptyPermissionLayout() {
        setUiState(
            showClassification = false,
            showPictureList = false,
            showBottomBar = false,
            showEmptyPermission = true
        )
        // The listener is set again each time this layout shows; a tap may open the system prompt
        // or the picker, and loading starts only if access is reported.
        vBinding.emptyPermissionLayoutContent.btnGoSet.setOnClickListener {
            if (checkAndRequestPermission(requestIfMissing = true)) {
                loadPicFromPhonePermissionCheck(false, requestPermission = false)
            }
        }
    }

    /** 显示未连接设备界面 */
    private fun showEmptyConnectLayout() {
        setUiState(
            showClassification = false,
            showPictureList = false,
            showBottomBar = false,
            showEmptyConnect = true
        )
        // The connect button hands off to connectDevice, which this class inherits.
        vBinding.emptyConnectLayoutContent.btnConnect.setOnClickListener {
            connectDevice()
        }
    }

    /** 显示无数据界面 */
    private fun showEmptyDataLayout() {
        setUiState(
            showClassification = false,
            showPictureList = false,
            showBottomBar = false,
            showEmptyData = true
        )
    }

    /**
     * 切换到备份相册
     */
    private fun loadBackupPhotos() {
        // The backup album arrives through LocalDataUtils.backupPhotos and its observer.
        viewModel.ensureAndLoadLorretoBackupPhotos()
    }

    /**
     * 加载相机照片
     */
    private fun loadCameraPic() {
        // No-op when the camera is disconnected; thumbnailManager must already exist, which
        // onCreate ensures by running initRecyclerView first.
        if (deviceVM.isConnected.value != true) return
        thumbnailManager.startLoadCameraPhotos(true)
    }

    /**
     * 加载手机相册
     * @param isLoadMore 是否为加载更多
     */
    fun loadPicFromPhone(isLoadMore: Boolean) {
        // Results arrive through LocalDataUtils.albumPhotos and are merged by its observer
        // according to currentPage.
        if (isLoadMore) {
            viewModel.loadMorePhotos(currentAlbum)
        } else {
            viewModel.loadAlbumPhotos(currentAlbum)
        }
    }

    /**
     * 检查权限并加载手机相册或备份相册
     * @param isLoadMore 是否为加载更多
     * @param isLoadBackup 是否加载备份相册
     * @param requestPermission 当没有权限时，是否调用系统权限请求对话框
     */
    fun loadPicFromPhonePermissionCheck(
        isLoadMore: Boolean,
        isLoadBackup: Boolean = false,
        requestPermission: Boolean = true
    ) {
        // Load-more calls are acted on only for the gallery. An active picker list is shown
        // instead of being replaced by a gallery load. The camera source skips the permission
        // check entirely.
        when (viewModel.currentDataSrc) {
            0, 2 -> {
                if (!isLoadMore || viewModel.currentDataSrc == 0) {
                    // PhotoPicker 已有数据时直接显示，不加载
                    if (hasPhotoPickerData && photoAdapter.itemCount > 0) {
                        showContent()
                        return
                    }
                    if (checkAndRequestPermission(requestPermission)) {
                        if (viewModel.currentDataSrc == 0) {
                            loadPicFromPhone(isLoadMore)
                        } else {
                            loadBackupPhotos()
                        }
                    }
                }
            }
            1 -> {
                loadCameraPic()
            }
        }
    }

    /**
     * 返回选中图片路径给调用方
     */
    fun goTempPage(path: String) {
        // The chosen path goes back in the "selected_photo_path" extra and the screen closes.
        val intent = Intent().apply {
            putExtra("selected_photo_path", path)
        }
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * 处理相机模式下模板选择：检查SD卡，不存在则下载
     */
    private var pendingTemplatePhoto: MediaRawData? = null

    /**
     * The photo is remembered so the full-picture handler can recognise its download by
     * displayName. If a copy already exists under picFontPath it is returned at once. Otherwise
     * thumbnail loading is paused and any transfer aborted so the camera can send this single
     * original.
     */
    private fun handleCameraSelectForTemplate(photo: MediaRawData) {
        pendingTemplatePhoto = photo
        val localPath = FileUtils.picFontPath + "/" + photo.displayName
        if (File(localPath).exists()) {
            returnSelectedPhoto(photo.copy(originalPicPath = localPath))
            return
        }

        thumbnailManager.pauseLoading("template_select")
        deviceVM.abortTransfer()
        DxUILoadingDialog.show(this, getString(R.string.loading_full_pic), 120 * 1000L)
        deviceVM.getPhoto(photo.displayName)
    }

    /**
     * 内容编辑模式：点击已连接相机图片
     */
    private var pendingContentEditPhoto: MediaRawData? = null

    /**
     * Same flow as the template case, but the result is the whole MediaRawData, with both
     * thumbPath and originalPicPath pointing at the downloaded file.
     */
    private fun handleCameraSelectForContentEdit(photo: MediaRawData) {
        pendingContentEditPhoto = photo
        val localPath = FileUtils.picFontPath + "/" + photo.displayName
        if (File(localPath).exists()) {
            returnSelectedMediaRawData(photo.copy(originalPicPath = localPath, thumbPath = localPath))
            return
        }

        thumbnailManager.pauseLoading("content_edit_select")
        deviceVM.abortTransfer()
        DxUILoadingDialog.show(this, getString(R.string.loading_full_pic), 120 * 1000L)
        deviceVM.getPhoto(photo.displayName)
    }

    /**
     * 返回选中的图片路径给调用方
     * @param photo 选中的照片数据
     */
    private fun returnSelectedPhoto(photo: MediaRawData) {
        // 使用原图路径（originalPicPath 或 thumbPath）
        val photoPath = photo.originalPicPath ?: photo.thumbPath
        // Because ?: only replaces null, an empty originalPicPath is not replaced by thumbPath and
        // ends in the file-missing toast.
        if (!photoPath.isNullOrEmpty()) {
            val currentFilterType = viewModel.currentDataSrc
            if (currentFilterType == 0 || currentFilterType == 2) {
                // 手机相册或备份相册，直接使用本地路径
                goTempPage(photoPath)
            } else {
                // 相机相册，检查是否需要下载
                if (File(photoPath).exists()) {
                    goTempPage(photoPath)
                } else {
                    DxUILoadingDialog.show(this, getString(R.string.loading_full_pic))
                    deviceVM.getPhoto(photo.displayName)
                }
            }
        } else {
            DxUIToast.showLong(getString(R.string.file_does_not_exist))
        }
    }

    /**
     * 返回选中的完整媒体数据给调用方（不进行UI处理）
     * @param photo 选中的照片数据
     */
    private fun returnSelectedMediaRawData(photo: MediaRawData) {
        // Hands the whole photo back in the "selected_media_raw_data" extra and closes the screen.
        val intent = Intent().apply {
            putExtra("selected_media_raw_data", photo)
        }
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * 显示全屏预览
     * @param photoData 当前选中的照片数据
     */
    private fun showFullScreenPhoto(photoData: MediaRawData) {
        // 找到选中图片的索引位置
        val index = photoAdapter.items.indexOf(photoData)
        // The position is found by equals against the adapter items; when it is not found, no
        // preview opens.
        if (index != -1) {
            isLookFullPicMode = true
            // 设置全屏预览数据
            val isCameraPhotos = viewModel.currentDataSrc == 1
            if (fullScreenPreview == null) {
                fullScreenPreview = EnhancedPhotoPreview(this).apply {
                    setOnPreviewActionListener(this@PhotoSelectHomeActivity)
                }
            }
            // The whole adapter list is passed so the user can swipe to neighbouring photos from
            // the tapped position.
            fullScreenPreview?.show(photoAdapter.items, index, isCameraPhotos)
        }
    }

    /**
     * 显示查看大图：先有本地图立即显示，同时后台请求高清图替换
     */
    private fun showFullResolutionPhoto(photoData: MediaRawData) {
        // Candidate paths are tried in order. First comes originalPicPath when it is non-empty and
        // passes the file-exists check, then picFontPath/displayName.
        val localPath = photoData.originalPicPath?.takeIf { it.isNotEmpty() && File(it).exists() }
            ?: (FileUtils.picFontPath + "/" + photoData.displayName).takeIf { File(it).exists() }

        // A file already on disk opens straight away, with no camera transfer.
        if (localPath != null) {
            // 立即显示本地图
            val updatedPhoto = photoData.copy(originalPicPath = localPath)
            showFullScreenPhoto(updatedPhoto)
            return
        }
        
        // 暂停缩略图加载
        thumbnailManager.pauseLoading("view_fullpic")
        // The current transfer is aborted so the camera link is free for the full-size request;
        // the preview opens first and later receives the full picture through updateToFullPhoto.
        deviceVM.abortTransfer()
        // 立即显示预览（无本地图，显示loading）
        showFullScreenPhoto(photoData)
        DxUILoadingDialog.show(this, getString(R.string.loading_full_pic), 120 * 1000L)
        deviceVM.getPhoto(photoData.displayName)
    }

    /**
     * 全屏预览模式下点击打印按钮
     * @param photo 当前全屏显示的照片数据
     */
    override fun onPrintClicked(photo: MediaRawData) {
        // Goes through the same connection check as batch printing.
        printCurrentPhoto(photo)
    }

    /**
     * 预览关闭回调
     */
    override fun onPreviewDismiss() {
        // Clearing the flag makes later full-picture events count as batch steps again, and the
        // abort stops a full-size download nobody is waiting for. Camera thumbnail loading resumes
        // where it paused.
        isLookFullPicMode = false
        deviceVM.abortTransfer()
        // 从预览返回时恢复缩略图加载
        if (viewModel.currentDataSrc == 1 && this::thumbnailManager.isInitialized) {
            thumbnailManager.resumeLoading()
            thumbnailManager.loadNextThumbnail()
        }
    }

    /**
     * 预览图片切换回调
     */
    override fun onPreviewPhotoChanged(photo: MediaRawData, position: Int) {
        // Only camera photos need fetching: a local copy swaps in at once, otherwise a download
        // starts when connected; with no connection the thumbnail stays.
        if (viewModel.currentDataSrc == 1) {
            val localPath = photo.originalPicPath?.takeIf { it.isNotEmpty() && File(it).exists() }
                ?: (FileUtils.picFontPath + "/" + photo.displayName).takeIf { File(it).exists() }
            if (localPath != null) {
                fullScreenPreview?.updateToFullPhoto(photo.copy(originalPicPath = localPath))
            } else if (deviceVM.isConnected.value == true) {
                thumbnailManager.pauseLoading("view_fullpic")
                deviceVM.abortTransfer()
                DxUILoadingDialog.show(this, getString(R.string.loading_full_pic), 120 * 1000L)
                deviceVM.getPhoto(photo.displayName)
            }
        }
    }


    /**
     * Falls back to the last known device, so a limit is still available while disconnected; with
     * no device both arguments are null.
     */
    internal fun getMaxSelectableCount(): Int {
        val device = deviceVM.currentDevice ?: deviceVM.lastDevice
        return resolvePhotoSelectionLimit(
            device?.model,
            device?.printMaxNum
        )
    }

    fun goConnectShow() {
        // The second callback starts the connection.
        val dialog = DxUIPrepareConnectDialog(this, {}, {
            connectDevice()
        })
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * Clearing isLookFullPicMode first makes the download events of a camera print follow the
     * batch path even when printing starts from the preview.
     */
    fun goPrintPage(selectedPhotos: List<MediaRawData>) {
        isLookFullPicMode = false
        when (viewModel.currentDataSrc) {
            0, 2 -> handleLocalPhotosPrint(selectedPhotos)
            1 -> handleCameraPhotosPrint(selectedPhotos)
            else -> { } // 不应该执行到这里
        }
    }

    /** 下载相机照片到 SD 卡的循环状态 */
    private var photosToDownload: List<MediaRawData> = emptyList()
    /**
     * Index into photosToDownload of the photo currently being downloaded; each success or failure
     * event moves it on.
     */
    var printDownloadIndex: Int = 0

    /**
     * 处理相机相册的打印：下载到 SD 卡后直接使用这些原图进行打印。
     */
    private fun handleCameraPhotosPrint(selectedPhotos: List<MediaRawData>) {
        // Example: selecting A, B and C with only B already on storage stores [A, B with its path,
        // C] in preparePicLs and queues [A, C]. A is requested first; each completion replaces its
        // entry by displayName and requests the next, and the last one leads to
        // handleBatchDownloadComplete.
        printDownloadIndex = 0
        selectedPhotosForPrint = selectedPhotos

        // 先填充已存在于 SD 卡的原图路径
        val updatedPhotos = selectedPhotos.map { photo ->
            val sdPath = "${FileUtils.picFontPath}/${photo.displayName}"
            if (File(sdPath).exists()) {
                // The selected objects themselves get the path, since map returns the same
                // instances.
                photo.originalPicPath = sdPath
            }
            photo
        }
        // Set synchronously on the main thread so the list is in place before any download event
        // arrives.
        LocalDataUtils._preparePicLs.value = updatedPhotos

        // 检查哪些照片需要下载到 SD 卡
        photosToDownload = selectedPhotos.filter { photo ->
            !File("${FileUtils.picFontPath}/${photo.displayName}").exists()
        }

        if (photosToDownload.isEmpty()) {
            // 全部已存在 SD 卡，直接跳转
            startPrintTargetActivity()
            return
        }

        // 显示下载弹窗并开始下载第一张
        DxUILoadingDialog.show(this, getString(R.string.loading_full_pic))
        // Only the first download is requested here; the rest are chained from receiveEvent.
        deviceVM.getPhoto(photosToDownload[printDownloadIndex].displayName)
    }

    /**
     * 批量下载完成后的处理
     */
    private fun handleBatchDownloadComplete() {
        // Closes the download dialog, then goes to printing unless the prepared list is empty.
        DxUILoadingDialog.dismissGlobal()
        val list = LocalDataUtils.preparePicLs.value
        if (list.isNullOrEmpty()) {
            DxUIToast.showLong(getString(R.string.get_full_pic_fail))
        } else {
            startPrintTargetActivity()
        }
    }

    /**
     * 处理本地相册（手机相册和备份相册）的打印
     */
    private fun handleLocalPhotosPrint(selectedPhotos: List<MediaRawData>) {
        // 获取原始图片路径
        val mediaRawDataList = selectedPhotos.map { photo ->
            FileUtils.ensureLocalPhotoPath(this, photo)
        }
        // Gallery and backup photos are already local, so the print list is set and printing
        // starts without any download.
        LocalDataUtils._preparePicLs.value = mediaRawDataList
        
        // 直接进入打印预览页面（相册模式已有本地文件）
        startPrintTargetActivity()
    }

    /**
     * 进入打印预览页面
     */
    private fun startPrintTargetActivity() {
        // 获取当前设备型号
        val model = deviceVM.currentDevice?.model ?: deviceVM.lastDevice?.model
        // Only the thermal model goes through rotation and content editing; every other model
        // opens the print preview directly.
        val isThermal = model == DeviceType.DYE_THERMAL_PRINTER.modelName

        if (isThermal) {
            rotateLandscapePhotosAndStartEdit()
        } else {
            // 其他打印机：直接进入打印预览
            ActivityUtils.startActivity(PrintPreviewActivity::class.java)
        }
    }

    /**
     * 对横向图片进行旋转（顺时针90度）后进入内容编辑
     */
    private fun rotateLandscapePhotosAndStartEdit() {
        // With an empty list nothing happens, not even the dialog. Decoding and re-encoding
        // full-size images runs on a plain worker thread to keep it off the main thread.
        val photos = LocalDataUtils.preparePicLs.value
        if (photos.isNullOrEmpty()) return

        DxUILoadingDialog.show(this, getString(R.string.loading_pic))
        Thread { rotateLandscapePhotosTask(photos) }.start()
    }

    /**
     * 对横向图片进行旋转并保存
     */
    private fun rotateLandscapeIfNeeded(photo: MediaRawData): MediaRawData {
        // The source is originalPicPath, or thumbPath when that is null; an empty or missing file
        // returns the photo unchanged.
        val photoPath = photo.originalPicPath ?: photo.thumbPath ?: return photo

        // 检查文件是否存在
        if (photoPath.isEmpty() || !File(photoPath).exists()) {
            return photo
        }

        // 只读取尺寸，判断是否是横向图片（宽度大于高度）
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        // The bounds-only pass reads the size without allocating pixels. Only strictly wider
        // images rotate: 4000x3000 turns into 3000x4000, while 3000x4000, square images or
        // unreadable sizes stay unchanged.
        BitmapFactory.decodeFile(photoPath, options)
        val photoWidth = options.outWidth
        val photoHeight = options.outHeight

        // 只对横向图片进行旋转
        if (photoWidth <= 0 || photoHeight <= 0 || photoWidth <= photoHeight) {
            return photo
        }

        // 加载原始图片
        val originalBitmap = BitmapFactory.decodeFile(photoPath)
            ?: return photo

        // 创建旋转矩阵：顺时针90度
        val matrix = Matrix().apply {
            postRotate(90f)
        }

        // 应用旋转
        val rotatedBitmap = Bitmap.createBitmap(
            originalBitmap,
            0, 0,
            originalBitmap.width,
            originalBitmap.height,
            matrix,
            true
        )

        // 回收原始位图
        originalBitmap.recycle()

        // 保存旋转后的图片到指定目录
        val printDir = File(FileUtils.picPrintPath)
        // Rotated copies go to picPrintPath with a timestamp prefix, so the source file is never
        // overwritten and repeated runs do not overwrite each other.
        com.blankj.utilcode.util.FileUtils.createOrExistsDir(printDir)

        val originalFile = File(photoPath)
        val targetFile = File(printDir, "rotated_${System.currentTimeMillis()}_${originalFile.name}")
        FileOutputStream(targetFile).use { fos ->
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos)
        }

        // The rotated copy is saved as JPEG at quality 95 before its bitmap is released; both
        // returned paths point to that file.
        rotatedBitmap.recycle()

        val targetPath = targetFile.absolutePath

        // 返回新的 MediaRawData
        return photo.copy(thumbPath = targetPath, originalPicPath = targetPath)
    }

    /** 旋转任务 */
    private fun rotateLandscapePhotosTask(photos: List<MediaRawData>) {
        // A failure on one photo, including running out of memory, leaves that photo unchanged so
        // the rest of the batch still goes through.
        val processedPhotos = photos.map { photo ->
            try {
                rotateLandscapeIfNeeded(photo)
            } catch (e: Exception) {
                LogUtils.e(TAG, "旋转失败: ${e.message}")
                photo
            } catch (e: OutOfMemoryError) {
                LogUtils.e(TAG, "旋转失败: ${e.message}")
                photo
            }
        }

        // postValue is used because this runs on the worker thread; navigation is then posted to
        // the UI thread.
        LocalDataUtils._preparePicLs.postValue(processedPhotos)

        runOnUiThread { onRotateFinished() }
    }

    /** 旋转完成后跳转 */
    private fun onRotateFinished() {
        // Closes the dialog shown before rotation and opens content editing with the prepared
        // list.
        DxUILoadingDialog.dismissGlobal()
        ActivityUtils.startActivity(ContentEditActivity::class.java)
    }

    /**
     * Clears the cached camera data, stops any transfer and closes a dialog that could otherwise
     * outlive the screen.
     */
    override fun onDestroy() {
        super.onDestroy()

        // 清理相机照片缓存
        cameraPhotoViewModel.clearCachedData()

        // 取消传输、关闭弹窗，避免 Activity 销毁后后台仍在加载或弹窗无法关闭
        deviceVM.abortTransfer()
        DxUILoadingDialog.dismissGlobal()
    }

    /**
     * Runs on every return to the screen, for example from settings or the print pages.
     */
    override fun onResume() {
        super.onResume()
        // 检测权限授予情况变化
        val permissionUtils = DxPermissionUtils.newUtil()
        val currentImage = permissionUtils.checkImagePermission(this)
        // Below Android 13 there is no partial access, so access counts as full.
        val currentFullAccess = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionUtils.hasFullImageAccess(this)
        } else {
            true
        }
        // Example: returning from settings after switching from selected photos to all photos
        // gives current true and last false. The picker list is dropped, the album goes back to
        // "All", and album names and photos reload.
        val justGrantedFullAccess = currentFullAccess && !lastHasFullImageAccess
        if (justGrantedFullAccess) {
            hasPhotoPickerData = false
            currentAlbum = null
            if (viewModel.currentDataSrc == 0) {
                viewModel.fetchAlbumNames()
                loadPicFromPhonePermissionCheck(false, requestPermission = false)
            }
        }
        lastHasFullImageAccess = currentFullAccess
        // 如果当前处于批量打印模式，退出批量模式
        if (LocalDataUtils.getBatchCheckMode()) {
            closeBatchSelectMode()
        }
        // Each source reloads only with image permission; then the layout is re-picked.
        if (currentImage) {
            when (viewModel.currentDataSrc) {
                0 -> {
                    loadPicFromPhonePermissionCheck(false, requestPermission = false)
                }
                1 -> {
                    if (deviceVM.isConnected.value == true) {
                        // 已有缓存数据时恢复缩略图加载
                        if (this::thumbnailManager.isInitialized && cameraPhotoViewModel.photoNames.isNotEmpty()) {
                            thumbnailManager.resumeLoading()
                            thumbnailManager.loadNextThumbnail()
                        } else {
                            loadCameraPic()
                        }
                    } else {
                        showEmptyConnectLayout()
                    }
                }
                2 -> {
                    viewModel.ensureAndLoadLorretoBackupPhotos()
                }
            }
        }
        updateUiByPermissionAndData()
    }

    /**
     * Refreshes the counter because the limit depends on the device info that just arrived.
     */
    override fun baseInfoGetResult(myDevice: MyDevice?) {
        super.baseInfoGetResult(myDevice)
        // 设备信息更新后刷新数量显示
        updateSelectedCount(photoAdapter.getSelectedPhotos().size)
    }

    override fun receiveEvent(event: Event<*>?) {
        super.receiveEvent(event)
        if (event == null) return
        when (event.code) {
            // This event first closes an open preview and finishes the screen only when no preview
            // is showing.
            594211 -> {
                if (!closeFullScreenPreviewIfShowing()) {
                    finish()
                }
            }
            // 媒体列表获取成功
            14001 -> thumbnailManager.onMediaListReceived(event.data)
            // 媒体列表获取失败
            14002 -> {
                DxUIToast.showLong(getString(R.string.photo_info_ls_get_fail))
                DxUILoadingDialog.dismissGlobal()
            }
            // 缩略图获取成功
            90003 -> thumbnailManager.onThumbnailSuccess(event.data as? MediaRawData)
            // 缩略图获取失败
            80003 -> {
                val msg = ErrorMessageHelper.getErrorMessage(this, event.code, event.data)
                thumbnailManager.onThumbnailFailed(msg)
            }
            // 原图获取成功
            90005 -> handleCompleteFullPic(event)
            // 原图获取失败
            80005 -> {
                val msg = ErrorMessageHelper.getErrorMessage(this, event.code, event.data)
                DxUIToast.showLong(msg)
                // In template or content-edit mode a failure ends the pick. In preview mode it only
                // closes the dialog. Otherwise it counts as one batch step.
                if (entryMode == EntryMode.FROM_TEMPLATE || entryMode == EntryMode.FROM_CONTENT_EDIT) {
                    DxUILoadingDialog.dismissGlobal()
                    pendingTemplatePhoto = null
                    pendingContentEditPhoto = null
                } else if (isLookFullPicMode) {
                    DxUILoadingDialog.dismissGlobal()
                } else if (printDownloadIndex < photosToDownload.size - 1) {
                    printDownloadIndex++
                    deviceVM.getPhoto(photosToDownload[printDownloadIndex].displayName)
                } else {
                    handleBatchDownloadComplete()
                }
            }
        }
    }

    /**
     * 关闭全屏预览（如果正在显示）
     * @return true 表示已关闭预览，false 表示未处于预览状态
     */
    private fun closeFullScreenPreviewIfShowing(): Boolean {
        // Either the flag or the dialog's own state counts as showing.
        if (isLookFullPicMode || (fullScreenPreview?.isShowing == true)) {
            fullScreenPreview?.dismiss()
            return true
        }
        return false
    }

    /**
     * Back closes the preview first, then leaves batch mode, and only then leaves the screen.
     */
    override fun onBackPressed() {
        if (closeFullScreenPreviewIfShowing()) {
            // 全屏预览关闭成功，不执行退出
        } else if (LocalDataUtils.getBatchCheckMode()) {
            closeBatchSelectMode()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 处理原图获取成功事件的各种分支逻辑
     */
    private fun handleCompleteFullPic(event: Event<*>?) {
        // Routing order: a pending content-edit pick, then a pending template pick, then the
        // camera list update, then the open preview, else the batch print chain. Picks match by
        // displayName, so an event for a different photo is not returned as the pick. When the
        // event has no originalPicPath, the standard picFontPath location is used.
        val photoData = event?.data as? MediaRawData ?: return

        // 内容编辑模式 → 返回结果给调用方
        if (entryMode == EntryMode.FROM_CONTENT_EDIT &&
            pendingContentEditPhoto?.displayName == photoData.displayName) {
            DxUILoadingDialog.dismissGlobal()
            val targetPath = photoData.originalPicPath
                ?: (FileUtils.picFontPath + "/" + photoData.displayName)
            returnSelectedMediaRawData(
                pendingContentEditPhoto!!.copy(originalPicPath = targetPath, thumbPath = targetPath)
            )
            pendingContentEditPhoto = null
            return
        }

        // 模板模式 → 关闭弹窗 + 返回选中图片
        if (entryMode == EntryMode.FROM_TEMPLATE &&
            pendingTemplatePhoto?.displayName == photoData.displayName
        ) {
            DxUILoadingDialog.dismissGlobal()
            val targetPath = photoData.originalPicPath
                ?: (FileUtils.picFontPath + "/" + photoData.displayName)
            returnSelectedPhoto(pendingTemplatePhoto!!.copy(originalPicPath = targetPath))
            pendingTemplatePhoto = null
            return
        }

        // The stored camera entry gets the downloaded path so later previews and picks find the
        // local file; the post also makes the cameraPhotos observer rebind the list.
        val currentList = LocalDataUtils.cameraPhotos.value
        val originalCameraPhoto = currentList?.find { it.displayName == photoData.displayName }

        if (currentList != null) {
            val newList = currentList.toMutableList()
            if (originalCameraPhoto != null) {
                val index = newList.indexOf(originalCameraPhoto)
                if (index != -1) {
                    val updatedPhoto = originalCameraPhoto.copy(originalPicPath = photoData.originalPicPath)
                    newList[index] = updatedPhoto
                }
            }
            LocalDataUtils._cameraPhotos.postValue(newList)
        }

        if (isLookFullPicMode) {
            // 查看大图模式：更新预览大图 + 关闭加载弹窗
            DxUILoadingDialog.dismissGlobal()
            val updatedPhotoData = if (originalCameraPhoto != null) {
                originalCameraPhoto.copy(originalPicPath = photoData.originalPicPath)
            } else photoData
            fullScreenPreview?.updateToFullPhoto(updatedPhotoData)
            return
        }

        // 批量打印模式：加入 preparePicLs → 继续下载下一张
        val prepareList = LocalDataUtils.preparePicLs.value?.toMutableList() ?: mutableListOf()
        val photoToAdd = originalCameraPhoto?.copy(originalPicPath = photoData.originalPicPath) ?: photoData
        val existingIndex = prepareList.indexOfFirst { it.displayName == photoToAdd.displayName }
        if (existingIndex != -1) {
            prepareList[existingIndex] = photoToAdd
        } else {
            prepareList.add(photoToAdd)
        }
        LocalDataUtils._preparePicLs.value = prepareList

        // Requests the next queued original or finishes when the last one is done.
        if (printDownloadIndex < photosToDownload.size - 1) {
            printDownloadIndex++
            deviceVM.getPhoto(photosToDownload[printDownloadIndex].displayName)
        } else {
            handleBatchDownloadComplete()
        }
    }
}
