/*
 * Turns system broadcasts into state updates for the owner chosen by kind. Kind 0 reads the active
 * network through connectionState and reports the resulting code to a NetworkHolder, kind 1 parses
 * the intent for a ReceiverOwner, kind 2 calls g() on the owner, and other kinds let a
 * BatteryState flip a boolean from the intent's action, with the BatteryState's own mode picking
 * which pair of actions it reacts to. The owner must match the kind, since each branch casts it
 * and a mismatch throws ClassCastException inside onReceive.
 */
package app.events

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager

class SystemStateReceiver(
    // kind 0: owner is a NetworkHolder
    // kind 1: owner is a ReceiverOwner
    // kind 2: owner is a menu that gets closed
    // other kinds: owner is a BatteryState
    val owner: Any?,
    val kind: Int,
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (kind) {
            0 -> {
                var connectionType =
                    connectionState(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)

                val target = owner as NetworkHolder
                // Only on SDK 31 or later with code 5 does the receiver go through the telephony
                // service; every other case reports the code from connectionState straight away.
                if (Platform.sdkInt >= 31 && connectionType == 5) {
                    // The callback is registered on the main executor and unregistered right
                    // after; a RuntimeException from either call falls back to reporting code 5.
                    try {
                        val telephonyManager =
                            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        val phoneStateCallback = PhoneStateCallback(target)
                        telephonyManager.registerTelephonyCallback(
                            context.mainExecutor,
                            phoneStateCallback
                        )

                        telephonyManager.unregisterTelephonyCallback(
                            phoneStateCallback
                        )
                    } catch (e: RuntimeException) {
                        NetworkHolder.report(target, 5)
                    }
                } else {
                    NetworkHolder.report(target, connectionType)
                }

            }
            1 -> {
                // isInitialStickyBroadcast is true while the receiver handles the sticky intent
                // replayed at registration, so that replayed state is never delivered to the
                // owner.
                if (!isInitialStickyBroadcast) {
                    (owner as ReceiverOwner).let { receiverOwner ->
                        receiverOwner.deliver(
                            ReceiverStateParser.parse(
                                context,
                                intent,
                                receiverOwner.settings,
                                receiverOwner.selection
                            )
                        )
                    }
                }
            }
            2 -> {
                (owner as androidx.appcompat.view.menu.e_2).g()
            }
            else -> {
                (owner as BatteryState).let {
                    when (it.mode) {
                        0 -> {
                            // An intent with no action returns before logging; an action outside
                            // the listed pair is logged but leaves the state unchanged.
                            val action = intent.action ?: return
                            AppLogger.get().log(ChargingTracker.TAG, "Received $action")
                            when (action) {
                                Intent.ACTION_POWER_CONNECTED -> it.update(true)
                                Intent.ACTION_POWER_DISCONNECTED -> it.update(false)
                                "android.os.action.DISCHARGING" -> it.update(false)
                                "android.os.action.CHARGING" -> it.update(true)
                            }
                        }
                        1 -> {
                            val action = intent.action ?: return
                            AppLogger.get().log(BatteryLevelTracker.TAG, "Received $action")
                            when (action) {
                                "android.intent.action.BATTERY_LOW" -> it.update(false)
                                "android.intent.action.BATTERY_OKAY" -> it.update(true)
                            }
                        }
                        else -> {
                            val action = intent.action ?: return
                            AppLogger.get().log(StorageTracker.TAG, "Received $action")
                            when (action) {
                                "android.intent.action.DEVICE_STORAGE_OK" -> it.update(true)
                                "android.intent.action.DEVICE_STORAGE_LOW" -> it.update(false)
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Maps the active network to an int code. A null manager or a SecurityException gives 0, and
     * no connected network gives 1. Mobile types branch on subtype: for example subtype 20 gives 9
     * on SDK 29 or later but 0 below it, subtype 18 gives 2 like Wi-Fi, and any subtype not listed
     * gives 6. Unmatched network types give 8.
     */
    private fun connectionState(connectivityManager: ConnectivityManager?): Int {
        if (connectivityManager == null)
            return 0

        try {
            var networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
            if (networkInfo == null || !networkInfo.isConnected)
                return 1

            return when (networkInfo.type) {
                ConnectivityManager.TYPE_WIFI -> 2
                ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE_DUN, ConnectivityManager.TYPE_MOBILE_HIPRI -> {
                    when (networkInfo.subtype) {
                        1, 2 -> 3
                        13 -> 5
                        18 -> 2
                        20 -> if (Platform.sdkInt >= 29) 9 else 0
                        3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 17 -> 4
                        else -> 6
                    }
                }
                ConnectivityManager.TYPE_WIMAX -> 5
                ConnectivityManager.TYPE_ETHERNET -> 7
                else -> 8
            }
        } catch (e: SecurityException) {
            return 0
        }
    }
}
