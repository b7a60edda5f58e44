package com.lorreto.modulecommon.device

import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.NfcManager
import android.nfc.Tag
import android.nfc.tech.Ndef
import com.blankj.utilcode.util.LogUtils

object NfcUtils {

    private const val TAG = "NfcUtils"

    // region ===== NFC模块 API =====

    /**
     * 检查设备是否支持NFC
     * @param context Application or Activity context
     */
    fun isNfcSupported(context: Context): Boolean {
        // Both a missing NFC service and a missing adapter count as unsupported.
        val nfcManager = context.getSystemService(Context.NFC_SERVICE) as? NfcManager
        return nfcManager?.defaultAdapter != null
    }

    /**
     * 检查NFC是否已启用
     * @param context Application or Activity context
     */
    fun isNfcEnabled(context: Context): Boolean {
        // With no adapter, this reports false.
        return NfcAdapter.getDefaultAdapter(context)?.isEnabled ?: false
    }

    /**
     * 打开系统设置页面启用NFC
     * @param context Application or Activity context
     */
    fun openNfcSettings(context: Context) {
        // NEW_TASK lets this start from an application context, which has no task of its own.
        context.startActivity(
            Intent("android.settings.NFC_SETTINGS")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /**
     * 注册 NFC 状态变化广播接收器
     * @param context Activity context
     * @param receiver 用于处理 NFC 状态变化的 BroadcastReceiver
     * @param filter 可选的 IntentFilter，默认监听 NFC 状态变化
     */
    fun registerNfcStateReceiver(
        context: Context,
        receiver: BroadcastReceiver,
        filter: IntentFilter = IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)
    ) {
        // The caller must unregister this receiver with the same context.
        context.registerReceiver(receiver, filter)
    }

    // endregion

    // region ===== NFC标签检测 API =====

    /**
     * 检查NFC标签是否支持NDEF
     */
    fun isNdefSupported(tag: Tag): Boolean {
        return Ndef.get(tag) != null
    }

    /**
     * 从 Intent 中解析 NFC Tag
     * @param intent 收到的 NFC Intent
     */
    fun parseTagFromIntent(intent: Intent): Tag? {
        // Returns null when the intent carries no tag.
        return intent.getParcelableExtra(NfcAdapter.EXTRA_TAG)
    }

    /**
     * 从 Intent 中解析 NFC 状态（启用/禁用）
     * @param intent 收到的 NFC 状态 Intent
     * @return NFC 当前状态：ENABLED、DISABLED、TURNING_ON、TURNING_OFF 或 UNKNOWN
     */
    fun parseNfcState(intent: Intent): NfcState {
        // A broadcast without the state extra falls back to STATE_OFF, so it is reported as
        // DISABLED rather than UNKNOWN.
        return when (intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF)) {
            NfcAdapter.STATE_ON -> NfcState.ENABLED
            NfcAdapter.STATE_OFF -> NfcState.DISABLED
            NfcAdapter.STATE_TURNING_ON -> NfcState.TURNING_ON
            NfcAdapter.STATE_TURNING_OFF -> NfcState.TURNING_OFF
            else -> NfcState.UNKNOWN
        }
    }

    // endregion

    // region ===== 前台分发 API =====

    /**
     * 启用前台调度，拦截 NFC 消息。
     *
     * ⚠️ 注意：**必须在 `Activity.onResume()` 中调用**
     *
     * @param activity 当前 Activity 实例
     * @param pendingIntent 由 `PendingIntent.getActivity()` 创建，用于接收 NFC 事件
     */
    fun enableForegroundDispatch(activity: Activity, pendingIntent: PendingIntent) {
        val adapter = NfcAdapter.getDefaultAdapter(activity)
        // On a device without NFC this method does nothing.
        if (adapter != null) {
            try {
                // Null filters and tech lists make this activity receive every discovered tag
                // while it is in the foreground.
                adapter.enableForegroundDispatch(activity, pendingIntent, null, null)
            } catch (e: IllegalStateException) {
                LogUtils.e(TAG, "enableForegroundDispatch failed: ${e.message}")
            }
        }
    }

    /**
     * 禁用前台调度，停止 NFC 消息拦截。
     *
     * ⚠️ 注意：**必须在 `Activity.onPause()` 中调用**
     *
     * @param activity 当前 Activity 实例
     */
    fun disableForegroundDispatch(activity: Activity) {
        val adapter = NfcAdapter.getDefaultAdapter(activity)
        if (adapter != null) {
            try {
                adapter.disableForegroundDispatch(activity)
            } catch (e: IllegalStateException) {
                LogUtils.e(TAG, "disableForegroundDispatch failed: ${e.message}")
            }
        }
    }

    // endregion

    enum class NfcState {
        ENABLED,        // 已启用
        DISABLED,       // 已禁用
        TURNING_ON,     // 正在开启
        TURNING_OFF,    // 正在关闭
        UNKNOWN         // 未知状态
    }
}
