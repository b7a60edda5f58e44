/*
 * Wraps a call into RemoteActivity as a Runnable, so it can be posted and run later with the
 * activity and both stored arguments.
 */
package com.lorreto.instantcamera.ui.remote

import kotlin.jvm.internal.r_2

class RemoteActionRunnable2(
    private val activity: RemoteActivity,
    private val firstArg: r_2,
    private val secondArg: r_2,
    private val action: Int,
) : Runnable {
    override fun run() {
        // Codes 0 and 1 pick their own helpers, and any other value falls through to
        // runDefaultAction.
        when (action) {
            0 -> RemoteActivity.runActionZero(this.activity, this.firstArg, this.secondArg)
            1 -> RemoteActivity.runActionOne(this.activity, this.firstArg, this.secondArg)
            else -> RemoteActivity.runDefaultAction(this.activity, this.firstArg, this.secondArg)
        }
    }
}
