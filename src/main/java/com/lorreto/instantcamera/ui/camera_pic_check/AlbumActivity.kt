/*
 * Shows a grid of photos or videos that come either from a connected camera device or from backup
 * copies on the phone. Two tab rows pick the source and the media type, and their current values
 * live in MobileBackupViewModel. Lists arrive through the LocalDataUtils LiveData observed in
 * observeData, while device replies arrive as integer-coded events in receiveEvent and go to
 * ThumbnailLoadManager (lists and thumbnails) or MediaOperationManager (backup, print, delete and
 * full-picture results). Flags in CameraPhotoViewModel (isBackingUp, isLookFullPicMode,
 * isDialogShowing) and LocalDataUtils.batchCheckMode decide which branch each event, click and
 * lifecycle callback takes. onCreate restores the two selectors, then runs initTitle, initView,
 * initManagers, initRefreshLayout and observeData in that order; the LiveData observers only
 * deliver once the activity is started, after all of these have run.
 */
package com.lorreto.instantcamera.ui.camera_pic_check

import java.io.File
import com.lorreto.instantcamera.base.deviceVM
import android.app.Activity
import android.content.ContentUris
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter4.QuickAdapterHelper
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.base.getDeviceVM
import com.lorreto.instantcamera.data.ui_bean.DataSourceType2
import com.lorreto.instantcamera.data.ui_bean.MediaType
import com.lorreto.instantcamera.databinding.ActivityAlbumBinding
import com.lorreto.instantcamera.ui.camera_pic_check.manager.MediaOperationManager
import com.lorreto.instantcamera.ui.camera_pic_check.manager.ThumbnailLoadManager
import com.lorreto.instantcamera.ui.main.MainActivity
import com.lorreto.instantcamera.ui.phone_pic_check.adapters.TabAdapter
import com.lorreto.instantcamera.ui.preview.EnhancedPhotoPreview
import com.lorreto.modulecommon.model.BatchDeleteResult
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.ui.dialog.DxUIPrepareConnectDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.DxDialogUtils
import com.lorreto.modulecommon.utils.DxPermissionUtils
import com.lorreto.modulecommon.utils.ErrorMessageHelper
import com.lorreto.modulecommon.utils.FileUtils
import com.lorreto.modulecommon.utils.LocalDataUtils
import com.lorreto.modulecommon.utils.setTextColorRes
import com.google.android.material.tabs.TabLayout

/**
 * Serves as the click listener for the three bottom buttons (backupBt, deleteBt, batchPrint) and
 * as the listener for the full-screen preview's dismiss, page-change and print callbacks.
 */
class AlbumActivity : BaseAppActivity<ActivityAlbumBinding>(),
    View.OnClickListener, EnhancedPhotoPreview.OnPreviewActionListener {

    override val TAG = "AlbumActivity"

    /**
     * The same instance is passed to both managers in initManagers, so items they add, remove or
     * update appear directly in this grid.
     */
    internal lateinit var photoAdapter: AlbumAdapter
    /**
     * Holds currentDataSrcType and currentMediaType, the two selectors that nearly every branch in
     * this class tests. Both are written to the saved state and read back in onCreate.
     */
    private val viewModel: MobileBackupViewModel by viewModels()
    /**
     * Carries the cross-call state for camera work: the backing-up and full-picture flags, the
     * pending backup and print lists with their indices, the backup dialogs and the shared
     * full-screen preview.
     */
    private val cameraPhotoViewModel: com.lorreto.instantcamera.ui.camera_pic_check.CameraPhotoViewModel by viewModels()
    /**
     * Created in initManagers, which runs after initTitle and initView in onCreate.
     */
    internal lateinit var mediaOperationManager: MediaOperationManager
    /**
     * Created in initManagers. Several paths check ::thumbnailManager.isInitialized before
     * pausing, resuming or restarting thumbnail loading.
     */
    private lateinit var thumbnailManager: ThumbnailLoadManager

    private lateinit var helper: QuickAdapterHelper
    /**
     * Footer appended after the photo grid. It holds either one placeholder item or none, as
     * decided by updateVideoFooterState.
     */
    private val videoTipAdapter = VideoTipFooterAdapter()
    /**
     * Main-thread handler used to delay opening a camera video by 50 ms in
     * requestPermissionForVideoClick.
     */
    internal val handler = Handler(Looper.getMainLooper())

    /**
     * Set while a video-click permission request is outstanding. The non-camera grant callback
     * only proceeds if it is still true, and onResume and onPause clear it together with
     * pendingVideoForPermission.
     */
    internal var isWaitingForVideoPermission = false
    internal var pendingVideoForPermission: MediaRawData? = null

    override fun getViewBinding(inflater: LayoutInflater): ActivityAlbumBinding {
        return ActivityAlbumBinding.inflate(inflater)
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun initEventAndData() {

    }

    /**
     * Wires the listeners and builds the adapter chain. onCreate calls it after initTitle and
     * before initManagers, which needs photoAdapter and the recycler view set up here.
     */
    override fun initView() {

        // backupBt, deleteBt and batchPrint all go through onClick, which first rejects an empty
        // selection.
        vBinding.batchPrint.setOnClickListener(this)

        vBinding.printerTitleLayout.batchBt.setOnClickListener {
            batchModeShow()
        }
        vBinding.printerTitleLayout.closeImg.setOnClickListener {
            normalMode()
        }
        vBinding.printerTitleLayout.backImg.setOnClickListener { finish() }

        vBinding.backupBt.setOnClickListener(this)
        vBinding.deleteBt.setOnClickListener(this)

        photoAdapter = AlbumAdapter()
        // Item clicks are split into video and photo handling in handleItemClick; the second
        // callback argument is ignored.
        photoAdapter.onItemClickListener = { photo, _ ->
            handleItemClick(photo)
        }

        // Each selection change recomputes the title count and the clickable state of the bottom
        // buttons.
        photoAdapter.onSelectionChanged = { selectedCount ->
            updateSelectedCount(selectedCount)
        }

        // The helper concatenates photoAdapter and the footer adapter, so the grid sees one list
        // with the footer rows after the photos.
        helper = QuickAdapterHelper.Builder(photoAdapter).build()
        helper.addAfterAdapter(videoTipAdapter)

        vBinding.pictureRecyclerView.apply {
            layoutManager = GridLayoutManager(this@AlbumActivity, 3).apply {
                // Rows past the photo items belong to the footer and take all 3 spans when the
                // footer has an item; photos take 1. Example: with 7 photos, positions 0 to 6 span
                // 1 and position 7, the footer, spans 3.
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        val contentCount = photoAdapter.items.size
                        return if (position >= contentCount && videoTipAdapter.items.isNotEmpty()) 3 else 1
                    }
                }
            }
            adapter = helper.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // 滚动到底部时加载更多
                    if (dy > 0 && !this@apply.canScrollVertically(1)) {
                        onScrollToBottom()
                    }
                }
            })
        }
        // The adapter is still empty at this point, so the footer starts without an item.
        updateVideoFooterState()

        // The preview is kept in the view model so that handlers such as receiveEvent and
        // onBackPressed reach it through fullScreenPreview.
        val fullScreenPhotoPreview = EnhancedPhotoPreview(this)
        fullScreenPhotoPreview.setOnPreviewActionListener(this)
        cameraPhotoViewModel.fullScreenPreview = fullScreenPhotoPreview

        // The button on the permission layout either asks for gallery access or opens settings,
        // then loads backup media.
        vBinding.permissonLayoutContent.getPermissionBt.setOnClickListener {
            requestBackupPermission()
        }
    }

    /**
     * Builds the data-source tab row and the photo/video TabLayout, and starts observing the
     * device connection state.
     */
    private fun initTitle() {

        vBinding.printerTitleLayout.tabRecyclerView.visibility = View.VISIBLE
        // 设置 RecyclerView
        val tabRecyclerView: RecyclerView = vBinding.printerTitleLayout.tabRecyclerView
        tabRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        // Tab positions double as enum values. onDataSourceTabChanged converts a position with
        // DataSourceType2.fromValue, and the preselection uses currentDataSrcType.value, so this
        // order must line up with those values.
        val tabAdapter = TabAdapter()
        val tabs = arrayOf(
            getString(R.string.camera_pic), getString(R.string.backed_up)
        )
        tabAdapter.submitList(tabs.toList())
        tabAdapter.setSelection(viewModel.currentDataSrcType.value)
        tabAdapter.setOnTabSelectedListener(object : TabAdapter.OnTabSelectedListener {
            override fun onTabSelected(tabName: String, position: Int) {
                // Tapping the tab that is already selected does nothing, so the list is not
                // reloaded.
                if (position != viewModel.currentDataSrcType.value) {
                    onDataSourceTabChanged(position)
                }
            }
        })
        tabRecyclerView.adapter = tabAdapter

        // For a non-Chinese UI the media-type tab strip is widened to the size146 dimension.
        if (!MineApp.instance().isChineseLanguage()) {
            val layoutParams = vBinding.tabTypeLayout.layoutParams
            layoutParams.width = resources.getDimensionPixelSize(R.dimen.size146)
            vBinding.tabTypeLayout.layoutParams = layoutParams
        }
        // Photo is added first and video second. This order must match
        // MediaType.fromValue(position) in onMediaTypeTabChanged and the preselection by
        // currentMediaType.value below.
        vBinding.tabTypeLayout.addTab(vBinding.tabTypeLayout.newTab().setText(getString(R.string.photo)))
        vBinding.tabTypeLayout.addTab(vBinding.tabTypeLayout.newTab().setText(getString(R.string.video)))
        vBinding.tabTypeLayout.selectTab(vBinding.tabTypeLayout.getTabAt(viewModel.currentMediaType.value))
        vBinding.tabTypeLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // As with the source tabs, only a change of position triggers a reload.
                if (tab.position != viewModel.currentMediaType.value) {
                    onMediaTypeTabChanged(tab.position)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

        })
        // On each connection change the bottom buttons are recoloured first, then the delete,
        // backup and thumbnail handling in handleConnectionStateChange runs.
        getDeviceVM().isConnected().observe(this) { isConnected ->
            updateConnectionStateUI(isConnected)
            handleConnectionStateChange(isConnected)
        }

        // This makes the select-all button visible, but normalMode at the end of onCreate hides it
        // again until batch mode is entered.
        vBinding.printerTitleLayout.allBt.visibility = View.VISIBLE
        vBinding.printerTitleLayout.allBt.setOnClickListener {
            toggleSelectAll()
        }
    }

    /**
     * 处理连接状态变化
     * 统一管理设备连接状态变化时的所有业务逻辑
     */
    private fun handleConnectionStateChange(isConnected: Boolean) {
        // 删除中断连：退回首页
        if (!isConnected && mediaOperationManager.isDeleting) {
            // The checks run in priority order and each one returns: a disconnect during a delete
            // comes first, then backup handling, then thumbnail resumption. Here the loading
            // dialog is closed before finishToActivity returns to MainActivity.
            LogUtils.d(TAG, "删除中发生断连，退回首页")
            DxUILoadingDialog.dismissGlobal()
            ActivityUtils.finishToActivity(MainActivity::class.java, false)
            return
        }

        // 备份中的设备重连/断连
        if (cameraPhotoViewModel.isBackingUp) {
            // While a backup runs, a reconnect lets MediaOperationManager carry on. A disconnect
            // aborts the transfer and shows the disconnect dialog, and thumbnails are not resumed.
            if (isConnected) {
                LogUtils.d(TAG, "【连接】设备重连，继续备份")
                mediaOperationManager.onDeviceReconnected()
                return
            }
            LogUtils.w(TAG, "【连接】设备断开，中断传输并显示断连弹窗")
            getDeviceVM().abortTransfer()
            showDisconnectDialog()
            return
        }

        // camera 模式下设备重连时恢复缩略图加载
        if (isConnected && viewModel.currentDataSrcType == DataSourceType2.CAMERA &&
            !cameraPhotoViewModel.isLookFullPicMode && ::thumbnailManager.isInitialized
        ) {
            // Thumbnails resume on a reconnect only in camera mode with the full-picture view
            // closed.
            LogUtils.d(TAG, "【连接】设备重连，恢复缩略图加载")
            thumbnailManager.resumeLoading()
            thumbnailManager.loadNextThumbnail()
        }
    }

    /**
     * Only the colours change here. Whether the buttons respond to clicks is set in
     * updateSelectedCount from the selection size.
     */
    private fun updateConnectionStateUI(connect: Boolean) {
        vBinding.deleteBt.setTextColorRes(
            if (connect) R.color.colorFont1 else R.color.colorFont3
        )
        vBinding.backupBt.setTextColorRes(
            if (connect) R.color.colorFont1 else R.color.colorFont3
        )
        vBinding.batchPrint.background = this@AlbumActivity.getDrawable(
            if (connect) R.drawable.layout_all_coroner_colorpri else R.drawable.layout_all_coroner_unclick_btn
        )
    }

    /**
     * Both managers share the activity, the two view models and photoAdapter.
     * MediaOperationManager also receives thumbnailManager, so thumbnailManager is built first.
     */
    private fun initManagers() {
        // 创建 ThumbnailLoadManager
        thumbnailManager = ThumbnailLoadManager(
            context = this,
            cameraVM = cameraPhotoViewModel,
            backupVM = viewModel,
            adapter = photoAdapter,
            recyclerView = vBinding.pictureRecyclerView
        )

        // 创建 MediaOperationManager
        mediaOperationManager = MediaOperationManager(
            context = this,
            cameraVM = cameraPhotoViewModel,
            backupVM = viewModel,
            adapter = photoAdapter,
            thumbnailManager = thumbnailManager
        )

        // 设置 MediaOperationManager 的回调
        mediaOperationManager.onShowDisconnectDialog = {
            showDisconnectDialog()
        }

        mediaOperationManager.onBackupComplete = {
        }

        // The manager requests a full list reload through refreshLs.
        mediaOperationManager.onRefreshList = {
            refreshLs()
        }

        // When an operation needs a connected device, the manager opens the connect flow through
        // connectDevice.
        mediaOperationManager.onShowConnectDialog = {
            connectDevice()
        }
    }

    /**
     * Pull-to-refresh empties the current list and reloads it for the active source; load-more is
     * turned off.
     */
    private fun initRefreshLayout() {

        vBinding.refreshLayout.setOnRefreshListener { refreshLayout ->
            when (viewModel.currentDataSrcType) {
                DataSourceType2.CAMERA -> {
                    // When deviceVM.isConnected.value is true, the current list and the adapter are emptied and the
                    // loading state cleared before the load restarts with isRefresh. Otherwise the
                    // refresh fails at once with a toast.
                    if (deviceVM.isConnected.value == true) {
                        // Posting an empty list clears the shared camera list for the current
                        // media type. The matching observer then empties the grid and shows the
                        // empty layout until new data arrives.
                        when (viewModel.currentMediaType) {
                            MediaType.PHOTO -> LocalDataUtils._cameraPhotos.postValue(emptyList())
                            MediaType.VIDEO -> LocalDataUtils._cameraMovies.postValue(emptyList())
                            else -> {}
                        }
                        photoAdapter.setNewData(emptyList())
                        if (::thumbnailManager.isInitialized) {
                            thumbnailManager.clearLoadingState()
                            thumbnailManager.startLoadCameraMedia(
                                mediaType = viewModel.currentMediaType,
                                forceRefresh = true
                            )
                        }
                    } else {
                        refreshLayout.finishRefresh(false)
                        DxUIToast.showLong(getString(R.string.connect_camera_tip))
                    }
                }


                // A backup refresh needs no device. The list for the current type is cleared, and
                // loadBackupMedia reloads it if gallery access is granted or shows the permission
                // layout if not.
                DataSourceType2.BACKUP -> {
                    when (viewModel.currentMediaType) {
                        MediaType.PHOTO -> LocalDataUtils._backupPhotos.postValue(emptyList())
                        MediaType.VIDEO -> LocalDataUtils._backupMovies.postValue(emptyList())
                        else -> {}
                    }
                    photoAdapter.setNewData(emptyList())
                    loadBackupMedia()
                }

                else -> {

                }
            }


            // Whichever branch ran, the refresh indicator is closed 1500 ms after the pull rather
            // than when the data arrives.
            Handler(Looper.getMainLooper()).postDelayed({
                refreshLayout.finishRefresh()
            }, 1500)
        }

        // Further pages can only be requested through onScrollToBottom.
        vBinding.refreshLayout.setEnableLoadMore(false)
    }

    /**
     * Subscribes to the four shared lists. Each observer applies its list only when both the
     * current source and media type match it, so posts for a list that is not on screen are
     * ignored.
     */
    private fun observeData() {
        LocalDataUtils.backupPhotos.observe(this) { backupPhotoLs ->
            if (viewModel.currentDataSrcType == DataSourceType2.BACKUP && viewModel.currentMediaType == MediaType.PHOTO) {
                // The adapter's source flag is set before the items are handed over, so both
                // change together.
                photoAdapter.isBackupDataSource = true
                photoAdapter.setNewData(backupPhotoLs)
                updateUiByPermissionAndData()
            }
        }
        LocalDataUtils.backupMovies.observe(this) { backupMovieLs ->
            if (viewModel.currentDataSrcType == DataSourceType2.BACKUP && viewModel.currentMediaType == MediaType.VIDEO) {
                photoAdapter.isBackupDataSource = true
                photoAdapter.setNewData(backupMovieLs)
                updateUiByPermissionAndData()
                // The video footer is refreshed here because it depends on whether the list is
                // empty.
                updateVideoFooterState()
            }
        }
        LocalDataUtils.cameraPhotos.observe(this) { cameraPhotoLs ->
            if (viewModel.currentDataSrcType == DataSourceType2.CAMERA && viewModel.currentMediaType == MediaType.PHOTO) {
                photoAdapter.isBackupDataSource = false
                photoAdapter.setNewData(cameraPhotoLs)
                updateUiByPermissionAndData()
                updateVideoFooterState()
                // After camera items arrive, checkAndStartPendingLoad lets the thumbnail manager
                // start loading for the new items; the isInitialized check guards the call.
                if (::thumbnailManager.isInitialized) {
                    thumbnailManager.checkAndStartPendingLoad()
                }
            }
        }
        LocalDataUtils.cameraMovies.observe(this) { cameraMovieLs ->
            if (viewModel.currentDataSrcType == DataSourceType2.CAMERA && viewModel.currentMediaType == MediaType.VIDEO) {
                photoAdapter.isBackupDataSource = false
                photoAdapter.setNewData(cameraMovieLs)
                updateUiByPermissionAndData()
                updateVideoFooterState()
                if (::thumbnailManager.isInitialized) {
                    thumbnailManager.checkAndStartPendingLoad()
                }
            }
        }

        // isDialogShowing pairs each show with one dismiss. Repeated true values do not open a
        // second dialog, and a false value dismisses only when the flag says a dialog is showing.
        viewModel.isLoading.observe(this) { isLoading ->
            if (isLoading && !cameraPhotoViewModel.isDialogShowing) {
                DxUILoadingDialog.show(this, getString(R.string.loading), 120_000)
                cameraPhotoViewModel.isDialogShowing = true
            } else if (!isLoading && cameraPhotoViewModel.isDialogShowing) {
                DxUILoadingDialog.dismissGlobal()
                cameraPhotoViewModel.isDialogShowing = false
            }
        }

    }

    /**
     * The footer is shown only for a non-empty video list outside batch mode. Photo lists, batch
     * selection and empty lists get no footer.
     */
    private fun updateVideoFooterState() {
        val isVideoMode = viewModel.currentMediaType == MediaType.VIDEO
        val batchMode = LocalDataUtils.batchCheckMode
        val hasData = photoAdapter.items.isNotEmpty()
        if (isVideoMode && !batchMode && hasData) {
            // One placeholder object is enough to make the footer occupy a single full-width row
            // through the span lookup.
            videoTipAdapter.submitList(listOf(Any()))
        } else {
            videoTipAdapter.submitList(emptyList())
        }
    }

    /**
     * Empties the grid, resets paging and reloads the current source through changeLsData, then
     * re-evaluates the footer.
     */
    fun refreshLs() {
        photoAdapter.setNewData(emptyList())
        changeLsData()
        updateVideoFooterState()
    }

    /**
     * Enters batch selection: shows the count title and the bottom bar, disables pull-to-refresh,
     * and lays out the buttons for the current source and media type.
     */
    fun batchModeShow() {
        LocalDataUtils.batchCheckMode = true
        vBinding.printerTitleLayout.stateTitleView.visibility = View.VISIBLE
        vBinding.printerTitleLayout.stateTitleTextView.visibility = View.VISIBLE
        vBinding.printerTitleLayout.titleView.visibility = View.GONE
        vBinding.bottomView.visibility = View.VISIBLE
        vBinding.printerTitleLayout.allBt.visibility = View.VISIBLE
        vBinding.refreshLayout.setEnableRefresh(false)
        updateBatchButtonsForCurrentState()
        // Every item is redrawn so the grid reflects batch mode, since only the flag changed and
        // not the data.
        photoAdapter.notifyDataSetChanged()
        // The reply to getDeviceInfo arrives in baseInfoGetResult, which refreshes the selected
        // count. Without a device, only a toast is shown.
        if (getDeviceVM().isConnected().value == true) {
            getDeviceVM().getDeviceInfo()
        } else {
            DxUIToast.showLong(getString(R.string.please_connect_device))
        }
        // The select-all button starts in its select state.
        updateAllBtText(false)
        updateVideoFooterState()
    }

    /**
     * Dispatches device events by their integer code. Codes not listed here get no handling beyond
     * the base class.
     */
    override fun receiveEvent(event: Event<*>?) {
        super.receiveEvent(event)
        when (event?.code) {
            594211 -> {
                // If neither the full-picture mode nor the preview is active, the activity simply
                // finishes. Otherwise the loading dialog is dismissed, the transfer aborted and
                // the preview closed, and the activity stays open.
                if (!cameraPhotoViewModel.isLookFullPicMode && cameraPhotoViewModel.fullScreenPreview?.isShowing != true) {
                    finish()
                    return
                }

                DxUILoadingDialog.dismissGlobal()
                getDeviceVM().abortTransfer()
                cameraPhotoViewModel.fullScreenPreview?.dismiss()
            }

            // 列表获取
            14001 -> {
                // event.data is passed on unchanged, and ThumbnailLoadManager interprets it for
                // the photo list.
                thumbnailManager.onMediaListReceived(event.data, MediaType.PHOTO)
            }


            14005 -> {
                thumbnailManager.onMediaListReceived(event.data, MediaType.VIDEO)
            }


            // Either list-fetch failure code only reports the failure; no retry is started here.
            14002, 14006 -> {
                DxUIToast.showLong(getString(R.string.photo_info_ls_get_fail))
                DxUILoadingDialog.dismissGlobal()
            }


            // 缩略图
            90003 -> {
                // The as? cast turns any payload other than MediaRawData into null, which
                // onThumbnailSuccess then receives.
                thumbnailManager.onThumbnailSuccess(event.data as? MediaRawData, MediaType.PHOTO)
            }


            90008 -> {
                thumbnailManager.onThumbnailSuccess(event.data as? MediaRawData, MediaType.VIDEO)
            }


            // The error text comes from ErrorMessageHelper, built from the event code and payload.
            80003 -> {
                thumbnailManager.onThumbnailFailed(MediaType.PHOTO, ErrorMessageHelper.getErrorMessage(this, event.code, event.data))
            }

            80008 -> {
                thumbnailManager.onThumbnailFailed(MediaType.VIDEO, ErrorMessageHelper.getErrorMessage(this, event.code, event.data))
            }


            // 原图获取结果
            90005 -> {
                // A received full picture is routed by the current mode in
                // handleFullPhotoReceived.
                handleFullPhotoReceived(event.data as? MediaRawData)
            }


            // 视频备份
            90016 -> {
                // Payloads that are not MediaRawData are dropped without notice.
                val video = event.data as? MediaRawData
                if (video != null) {
                    mediaOperationManager.onBackupVideoReceived(video)
                }
            }


            // 资源获取失败
            80005, 80016 -> {
                // Both failure codes share one handler, which branches on whether a backup is
                // running.
                handleResourceFailed(event)
            }


            //  删除操作
            16005 -> {
                // A batch delete result reaches the manager only when the payload is a
                // BatchDeleteResult.
                val result = event.data as? BatchDeleteResult
                if (result != null) {
                    mediaOperationManager.onBatchDeleteResult(result)
                }
            }


            // The photo and video delete-all replies differ only in the media type passed on.
            16001 -> {
                mediaOperationManager.onDeleteAllSuccess(MediaType.PHOTO)
            }


            16003 -> {
                mediaOperationManager.onDeleteAllSuccess(MediaType.VIDEO)
            }


            // For the three delete failure codes, the manager is told through onDeleteError before
            // the toast is shown.
            16007, 16002, 16004 -> {
                mediaOperationManager.onDeleteError()
                DxUIToast.showLong(getString(R.string.delete_failed))
            }

            // 删除场景：设备断开回首页
            10003 -> {
                // This is the same exit as handleConnectionStateChange, reached through the event
                // path. It acts only when deviceVM.isConnected.value is false while a delete is running.
                if (deviceVM.isConnected.value == false && mediaOperationManager.isDeleting) {
                    LogUtils.d(TAG, "删除中发生断连，退回首页")
                    DxUILoadingDialog.dismissGlobal()
                    ActivityUtils.finishToActivity(MainActivity::class.java, false)
                    return
                }
            }
        }
    }

    /**
     * 处理图片接收结果
     * 根据当前场景（全屏预览/备份/打印）分发到对应管理器
     */
    private fun handleFullPhotoReceived(photo: MediaRawData?) {
        photo ?: return

        // The order of the branches sets the precedence. An open full-picture view takes the photo
        // even while a backup is running, and print handling gets it only when neither flag is
        // set.
        when {
            // 全屏预览模式
            cameraPhotoViewModel.isLookFullPicMode -> {
                mediaOperationManager.onFullPicPreviewReceived(photo)
            }

            // 备份模式
            cameraPhotoViewModel.isBackingUp -> {
                mediaOperationManager.onBackupPhotoReceived(photo)
            }

            // 打印模式（默认）
            else -> {
                mediaOperationManager.onPrintPhotoReceived(photo)
            }
        }
    }

    /**
     * During a backup, a failed fetch is skipped only while deviceVM.isConnected.value is true. In that case the
     * index advances, the progress is updated, and the next item is requested with getVideo or
     * getPhoto according to the current media type. Example: with 5 pending items, a failure at
     * index 4 moves the index to 5, which is not below 5, so the backup completes. When deviceVM.isConnected.value is
     * not true, the index is left unchanged and the disconnect dialog is shown. Outside a backup,
     * any pending print run is dropped and its download index reset to 0.
     */
    private fun handleResourceFailed(event: Event<*>) {
        val resourceFound = deviceVM.isConnected.value == true
        if (cameraPhotoViewModel.isBackingUp) {
            if (!resourceFound) {
                LogUtils.w(TAG, "【备份】资源获取失败且设备断连，暂停推进索引")
                showDisconnectDialog()
            } else {
                val errorMsg = ErrorMessageHelper.getErrorMessage(this, event.code, event.data)
                DxUIToast.showLong(errorMsg)
                // The index is advanced before the bounds check, so afterwards it names the item
                // to fetch next rather than the failed one.
                cameraPhotoViewModel.backupDownloadIndex++
                val photos = cameraPhotoViewModel.pendingBackupPhotos
                if (photos != null && cameraPhotoViewModel.backupDownloadIndex < photos.size) {
                    val nextPhoto = photos[cameraPhotoViewModel.backupDownloadIndex]
                    // setProgress receives the new index and the list size. For example, it gets 2
                    // and 5 after a failure at index 1 of 5 items.
                    cameraPhotoViewModel.backupProgressDialog?.setProgress(
                        cameraPhotoViewModel.backupDownloadIndex, photos.size)
                    if (viewModel.currentMediaType == MediaType.VIDEO) {
                        getDeviceVM().getVideo(nextPhoto.displayName)
                    } else {
                        getDeviceVM().getPhoto(nextPhoto.displayName)
                    }
                } else {
                    completeBackUpView()
                }
            }
        } else {
            val errorMsg = ErrorMessageHelper.getErrorMessage(this, event.code, event.data)
            DxUIToast.showLong(errorMsg)
            DxUILoadingDialog.dismissGlobal()
            // Only a pending print run is cancelled. Nothing is reset when no print list is
            // waiting.
            if (cameraPhotoViewModel.pendingPrintPhotos != null) {
                cameraPhotoViewModel.pendingPrintPhotos = null
                cameraPhotoViewModel.downloadIndex = 0
            }
        }
    }

    /**
     * An empty selection stops all three buttons with the same toast, before any mode-specific
     * check.
     */
    override fun onClick(v: View?) {
        val checkedPhotos = photoAdapter.getSelectedPhotos()
        if (checkedPhotos.isEmpty()) {
            DxUIToast.showLong(getString(R.string.tip_delete_check))
            return
        }

        when (v) {
            vBinding.backupBt -> {
                // 备份
                handleBackupClick(checkedPhotos)
            }

            vBinding.deleteBt -> {
                // 删除
                handleDeleteClick(checkedPhotos)
            }

            vBinding.batchPrint -> {
                // 打印
                handlePrintClick(checkedPhotos)
            }
        }
    }

    /**
     * Photos from the backup source skip the connection check. Videos go through
     * backUpConnectCheck, which applies the same camera-only check.
     */
    private fun handleBackupClick(checkedPhotos: List<MediaRawData>) {
        if (viewModel.currentMediaType == MediaType.PHOTO) {
            if (viewModel.currentDataSrcType == DataSourceType2.CAMERA && deviceVM.isConnected.value != true) {
                DxUIToast.showLong(getString(R.string.connect_camera_tip))
                goPreConnectShow()
                return
            }
            mediaOperationManager.startBackupPhotos(checkedPhotos)
        } else {
            if (backUpConnectCheck()) {
                mediaOperationManager.startBackupVideos(checkedPhotos)
            }
        }
    }

    /**
     * The confirm message depends on the media type, and the delete itself runs only from the
     * confirm callback.
     */
    private fun handleDeleteClick(checkedPhotos: List<MediaRawData>) {
        val message = if (viewModel.currentMediaType == MediaType.PHOTO) {
            getString(R.string.delete_confirm)
        } else {
            getString(R.string.delete_video_confirm)
        }
        DxDialogUtils.showConfirmDialog(
            this,
            message,
            getString(R.string.sure),
            getString(R.string.cancel),
            {
                // The media type is read again when confirm is pressed, while the selection is the
                // list captured at click time.
                if (viewModel.currentMediaType == MediaType.PHOTO) {
                    goDelete(checkedPhotos)
                } else {
                    goDeleteVideos(checkedPhotos)
                }
            },
            {
            }
        )
    }

    private fun handlePrintClick(checkedPhotos: List<MediaRawData>) {
        // In camera video mode batchPrint is labelled as a backup button and starts a video backup
        // instead of printing. Printing needs deviceVM.isConnected.value to be true and photo mode; every other case
        // goes to the connect flow.
        if (viewModel.currentDataSrcType == DataSourceType2.CAMERA && viewModel.currentMediaType == MediaType.VIDEO) {
            if (backUpConnectCheck()) {
                mediaOperationManager.startBackupVideos(checkedPhotos)
            }
        } else if (deviceVM.isConnected.value == true && viewModel.currentMediaType == MediaType.PHOTO) {
            // The whole selection is handed to the manager. updateSelectedCount keeps the button
            // clickable only for 1 to 3 selected items.
            mediaOperationManager.startPrint(checkedPhotos)
        } else {
            goConnectShow()
        }
    }

    /**
     * Routing relies on the item's isVideo flag, not on the current media tab.
     */
    private fun handleItemClick(photo: MediaRawData) {
        if (photo.isVideo) {
            handleVideoClick(photo)
        } else {
            handlePhotoClick(photo)
        }
    }

    /**
     * The item is found by displayName. If no such item is in the list, nothing happens and
     * isLookFullPicMode stays unset.
     */
    private fun showFullScreenPhoto(photo: MediaRawData) {
        val index = photoAdapter.items.indexOfFirst { it.displayName == photo.displayName }
        if (index == -1) return
        cameraPhotoViewModel.isLookFullPicMode = true
        cameraPhotoViewModel.currentPreviewingPhoto = photo
        // The preview gets a separate list from toMutableList, in which the clicked entry is
        // replaced by the passed object, which may carry an originalPicPath; the adapter's own
        // list is not modified.
        val items = photoAdapter.items.toMutableList().also { it[index] = photo }
        // The third argument tells the preview whether the items come from the camera.
        cameraPhotoViewModel.fullScreenPreview?.show(items, index, viewModel.currentDataSrcType == DataSourceType2.CAMERA)
    }

    /**
     * Camera photos open from the local cache when it exists, otherwise from the device; backup
     * photos open directly.
     */
    private fun handlePhotoClick(photo: MediaRawData) {
        if (viewModel.currentDataSrcType == DataSourceType2.CAMERA) {
            // camera模式：使用 EnhancedPhotoPreview 统一预览
            val picPath = "${FileUtils.picFontPath}/${photo.displayName}"
            // The cache path is picFontPath plus displayName, the same path that
            // onPreviewPhotoChanged checks.
            val isCached = File(picPath).exists()

            if (isCached) {
                // 情况2：本地有缓存，直接显示
                photo.originalPicPath = picPath
                showFullScreenPhoto(photo)
            } else {
                // 情况1：本地无缓存，需要请求
                // 判断设备是否连接
                if (deviceVM.isConnected.value == true) {
                    // 已连接：显示预览，然后请求设备原图
                    thumbnailManager.pauseLoading("view_fullpic")
                    // Thumbnails are paused and any transfer aborted before the request.
                    // showFullScreenPhoto sets isLookFullPicMode before getPhoto is sent, so the
                    // reply with code 90005 is routed to onFullPicPreviewReceived in
                    // handleFullPhotoReceived.
                    getDeviceVM().abortTransfer()
                    showFullScreenPhoto(photo)
                    DxUILoadingDialog.show(this, getString(R.string.loading_full_pic), 120_000)
                    getDeviceVM().getPhoto(photo.displayName)
                } else {
                    // 未连接：弹窗提示连接
                    DxUIPrepareConnectDialog(
                        this,
                        {
                            // 取消回调
                        },
                        {
                            // 确认回调 - 跳转到连接页面
                            this.connectDevice()
                        }
                    ).show()
                }
            }
        } else {
            // backup相册模式：直接显示全屏预览
            showFullScreenPhoto(photo)
        }
    }

    /**
     * Thumbnail loading and any transfer stop before the permission check. They resume on denial
     * or later, in onResume or when the preview is dismissed.
     */
    private fun handleVideoClick(photo: MediaRawData) {
        thumbnailManager.pauseLoading("video_click")
        getDeviceVM().abortTransfer()

        // 先检查权限，有权限后再处理
        requestPermissionForVideoClick(photo)
    }

    /**
     * 请求视频点击前的权限
     */
    private fun requestPermissionForVideoClick(photo: MediaRawData) {
        val permissionUtils = DxPermissionUtils.newUtil()
        // On API 33 and above full image access is required; below that, the ordinary image
        // permission is enough.
        val hasPermission = if (Build.VERSION.SDK_INT >= 33) {
            permissionUtils.hasFullImageAccess(this)
        } else {
            permissionUtils.checkImagePermission(this)
        }

        // In camera video mode, the clicked item is swapped for the first list entry whose display name
        // up to its last "." matches, taken after refreshVideoBackupStatus. The lookup runs
        // before the 50 ms delay, so the entry used is the one present at click time. With no
        // match, the clicked item is used.
        if (viewModel.currentDataSrcType == DataSourceType2.CAMERA && viewModel.currentMediaType == MediaType.VIDEO) {
            if (hasPermission) {
                // 刷新备份状态后，优先使用列表中同名视频的最新数据
                mediaOperationManager.refreshVideoBackupStatus()
                val baseName = photo.displayName.substringBeforeLast(".")
                val latestVideo = photoAdapter.items.firstOrNull {
                    it.isVideo && it.displayName.substringBeforeLast(".") == baseName
                }
                handler.postDelayed({
                    handleVideoClickWithPermission(latestVideo ?: photo)
                }, 50)
                return
            }
            // 没有权限，保存待处理视频信息
            isWaitingForVideoPermission = true
            pendingVideoForPermission = photo

            // On a grant, VideoPermissionGrantedAction receives this activity and the clicked
            // item. On denial, the pending state is cleared and thumbnail loading resumes.
            permissionUtils.getFullImagePermission(this, VideoPermissionGrantedAction(this, photo), {
                // 权限被拒绝
                isWaitingForVideoPermission = false
                pendingVideoForPermission = null
                LogUtils.w(TAG, "【视频点击】权限被拒绝")
                DxUIToast.showLong(getString(R.string.no_permission))
                thumbnailManager.resumeLoading()
                thumbnailManager.loadNextThumbnail()
            })
            return
        }

        if (hasPermission) {
            // 已有权限，直接处理
            handleVideoClickWithPermission(photo)
        } else {
            // 没有权限，保存待处理视频信息
            isWaitingForVideoPermission = true
            pendingVideoForPermission = photo

            // The grant callback acts only if the waiting flag is still set. If onPause or
            // onResume cleared it first, the click is dropped.
            permissionUtils.getFullImagePermission(this, {
                if (isWaitingForVideoPermission) {
                    isWaitingForVideoPermission = false
                    pendingVideoForPermission = null
                    handleVideoClickWithPermission(photo)
                }
            }, {
                // 权限被拒绝
                isWaitingForVideoPermission = false
                pendingVideoForPermission = null
                LogUtils.w(TAG, "【视频点击】权限被拒绝")
                DxUIToast.showLong(getString(R.string.no_permission))
                thumbnailManager.resumeLoading()
                thumbnailManager.loadNextThumbnail()
            })
        }
    }

    /**
     * 权限获取成功后处理视频点击
     */
    internal fun handleVideoClickWithPermission(photo: MediaRawData) {
        // A download is needed only for camera videos with an empty videoPath. Backup videos and
        // camera videos that already have a path go straight to startPlayActivity whatever the
        // connection state.
        val needDownload = viewModel.currentDataSrcType == DataSourceType2.CAMERA && photo.videoPath.isEmpty()
        val isConnected = deviceVM.isConnected.value == true

        if (needDownload && !isConnected) {
            // 需要下载但设备未连接：显示连接提示弹窗
            DxUIPrepareConnectDialog(
                this,
                {
                    // 取消回调
                },
                {
                    // 确认回调 - 跳转到连接页面
                    this.connectDevice()
                }
            ).show()
        } else {
            // 其他情况：交给 MediaOperationManager 处理
            mediaOperationManager.startPlayActivity(photo, videoDownloadResultLauncher)
        }
    }

    /**
     * The steps run in order, and a pending video-permission wait ends the method after step 1.
     */
    override fun onResume() {
        super.onResume()

        // 1. 处理视频权限等待恢复
        if (isWaitingForVideoPermission) {
            LogUtils.d(TAG, "【onResume】清除视频权限等待标志")
            isWaitingForVideoPermission = false
            pendingVideoForPermission = null
            // 如果是camera模式，恢复缩略图加载
            if (viewModel.currentDataSrcType == DataSourceType2.CAMERA && ::thumbnailManager.isInitialized) {
                thumbnailManager.resumeLoading()
                thumbnailManager.loadNextThumbnail()
            }
            return // 如果是权限等待，直接返回，不做其他处理
        }

        // 2. 检查权限状态
        if (viewModel.currentDataSrcType == DataSourceType2.BACKUP) {
            checkBackupPermissionOnResume()
        }

        // 3. 刷新视频备份状态（视频模式）
        if (viewModel.currentMediaType == MediaType.VIDEO && ::photoAdapter.isInitialized) {
            mediaOperationManager.refreshVideoBackupStatus()
        }

        // 4. camera模式下恢复缩略图加载
        if (viewModel.currentDataSrcType == DataSourceType2.CAMERA && !cameraPhotoViewModel.isBackingUp && !cameraPhotoViewModel.isLookFullPicMode && ::thumbnailManager.isInitialized && deviceVM.isConnected.value == true) {
            // Reached only in camera mode, with no backup and no full-picture view running, and
            // with deviceVM.isConnected.value true.
            thumbnailManager.resumeLoading()
            thumbnailManager.loadNextThumbnail()
        }
    }

    /**
     * With access granted, the backup lists reload. Without it, the UI is re-evaluated, which in
     * the backup source shows the permission layout.
     */
    private fun checkBackupPermissionOnResume() {
        val permissionUtils = DxPermissionUtils.newUtil()
        val hasImagePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionUtils.hasFullImageAccess(this)
        } else {
            permissionUtils.checkImagePermission(this)
        }
        if (hasImagePermission) {
            loadBackupMedia()
            return
        }
        updateUiByPermissionAndData()
    }

    /**
     * Any pause clears the pending video click state.
     */
    override fun onPause() {
        super.onPause()
        // 清除视频权限等待标志
        if (isWaitingForVideoPermission) {
            LogUtils.d(TAG, "【onPause】清除视频权限等待标志位")
            isWaitingForVideoPermission = false
            pendingVideoForPermission = null
        }
    }

    /**
     * 更新全选按钮状态
     */
    private fun updateAllBtText(isAllSelected: Boolean) {
        vBinding.printerTitleLayout.allBt.text =
            if (isAllSelected) getString(R.string.cancel_all) else getString(R.string.select_all)
    }

    fun goConnectShow() {
        // 连接设备
        goPreConnectShow()
    }

    /**
     * Returns false only for the camera source without a connection, after showing a toast and the
     * pre-connect screen; the backup source always passes.
     */
    fun backUpConnectCheck(): Boolean {
        // 检查备份连接状态

        if (viewModel.currentDataSrcType == DataSourceType2.CAMERA && deviceVM.isConnected.value != true) {
            DxUIToast.showLong(getString(R.string.connect_camera_tip))
            goPreConnectShow()
            return false
        } else {
            return true
        }
    }

    /**
     * The device's printMaxNum is set to 3, the same limit that updateSelectedCount applies to the
     * print button. The count is then refreshed so the bottom buttons match the current selection.
     */
    override fun baseInfoGetResult(myDevice: MyDevice?) {
        super.baseInfoGetResult(myDevice)
        val deviceInfo = getDeviceVM().currentDevice
        deviceInfo?.printMaxNum = 3

        val checkedPhotos = photoAdapter.getSelectedPhotos()
        val selectedCount = checkedPhotos.size
        updateSelectedCount(selectedCount)
    }

    // 更新批量按钮状态
    private fun updateBatchButtonsForCurrentState() {
        // Outside batch mode the buttons are left to normalMode. In batch mode: camera photo shows
        // backupBt and batchPrint; camera video hides backupBt and relabels batchPrint as backup;
        // backup photo hides backupBt; backup video hides backupBt and makes batchPrint invisible.
        if (!LocalDataUtils.batchCheckMode) return

        val isBackupVideo =
            viewModel.currentDataSrcType == DataSourceType2.BACKUP && viewModel.currentMediaType == MediaType.VIDEO
        val isCameraVideo =
            viewModel.currentDataSrcType == DataSourceType2.CAMERA && viewModel.currentMediaType == MediaType.VIDEO
        val isBackupMode = viewModel.currentDataSrcType == DataSourceType2.BACKUP || isCameraVideo
        // backupBt：backup tab 或 camera video tab 隐藏
        vBinding.backupBt.visibility = if (isBackupMode) View.GONE else View.VISIBLE

        if (isCameraVideo) {
            vBinding.batchPrint.text = getString(R.string.backup)
            vBinding.batchPrint.visibility = View.VISIBLE
        } else if (isBackupVideo) {
            vBinding.batchPrint.visibility = View.INVISIBLE
        } else {
            vBinding.batchPrint.visibility = View.VISIBLE
        }
    }

    /**
     * Leaves batch mode and restores the default layout, including pull-to-refresh. onCreate also
     * calls it last to set the starting layout.
     */
    fun normalMode() {
        LocalDataUtils.batchCheckMode = false
        vBinding.printerTitleLayout.stateTitleTextView.visibility = View.GONE
        vBinding.printerTitleLayout.stateTitleView.visibility = View.GONE
        vBinding.printerTitleLayout.titleView.visibility = View.VISIBLE
        vBinding.bottomView.visibility = View.GONE
        vBinding.printerTitleLayout.allBt.visibility = View.GONE
        vBinding.batchPrint.visibility = View.VISIBLE
        vBinding.backupBt.visibility = View.VISIBLE
        vBinding.refreshLayout.setEnableRefresh(true)

        // Selections are cleared so that batch mode starts again with nothing checked.
        if (::photoAdapter.isInitialized) {
            photoAdapter.clearSelected()
        }
        photoAdapter.notifyDataSetChanged()

        updateVideoFooterState()
    }

    /**
     * Resets all backup state in the view model and closes both backup dialogs before the
     * completion toast. In camera mode, thumbnail loading then resumes.
     */
    fun completeBackUpView() {
        DxUILoadingDialog.dismissGlobal()
        cameraPhotoViewModel.isBackingUp = false
        cameraPhotoViewModel.pendingBackupPhotos = null
        cameraPhotoViewModel.backupDownloadIndex = 0
        cameraPhotoViewModel.backupProgressDialog?.let {
            it.dismiss()
            cameraPhotoViewModel.backupProgressDialog = null
        }
        cameraPhotoViewModel.backupDisconnectedDialog?.let {
            it.dismiss()
            cameraPhotoViewModel.backupDisconnectedDialog = null
        }
        DxUIToast.showLong(getString(R.string.complete_backup))
        if (viewModel.currentDataSrcType == DataSourceType2.CAMERA && ::thumbnailManager.isInitialized) {
            thumbnailManager.resumeLoading()
            thumbnailManager.loadNextThumbnail()
        }
        LogUtils.d(TAG, "【备份】✅ 备份完成")
    }

    /**
     * Back closes the full-picture view first, then batch mode, and only then leaves the screen.
     */
    override fun onBackPressed() {
        when {
            // 大图模式：优先退出大图
            cameraPhotoViewModel.isLookFullPicMode -> {
                cameraPhotoViewModel.fullScreenPreview?.dismiss()
            }
            // 批量模式：退出批量模式
            LocalDataUtils.batchCheckMode -> {
                normalMode()
            }
            // 正常情况：退出页面
            else -> {
                super.onBackPressed()
            }
        }
    }

    /**
     * Clears cached view-model data and aborts any transfer still running on the device.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 清理 ViewModel 缓存数据
        cameraPhotoViewModel.clearCachedData()
        // 中止可能正在进行的传输
        getDeviceVM().abortTransfer()
        LogUtils.d(TAG, "onDestroy")
    }

    /**
     * 显示断连弹窗
     */
    private fun showDisconnectDialog() {
        // The dialog is owned by MediaOperationManager. The connection and resource-failure
        // handlers reach it through this method.
        mediaOperationManager.showDisconnectDialog()
    }

    // ---------------------- 媒体类型/数据源 ----------------------
    private fun onMediaTypeTabChanged(position: Int) {
        // Thumbnail loading pauses and any transfer is aborted before the type changes; refreshLs
        // then reloads for the new type.
        if (::thumbnailManager.isInitialized) {
            thumbnailManager.pauseLoading("switch_mediatype")
        }
        getDeviceVM().abortTransfer()
        // The tab position is converted directly with MediaType.fromValue.
        val newType = MediaType.fromValue(position)!!
        viewModel.currentMediaType = newType
        refreshLs()
        updateBatchButtonsForCurrentState()
    }

    /**
     * Switching source empties the grid at once and reloads through changeLsData. It then updates
     * the empty or permission layout, the footer and the batch buttons.
     */
    private fun onDataSourceTabChanged(position: Int) {
        if (::thumbnailManager.isInitialized) {
            thumbnailManager.pauseLoading("switch_datasource")
        }
        getDeviceVM().abortTransfer()
        photoAdapter.setNewData(emptyList())

        val newSrc = DataSourceType2.fromValue(position)!!
        viewModel.currentDataSrcType = newSrc

        changeLsData()
        updateUiByPermissionAndData()
        updateVideoFooterState()
        updateBatchButtonsForCurrentState()
    }

    /**
     * 数据源变化（camera/backup）
     */
    private fun changeLsData() {
        // camera模式需要重置缩略图状态
        cameraPhotoViewModel.currentPage = 0
        // Paging state in the camera view model restarts from page 0 each time changeLsData runs,
        // for either source.
        cameraPhotoViewModel.currentPageIndex = 0
        cameraPhotoViewModel.isLoadingPage = false
        when (viewModel.currentMediaType) {
            // The camera list for the current media type is emptied whichever source is active.
            MediaType.PHOTO -> LocalDataUtils._cameraPhotos.postValue(emptyList())
            MediaType.VIDEO -> LocalDataUtils._cameraMovies.postValue(emptyList())
            else -> {}
        }
        // 切换分类时，如果处于批量模式，取消所有选中项并取消全选
        if (LocalDataUtils.batchCheckMode && ::photoAdapter.isInitialized) {
            photoAdapter.clearSelected()
            updateAllBtText(false)
        }
        // backup类型：检查权限并加载数据
        // camera类型：直接加载
        when (viewModel.currentDataSrcType) {
            // Camera loading needs a connection. Backup loading first asks for gallery access if
            // it is missing.
            DataSourceType2.CAMERA -> {
                loadCameraPic()
            }

            DataSourceType2.BACKUP -> {
                requestBackupPermissionAndLoad()
            }

            else -> {}
        }
        updateBatchButtonsForCurrentState()
    }

    /**
     * Camera deletes go through the manager, whose reply arrives later as an event. Backup deletes
     * report back through the callback. The isAllSelected flag is passed to the manager.
     */
    private fun goDelete(selectedList: List<MediaRawData>) {
        when (viewModel.currentDataSrcType) {
            DataSourceType2.CAMERA -> {
                mediaOperationManager.deleteCameraPhotos(selectedList, photoAdapter.isAllSelected())
            }

            DataSourceType2.BACKUP -> {
                val totalCount = selectedList.size
                // The callback's count works as follows: -1 asks for system delete consent for the
                // returned files, a count equal to the selection is full success, and a lower
                // positive count is partial success. Example: 5 selected and 3 deleted gives the
                // partial toast formatted with 3 and 5, followed by a reload.
                viewModel.batchDeleteMediaFiles(this, selectedList) { successCount, requestPermissionFiles ->
                    when {
                        successCount == -1 -> {
                            // 需要删除授权
                            requestDeletePermission(requestPermissionFiles)
                        }

                        successCount == totalCount -> {
                            // 全部删除成功
                            DxUIToast.showLong(getString(R.string.delete_success))
                            refreshLs()
                        }

                        successCount > 0 -> {
                            // 部分删除成功
                            DxUIToast.showLong(
                                getString(
                                    R.string.delete_partial_success,
                                    successCount,
                                    totalCount
                                )
                            )
                            refreshLs()
                        }

                        else -> {
                            // 全部删除失败
                            DxUIToast.showLong(getString(R.string.delete_failed_check_permission))
                        }
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Same flow as goDelete, except that camera videos go to deleteCameraVideos.
     */
    private fun goDeleteVideos(selectedList: List<MediaRawData>) {
        when (viewModel.currentDataSrcType) {
            DataSourceType2.CAMERA -> {
                mediaOperationManager.deleteCameraVideos(selectedList, photoAdapter.isAllSelected())
            }

            DataSourceType2.BACKUP -> {
                val totalCount = selectedList.size
                // Same result handling as goDelete. A count of 0 shows the permission-related
                // failure toast and does not reload.
                viewModel.batchDeleteMediaFiles(this, selectedList) { successCount, requestPermissionFiles ->
                    when {
                        successCount == -1 -> {
                            // 需要删除授权
                            requestDeletePermission(requestPermissionFiles)
                        }

                        successCount == totalCount -> {
                            // 全部删除成功
                            DxUIToast.showLong(getString(R.string.delete_success))
                            refreshLs()
                        }

                        successCount > 0 -> {
                            // 部分删除成功
                            DxUIToast.showLong(
                                getString(
                                    R.string.delete_partial_success,
                                    successCount,
                                    totalCount
                                )
                            )
                            refreshLs()
                        }

                        else -> {
                            // 全部删除失败
                            DxUIToast.showLong(getString(R.string.delete_failed_check_permission))
                        }
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * 删除文件权限请求启动器
     */
    private val deletePermissionLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        when (result.resultCode) {
            // With MediaStore.createDeleteRequest, RESULT_OK means the user approved and the
            // system removed the files, so only a reload is needed here.
            Activity.RESULT_OK -> {
                // 用户同意了删除授权，删除成功
                DxUIToast.showLong(getString(R.string.delete_success))
                refreshLs()
            }

            Activity.RESULT_CANCELED -> {
                // 用户取消了删除授权
                DxUIToast.showLong(getString(R.string.delete_cancelled))
            }

            else -> {
                // 其他错误
                DxUIToast.showLong(getString(R.string.delete_permission_denied))
            }
        }
    }

    /**
     * 视频播放页返回结果启动器
     */
    private val videoDownloadResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        LogUtils.d(TAG, "【视频】播放返回: resultCode=${result.resultCode}")
        // Only result code 1001 with a MediaRawData under "extra_downloaded_video" updates the
        // grid item; any other result is only logged.
        if (result.resultCode == 1001) {
            // 播放页下载完成的视频，更新列表项
            val video = result.data?.getSerializableExtra("extra_downloaded_video") as? MediaRawData
            if (video != null) {
                LogUtils.d(TAG, "【视频】接收到下载完成: displayName=" + video.displayName)
                mediaOperationManager.updateVideoItem(video)
            }
        }
    }

    /**
     * 请求删除文件权限
     * @param files 需要请求权限的文件列表
     */
    private fun requestDeletePermission(files: List<MediaRawData>) {

        // Any exception thrown while building or launching the request becomes a toast with its
        // message and is logged.
        try {
            // Android 11+ 使用 createDeleteRequest API 请求删除
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On API 30 and above, each file becomes a content URI on the external_primary
                // volume, built from its id in the video or image collection according to isVideo.
                // A single system confirmation dialog is launched for all of them.
                val uris = files.map { file ->
                    ContentUris.withAppendedId(
                        if (file.isVideo) MediaStore.Video.Media.getContentUri("external_primary")
                        else MediaStore.Images.Media.getContentUri("external_primary"),
                        file.id
                    )
                }
                val pendingIntent = MediaStore.createDeleteRequest(contentResolver, uris)
                val intentSenderRequest = IntentSenderRequest.Builder(pendingIntent.intentSender).build()
                deletePermissionLauncher.launch(intentSenderRequest)
            } else {
                // Android 10 及以下直接删除
                viewModel.batchDeleteMediaFiles(this, files) { successCount, _ ->
                    if (successCount == files.size) {
                        // Below API 30 the delete is simply retried. Anything short of all files
                        // counts as failure, and the list reloads either way.
                        DxUIToast.showLong(getString(R.string.delete_success))
                    } else {
                        DxUIToast.showLong(getString(R.string.delete_failed_check_permission))
                    }
                    refreshLs()
                }
            }
        } catch (e: Exception) {
            DxUIToast.showLong(getString(R.string.delete_failed_with_reason, e.localizedMessage ?: ""))
            LogUtils.e(TAG, "删除失败", e)
        }
    }

    /**
     * The camera source ignores both flags and goes to loadCameraPic. For the backup source a
     * load-more request returns at once, so only a first load reads the gallery.
     */
    fun loadPicFromPhonePermissionCheck(isLoadMore: Boolean, isLoadBackup: Boolean = false) {
        if (viewModel.currentDataSrcType == DataSourceType2.CAMERA) {
            // 加载相机媒体文件
            loadCameraPic()
            return
        }

        // 下拉分页刷取消加载
        if (viewModel.currentDataSrcType == DataSourceType2.BACKUP) {
            if (isLoadMore) return
        }

        val permissionUtils = DxPermissionUtils.newUtil()
        val hasImagePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionUtils.hasFullImageAccess(this)
        } else {
            permissionUtils.checkImagePermission(this)
        }
        if (hasImagePermission) {
            // 有调用相册权限
            loadBackupMedia()
        } else {
            // 无相册调用权限时展示权限申请视图
            showPermissionView()
        }
    }

    /**
     * Chooses one of three layouts: the permission layout for the backup source without access,
     * the empty layout when the current list is null or empty, and the grid otherwise. Camera
     * lists are shown whatever the gallery access.
     */
    private fun updateUiByPermissionAndData() {
        val permissionUtils = DxPermissionUtils.newUtil()
        val hasImagePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionUtils.hasFullImageAccess(this)
        } else {
            permissionUtils.checkImagePermission(this)
        }
        val dataLs = when (viewModel.currentDataSrcType) {
            DataSourceType2.CAMERA -> {
                if (viewModel.currentMediaType == MediaType.PHOTO) LocalDataUtils.cameraPhotos.value else LocalDataUtils.cameraMovies.value
            }

            // Without access the backup list counts as null, but the permission branch below takes
            // precedence in that case.
            DataSourceType2.BACKUP -> if (hasImagePermission) {
                if (viewModel.currentMediaType == MediaType.PHOTO) LocalDataUtils.backupPhotos.value else LocalDataUtils.backupMovies.value
            } else null
        }
        val isEmpty = dataLs.isNullOrEmpty()
        if (!hasImagePermission && viewModel.currentDataSrcType == DataSourceType2.BACKUP) {
            showPermissionView()
        } else if (isEmpty) {
            showEmptyDataLayout()
        } else {
            showContent()
        }
    }

    /**
     * Also closes any global loading dialog still open.
     */
    private fun showPermissionView() {
        DxUILoadingDialog.dismissGlobal()
        vBinding.emptyDataLayout.visibility = View.GONE
        vBinding.permissonLayout.visibility = View.VISIBLE
        vBinding.pictureRecyclerView.visibility = View.GONE
        vBinding.bottomView.visibility = View.GONE
    }

    private fun showEmptyDataLayout() {
        vBinding.emptyDataLayout.visibility = View.VISIBLE
        vBinding.permissonLayout.visibility = View.GONE
        vBinding.pictureRecyclerView.visibility = View.GONE
        vBinding.bottomView.visibility = View.GONE
    }

    private fun showContent() {
        vBinding.emptyDataLayout.visibility = View.GONE
        vBinding.permissonLayout.visibility = View.GONE
        vBinding.pictureRecyclerView.visibility = View.VISIBLE
        // The bottom bar appears with the content only in batch mode.
        vBinding.bottomView.visibility = if (LocalDataUtils.batchCheckMode) View.VISIBLE else View.GONE
    }

    /**
     * Selects all unless every item is already checked. Example: 4 items with 3 checked become all
     * checked, and 4 of 4 checked become all unchecked. An empty list takes the select branch but
     * changes nothing.
     */
    private fun toggleSelectAll() {
        val adapterList = photoAdapter.items
        val isCurrentlyAllSelected = adapterList.isNotEmpty() && adapterList.all { it.isChecked }
        val selectAll = !isCurrentlyAllSelected
        // After isChecked is changed on the items themselves, the count and button text are
        // refreshed explicitly below.
        adapterList.forEach { it.isChecked = selectAll }
        photoAdapter.notifyDataSetChanged()
        val selectedCount = photoAdapter.getSelectedPhotos().size
        updateSelectedCount(selectedCount)
        updateAllBtText(selectAll)
    }

    /**
     * 处理 RecyclerView 滚动到底部的回调情况
     */
    fun onScrollToBottom() {
        // Camera lists get no extra load here. The backup source calls the permission check with
        // isLoadMore set to true, which returns without loading.
        when (viewModel.currentDataSrcType) {
            DataSourceType2.CAMERA -> {
            }

            DataSourceType2.BACKUP -> {
                loadPicFromPhonePermissionCheck(true, false)
            }
        }
    }

    /**
     * Updates the title count and every bottom button from the current selection size.
     */
    private fun updateSelectedCount(selectedCount: Int) {
        vBinding.printerTitleLayout.stateTitleTextView.text = when (viewModel.currentMediaType) {
            MediaType.PHOTO -> getString(
                R.string.checked_photos,
                selectedCount.toString()
            )

            MediaType.VIDEO -> getString(
                R.string.checked_videos,
                selectedCount.toString()
            )
        }

        // The batch video modes override the print button: backup video hides it, and camera video
        // turns it into a backup button that is clickable for any non-empty selection.
        val isBackupVideoMode = LocalDataUtils.batchCheckMode && viewModel.currentDataSrcType == DataSourceType2.BACKUP && viewModel.currentMediaType == MediaType.VIDEO
        val isCameraVideoMode = LocalDataUtils.batchCheckMode && viewModel.currentDataSrcType == DataSourceType2.CAMERA && viewModel.currentMediaType == MediaType.VIDEO

        if (isBackupVideoMode) {
            vBinding.batchPrint.visibility = View.INVISIBLE
        } else if (isCameraVideoMode) {
            val canClick = selectedCount > 0
            vBinding.batchPrint.visibility = View.VISIBLE
            vBinding.batchPrint.text = getString(R.string.backup)
            vBinding.batchPrint.isClickable = canClick
            vBinding.batchPrint.background = vBinding.batchPrint.resources.getDrawable(
                if (canClick) R.drawable.layout_all_coroner_colorpri else R.drawable.layout_all_coroner_unclick_btn,
                this@AlbumActivity.theme
            )
        } else {
            // The print label caps the count at 3. With 5 selected the text reads (3/3), but the
            // button is not clickable because only 1 to 3 qualifies; with 2 selected it reads
            // (2/3) and is clickable.
            val newString = getString(R.string.batch_print) + "(${if (selectedCount > 3) 3 else selectedCount}/3)"
            val canClick = selectedCount in 1..3
            vBinding.batchPrint.visibility = View.VISIBLE
            vBinding.batchPrint.text = newString
            vBinding.batchPrint.isClickable = canClick
            vBinding.batchPrint.background = vBinding.batchPrint.resources.getDrawable(
                if (canClick) R.drawable.layout_all_coroner_colorpri else R.drawable.layout_all_coroner_unclick_btn,
                this@AlbumActivity.theme
            )
        }

        // Delete and backup respond to clicks only when something is selected, and their text
        // colour follows the same rule.
        val btnNormalBg = if (selectedCount > 0) R.color.colorFont1 else R.color.colorFont3
        vBinding.deleteBt.isClickable = selectedCount > 0
        vBinding.backupBt.isClickable = selectedCount > 0
        vBinding.deleteBt.setTextColorRes(btnNormalBg)
        vBinding.backupBt.setTextColorRes(btnNormalBg)
        val adapterList = photoAdapter.items
        // The select-all label follows the actual checked state, so unchecking one item turns it
        // back into select all.
        val isCurrentlyAllSelected = adapterList.isNotEmpty() && adapterList.all { it.isChecked }
        updateAllBtText(isCurrentlyAllSelected)
    }

    /**
     * 请求相册权限并加载备份媒体（点击授权按钮时调用）
     */
    private fun requestBackupPermission() {
        // On API 33 and above, denied full access is not requested again here; the app settings
        // screen opens instead. Below 33, the permission prompt is shown, loading on grant and
        // showing the permission layout on denial.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (DxPermissionUtils.newUtil().hasFullImageAccess(this)) {
                loadBackupMedia()
            } else {
                // 如果完整权限被拒绝，跳转到系统设置开启完整权限
                DxPermissionUtils.newUtil().goToAppSetting(this)
            }
        } else {
            DxPermissionUtils.newUtil().getFullImagePermission(this, {
                // 授权成功，回调中加载数据并刷新界面
                loadBackupMedia()
            }, {
                // 授权失败
                showPermissionView()
            })
        }
    }

    /**
     * 检查相册权限并加载备份媒体（切换到备份Tab时调用）
     * 如果已有权限直接加载，否则请求权限
     */
    private fun requestBackupPermissionAndLoad() {
        // Unlike requestBackupPermission, this uses the permission prompt on every API level when
        // access is missing.
        val permissionUtils = DxPermissionUtils.newUtil()
        val hasImagePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionUtils.hasFullImageAccess(this)
        } else {
            permissionUtils.checkImagePermission(this)
        }

        if (hasImagePermission) {
            // 已有权限，直接加载数据
            loadBackupMedia()
        } else {
            // 无权限，请求权限
            permissionUtils.getFullImagePermission(this, {
                loadBackupMedia()
            }, {
                showPermissionView()
            })
        }
    }

    /**
     * 全屏预览关闭回调
     */
    override fun onPreviewDismiss() {
        // Once this flag is cleared, later full-picture replies are routed to backup or print
        // handling in handleFullPhotoReceived.
        cameraPhotoViewModel.isLookFullPicMode = false
        cameraPhotoViewModel.currentPreviewingPhoto = null
        // 中止传输
        getDeviceVM().abortTransfer()

        // camera模式且非备份中时恢复缩略图加载
        if (viewModel.currentDataSrcType == DataSourceType2.CAMERA && !cameraPhotoViewModel.isBackingUp) {
            // Thumbnail loading resumes only in camera mode with no backup running.
            thumbnailManager.resumeLoading()
            thumbnailManager.loadNextThumbnail()
        }
    }

    /**
     * Called when the preview moves to another photo. The tracked photo is updated before any file
     * lookup.
     */
    override fun onPreviewPhotoChanged(photo: MediaRawData, position: Int) {
        // 更新当前预览的照片
        cameraPhotoViewModel.currentPreviewingPhoto = photo

        if (viewModel.currentDataSrcType == DataSourceType2.CAMERA) {
            // camera模式：如果是模糊图，尝试加载原图
            val blurryPath = photo.originalPicPath
            // The photo's own originalPicPath is preferred, then the path under picFontPath, each
            // used only if the file-exists check accepts it. If neither is accepted and deviceVM.isConnected.value is true, the
            // original is requested from the device with thumbnails paused. Otherwise the preview
            // is left unchanged.
            val fullPath: String? = when {
                !blurryPath.isNullOrEmpty() && File(blurryPath).exists() -> blurryPath
                else -> {
                    val picPath = "${FileUtils.picFontPath}/${photo.displayName}"
                    if (File(picPath).exists()) picPath else null
                }
            }

            if (fullPath != null) {
                // The preview and the tracked photo receive a copy carrying the path that was
                // found; originalPicPath is not assigned on the passed photo.
                val updatedPhoto = photo.copy(originalPicPath = fullPath)
                cameraPhotoViewModel.currentPreviewingPhoto = updatedPhoto
                cameraPhotoViewModel.fullScreenPreview?.updateToFullPhoto(updatedPhoto)
            } else if (deviceVM.isConnected.value == true) {
                // 原图不存在，请求设备原图
                thumbnailManager.pauseLoading("view_fullpic")
                getDeviceVM().abortTransfer()
                DxUILoadingDialog.show(this, getString(R.string.loading_full_pic), 120_000)
                // The reply goes through handleFullPhotoReceived just like a first click, because
                // isLookFullPicMode stays set while the preview is open.
                getDeviceVM().getPhoto(photo.displayName)
            }
        }
    }

    /**
     * Printing from the preview sends only this one photo. Without a connection, the connect flow
     * opens instead.
     */
    override fun onPrintClicked(photo: MediaRawData) {
        if (getDeviceVM().isConnected().value == true) {
            mediaOperationManager.startPrint(listOf(photo))
        } else {
            goConnectShow()
        }
    }

    /**
     * These keys are read back in onCreate, so the two selectors survive the process being
     * recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("KEY_DATA_SRC_TYPE", viewModel.currentDataSrcType.value)
        outState.putInt("KEY_MEDIA_TYPE", viewModel.currentMediaType.value)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 恢复dataSource和mediaType状态（如果系统恢复了Activity状态）
        savedInstanceState?.let {
            // Missing keys fall back to camera and photo, and so do values that fromValue cannot
            // map.
            val dataSrcInt = it.getInt("KEY_DATA_SRC_TYPE", DataSourceType2.CAMERA.value)
            val mediaTypeInt = it.getInt("KEY_MEDIA_TYPE", MediaType.PHOTO.value)

            viewModel.currentDataSrcType = DataSourceType2.fromValue(dataSrcInt) ?: DataSourceType2.CAMERA
            viewModel.currentMediaType = MediaType.fromValue(mediaTypeInt) ?: MediaType.PHOTO
        }

        LogUtils.d(
            TAG,
            "onCreate: dataSrc=${viewModel.currentDataSrcType}, mediaType=${viewModel.currentMediaType}"
        )

        // This order is needed: initView creates photoAdapter and sets up the recycler view that
        // initManagers hands to the managers, and observeData comes last so its observers find
        // everything built.
        initTitle()
        initView()
        initManagers()
        initRefreshLayout()
        observeData()

        // 清空图片缓存文件夹
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(FileUtils.videoThumbPath)
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(FileUtils.picThumbPath)

        // 根据当前dataSource加载对应的数据（在删除缓存之后）
        when (viewModel.currentDataSrcType) {
            // For the camera source this reaches loadCameraPic, and the true argument has no
            // effect on that path.
            DataSourceType2.CAMERA -> {
                // camera模式
                loadPicFromPhonePermissionCheck(true, false)
            }

            // No load happens here for the backup source; onResume runs
            // checkBackupPermissionOnResume, which loads it.
            DataSourceType2.BACKUP -> {
            }
        }
        // At start, device info is requested only when connected. Its reply updates the selected
        // count in baseInfoGetResult.
        if (deviceVM.isConnected.value == true) {
            getDeviceVM().getDeviceInfo()
        }
        // Called last so the screen starts in normal mode, with the selection cleared and the
        // bottom bar hidden.
        normalMode()
    }

    /**
     * Checks access again itself, so callers do not have to. With access, the view model loads the
     * backup lists, which arrive through the observers in observeData.
     */
    private fun loadBackupMedia() {
        val permissionUtils = DxPermissionUtils.newUtil()
        val hasImagePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionUtils.hasFullImageAccess(this)
        } else {
            permissionUtils.checkImagePermission(this)
        }
        if (hasImagePermission) {
            // 有权限，调用 ensureAndLoadLorretoBackupPhotos 加载数据
            viewModel.ensureAndLoadLorretoBackupPhotos()
        } else {
            // 无权限，展示权限视图
            showPermissionView()
        }
    }

    private fun loadCameraPic() {
        // Without deviceVM.isConnected.value true, camera media is not loaded at all.
        if (deviceVM.isConnected.value != true) {
            LogUtils.d(TAG, "【加载】设备未连接，跳过加载相机媒体")
            return
        }

        LogUtils.d(
            TAG,
            "【加载】开始加载相机媒体: mediaType=${viewModel.currentMediaType}"
        )
        // The list reply arrives later as an event, and receiveEvent passes it to
        // onMediaListReceived for the matching media type.
        thumbnailManager.startLoadCameraMedia(
            mediaType = viewModel.currentMediaType
        )
    }
}
