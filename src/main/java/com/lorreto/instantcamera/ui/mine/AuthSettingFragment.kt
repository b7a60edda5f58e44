/*
 * Lists the app's permission states as rows (album storage, location, and on Android 12+ nearby
 * devices) and lets the user tap a row to request or manage that permission. initEventAndData sets
 * the title, the list margins and the adapter, builds the rows through loadData, and then
 * dispatches taps on each row's dataType. loadData reads every permission state again and submits
 * a new list. It runs after grant callbacks and in onResume, so the rows follow changes. The
 * adapter is lateinit and loadData reads it, so it must be assigned before any loadData call.
 */
package com.lorreto.instantcamera.ui.mine

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppFragment
import com.lorreto.instantcamera.data.bean.user.UserCommonSettingItemBean
import com.lorreto.instantcamera.databinding.FragmentAuthSettingBinding
import com.lorreto.instantcamera.ui.mine.adapter.UserCommonSettingAdapter
import com.lorreto.instantcamera.utils.ToolUtil
import com.lorreto.modulecommon.utils.DxPermissionUtils
import androidx.navigation.fragment.findNavController

class AuthSettingFragment :
    BaseAppFragment<FragmentAuthSettingBinding>() {

    private lateinit var adapter: UserCommonSettingAdapter

    override fun initEventAndData() {
        vBinding.commonTitle.tvTitle.text = getString(R.string.app_login_word91)
        vBinding.commonTitle.tvPressBack.setOnClickListener { handleBackClick() }

        // The size16 dimension is truncated to whole pixels and used for the top, left and right
        // margins. The cast requires rv's parent to be a ConstraintLayout, or it throws
        // ClassCastException.
        val dp16 = resources.getDimension(R.dimen.size16).toInt()
        // Assigning the params back to layoutParams makes the view lay itself out again with the
        // new margins.
        vBinding.rv.layoutParams = vBinding.rv.layoutParams.apply {
            (this as ConstraintLayout.LayoutParams).topMargin = dp16
            (this as ConstraintLayout.LayoutParams).leftMargin = dp16
            (this as ConstraintLayout.LayoutParams).rightMargin = dp16
        }
        adapter = UserCommonSettingAdapter()
        vBinding.rv.layoutManager = LinearLayoutManager(requireContext())
        vBinding.rv.adapter = adapter
        loadData()
        // Taps dispatch on the tapped row's dataType. AuthAlbum and any other type not listed fall
        // to the app's system settings page.
        adapter.setOnItemClickListener { _, _, position ->
            when(adapter.items[position].dataType){
                UserCommonSettingItemBean.DataType.AuthNearbyDevices -> {
                    requestNearbyDevicesPermission()
                }
                UserCommonSettingItemBean.DataType.AuthLocation -> {
                    // The first callback reloads the list so the location row shows its new state.
                    // The empty lambda ignores the other outcome.
                    DxPermissionUtils.newUtil()
                        .getLocationPermission(requireActivity(), { loadData() }, {}, true)
                }
                UserCommonSettingItemBean.DataType.AuthFloatWindow -> {
                    // Opens the system overlay-permission screen for this package only, chosen by
                    // the "package:" URI.
                    val intent = Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + requireContext().packageName)
                    )
                    startActivity(intent)
                }
                else -> {
                    ToolUtil.gotoAppSetting(requireContext())
                }
            }
        }
    }

    private fun handleBackClick() {
        findNavController().navigateUp()
    }

    /**
     * On API 33+ it asks for Bluetooth first and asks for WiFi only inside Bluetooth's first
     * callback. The list reloads after both steps. On lower APIs the Bluetooth request alone leads
     * to the reload.
     */
    private fun requestNearbyDevicesPermission() {
        val api = Build.VERSION.SDK_INT
        if (api >= Build.VERSION_CODES.TIRAMISU) {
            DxPermissionUtils
                .newUtil()
                .getBluetoothPermission(
                    requireActivity(),
                    {
                        DxPermissionUtils
                            .newUtil()
                            .getWifiPermission(requireActivity(), { loadData() }, {}, true)
                    },
                    {},
                    true
                )
        } else if (api >= Build.VERSION_CODES.S) {
            DxPermissionUtils.newUtil()
                .getBluetoothPermission(
                    requireActivity(),
                    { loadData() },
                    {},
                    true
                )
        } else {
            DxPermissionUtils.newUtil()
                .getBluetoothPermission(
                    requireActivity(),
                    { loadData() },
                    {},
                    true
                )
        }
    }

    /**
     * Rows are built in a fixed order marked HEAD, MIDDLE, TAIL. Below API 31 only two rows exist,
     * so the list ends on the MIDDLE row, e.g. API 30 gives [AuthAlbum HEAD, AuthLocation MIDDLE].
     */
    internal fun loadData() {
        val list = ArrayList<UserCommonSettingItemBean>()
        list.add(
            UserCommonSettingItemBean(
                UserCommonSettingItemBean.DataType.AuthAlbum,
                DxPermissionUtils.newUtil().isGrantReadAndWriteStorage(requireContext()),
                UserCommonSettingItemBean.ItemPosition.HEAD.value
            )
        )
        list.add(
            UserCommonSettingItemBean(
                UserCommonSettingItemBean.DataType.AuthLocation,
                DxPermissionUtils.newUtil().checkLocationPermission(requireContext()),
                UserCommonSettingItemBean.ItemPosition.MIDDLE.value
            )
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            list.add(
                UserCommonSettingItemBean(
                    UserCommonSettingItemBean.DataType.AuthNearbyDevices,
                    DxPermissionUtils.newUtil().checkNearbyDevicesPermission(requireContext()),
                    UserCommonSettingItemBean.ItemPosition.TAIL.value
                )
            )
        }
        // Each call replaces the whole list, so every row's state is read again.
        adapter.submitList(list)
    }

    /**
     * Reloading on resume picks up changes made on the overlay or app settings screens opened from
     * rows, since those return without a callback.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }
}
