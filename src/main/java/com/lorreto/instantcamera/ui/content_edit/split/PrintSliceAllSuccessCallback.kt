/*
 * Callable as a no-argument function from any thread, it hops to the activity's UI thread and logs
 * the fallback all-success message for slice number index + 1.
 */
package com.lorreto.instantcamera.ui.content_edit.split

class PrintSliceAllSuccessCallback(
    private val activity: ImageSplitDemoActivity,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        activity.runOnUiThread {
            notifyAllSuccess(activity, index)
        }
    }

    companion object {
        fun notifyAllSuccess(activity: ImageSplitDemoActivity, index: Int) {
            activity.appendLog("第 ${index + 1} 份 onAllSuccess(兜底)")
        }
    }
}
