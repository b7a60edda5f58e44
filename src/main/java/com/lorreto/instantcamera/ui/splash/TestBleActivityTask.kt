package com.lorreto.instantcamera.ui.splash

/**
 * Runs one posted step of the activity; kind 0 resumes from overheat, and any other kind applies
 * an OTA test update.
 */
class OtaProgressTask(
    @JvmField val activity: TestBleActivity,
    @JvmField val index: Int,
    @JvmField val payload: Any,
    @JvmField val kind: Int
) : Runnable {
    // kind picks which of the activity's posted steps this task runs
    override fun run() {
        when (kind) {
            // The payload cast must match kind, or it throws ClassCastException when run.
            0 -> `TestBleActivity$resumeFromOverheat$2`.onResumeFromOverheat(activity, index, payload as List<*>)
            else -> `TestBleActivity$startOtaTest$1$1$2`.onOtaTestUpdate(activity, index, payload as kotlin.jvm.internal.r_2)
        }
    }
}
