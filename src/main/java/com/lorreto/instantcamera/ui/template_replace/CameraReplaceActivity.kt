/*
 * Lets the user pick a filter, a frame image, or both on the connected camera and overwrite them
 * with the locally prepared LUT and picture. On start it loads the device's filter names and then
 * fetches each filter in turn, and it does the same for frames. Each device request finishes with
 * an event-bus code, and that code moves the index-driven loop forward. Sync replaces the filter
 * first and the frame after it; each successful replace waits, refetches the item to refresh its
 * tile, then toasts success and closes. Flags and target fields shared by the event handlers track
 * which step is in flight.
 */
package com.lorreto.instantcamera.ui.template_replace

import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.databinding.ActivityCameraReplaceBinding
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.model.FilterListResponse
import com.lorreto.modulecommon.model.MediaInfo
import com.lorreto.modulecommon.model.MediaListResponse
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.model.core.BeautifyTemplate
import com.lorreto.modulecommon.protocol.camera.receive.FilterFileReceiver
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.FileUtils
import com.lorreto.modulecommon.utils.FilterUtils
import com.lorreto.modulecommon.utils.LocalDataUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import android.view.LayoutInflater
import android.view.View

class CameraReplaceActivity: BaseAppActivity<ActivityCameraReplaceBinding>(){
    override fun getViewBinding(inflater: LayoutInflater): ActivityCameraReplaceBinding = ActivityCameraReplaceBinding.inflate(inflater)

    override val TAG = "CameraReplace"

    /**
     * Null when the "template" extra is missing or not a BeautifyTemplate; the view model is then
     * not initialised with it.
     */
    private val template:BeautifyTemplate? by lazy {
        intent.getSerializableExtra("template") as? BeautifyTemplate
    }

    private lateinit var filterAdapter: CameraFilterAdapter
    private lateinit var bgPicAdapter: CameraBgPicAdapter
    private val viewModel: CameraReplaceViewModel by viewModels()

    // 状态标记
    private var needReplaceFrame = false
    /**
     * Both flags are set by the sync click. needReplaceFrame decides whether a frame replace
     * follows once the filter step has finished.
     */
    private var needReplaceFilter = false

    /**
     * Cursors into viewModel.filterNames and viewModel.frameNames for the one-at-a-time initial
     * fetch; each fetch success or failure event moves them forward by one.
     */
    private var currentFrameIndex = 0
    private var currentFilterIndex = 0

    /**
     * Adapter positions to refresh after a replace; -1 means no tile is updated.
     */
    private var targetReplacingFrameIndex = -1
    private var targetReplacingFilterIndex = -1


    /**
     * Names sent with the replace request and reused to refetch the item once the success event
     * arrives; null or empty skips the refetch.
     */
    private var targetReplacingFrameName: String? = null
    private var targetReplacingFilterName: String? = null

    /**
     * While true, fetch results (17003/17004, 90049/80049) go to the replace-refresh handlers
     * instead of the initial loading loop, so a refetched item updates its tile rather than being
     * appended.
     */
    private var isFetchingFrameAfterReplace = false
    private var isFetchingFilterAfterReplace = false

    // === 防抖核心变量 ===
    private var lastFrameSuccessTime = 0L
    private var lastFilterSuccessTime = 0L
    /**
     * A frame-replace success that arrives within 6000 ms of the last accepted one is ignored.
     * Example: one accepted at t=10000 means a repeat at t=14000 is dropped (4000 < 6000), while
     * one at t=16000 is handled.
     */
    private val DEBOUNCE_INTERVAL = 6000L
    private val FETCH_DELAY_MS3 = 3000L
    /**
     * The 2000 ms wait between a replace success and the refetch of that item, used for both
     * filters and frames.
     */
    private val FETCH_DELAY_MS1 = 2000L

    override fun initData() {
        super.initData()
        template?.let {
            viewModel.initDt(it)
        }
        // This dialog stays up through the whole loading chain and is dismissed by whichever
        // branch ends it: a list failure, an empty frame list, or the last frame fetched.
        DxUILoadingDialog.show(this)
        updateModuleVisibility()

        // 优先加载滤镜，如果没有滤镜模块则加载画框
        if (LocalDataUtils.filterBitmap != null) {
            // Filters load first, and the filter loop moves on to frames by itself, so frames are
            // requested directly here only when there is no local filter bitmap.
            deviceVM.loadFilterNameList()
        } else {
            deviceVM.loadFrameNameList()
        }
    }

    override fun initEventAndData() {

    }

    override fun initView() {
        // Previews of the local content that will be written to the device.
        Glide.with(this).load(LocalDataUtils.newPic).into(vBinding.currentBgPicImg)
        Glide.with(this).load(LocalDataUtils.filterBitmap).into(vBinding.currentFilterImg)

        setupAdapters()
        setupRecyclerViews()
        setupSyncButton()

        vBinding.titleView.apply {
            stateTitleTextView.visibility = View.GONE
            closeImg.setOnClickListener { finish() }
        }
        // Sets the button's enabled state and background from the adapters' current selections.
        updateSyncButtonState()
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Every device request made in this class completes through a later event arriving here; the
     * numeric code picks the handler.
     */
    override fun receiveEvent(event: Event<*>?) {
        super.receiveEvent(event)
        when (event?.code) {
            // 滤镜列表获取成功
            17001 ->
                (event.data as? FilterListResponse)?.let { handleFilterList(it) }

            // 滤镜列表获取失败
            17002 ->
                showToastAndDismiss(getString(R.string.filter_list_get_fail))

            // 画框列表获取成功
            18001 -> {
                // Null data or a null media list becomes an empty list, which ends loading in
                // handleFrameList.
                val list = (event.data as? MediaListResponse)?.mediaList?.let {
                    it.toMutableList()
                } ?: arrayListOf()
                handleFrameList(list)
            }

            // 画框列表获取失败
            18002 ->
                showToastAndDismiss(getString(R.string.get_frame_list_fail))

            // === 单张获取逻辑 (初始化) ===

            // 单个滤镜获取成功
            17003 -> {
                val res = event.data as? FilterFileReceiver.FilterFileResponse

                // Code 17003 answers both the initial loop and the refetch after a replace; the
                // flag chooses which flow gets it.
                if (isFetchingFilterAfterReplace) {
                    res?.let { handleReplacedFilterFetched(it) }
                        ?: run {
                            LogUtils.e("Fetched replaced filter is null")
                            // A null refetch result still completes the filter step, so the frame
                            // replace or the final success still runs.
                            onFilterReplaceProcessFinished()
                        }
                } else {
                    handleSingleFilter(res)
                }
            }

            // 单个滤镜获取失败
            17004 -> {
                if (isFetchingFilterAfterReplace) {
                    LogUtils.e("Failed to fetch replaced filter")
                    onFilterReplaceProcessFinished()
                } else {
                    LogUtils.w("Filter fetch failed at index: $currentFilterIndex, skipping...")
                    // In the initial loop a failed fetch only skips that name; loading continues
                    // with the next one.
                    loadNextFilterOrFinish()
                }
            }

            // 单个画框获取成功
            90049 -> {
                val photo = event.data as? MediaRawData
                if (photo != null) {
                    if (isFetchingFrameAfterReplace) {
                        handleReplacedFrameFetched(photo)
                    } else {
                        handleSingleFrame(photo)
                    }
                }
            }

            // 单个画框获取失败
            80049 -> {
                if (isFetchingFrameAfterReplace) {
                    // The replace itself has already succeeded here, so a failed refetch still
                    // ends in the success toast and finish.
                    onFrameProcessFinished()
                } else {
                    loadNextFrameOrFinish()
                }
            }

            // === 替换逻辑响应 ===

            // 滤镜替换成功
            17005 -> {
                targetReplacingFilterName.let { name ->
                    if (!name.isNullOrEmpty()) {
                        // Set before the delayed request so that the resulting 17003/17004 is
                        // routed to the refresh path.
                        isFetchingFilterAfterReplace = true
                        // 【优化】延迟获取滤镜
                        lifecycleScope.launch {
                            LogUtils.d("Wait ${FETCH_DELAY_MS1} ms before fetching filter...")
                            // Runs in lifecycleScope, so the delay and the refetch are cancelled
                            // if the activity is destroyed first.
                            delay(FETCH_DELAY_MS1)
                            deviceVM.getFilter(name)
                        }
                    } else {
                        onFilterReplaceProcessFinished()
                    }
                }
            }

            // 滤镜替换失败
            17006 -> {
                // The frame replace is never started on this path, since it is only started from
                // onFilterReplaceProcessFinished.
                showToastAndDismiss(getString(R.string.filter_sync_fail))
                needReplaceFilter = false
            }

            // 画框替换成功
            18005 -> {
                val currentTime = System.currentTimeMillis()

                // === 核心防抖逻辑 ===
                if (currentTime - lastFrameSuccessTime < DEBOUNCE_INTERVAL) {
                    return
                }

                // Only accepted events update the timestamp, so dropped repeats do not extend the
                // window.
                lastFrameSuccessTime = currentTime
                // === 防抖结束 ===

                targetReplacingFrameName.let { name ->
                    if (!name.isNullOrEmpty()) {
                        isFetchingFrameAfterReplace = true
                        // 【优化】延迟获取画框
                        lifecycleScope.launch {
                            LogUtils.d("Wait ${FETCH_DELAY_MS1} ms before fetching frame...")
                            delay(FETCH_DELAY_MS1)
                            deviceVM.getFrame(name)
                        }
                    } else {
                        LogUtils.e("FRAME_REPLACE_SUCCESS: targetReplacingFrameName is null, skipping fetch")
                        onFrameProcessFinished()
                    }
                }
            }

            // 画框替换失败
            18006 -> {
                showToastAndDismiss(getString(R.string.frame_sync_fail))
                needReplaceFrame = false
            }
        }
    }

    /**
     * The button is enabled when at least one list has a selection; the background drawable is
     * switched along with it.
     */
    fun updateSyncButtonState() {
        val hasFilter = filterAdapter.getSelectedFilter() != null
        val hasBgPic = bgPicAdapter.getSelectedBgPic() != null
        val isSelected = hasFilter || hasBgPic

        vBinding.syncCameraBtn.isEnabled = isSelected
        vBinding.syncCameraBtn.background = if (isSelected) {
            ContextCompat.getDrawable(
                this,
                R.drawable.layout_all_coroner_colorpri
            )
        } else {
            ContextCompat.getDrawable(
                this,
                R.drawable.layout_all_coroner_unclick_btn
            )
        }
    }

    // 初始化获取流程

    private fun handleFilterList(list: FilterListResponse) {
        // The view model's name list is replaced as a whole, and the index is reset before the
        // fetch loop starts.
        val _filterNames = list.filterList.toMutableList()
            .map { it.fullName }
        viewModel.filterNames.run {
            clear()
            addAll(_filterNames)
        }
        currentFilterIndex = 0
        if (viewModel.filterNames.isNotEmpty()) {
            startGetFilterFile()
        } else {
            // An empty filter list goes straight on to frames.
            deviceVM.loadFrameNameList()
        }
    }

    private fun handleFrameList(list: List<MediaInfo>) {
        val _frameNames = list.map { it.fullName }
        viewModel.frameNames.run {
            clear()
            addAll(_frameNames)
        }
        currentFrameIndex = 0
        if (viewModel.frameNames.isNotEmpty()) {
            startGetFrameFile()
        } else {
            // No frames to fetch, so loading ends here.
            DxUILoadingDialog.dismissGlobal()
        }
    }

    // 单张获取处理函数

    private fun handleSingleFilter(response: FilterFileReceiver.FilterFileResponse?) {
        // A null response adds no tile, but the loop still moves on.
        response?.let { filterAdapter.add(it) }
        loadNextFilterOrFinish()
    }

    private fun handleSingleFrame(photo: MediaRawData) {
        bgPicAdapter.add(photo)
        loadNextFrameOrFinish()
    }

    // 循环控制

    private fun loadNextFilterOrFinish() {
        // With 3 names, indexes 0, 1 and 2 are fetched; after the third event the index becomes 3,
        // which is not < 3, so frames are requested only if a local picture exists.
        currentFilterIndex++
        if (currentFilterIndex < viewModel.filterNames.size) {
            startGetFilterFile()
        } else {
            if (LocalDataUtils.newPic != null) {
                deviceVM.loadFrameNameList()
            } else {
                DxUILoadingDialog.dismissGlobal()
            }
        }
    }

    private fun loadNextFrameOrFinish() {
        currentFrameIndex++
        if (currentFrameIndex < viewModel.frameNames.size) {
            startGetFrameFile()
        } else {
            DxUILoadingDialog.dismissGlobal()
        }
    }

    /**
     * 处理已替换的滤镜数据
     */
    private fun handleReplacedFilterFetched(newData: FilterFileReceiver.FilterFileResponse) {

        // The index comes from replaceFilter; it is -1 when the selection was not found in the
        // adapter's items.
        if (targetReplacingFilterIndex != -1) {
            filterAdapter.updateItemData(targetReplacingFilterIndex, newData)
        }

        onFilterReplaceProcessFinished()
    }

    private fun handleReplacedFrameFetched(photo: MediaRawData) {

        if (targetReplacingFrameIndex != -1) {
            bgPicAdapter.updateItemData(targetReplacingFrameIndex, photo)
        }

        onFrameProcessFinished()
    }

    // 替换完成后调度

    private fun onFilterReplaceProcessFinished() {
        isFetchingFilterAfterReplace = false
        targetReplacingFilterName = null
        targetReplacingFilterIndex = -1

        // The frame replace starts only after the filter step has fully finished, refetch
        // included, so the two replaces never overlap.
        if (needReplaceFrame) {
            needReplaceFilter = false
            replaceFrame()
            DxUILoadingDialog.updateGlobalMessage(getString(R.string.now_sync_pic))
        } else {
            showFinalSuccessToastAndFinish()
        }
    }

    private fun onFrameProcessFinished() {
        // The frame step always comes last, so finishing it always ends the activity.
        needReplaceFrame = false
        isFetchingFrameAfterReplace = false
        targetReplacingFrameName = null
        targetReplacingFrameIndex = -1
        showFinalSuccessToastAndFinish()
    }

    // 执行替换
    private fun replaceFilter() {
        // The chosen LUT's name and local path come from shared local data; any of them missing
        // aborts before anything is sent.
        val info = LocalDataUtils.filterOperation
        val newFileName = info?.lutFileName
        val filePath = info?.lutFileLocalPath

        if (info == null || newFileName.isNullOrEmpty() || filePath.isNullOrEmpty()) {
            DxUIToast.showLong(getString(R.string.filter_info_is_not_invalid))
            DxUILoadingDialog.dismissGlobal()
            return
        }

        // The LUT file is converted before sending; a null or missing result aborts with a retry
        // toast.
        val convertFile = FilterUtils.convertLutFileTo256Int(this, filePath)
        if (convertFile == null || !convertFile.exists()) {
            DxUIToast.showLong(getString(R.string.fail_and_retry))
            DxUILoadingDialog.dismissGlobal()
            return
        }

        // Stored so that the 17005 handler refetches the filter under its new name.
        targetReplacingFilterName = newFileName
        val selectedFilter = filterAdapter.getSelectedFilter()
        // The position is found by object identity/equality in the adapter's item list; -1 if it
        // is absent.
        val selectedPosition = if (selectedFilter != null) {
            // 获取适配器内部的列表
            val items = filterAdapter.items

            // 查找该对象在列表中的索引
            items.indexOf(selectedFilter)
        } else {
            -1 // 如果没有选中，返回 -1
        }
        targetReplacingFilterIndex = selectedPosition

        isFetchingFilterAfterReplace = false

        // The device is told which existing filter to overwrite by the selected filter's current
        // name; newFileName becomes its name.
        val targetFilterName = filterAdapter.getSelectedFilter()!!.filterName
        deviceVM.replaceFilter(newFileName, targetFilterName, convertFile)
        DxUILoadingDialog.show(this, getString(R.string.sync_filter_now))
    }

    private fun replaceFrame() {
        // With no frame selected, nothing is sent.
        val sel = bgPicAdapter.getSelectedBgPic() ?: return
        val targetName = sel.displayName
        // The local picture is written to a file named after the selected frame's displayName, so
        // the replaced file keeps its name on the device.
        val newFile = FileUtils.bitmapToFile(this, LocalDataUtils.newPic!!, targetName)

        targetReplacingFrameName = targetName
        // 获取当前选中的位置作为目标索引
        targetReplacingFrameIndex = bgPicAdapter.getSelectedPos()

        isFetchingFrameAfterReplace = false

        // The same name is both the target and the new name, and the refetch after 18005 uses it
        // too.
        deviceVM.replaceFrame(targetName, targetName, newFile)
        DxUILoadingDialog.show(this, getString(R.string.now_sync_pic))
    }

    private fun setupAdapters() {
        filterAdapter = CameraFilterAdapter().apply {
            // Each list keeps its own selection; every click also refreshes the sync button.
            setOnItemClickListener { _, _, position ->
                setSelectedPosition(position)
                updateSyncButtonState()
            }
        }
        bgPicAdapter = CameraBgPicAdapter().apply {
            setOnItemClickListener { _, _, position ->
                setSelectedPosition(position)
                updateSyncButtonState()
            }
        }
    }

    private fun setupRecyclerViews() {
        vBinding.apply {
            cameraFiltersRecyclerView.apply {
                // Two rows that scroll horizontally.
                layoutManager = GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false)
                adapter = filterAdapter
            }
            cameraBgPicsRecyclerView.apply {
                layoutManager = GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false)
                adapter = bgPicAdapter
            }
        }
    }

    private fun setupSyncButton() {
        // The click handler is attached whether or not the device is connected at setup. It
        // checks the connection again on every click.
        if (deviceVM.isConnected.value != true) {
            // Shows the connection prompt right away when the device is not connected at setup.
            goPreConnectShow()
        }
        run {
            vBinding.syncCameraBtn.setOnClickListener {
                if (deviceVM.isConnected.value != true) {
                    goPreConnectShow()
                    return@setOnClickListener
                }

                val hasFilter = filterAdapter.getSelectedFilter() != null
                val hasFrame = bgPicAdapter.getSelectedBgPic() != null

                // With both selected, the filter goes first and the frame follows from
                // onFilterReplaceProcessFinished.
                if (hasFilter && hasFrame) {
                    needReplaceFilter = true
                    needReplaceFrame = true
                    replaceFilter()
                } else if (hasFilter) {
                    needReplaceFilter = true
                    replaceFilter()
                } else if (hasFrame) {
                    needReplaceFrame = true
                    replaceFrame()
                }
            }
        }
    }

    private fun showFinalSuccessToastAndFinish() {
        DxUILoadingDialog.dismissGlobal()
        DxUIToast.showLong(getString(R.string.send_success))
        // The template use is recorded only after the whole sync has succeeded.
        viewModel.recordUseTemplate()
        finish()
    }

    private fun showToastAndDismiss(msg: String) {
        DxUILoadingDialog.dismissGlobal()
        ToastUtils.showLong(msg)
    }

    private fun startGetFilterFile() {
        // Guard against a stale index: past the end it falls through to loadNextFilterOrFinish,
        // which ends the filter loop.
        if (currentFilterIndex < viewModel.filterNames.size)
            deviceVM.getFilter(viewModel.filterNames[currentFilterIndex])
        else loadNextFilterOrFinish()
    }

    private fun startGetFrameFile() {
        if (currentFrameIndex < viewModel.frameNames.size)
            deviceVM.getFrame(viewModel.frameNames[currentFrameIndex])
        else loadNextFrameOrFinish()
    }

    private fun updateModuleVisibility() {
        vBinding.apply {
            // A module is hidden when there is no local content of that kind, which matches the
            // lists initData and the loop choose to load.
            moduleFilter.visibility =
                if (LocalDataUtils.filterBitmap != null) View.VISIBLE else View.GONE
            moduleFrame.visibility =
                if (LocalDataUtils.newPic != null) View.VISIBLE else View.GONE
        }
    }
}
