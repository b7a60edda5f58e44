package app.events

import android.content.Intent
import android.content.IntentSender
import android.view.View
import com.lorreto.instantcamera.ui.share_template.ShareTemplateActivity
import com.lorreto.modulecommon.ui.extension.bindViewAction
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArraySet

class DeferredAction(
    // kind 0: target is a set of subscribers, payload is the SubscriberEvent to invoke
    // kind 1: target is a Holder, payload is Serializable
    // kind 2: target is a ShareTemplateActivity, payload is a View
    // kind 3: target and payload are Views
    // kind 4: target is a Registry, payload is a ResultWrapper
    // kind 5: target is a Registry, payload is an IntentSender.SendIntentException
    // kind 6: target is a Dispatcher, payload is a Response
    // other kinds: target is a Dispatcher, payload is a Failure
    val target: Any?,
    val arg: Int,
    val payload: Any?,
    val kind: Int,
) : Runnable {

    /**
     * Convenience constructor that always uses kind 2.
     */
    constructor(activity: ShareTemplateActivity, view: View, arg: Int) : this(
        target = activity,
        arg = arg,
        payload = view,
        kind = 2
    )

    override fun run() {
        when (kind) {
            0 -> {
                val targetSubscribers = target as CopyOnWriteArraySet<Subscriber>
                // The loop variable shadows the target property. Each element is a Subscriber.
                for (target in targetSubscribers) {
                    // Subscribers already marked done are skipped and are neither notified nor
                    // invoked.
                    if (target.done)
                        continue

                    // An arg of -1 skips delivery to the channel, but the subscriber is still
                    // marked notified and invoked.
                    if (arg != -1)
                        target.channel.deliver(arg)

                    target.notified = true
                    (payload as SubscriberEvent).invoke(target.value)
                }
            }
            1 -> {
                (target as Holder).channel.send(arg, payload as Serializable)
            }
            2 -> {
                ShareTemplateActivity.scrollToFocusedInput(
                    target as ShareTemplateActivity,
                    payload as View,
                    arg
                )
            }
            3 -> {
                bindViewAction(target as View, arg, payload as View)
            }
            4 -> {
                (payload as ResultWrapper).value.run {
                    val registry = target as Registry
                    // arg is looked up in keys, and an unmapped arg drops the result silently.
                    val key = registry.keys[arg]
                    if (key != null) {
                        val entry = registry.callbacks[key]
                        // With no callback yet, the result moves from pending into results for
                        // later pickup.
                        if (entry == null || entry.callback == null) {
                            // No callback yet: keep the result until one is registered
                            registry.pending.remove(key)
                            registry.results[key] = this
                        } else {
                            val callback = entry.callback
                            // Removing from launched makes delivery one-shot, so a key not in
                            // launched gets no callback.
                            if (registry.launched.remove(key)) {
                                callback?.onResult(this)
                            }
                        }
                    }
                }
            }
            // The send failure is carried as an extra on an Intent with the request action and
            // handed to the registry under request code arg.
            5 -> {
                (target as Registry).launch(
                    arg,
                    0,
                    Intent()
                        .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                        .putExtra(
                            "androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION",
                            payload as IntentSender.SendIntentException
                        )
                )
            }
            6 -> (target as Dispatcher).onLoaded(arg, payload as Response)
            else -> (target as Dispatcher).onFailed(arg, payload as Failure)
        }
    }
}
