/*
 * Builds the home screen: a two-column staggered RecyclerView that stacks a device header, a paged
 * list of beautify templates, a single-row status slot (empty or network error) and a single-row
 * footer slot (loading, no more, network error). The header follows the connection state, device
 * type and battery from deviceVM LiveData and shows the function panel that matches the connected
 * model. Template pages come from templateVM.templates: refreshData resets paging and loads page
 * one, scrolling to the last row calls loadMoreTemplates, and the observer clears the load-more
 * flag on each emission. headerBinding is inflated in onViewCreated before initView and initData,
 * which both dereference it with !!. The network listener is added at the end of onViewCreated and
 * removed in onDestroyView.
 */
package com.lorreto.instantcamera.ui.main.home

import org.greenrobot.eventbus.EventBus
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppFragment
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.databinding.FragmentHomeBinding
import com.lorreto.instantcamera.databinding.LayoutHomeHeaderBinding
import com.lorreto.instantcamera.dialog.NfcTapGuideDialog
import com.lorreto.instantcamera.ui.beautify.template.TemplateViewModel
import com.lorreto.instantcamera.ui.camera_pic_check.AlbumActivity
import com.lorreto.instantcamera.ui.collage.CollagePhotoPickerActivity
import com.lorreto.instantcamera.ui.content_edit.ContentEditActivity
import com.lorreto.instantcamera.ui.device_info.DeviceInfoActivity
import com.lorreto.instantcamera.ui.id_photo.IDPhotoActivity
import com.lorreto.instantcamera.ui.main.MainActivity
import com.lorreto.instantcamera.ui.phone_pic_check.PhotoSelectHomeActivity
import com.lorreto.instantcamera.ui.remote.RemoteActivity
import com.lorreto.instantcamera.ui.scan.ManualConnectionPLDActivity
import com.lorreto.instantcamera.ui.tap_to_tap.TapShareQuicklyActivity
import com.lorreto.instantcamera.ui.template_detail.TemplateDetailActivity
import com.lorreto.instantcamera.ui.widget.OvalSelectedIndicator
import com.lorreto.instantcamera.utils.network.NetworkUtil
import com.lorreto.instantcamera.utils.system.BatteryAnimUtils
import com.lorreto.modulecommon.device.VboxBleHelper
import com.lorreto.modulecommon.model.CameraStatus
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.model.core.BeautifyTemplate
import com.lorreto.modulecommon.model.core.HomeBanner
import com.lorreto.modulecommon.network.NetworkManager
import com.lorreto.modulecommon.protocol.camera.CameraProtocolAPI
import com.lorreto.modulecommon.protocol.camera.SocketHelper
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.ui.dialog.DxUITapToTapDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.DeviceType
import com.lorreto.modulecommon.utils.DxEventBusUtil
import com.lorreto.modulecommon.utils.DxPermissionUtils
import com.lorreto.modulecommon.utils.LocalDataUtils
import com.lorreto.modulecommon.utils.NFCUtils
import com.lorreto.modulecommon.utils.dpToPx
import com.scwang.smart.refresh.header.ClassicsHeader
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.holder.BannerImageHolder

/**
 * Covers deprecated platform calls used below, such as WifiManager.connectionInfo.
 */
@Suppress("DEPRECATION")
class HomeFragment : BaseAppFragment<FragmentHomeBinding>() {

    /**
     * Both view models are scoped to this fragment, so their data outlives a destroyed and
     * recreated view.
     */
    private val homeViewModel: HomeViewModel by viewModels()
    val templateVM: TemplateViewModel by viewModels()

    /**
     * Assigned in onViewCreated. Every later use goes through !!, so header code must not run
     * before that.
     */
    private var headerBinding: LayoutHomeHeaderBinding? = null
    /**
     * Assigned in initTemplateList. The network listener and the template-update event both touch
     * it, so they rely on initData having run first.
     */
    lateinit var templateAdapter: HomeTemplateAdapter
    private var footerAdapter: FooterAdapter? = null
    
    /**
     * Holds zero or one ListStatus item, managed only through setListStatus.
     */
    private var statusAdapter: StatusAdapter? = null // 状态 Adapter

    /**
     * Set when a next-page request is sent and cleared by the templates observer. isAllLoaded is
     * set by showEmptyState and cleared by refreshData.
     */
    var isLoadingMore = false
    var isAllLoaded = false

    /**
     * Posts to the main thread. Pending posts are dropped in onDestroyView.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept on the fragment rather than the view, so a recreated view does not start a second
     * automatic refresh.
     */
    private var isFirstLoad = true // 标记是否首次加载

    // 定义网络状态监听回调
    private val networkStateListener = object : NetworkManager.NetworkStateListener {
        // Every state change first pauses Glide and clears its memory cache. Requests resume only
        // on a state other than NO_CONNECTION. An empty list then triggers a full refresh, while
        // loaded data only reloads the visible images.
        override fun onNetworkStateChanged(state: NetworkManager.NetworkState) {
            // 1. 立即暂停所有图片加载
            Glide.with(this@HomeFragment).pauseRequests()
            Glide.get(requireContext()).clearMemory()
            if (state != NetworkManager.NetworkState.NO_CONNECTION) {
                Glide.with(this@HomeFragment).resumeRequests()

                // 如果当前有数据，直接刷新可见图片，而不是全量刷新
                // 只有在数据为空时才尝试重新加载列表
                if (templateVM.templates.value.isNullOrEmpty()) {
                    hideStatusView()
                    refreshData()
                } else {
                    templateAdapter.reloadVisibleImages()
                }
            }
        }

    }


    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    override fun isRegisterEventBus() = true

    /**
     * EventBus rejects registering the same subscriber twice, so registration happens only when it
     * is not already registered.
     */
    override fun init(savedInstanceState: Bundle?) {
        if (!EventBus.getDefault().isRegistered(this)) {
            DxEventBusUtil.register(this)
        }
    }

    /**
     * Dispatches on the event's numeric code. Codes not listed here are ignored after the base
     * class has seen them.
     */
    override fun receiveEvent(event: Event<*>) {
        super.receiveEvent(event)
        when (event?.code) {
            // If the payload is not a CameraStatus, the cast yields null, the mode is null, and
            // handleCameraStatus takes its else branch and shows the capture toast.
            13001 -> handleCameraStatus(event?.data as? CameraStatus)
            // Acts only while MainActivity is on top. Otherwise neither the loading dialog nor the
            // navigation is handled here.
            15001 -> if (ActivityUtils.getTopActivity() is MainActivity) {
                DxUILoadingDialog.dismissGlobal()
                ActivityUtils.startActivity(RemoteActivity::class.java)
            }
            // Posted to the UI thread because the dialog and toast calls need it and the event may
            // arrive on another thread.
            15003 -> requireActivity().runOnUiThread {
                DxUILoadingDialog.dismissGlobal()
                DxUIToast.showLong(getString(R.string.open_stream_fail))
            }
            999999 -> {
                if (NetworkUtil.hasNetNormal()) {
                    refreshData()
                }
                // The 1200 ms delay runs after the refresh has been started. The isAdded and
                // isDetached check skips the call if the fragment has left its activity by then.
                handler.postDelayed({
                    if (isAdded && !isDetached) {
                        homeViewModel.recordCameraConnect()
                    }
                }, 1200)
            }
            // Replaces one template in place but keeps the old item's measured width, height and
            // aspect ratio, so the cell keeps its size in the grid. A template id that is not in
            // the list is ignored.
            15667 -> {
                val updatedTemplate = event?.data as? BeautifyTemplate ?: return
                val index = templateAdapter.items.indexOfFirst { it.id == updatedTemplate.id }
                if(index != -1){
                    val oldItem = templateAdapter.items[index]
                    val itemWidth = oldItem.itemWidth
                    val itemHeight = oldItem.itemHeight
                    val aspectRatio = oldItem.aspectRatio
                    val newModel = updatedTemplate.copy(
                        itemWidth = itemWidth,
                        itemHeight = itemHeight,
                        aspectRatio = aspectRatio
                    )
                    templateAdapter[index] = newModel
                }
            }
        }
    }

    override fun lazyInit() {}

    /**
     * The listener calls requireContext and Glide with this fragment, so it is removed here,
     * together with pending handler posts, before the view goes away.
     */
    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        NetworkManager.getInstance(requireContext()).removeNetworkListener(networkStateListener)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inflated without a parent because the header adapter below supplies this same view as
        // its only item.
        headerBinding =
            LayoutHomeHeaderBinding.bind(
                LayoutInflater.from(requireContext()).inflate(R.layout.layout_home_header, null)
            )

        // Click listeners are set first. initData then builds the adapters and attaches the
        // LiveData observers, so any value they deliver already has an adapter to land in.
        initView()
        initData()

        templateVM.onLoginOutLiveData.observe(viewLifecycleOwner) {
            exitLogin(requireActivity(), it)
        }

        // On a recreated view isFirstLoad is false, so no request is made and the list is filled
        // again from the view model's existing templates through the observer.
        if (NetworkUtil.isNetworkAvailable(requireActivity())) {
            hideStatusView()
            if (isFirstLoad) {
                refreshData() // 仅在首次进入时自动刷新
                isFirstLoad = false
            }
        } else {
            // Offline with nothing cached, the Error status row is shown. Offline with cached
            // templates, they stay visible.
            if (templateVM.templates.value.isNullOrEmpty()) {
                showEmptyNet()
            }
        }

        NetworkManager.getInstance(requireContext()).addNetworkListener(networkStateListener)
    }



    //region setting Network
    private fun hideEmptyNet() {
        hideStatusView()
    }

    /**
     * Clears the templates and any footer so that only the header and the Error status row remain.
     */
    private fun showEmptyNet() {
        templateAdapter.submitList(emptyList())
        setFooterState(null)
        setListStatus(ListStatus.Error)
    }

    //region setting Empty
    private fun hideEmptyState() {
        hideStatusView()
    }

    private fun showEmptyState() {
        // Marking everything as loaded makes a later loadMoreTemplates show NoMore without sending
        // a request, until refreshData clears the flag.
        isAllLoaded = true
        templateAdapter.submitList(emptyList())
        setFooterState(null)
        setListStatus(ListStatus.Empty)
    }

    /** 统一隐藏状态视图 */
    private fun hideStatusView() {
        setListStatus(null)
    }

    //endregion


    private fun initData() {
        // Must come before the observers, because the templates observer and the status helpers
        // use the adapters created there.
        initTemplateList(headerBinding!!.root)

        // 监听 Banner 数据
        homeViewModel.banners.observe(viewLifecycleOwner) { 
            setBanner(it) 
        }

        // 监听设备变化（含电量）
        deviceVM.deviceInfo.observe(viewLifecycleOwner) {

            // Battery is not shown for the WiFi config box, which uses the battery image as a
            // rebind button instead.
            if (deviceVM.currentDeviceType.value != DeviceType.WIFI_CONFIG_BOX) {
                val battery = it.battery

                headerBinding!!.batteryImg.setImageResource(
                    deviceVM.getBatteryIcon(battery)
                )

                // A battery value of 10 or less blinks the icon. For example, 10 blinks and 11
                // stops the blinking.
                if (battery <= 10) {
                    BatteryAnimUtils.startBatteryBlink(headerBinding!!.batteryImg) // 开始闪烁
                } else {
                    BatteryAnimUtils.stopBatteryBlink(headerBinding!!.batteryImg) // 停止闪烁
                }
            }

            headerBinding!!.connectDeviceNameTv.text = it?.showNickName ?: ""

            // The model-specific panels are refreshed only while connected. When disconnected,
            // setDeviceDisconnectUI handles them.
            if (deviceVM.isConnected.value == true) {
                updateDeviceSpecificUI()
            }

        }

        // 1. 监听全局连接状态
        deviceVM.isConnected.observe(viewLifecycleOwner) {
            updateConnectState(it)
        }

        // 2. 监听设备类型切换
        deviceVM.currentDeviceType.observe(viewLifecycleOwner) {
            if (deviceVM.isConnected.value == true) {
                updateDeviceSpecificUI()
            }
        }

        templateVM.templates.observe(viewLifecycleOwner) {
            // Any emission ends a load-more in progress, removes its loading footer and allows
            // the next page request.
            if (isLoadingMore) setFooterState(null)
            isLoadingMore = false
            // An empty emission has three outcomes: offline shows the network error, a load still
            // in progress shows nothing, and an empty result shows the Empty state only when
            // templateVM.shouldShowEmpty allows it.
            if (it.isNullOrEmpty()) {
                if (NetworkUtil.hasNetNormal()) {
                    // 首次加载期间不显示 Empty，避免闪烁
                    if (templateVM.isLoading()) {
                        hideEmptyState()
                    } else if (templateVM.shouldShowEmpty) {
                        showEmptyState()
                    } else {
                        hideEmptyState()
                    }
                } else {
                    showEmptyNet()
                }
            } else {
                hideEmptyState()
                // A non-empty page replaces the adapter list with the full accumulated list from
                // the view model.
                templateAdapter.submitList(it)
            }
        }
    }

    /**
     * The header has three states: connected; disconnected with a remembered last device; and
     * never bound, shown when lastDevice is null.
     */
    private fun updateConnectState(isConnected: Boolean) {
        if (isConnected) {
            setConnectUI()
            return
        }
        if (deviceVM.lastDevice == null) {
            setUnbindUI()
        } else {
            setDeviceDisconnectUI()
        }
    }

    //region Setting Text & Color

    /** 已连接 */
    private fun setConnectUI() {
        val isWifiBox = deviceVM.currentDeviceType.value == DeviceType.WIFI_CONFIG_BOX
        val ux = headerBinding!!
        ux.cameraFirstConnectLayout.visibility = View.GONE
        ux.deviceDisConnectLayout.visibility = View.GONE
        ux.deviceConnectLayout.visibility = View.VISIBLE
        ux.cameraConnectLayoutTop.visibility = View.VISIBLE

        // The WiFi config box gets a fixed header height of size62, no function panels, no NFC
        // icon, and a battery image that acts as a rebind button.
        if (isWifiBox) {
            val statusLayoutParams = ux.deviceConnectLayout.run {
                layoutParams.apply { height = resources.getDimensionPixelSize(R.dimen.size62) }
            }
            ux.deviceConnectLayout.layoutParams = statusLayoutParams
            ux.pldCameraFuncLayout.visibility = View.GONE
            ux.printerFuncLayout.visibility = View.GONE
            ux.thermalFuncLayout.visibility = View.GONE
            ux.imgNfc.visibility = View.GONE

            ux.batteryImg.setImageResource(R.drawable.ic_rebind_device)
            // This replaces the DeviceInfo listener set in initView. The other branch sets that
            // behaviour back after a box connection has ended.
            ux.batteryImg.setOnClickListener {
                if (VboxBleHelper.isConnected()) {
                    VboxBleHelper.disconnect()
                }
                deviceVM.disconnectDevice(requireActivity())
                (requireActivity() as MainActivity).goScanDevice()
            }
        } else {
            // Undoes the fixed box height so the header wraps the panel that
            // updateDeviceSpecificUI makes visible.
            val statusLayoutParams = ux.deviceConnectLayout.run {
                layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
            }
            ux.deviceConnectLayout.layoutParams = statusLayoutParams

            ux.batteryImg.setImageResource(deviceVM.getBatteryIcon())
            // Sets the DeviceInfo action again, because an earlier WiFi-box connection may have
            // left the rebind listener on this view.
            ux.batteryImg.setOnClickListener {
                if (deviceVM.isConnected.value == true && deviceVM.currentDeviceType.value != DeviceType.WIFI_CONFIG_BOX) {
                    ActivityUtils.startActivity(DeviceInfoActivity::class.java)
                }
            }
        }

        // The name comes from the active device first, then the device info, then the last device,
        // and is empty if none of them has one.
        val nickName = deviceVM.getActiveDevice()?.showNickName
            ?: deviceVM.deviceInfo.value?.showNickName
            ?: deviceVM.lastDevice?.showNickName ?: ""
        ux.connectDeviceNameTv.text = nickName

        updateDeviceSpecificUI()
    }

    private fun setDeviceDisconnectUI() {
        headerBinding!!.run {
            cameraFirstConnectLayout.visibility = View.GONE
            deviceDisConnectLayout.visibility = View.VISIBLE
            deviceConnectLayout.visibility = View.GONE
        }
        // Also refreshes the disconnected name text and the panels from the last known device
        // type.
        updateDeviceSpecificUI()
    }

    /** 未绑定 */
    private fun setUnbindUI() {
        headerBinding!!.run {
            cameraFirstConnectLayout.visibility = View.VISIBLE
            deviceDisConnectLayout.visibility = View.GONE
            deviceConnectLayout.visibility = View.GONE
        }
    }

    /**
     * Desc: Adjust UI components according to different peripherals
     *
     */
    private fun updateDeviceSpecificUI() {
        // The type comes from the active device's model string, falling back to the current
        // DeviceType's modelName. A type that matches none of the four cases below leaves every
        // visibility unchanged.
        val deviceType =
            deviceVM.getActiveDevice()?.model
                ?: deviceVM.currentDeviceType.value?.modelName
        headerBinding!!.disconnectDeviceNameTv.text =
            deviceVM.getActiveDevice()?.showNickName
                ?: deviceVM.deviceInfo.value?.showNickName
                ?: ""
        // Only the PLD camera shows the NFC icon, and only on phones where NFC is supported.
        if (deviceType == DeviceType.PLD_01_WIFI_CAMERA.modelName) {
            if (NFCUtils.isNFCSupported(requireActivity())) {
                headerBinding!!.imgNfc.visibility = View.VISIBLE
            } else {
                headerBinding!!.imgNfc.visibility = View.GONE
            }

            headerBinding!!.pldCameraFuncLayout.visibility = View.VISIBLE
            headerBinding!!.printerFuncLayout.visibility = View.GONE
            headerBinding!!.thermalFuncLayout.visibility = View.GONE
            return
        }
        if (deviceType == DeviceType.DYE_SUBLIMATION_PRINTER.modelName) {
            headerBinding!!.imgNfc.visibility = View.GONE
            headerBinding!!.pldCameraFuncLayout.visibility = View.GONE
            headerBinding!!.printerFuncLayout.visibility = View.VISIBLE
            headerBinding!!.thermalFuncLayout.visibility = View.GONE
            return
        }
        if (deviceType == DeviceType.DYE_THERMAL_PRINTER.modelName) {

            headerBinding!!.imgNfc.visibility = View.GONE
            headerBinding!!.pldCameraFuncLayout.visibility = View.GONE
            headerBinding!!.printerFuncLayout.visibility = View.GONE
            headerBinding!!.thermalFuncLayout.visibility = View.VISIBLE
            return
        }
        if (deviceType == DeviceType.WIFI_CONFIG_BOX.modelName) {

            headerBinding!!.imgNfc.visibility = View.GONE
            headerBinding!!.pldCameraFuncLayout.visibility = View.GONE
            headerBinding!!.printerFuncLayout.visibility = View.GONE
            headerBinding!!.thermalFuncLayout.visibility = View.GONE
            return
        }
    }

    //endregion


    fun calculateItemWidth(context: Context): Int {
        // Works out one column's cell width in pixels. It uses the RecyclerView width, or the
        // screen width before layout when that width is still 0, subtracts the side padding,
        // halves it, and subtracts twice size5. For example, 1080 px wide with 15+15 px padding
        // and size5 = 14 px gives 525 − 28 = 497. The result is never below 1.
        val rv = vBinding.recyclerViewTemplate

        val targetWidth = rv.width.takeIf { it > 0 } ?: context.resources.displayMetrics.widthPixels

        val availableWidth = targetWidth - rv.paddingLeft - rv.paddingRight

        val gap = context.resources.getDimensionPixelSize(R.dimen.size5) * 2

        val direct = (availableWidth / 2) - gap

        return if (direct < 1) 1 else direct
    }


    //region Init Template
    private fun initTemplateList(headerView: View) {
        footerAdapter = FooterAdapter()
        // The footer's retry button loads the next page again, or shows a toast when there is no
        // usable network.
        footerAdapter?.onRetryClick = {
            if (NetworkUtil.hasNetNormal()) loadMoreTemplates()
            else DxUIToast.showShort(getString(R.string.net_error))
        }

        templateAdapter =
            HomeTemplateAdapter().apply {
                // With PREVENT, RecyclerView holds back saved layout state rather than applying it
                // while this adapter keeps that policy.
                stateRestorationPolicy =
                    RecyclerView.Adapter.StateRestorationPolicy.PREVENT
                setOnItemClickListener { _, _, position ->
                    getItem(position)?.let { openTemplateDetail(it) }
                }

                // The adapter is passed along so the view model can update the toggled item in it.
                onCollectClick = { template, position ->
                    templateVM.toggleCollectImmediate(template, position, this@apply)
                }
            }
        statusAdapter = StatusAdapter()
        // Retrying from the status row clears the row before reloading page one.
        statusAdapter?.onRetryClick = {
            if (NetworkUtil.hasNetNormal()){
                hideStatusView()
                refreshData()
            }else DxUIToast.showShort(getString(R.string.net_error))
        }


        // 组装 ConcatAdapter
        val headerAdapter = object : BaseQuickAdapter<Any, QuickViewHolder>() {
            override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
                return QuickViewHolder(headerView)
            }

            override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: Any?) {}
        }
        headerAdapter.addOnViewAttachStateChangeListener(object : BaseQuickAdapter.OnViewAttachStateChangeListener {
            override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
                // The header spans both columns of the staggered grid
                (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
            }

            override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {}
        })
        // A single placeholder item gives the header exactly one row.
        headerAdapter.submitList(listOf(Any()))

         // The final row order is: header, templates, the status slot, then the footer slot.
         val concatAdapter =
                QuickAdapterHelper.Builder(templateAdapter).build().apply {
                        addBeforeAdapter(headerAdapter)
                        addAfterAdapter(statusAdapter!!)
                        addAfterAdapter(footerAdapter!!)
                }

        vBinding.recyclerViewTemplate.apply {
            // 设置 RecyclerView 左右内边距，内边距内的空白是 RecyclerView 自身的，不属于 Item
            setPadding(5.dpToPx(), 0, 5.dpToPx(), 0) // Specifies the RecyclerView inner border
            // With padding left unclipped, cells scroll through the 5 dp side gutters instead of
            // being cut at them.
            clipToPadding = false
            val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            layoutManager = manager


            this.adapter = concatAdapter.adapter
            setItemViewCacheSize(5)

            // With no item animator, replacements such as collect toggles and template updates
            // redraw without animation.
            itemAnimator = null

            // Load the next page once the last item becomes visible
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Only downward scrolling can trigger the next page.
                    if (dy <= 0) return
                    // The layout manager reports one last-visible position per column, and the
                    // larger one is used. itemCount covers every combined row. For example, a
                    // header, 20 templates and a footer make 22 rows, so the load starts once
                    // position 21 is visible.
                    val lastVisible = manager.findLastVisibleItemPositions(null).maxOrNull() ?: return
                    if (lastVisible >= manager.itemCount - 1) {
                        loadMoreTemplates()
                    }
                }
            })
        }
    }

    private fun openTemplateDetail(template: BeautifyTemplate) {
        // Without a usable network, a toast is shown instead of the detail screen.
        if (NetworkUtil.hasNetNormal()) {
            startActivity(Intent(context, TemplateDetailActivity::class.java).putExtra("template", template))
            return
        }
        DxUIToast.showLong(getString(R.string.net_disconnected_retry_plaese))
    }

    //endregion

    //region Init View
    override fun initView() {
        super.initView()
        initRefreshLayout()
        // cameraFirstConnectLayout at initial
        headerBinding!!.cameraFirstConnectLayout.setOnClickListener {
            (requireActivity() as MainActivity).connectDevice()
        }
        // Three quick taps on the disconnected card start a connection
        var debugClickCount = 0
        var lastDebugClickTime: Long = 0
        headerBinding!!.deviceDisConnectLayout.setOnClickListener {
            val currentTime = System.currentTimeMillis()

            if (currentTime - lastDebugClickTime > 1000) {
                debugClickCount = 1
            } else {
                debugClickCount++
            }
            lastDebugClickTime = currentTime

            if (debugClickCount >= 3) {
                debugClickCount = 0
                (requireActivity() as MainActivity).connectDevice()
            }
        }


        headerBinding!!.rebindBtn.setOnClickListener {
            deviceVM.disconnectDevice(requireActivity())
            (requireActivity() as MainActivity).goScanDevice()
        }
        headerBinding!!.connectBtn.setOnClickListener {
            // Clears the manual-disconnect flag before reconnecting. Without a remembered device
            // the click does nothing more.
            LocalDataUtils.isManualDisconnect = false
            val lastDevice = deviceVM.lastDevice ?: return@setOnClickListener
            if (lastDevice.model == DeviceType.PLD_01_WIFI_CAMERA.modelName) {
                val wifiManager =
                    requireActivity().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                // The platform reports the SSID wrapped in quotes, so they are trimmed. A missing
                // connectionInfo gives an empty string, which fails the checks below.
                val ssid = wifiManager.connectionInfo?.ssid?.trim('"') ?: ""
                // The socket is used only when the phone's SSID starts with one of the two
                // accepted prefixes and also equals the remembered device's wifiName. Anything
                // else goes to manual connection, either directly when NFC is missing or through
                // the connect dialog.
                if ((!ssid.startsWith("Lumacam") && !ssid.startsWith("yanfa6")) || ssid != lastDevice.wifiName) {
                    if (!NFCUtils.isNFCSupported(requireActivity())) {
                        startActivity(Intent(requireContext(), ManualConnectionPLDActivity::class.java))
                        return@setOnClickListener
                    }
                    (requireActivity() as MainActivity).showConnectCameraDialog {
                        startActivity(Intent(requireContext(), ManualConnectionPLDActivity::class.java))
                    }
                    return@setOnClickListener
                }
                // Any running connection attempt is stopped before the socket connection starts.
                // An already open socket only shows a toast.
                if (!SocketHelper.isConnected()) {
                    (requireActivity() as MainActivity).stopConnectingProcess()
                    SocketHelper.connect(requireActivity())
                    return@setOnClickListener
                }
                DxUIToast.showShort(getString(R.string.already_connected))
                return@setOnClickListener
            }
            (requireActivity() as MainActivity).connectDevice()
        }
        // The device name text and the arrow both reuse the connect button's logic through
        // performClick.
        headerBinding!!.disconnectDeviceNameTv.setOnClickListener { headerBinding!!.connectBtn.performClick() }
        headerBinding!!.enterImgDevice.setOnClickListener { headerBinding!!.connectBtn.performClick() }
        headerBinding!!.nfcConnectBtn.setOnClickListener {
            if (NFCUtils.isNFCSupported(requireActivity())) {
                NfcTapGuideDialog.show(requireContext())
            } else {
                DxUIToast.showShort(getString(R.string.nfc_module_not_detected))
            }
        }

        headerBinding!!.printerPrintLayout.setOnClickListener {
            ActivityUtils.startActivity(PhotoSelectHomeActivity::class.java)
        }
        headerBinding!!.printerCollageLayout.setOnClickListener {
            ActivityUtils.startActivity(CollagePhotoPickerActivity::class.java)
        }
        headerBinding!!.printerIdPhotoLayout.setOnClickListener {
            ActivityUtils.startActivity(IDPhotoActivity::class.java)
        }
        headerBinding!!.printerCameraLayout.setOnClickListener {
            // The action object runs once camera permission is granted. The trailing lambda is
            // empty.
            DxPermissionUtils.newUtil().getCameraPermission(requireActivity(), HomeSublimationClickAction, {})
        }
        headerBinding!!.layoutPrint.setOnClickListener {
            ActivityUtils.startActivity(PhotoSelectHomeActivity::class.java)
        }
        headerBinding!!.layoutPhotoAlbum.setOnClickListener {
            ActivityUtils.startActivity(AlbumActivity::class.java)
        }
        headerBinding!!.layoutRemoteControl.setOnClickListener {
            if (deviceVM.isConnected.value == true) {
                deviceVM.getCameraStatus()
            }
        }
        headerBinding!!.layoutThermalPrint.setOnClickListener {
            ActivityUtils.startActivity(PhotoSelectHomeActivity::class.java)
        }
        headerBinding!!.layoutLabelPaper.setOnClickListener {
            // Clears the shared prepared-picture list before opening the editor in label-only
            // mode. postValue applies the change on the main thread later.
            LocalDataUtils._preparePicLs.postValue(emptyList())
            val intent = Intent(requireContext(), ContentEditActivity::class.java)
            intent.putExtra("label_only_mode", true)
            startActivity(intent)
        }
        headerBinding!!.layoutThermalCamera.setOnClickListener {
            DxPermissionUtils.newUtil().getCameraPermission(requireActivity(), HomeCameraLaunchAction, {})
        }

        headerBinding!!.connectDeviceNameTv.setOnClickListener {
            if (deviceVM.isConnected.value == true && deviceVM.currentDeviceType.value != DeviceType.WIFI_CONFIG_BOX) {
                ActivityUtils.startActivity(DeviceInfoActivity::class.java)
            }
        }
        // This is the starting behaviour. setConnectUI overwrites this listener, for WiFi boxes
        // and other devices alike.
        headerBinding!!.batteryImg.setOnClickListener {
            if (deviceVM.isConnected.value == true && deviceVM.currentDeviceType.value != DeviceType.WIFI_CONFIG_BOX) {
                ActivityUtils.startActivity(DeviceInfoActivity::class.java)
            }
        }

        headerBinding!!.imgNfc.setOnClickListener {
            // When the tip flag is off, the screen opens directly. When it is on, the dialog is
            // shown first.
            if (!LocalDataUtils.getTapTipShow()) {
                ActivityUtils.startActivity(TapShareQuicklyActivity::class.java)
                return@setOnClickListener
            }
            // The dialog takes the close action first and the confirm action second: confirming opens the screen
            DxUITapToTapDialog(
                requireContext(),
                {},
                { ActivityUtils.startActivity(TapShareQuicklyActivity::class.java) }
            ).show()
        }
    }

    private fun handleCameraStatus(cameraStatus: CameraStatus?) {
        // Mode 4 shows the global loading dialog and enables the RTSP stream. The 15001 and 15003
        // branches of receiveEvent are what dismiss that dialog. Mode 8 and every other mode only
        // show a toast.
        when (cameraStatus?.mode) {
            4 -> {
                DxUILoadingDialog.show(requireActivity())
                CameraProtocolAPI.setRtspStreamEnabled(true)
            }
            8 -> DxUIToast.showLong(getString(R.string.toast_traceless_mode))
            else -> {
                DxUIToast.showLong(getString(R.string.toast_switch_to_capture))
            }
        }
    }

    //endregion
    //region Init Refresh
    private fun initRefreshLayout() {
        vBinding.refreshLayout.apply {
            setRefreshHeader(ClassicsHeader(requireContext()))
            setOnRefreshListener {
                refreshData()
            }
        }
    }

    /**
     * Each early return calls finishRefresh so the pull indicator stops. A load already in
     * progress is left alone rather than starting a second page-one request.
     */
    private fun refreshData() {
        if (!NetworkUtil.hasNetNormal()) {
            vBinding.refreshLayout.finishRefresh()
            DxUIToast.showLong(getString(R.string.refresh_failed_retry))
            return
        }
        if (templateVM.isLoading()) {
            vBinding.refreshLayout.finishRefresh()
            return
        }

        homeViewModel.loadBanners()
        // Paging and both local flags are reset, and the footer is removed, before page one is
        // requested, so stale NoMore or Loading rows cannot remain.
        templateVM.resetPagingState()
        isAllLoaded = false
        isLoadingMore = false
        setFooterState(null)

        templateVM
            .loadTemplates(
                isHomePage = true,
                onComplete = { isSuccess ->
                    vBinding.refreshLayout.finishRefresh()
                    if (!isSuccess) {
                        // On failure, an empty list switches to the Error status row, while
                        // existing items stay and only a toast is shown.
                        if (templateAdapter.items.isEmpty()) {
                            showEmptyNet()
                        } else {
                            DxUIToast.showLong(getString(R.string.refresh_failed_retry))
                        }
                    }
                },
                onError = { msg ->
                    vBinding.refreshLayout.finishRefresh()
                    // Error handling: If list is empty, show the network error state; otherwise Toast
                    if (templateAdapter.items.isEmpty()) {
                        showEmptyNet()
                    } else {
                        DxUIToast.showLong(msg.message.orEmpty())
                    }
                }
            )
    }
    // 加载更多
    fun loadMoreTemplates() {
        // isAllLoaded is set only by showEmptyState and reset by refreshData. Past the last page
        // no request is sent, so the no-more footer shows at once.
        if (isAllLoaded || templateVM.currentPage > templateVM.totalPages) {
            // The page check is strictly greater-than. For example, currentPage 4 against
            // totalPages 3 lands here, while 3 against 3 still sends a request.
            setFooterState(FooterState.NoMore)
            return
        }
        // The templates observer clears this flag and the footer on its next emission. A failed
        // page emits nothing, so once the view model has stopped loading the next scroll retries.
        if (isLoadingMore && templateVM.isLoading()) return

        // Offline, the footer shows NetworkError, and its retry button calls back into this
        // method.
        if (!NetworkUtil.hasNetNormal()){
            setFooterState(FooterState.NetworkError)
            return
        }

        // The flag and the Loading footer are set before the request, so repeated scroll callbacks
        // return early while it runs.
        isLoadingMore = true
        setFooterState(FooterState.Loading)

        // This overload appends the page to the templates already loaded.
        templateVM.loadTemplates(isRefresh = false)
    }

    /**
     * The footer list holds zero or one item. Passing null removes it, a new state is added,
     * replaced or ignored depending on what is there, and an equal state changes nothing. Index 0
     * works only because of that single-item rule.
     */
    fun setFooterState(state: FooterState?) {
        val current = footerAdapter!!.items.lastOrNull()
        if (current == state) return
        when {
            current == null && state != null -> {
                footerAdapter!!.add(state)
            }

            current != null && state == null -> {
                footerAdapter!!.removeAt(0)
            }

            current != null && state != null -> {
                footerAdapter!![0] = state
            }
        }
    }

    /**
     * Same single-item rule as the footer: null removes the row, a different status adds or
     * replaces it, and an equal status is ignored.
     */
    fun setListStatus(status: ListStatus?) {
        val current = statusAdapter!!.items.lastOrNull()
        if (current == status) return
        
        if (current == null && status != null) {
            statusAdapter!!.add(status)
        } else if (current != null && status == null) {
            statusAdapter!!.removeAt(0)
        } else if (current != null && status != null && current != status) {
            statusAdapter!!.set(0, status)
        }
    }
    //endregion

    private fun startPrintingAnimation() {

        // 创建旋转动画
        val rotateAnimator =
            ObjectAnimator.ofFloat(headerBinding!!.printingAnimatorImg, "rotation", 0f, 360f).apply {
                // One full turn every 1000 ms, repeated without end.
                duration = 1000 // 动画持续时长
                repeatCount = ObjectAnimator.INFINITE // 无限循环
                interpolator = LinearInterpolator() // 线性插值器，保持旋转速度均匀
            }

        // 开始动画
        rotateAnimator.start()
    }

    private fun stopPrintingAnimation() {
        headerBinding!!.printingAnimatorImg.animate().cancel()
    }

    //region Data Process
    fun setBanner(homeBanners: List<HomeBanner>) {
        // An empty list returns early and leaves the banner layout's visibility unchanged.
        if (homeBanners.isEmpty()) {
            return
        }
        headerBinding!!.bannerLayout.visibility = View.VISIBLE
        headerBinding!!.banner.run {
            // A new adapter is built on each emission, bound to the list passed in, and images
            // load through Glide.
            setAdapter(object : BannerImageAdapter<HomeBanner>(homeBanners) {
                override fun onBindView(holder: BannerImageHolder, data: HomeBanner, position: Int, size: Int) {
                    Glide.with(holder.itemView).load(data.bannerUrl).into(holder.imageView)
                }
            })
            // getOrNull keeps an out-of-range position from throwing, and a null link does
            // nothing. Any exception from starting the view intent, such as no app handling the
            // link, is caught and printed.
            setOnBannerListener { _, position ->
                val linkUrl = homeBanners.getOrNull(position)?.linkUrl
                if (linkUrl != null) {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            val context = requireContext()
            // Indicator and gravity are set before start() so the first turn already shows them.
            setIndicator(OvalSelectedIndicator(context))
            setIndicatorGravity(IndicatorConfig.Direction.CENTER)
            start()
        }
    }
    //endregion
}
