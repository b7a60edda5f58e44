/*
 * Forwards a progress step posted by TestBleActivity to one of two static handlers, passing along
 * the stored index, count and payload.
 */
package com.lorreto.instantcamera.ui.splash

class BlePacketProgressTask private constructor(
    @JvmField val activity: TestBleActivity,
    @JvmField val index: Int,
    @JvmField val count: Int,
    @JvmField val payload: Any,
    @JvmField val kind: Int
) : Runnable {

    /**
     * This constructor sets kind 0, so run casts payload to r_2. The other constructor sets kind
     * 1, so run casts payload to a List.
     */
    constructor(index: Int, count: Int, activity: TestBleActivity, payload: kotlin.jvm.internal.r_2) :
        this(activity, index, count, payload, 0)

    constructor(activity: TestBleActivity, index: Int, count: Int, payload: List<*>) :
        this(activity, index, count, payload, 1)

    // kind is fixed by the constructor that was used
    override fun run() {
        when (kind) {
            0 -> `TestBleActivity$startBleOtaPush$1`.onBleOtaPushUpdate(index, count, activity, payload as kotlin.jvm.internal.r_2)
            else -> `TestBleActivity$startPreparedDataPrint$2`.onPreparedDataPrintUpdate(activity, index, count, payload as List<*>)
        }
    }
}
