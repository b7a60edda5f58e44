/*
 * Bundles many deferred operations behind one Runnable: the constructor captures three untyped
 * arguments and a selector, and run casts them back to whatever the selected branch expects.
 * Branches cover LiveData observer swaps, gated runnables, HTTP callback delivery, camera surface,
 * flash and zoom work, playback queue tracking, text styling, emoji font loading, firmware upgrade
 * handoff and forwarding to activity helpers. Selectors 0 to 25 each have a branch, and any other
 * value runs the request-monitor cleanup. Arguments in the wrong slot or of the wrong type fail at
 * the casts only when run executes, not at construction.
 */
package app.dispatch

import analytics.EventCollector
import android.content.Context
import android.util.ArrayMap
import android.util.Log
import android.util.Pair
import android.view.SurfaceView
import androidx.lifecycle.J_2
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.x0_2
import base.ListenerRef
import bridge.CallbackRelay
import bridge.Holder
import callback.Action
import collect.ImmutableSeq
import collect.SeqBuilder
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.lorreto.instantcamera.data.ui_bean.MediaType
import com.lorreto.instantcamera.dialog.StartupTaskRunnable
import com.lorreto.instantcamera.ui.camera_pic_check.manager.ThumbnailLoadManager
import com.lorreto.instantcamera.ui.content_edit.ContentEditActivity
import com.lorreto.instantcamera.ui.print_preview.PrintPreviewActivity
import com.lorreto.instantcamera.ui.test.ConsumableTestActivity
import com.lorreto.instantcamera.ui.vbox.qr_scan.QrCodeScanActivity
import com.lorreto.instantcamera.ui.widget.DiyItemContainerView
import com.lorreto.instantcamera.ui.widget.TextBubbleView
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.model.core.TextBubble
import com.lorreto.modulecommon.ui.dialog.DxUIConnectingDialog
import com.evbelor.cp2100lib.operator.bluetooth.BluetoothOperator
import com.evbelor.cp2100lib.operator.usb.UsbOperator
import common.DebugLog
import common.FontConfigFactory
import common.LoadCallback
import compat.SurfaceControlCompat
import compat.Verifier
import core.EntryTarget
import core.ExecutionGate
import document.EditSession
import document.TextItem
import document.TextTask
import emoji.EmojiLoader
import engine.CameraController
import engine.PeriodQueueTracker
import engine.RequestListener
import engine.ScreenFlashTask
import engine.ZoomController
import font.FontLoader
import font.LoadCallbackAdapter
import future.ResultCompleter
import graph.EntryProcessor
import http.ExecutorCall
import http.HttpResponse
import http.ResponseCallback
import impl.ExecutionSwitch
import kotlin.jvm.internal.q_2
import listener.PendingRequest
import player.PlaybackPlayer
import player.PlayerListenerBridge
import preview.SurfaceViewPreview
import request.SurfaceDemand
import shared.Period
import shared.RequestMonitor
import shared.TransformSource
import source.LoadData
import source.MediaEventListener
import source.PeriodId
import state.FlashListener
import state.ZoomValue
import surface.SurfaceSyncHolder
import surface.TransactionFactory
import track.EventTarget
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

// Runs one of several deferred actions, selected by [kind], with the captured arguments.
class RunnableDispatcher(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : Runnable {
    /**
     * Each branch reads first, second and third by position, so whoever builds the dispatcher must
     * place them in the order that branch casts.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val liveData: LiveData<*> = (first as Holder).primary as J_2<*>
                // A null previous observer means there is nothing to detach; otherwise it is
                // removed before third is attached, so the old one stops receiving updates.
                val previous = second as SourceObserver?
                if (previous != null) {
                    liveData.removeObserver(previous)
                }
                // observeForever keeps third attached without a lifecycle owner until it is
                // removed explicitly.
                liveData.observeForever(third as SourceObserver)
            }
            1 -> {
                val adapter = second as TrailingLoadStateAdapter<*>
                val recyclerView = third as RecyclerView
                TrailingLoadStateAdapter.c(first as x0_2, adapter, recyclerView)
            }
            2 -> {
                // The gate's open flag picks exactly one of the two runnables, and the flag is
                // read once, when run executes.
                if ((first as ExecutionGate).open) {
                    (second as Runnable).run()
                } else {
                    (third as Runnable).run()
                }
            }
            // Forwards the target and map entry to the processor unchanged.
            3 -> {
                (first as EntryProcessor).processEntry(second as EntryTarget, third as Map.Entry<*, *>)
            }
            4 -> {
                // Same choice as kind 2, keyed on the switch's enabled flag.
                if ((first as ExecutionSwitch).enabled) {
                    (second as Runnable).run()
                } else {
                    (third as Runnable).run()
                }
            }
            // Does nothing at all, not even run third, while the SurfaceView has no root surface
            // control.
            5 -> {
                val holder = first as SurfaceSyncHolder
                val rootSurfaceControl = (second as SurfaceView).rootSurfaceControl
                if (rootSurfaceControl != null) {
                    // The new transaction is stored on the holder before the task is added, and
                    // verify receives the result of add.
                    Verifier.verify(
                        TransactionFactory.create().also { holder.registration = it }
                            .add(rootSurfaceControl, StartupTaskRunnable(12))
                    )
                    (third as Runnable).run()
                    // The current transform is applied only after third has run.
                    SurfaceControlCompat.apply(rootSurfaceControl, TransformSource.current())
                }
            }
            6 -> {
                val bridge = first as PlayerListenerBridge
                // The builder is built once and copied into the tracker; with an empty queue the
                // playing and reading periods keep their previous values.
                val queue = (second as SeqBuilder).build()
                val collector = bridge.collector
                val player: PlaybackPlayer = collector.player
                val tracker: PeriodQueueTracker = collector.queueTracker
                tracker.queue = ImmutableSeq.copyOf(queue)
                if (!queue.isEmpty()) {
                    // The head of the queue becomes the playing period, and third becomes the
                    // reading period.
                    tracker.playingPeriod = queue.get(0) as PeriodId
                    val readingPeriod = third as PeriodId
                    tracker.readingPeriod = readingPeriod
                }
                // currentPeriod is computed only when unset, from the player, the new queue, the
                // playing period and the stored period.
                if (tracker.currentPeriod as PeriodId? == null) {
                    tracker.currentPeriod = PeriodQueueTracker.findCurrentPeriod(
                        player,
                        tracker.queue as ImmutableSeq,
                        tracker.playingPeriod as PeriodId?,
                        tracker.period as Period?,
                    )
                }
                // Timelines are refreshed on every run, even for an empty queue.
                tracker.updateTimelines(player.currentTimeline())
            }
            7 -> {
                val collector = ((first as Holder).secondary as ListenerRef).value as EventCollector
                // second is a Pair of an Int index and a PeriodId, either of which may be null,
                // and the load data in third may be null too.
                val pair = second as Pair<*, *>
                collector.onFormatChanged(pair.first as Int?, pair.second as PeriodId?, third as LoadData?)
            }
            8 -> {
                val call = (first as CallbackRelay).call as ExecutorCall
                // A canceled delegate turns the response into onFailure with
                // IOException("Canceled"), so the callback gets exactly one of the two calls.
                val canceled = call.delegate.isCanceled()
                val callback = second as ResponseCallback
                if (canceled) {
                    callback.onFailure(call, IOException("Canceled"))
                } else {
                    callback.onResponse(call, third as HttpResponse)
                }
            }
            9 -> {
                // Delivers third as the failure cause for the relay's call.
                val call = (first as CallbackRelay).call as ExecutorCall
                (second as ResponseCallback).onFailure(call, third as Throwable)
            }
            10 -> {
                val callback = (first as SurfaceViewPreview).surfaceCallback
                // Any earlier request is cancelled first, whichever path follows.
                callback.cancelPreviousRequest()
                val skipNextRequest = callback.skipNextRequest
                val request = second as SurfaceDemand
                // skipNextRequest swallows one request: the flag is cleared, the request is told
                // no surface will be provided, and its completer completes with null.
                if (skipNextRequest) {
                    callback.skipNextRequest = false
                    request.willNotProvide()
                    request.completer.set(null)
                } else {
                    callback.request = request
                    callback.releaseListener = third as SurfaceReleaseListener?
                    val resolution = request.resolution
                    callback.targetSize = resolution
                    // surfaceMatched is reset before tryToComplete checks the stored request and
                    // size.
                    callback.surfaceMatched = false
                    if (!callback.tryToComplete()) {
                        DebugLog.log("SurfaceViewImpl", "Wait for new Surface creation.")
                        // When tryToComplete returns false, the holder is set to the exact
                        // requested size, so a 1920x1080 resolution gives setFixedSize(1920,
                        // 1080).
                        callback.owner.surfaceView.holder.setFixedSize(resolution.width, resolution.height)
                    }
                }
            }
            11 -> {
                val stateRef = (first as TextTask).state
                val text = second as String?
                val session = stateRef.value as EditSession
                // The session text is replaced, possibly with null, before any style work.
                session.text = text
                val item = third as TextItem
                val style = item.style()
                val controller = session.controller
                // With a style, it is stored under the item's index in the model's style table and
                // the controller is marked dirty; refresh runs in both cases.
                if (style != null) {
                    val model = controller.model
                    val index = item.index()
                    val table = model.styles
                    table.entries.put(index, style)
                    controller.dirty = true
                }
                controller.refresh()
            }
            12 -> {
                val target = first as EventTarget
                // Forwards the target's index and key, with the optional load data from third, to
                // the listener in second.
                val index = target.index
                val listener = second
                val loadData = third as LoadData?
                (listener as MediaEventListener).onFormatChanged(index, target.key, loadData)
            }
            // Kinds 13 and 21 share one layout: the InputStream first, the operator second and the
            // reference third, passed on in that order.
            13 -> {
                val operator = second as BluetoothOperator
                val ref = third as q_2
                BluetoothOperator.`upgradeFirmware$lambda_2`(first as InputStream, operator, ref)
            }
            // Kinds 14 to 20 only cast their arguments and forward them to static helpers whose
            // parameters follow first, second, third.
            14 -> {
                val path = second as String
                val manager = third as ThumbnailLoadManager
                ThumbnailLoadManager.requestThumbnailWithRetry(first as MediaType, path, manager)
            }
            15 -> {
                val path = second as String
                val rawData = third as MediaRawData
                ContentEditActivity.applyFramePreviewLater(first as ContentEditActivity, path, rawData)
            }
            16 -> {
                PrintPreviewActivity.onStatusReceived(first as PrintPreviewActivity, second as String, third as String)
            }
            17 -> {
                ConsumableTestActivity.onTestResult(first as ConsumableTestActivity, second as String, third as String)
            }
            18 -> {
                val result = second as String
                QrCodeScanActivity.onScanResult(first as QrCodeScanActivity, result, third as String)
            }
            19 -> {
                val bubble = second as TextBubble
                val container = third as DiyItemContainerView
                DiyItemContainerView.bindTextBubble(first as TextBubbleView, bubble, container)
            }
            20 -> {
                val action = third as Action
                DxUIConnectingDialog.show(first as Context, second as String, action)
            }
            21 -> {
                val operator = second as UsbOperator
                val ref = third as q_2
                UsbOperator.`upgradeFirmware$lambda_2`(first as InputStream, operator, ref)
            }
            22 -> {
                val registry = (first as CameraController).callbackRegistry
                // third is added to the callback set and mapped to the executor in second; both
                // casts accept null, so null entries can be stored.
                val callbacks = registry.callbacks as HashSet<Any?>
                val callback = third as SessionCallback?
                callbacks.add(callback)
                (registry.executors as ArrayMap<Any?, Any?>).put(callback, second as Executor?)
            }
            23 -> {
                val task = first as ScreenFlashTask
                DebugLog.log("Camera2CapturePipeline", "ScreenFlashTask#preCapture: invoking applyScreenFlashUi")
                val currentTimeMillis = System.currentTimeMillis()
                // The deadline is three seconds past now, so a current time of 10000 ms gives
                // 13000 ms.
                val deadline = TimeUnit.SECONDS.toMillis(3L) + currentTimeMillis
                // The listener is read from the AtomicReference when run executes, so a value set
                // after construction is used; the completer in third is set to null after show.
                val listener = (second as AtomicReference<*>).get() as FlashListener?
                task.screenFlash.show(deadline, listener)
                (third as ResultCompleter).set(null)
            }
            24 -> {
                val zoom = first as ZoomController
                val completer = second as ResultCompleter?
                val value = third as ZoomValue?
                if (!zoom.active) {
                    // When the camera is inactive, the ratio reset to 1.0 and its snapshot happen
                    // together under the zoomState lock before the snapshot is published.
                    val snapshot = synchronized(zoom.zoomState) {
                        zoom.zoomState.setRatio(1.0F)
                        ZoomValue.snapshot(zoom.zoomState)
                    }
                    zoom.updateLiveState(snapshot)
                    // The completer must be non-null here; it fails with an exception stating the
                    // camera is not active instead of completing normally.
                    completer!!.setException(CameraOperationException("Camera is not active.", 4))
                } else {
                    // On an active camera, value must be non-null; the ratio is applied with the
                    // completer, then the session config is updated.
                    zoom.zoomImpl.setZoomRatio(value!!.ratio, completer)
                    zoom.control.updateSessionConfig()
                }
            }
            25 -> {
                val emojiLoader = first as EmojiLoader
                val callback = second as LoadCallback
                val executor = third as ThreadPoolExecutor
                try {
                    val config = FontConfigFactory.create(emojiLoader.context as Context)
                    // A missing config is thrown, so it reaches the same catch path as any other
                    // failure in this block.
                    if (config == null) {
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }
                    val loader = config.loader as FontLoader
                    // The executor is assigned under the loader's lock before load starts.
                    synchronized(loader.lock) {
                        loader.executor = executor
                    }
                    config.loader.load(LoadCallbackAdapter(callback, executor))
                } catch (e: Throwable) {
                    // Any failure is reported to the callback and the executor is shut down, so
                    // the executor passed in is ended on this path.
                    callback.onFailed(e)
                    executor.shutdown()
                }
            }
            else -> {
                val monitor = first as RequestMonitor
                // Any unmatched kind logs and then removes third from the monitor's listeners; an
                // entry that is absent or already removed leaves the list unchanged.
                Log.d("RequestMonitor", "RequestListener " + (second as RequestListener?) + " done " + monitor)
                (monitor.listeners as MutableList<Any?>).remove(third as PendingRequest?)
            }
        }
    }
}
