/*
 * Bundles many small deferred actions into one Runnable: the constructor stores a target object
 * and an integer kind, and run() casts target to the type that kind expects and performs that
 * branch's action. A wrong pairing of target and kind fails with ClassCastException at the cast.
 * Most branches are one or two calls, such as complete-then-dispose, cancel, clear references or
 * refresh. A few carry real logic: draining a serial queue, reading and dispatching invalidated
 * table ids inside a transaction, turning segmentation scores into percentile stats, stepping a
 * frame-by-frame scroll loop, and reading and pruning native crash record files. collect() and
 * drainQueue() serve kinds 10 and 6 and cast target the same way their caller does.
 */
package app.task

import android.app.NotificationManager
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.animation.AnimationUtils

import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.view.ViewCompat
import androidx.work.Worker

import app.appbar.PanelDelegate
import app.availability.ErrorCode
import app.availability.ErrorNotificationFlag
import app.callback.Callback
import app.client.ClientHolder
import app.compare.FileComparator
import app.concurrent.CancelableFuture
import app.connection.AvailabilityNotifier
import app.connection.ClientConnection
import app.connection.ConnectionGroup
import app.connection.ConnectionHolder
import app.connection.ConnectionOwner
import app.crash.SegmentConfig
import app.crash.SegmentRunnable
import app.crashlog.CrashUtil
import app.crashlog.ModelConfig
import app.crashlog.RecordUtils
import app.crashlog.RecordValidator
import app.crashlog.TraceRecord
import app.database.InvalidationMonitor
import app.database.Observer
import app.dispatch.Dispatcher
import app.encoding.SqlQuery
import app.executor.QueueExecutor
import app.executor.ScheduledRunnable
import app.holders.ReleaseHolder
import app.idset.IdSet
import app.idutil.EmptyStates
import app.idutil.InvalidationUtils
import app.jobs.TaskGroup
import app.media.ReleasableHandle
import app.reactive.CancelableHolder
import app.reactive.CompletableTask
import app.reactive.FlushTask
import app.report.NativeRecord
import app.segmentation.EventType
import app.segmentation.IndexedSegmentList
import app.segmentation.SegmentBuilder
import app.segmentation.SegmentCollector
import app.segmentation.SegmentEntry
import app.segmentation.SegmentIterable
import app.segmentation.SegmentKey
import app.segmentation.SegmentMapEntry
import app.segmentation.SegmentStatsHolder
import app.segmentation.SegmentType
import app.segmentation.SegmentValue
import app.streams.CompleteNotifier
import app.streams.DisposableHolder
import app.streams.TaskHolder
import app.vision.Logger
import app.vision.SegmentList
import app.vision.SegmentStats
import app.vision.ZoomController
import app.vision.ZoomResetReason
import app.wheel.WheelItemSelectListener

import com.google.mlkit.common.sdkinternal.MLTaskExecutor
import com.google.mlkit.vision.segmentation.internal.zzf
import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Arrays
import java.util.Collections
import java.util.RandomAccess

/**
 * kind is not checked when the runner is built; a value outside 0..28 reaches the else branch,
 * which requires target to be a FlushTask.
 */
class TaskRunner(val target: Any, val kind: Int) : Runnable {

    /**
     * Pairs the collector with kind 9, so run() aggregates that collector's pending segmentation
     * events.
     */
    constructor(collector: SegmentCollector, options: zzf) : this(collector, 9) {
        EventType.UNKNOWN_EVENT
    }

    constructor(owner: ConnectionOwner, callback: Callback) : this(callback, 21)

    /**
     * Reads every modification-log row flagged invalidated = 1 and turns the ids into the result
     * with InvalidationUtils.build. It runs inside the transaction that kind 10 opens, so reading
     * the log and executing the cleanup statement commit or roll back together.
     */
    fun collect(): IdSet {
        target as InvalidationMonitor

        // Read the ids of the changed tables
        val invalidatedTableIds = IdSet()
        (target.database.query(SqlQuery(
            "SELECT * FROM room_table_modification_log WHERE invalidated = 1;"
        )) as Cursor).use {
            // use closes the cursor when the loop ends and also when getInt throws.
            while (it.moveToNext()) {
                // Column 0 of each row is taken as the table id, so the log's first column must
                // hold it.
                val tableId = it.getInt(0)
                invalidatedTableIds.add(tableId)
            }
        }

        val result = InvalidationUtils.build(invalidatedTableIds)
        // Cleanup runs only when the built result is non-empty; with no flagged rows, no statement
        // executes and the empty result is returned.
        if (!result.backing.isEmpty()) {
            // Tables have changed, so the cleanup statement runs
            target.cleanupStatement ?: throw IllegalStateException("Required value was null.")
            val tmp = target.cleanupStatement ?: throw IllegalArgumentException("Required value was null.")
            // If execute throws, collect throws before setTransactionSuccessful in kind 10, so
            // endTransaction rolls the work back.
            tmp.execute()
        }
        return result
    }

    /**
     * Runs queued runnables one at a time on the calling thread until poll finds the queue empty.
     * The queue's monitor guards state, runCount and poll, and each runnable runs outside it, so
     * other threads can enqueue while one is running.
     */
    fun drainQueue() {
        target as QueueExecutor

        // running marks that this call has claimed the executor, so the claim check happens only
        // on the first pass.
        var running = false
        // interrupted gathers every interrupt seen between runnables over the whole drain.
        var interrupted = false

        try {
            while (true) {
                var nextToRun: Runnable? = null
                synchronized(target.queue) {
                    if (!running) {
                        // 4 is the state this method writes when it claims the queue, so finding
                        // it means a drain already holds the queue and this call leaves without
                        // polling.
                        if (target.state == 4) {
                            return
                        }
                        // runCount grows once per claimed drain, not once per runnable.
                        target.runCount++
                        target.state = 4
                        running = true
                    }
                    // Polling happens under the same lock as the claim, so no two drains take the
                    // same runnable.
                    nextToRun = target.queue.poll() as Runnable?
                    if (nextToRun == null) {
                        // Writing state 1 and returning both happen inside the lock, so giving up
                        // the claim is atomic with finding the queue empty.
                        target.state = 1
                        return
                    }
                }
                // Remember the interrupt flag so it can be restored when draining stops.
                // A RuntimeException of nextToRun is caught and logged.
                interrupted = interrupted or Thread.interrupted()
                try {
                    // The runnable runs outside the synchronized block, so producers are not
                    // blocked while it executes.
                    nextToRun!!.run()
                } catch (e: RuntimeException) {
                    Logger.error(
                        "SequentialExecutor",
                        "Exception while executing runnable $nextToRun",
                        e
                    )
                }
            }
        } finally {
            // Restore the interrupt flag that was cleared while running the queued runnables
            if (interrupted) {
                Thread.currentThread().interrupt()
            }
        }
    }

    override fun run() {
        when (kind) {
            // Removes the view from its owner's layout and clears both flags so they match a view
            // that is no longer attached.
            0 -> {
                target as PickerDialogView
                target.owner.layout.removeView(target.view)
                target.isShowing = false
                target.isAttached = false
            }

            // The zoom resets to 1.0 only when, under target.lock, the state is 2, the controller
            // is not closed, a zoom future exists and is not cancelled, the ratio is above 1.0 and
            // idle time has reached options.resetDelay. Example: ratio 2.0, idle 5000 and delay
            // 3000 resets; ratio 1.0 or idle 2000 leaves zoom unchanged.
            1 -> {
                target as ZoomController
                synchronized(target.lock) {
                    if (target.state == 2 && !target.closed.get()) {
                        val cancellable = target.zoomFuture
                        if (cancellable != null && !cancellable.isCancelled) {
                            if (target.zoomRatio > 1.0f && target.idleTime() >= target.options.resetDelay) {
                                ZoomController.LOG.debug("AutoZoom", "Reset zoom = 1")
                                target.setZoom(1.0f, ZoomResetReason.SCANNER_AUTO_ZOOM_AUTO_RESET, null)
                            }
                        }
                    }
                }
            }

            // onComplete is delivered first, and finally disposes upstream even when onComplete
            // throws.
            2 -> {
                target as CompleteNotifier
                try {
                    target.downstream.onComplete()
                } finally {
                    target.upstream.dispose()
                }
            }

            3 -> {
                target as DisposableHolder
                target.disposable.dispose()
            }

            4 -> {
                target as TaskHolder
                target.cancel()
            }

            // getAndSet(null) clears pending atomically, so only a run that sees a non-null value
            // removes the callback; a second run finds null and does nothing.
            5 -> {
                target as ReleaseHolder
                val scheduledExecutor = target.task as ScheduledRunnable
                if (scheduledExecutor.pending.getAndSet(null) != null)
                    (target.handler as Handler).removeCallbacks(target.task as ScheduledRunnable)
            }

            // RuntimeExceptions from queued runnables are caught inside drainQueue, so only an
            // Error gets here; state goes back to 1 under the queue lock so the executor is not
            // left claimed, then the Error is rethrown.
            6 -> {
                try {
                    drainQueue()
                } catch (t: Error) {
                    synchronized((target as QueueExecutor).queue) {
                        target.state = 1
                    }
                    throw t
                }
            }

            7 -> {
                target as CancelableFuture
                target.cancel(true)
            }

            // Drops both view references so the holder no longer keeps those views reachable.
            8 -> {
                target as ViewReferences
                target.secondary = null
                target.primary = null
            }

            // For the aggregated segmentation event type, each key's scores are copied, sorted,
            // summarised into a mean and five percentiles, wrapped with the count in a thick-type
            // record and submitted to the ML Kit worker executor. With no pending entry for that
            // type nothing happens.
            9 -> {
                target as SegmentCollector
                val pending = target.pendingEvents
                val eventType = EventType.AGGREGATED_ON_DEVICE_SEGMENTATION
                val c = pending[eventType] as SegmentMapEntry?
                if (c != null) {
                    val e = c as SegmentEntry
                    var keys = e.keys
                    // The key view is built lazily and cached on the entry so later runs reuse it.
                    if (keys == null) {
                        keys = SegmentIterable(e, e.map)
                        e.keys = keys
                    }
                    for (key in keys) {
                        val posScoreList = (c.map[key] as Collection<*>? ?: ArrayList<Any?>(3)) as List<*>
                        val segmentedScores = ArrayList<Long>(
                            (if (posScoreList is RandomAccess) {
                                IndexedSegmentList(c, key, posScoreList, null)
                            } else {
                                SegmentList(c, key, posScoreList, null)
                            }) as Collection<Long>
                        )
                        // Sorted ascending, so every percentile call below receives ordered
                        // scores.
                        Collections.sort(segmentedScores)
                        val stats = SegmentStats()
                        // Example: scores 10, 20, 30, 40 sum to 100 and give a mean of 100 / 4 =
                        // 25; division is integer, so 10, 20, 25 gives 55 / 3 = 18.
                        var sum = 0L
                        for (score in segmentedScores) {
                            sum += score
                        }
                        // Each value has its sign bit cleared
                        stats.mean = sum / segmentedScores.size and Long.MAX_VALUE
                        stats.max = SegmentCollector.percentile(segmentedScores, 100.0) and Long.MAX_VALUE
                        stats.p75 = SegmentCollector.percentile(segmentedScores, 75.0) and Long.MAX_VALUE
                        stats.median = SegmentCollector.percentile(segmentedScores, 50.0) and Long.MAX_VALUE
                        stats.p25 = SegmentCollector.percentile(segmentedScores, 25.0) and Long.MAX_VALUE
                        stats.min = Long.MAX_VALUE and SegmentCollector.percentile(segmentedScores, 0.0)
                        val statsHolder = SegmentStatsHolder(stats)
                        val count = segmentedScores.size
                        val segmentKey = key as SegmentKey
                        // The record's type is fixed to TYPE_THICK, and its value carries count,
                        // key and stats through the builder.
                        val record = ModelConfig(0)
                        record.type = SegmentType.TYPE_THICK
                        val builder = SegmentBuilder()
                        // The count gets the same sign-bit clearing as the stats, here with
                        // Int.MAX_VALUE.
                        builder.count = count and Int.MAX_VALUE
                        builder.key = segmentKey
                        builder.stats = statsHolder
                        record.value = SegmentValue(builder)
                        val config = SegmentConfig(record, 0)
                        val sourceName = target.sourceName()
                        // Each key is submitted as its own SegmentRunnable, and this loop does not
                        // wait for any of them to finish.
                        MLTaskExecutor.workerThreadExecutor().execute(
                            SegmentRunnable(target, config, eventType, sourceName, 5)
                        )
                    }
                    // The event type is removed only after every key has been submitted; if a step
                    // throws first, the entry stays pending.
                    pending.remove(eventType)
                }
            }

            10 -> {
                target as InvalidationMonitor
                // Changed table ids are only read when a refresh has been requested, the
                // tracker is ready and the database is not inside a transaction.
                val lock = target.database.closeLock.readLock()
                lock.lock()
                var invalidatedTableIds: Set<*>
                try {
                    // Checks short-circuit left to right: a tracker that is not ready leaves the
                    // request flag set, while a database found inside a transaction returns after
                    // compareAndSet has already cleared it.
                    if (!target.isReady() ||
                        !target.refreshRequested.compareAndSet(true, false) ||
                        target.database.openHelper().writableDatabase().inTransaction()
                    ) {
                        return
                    }
                    val db = target.database.openHelper().writableDatabase()
                    // collect runs in its own transaction, and setTransactionSuccessful is reached
                    // only when collect returns normally.
                    db.beginTransaction()
                    try {
                        invalidatedTableIds = collect()
                        db.setTransactionSuccessful()
                    } finally {
                        db.endTransaction()
                    }
                } catch (e: IllegalStateException) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
                    invalidatedTableIds = EmptyStates.EMPTY
                } catch (e: SQLiteException) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
                    invalidatedTableIds = EmptyStates.EMPTY
                } finally {
                    lock.unlock()
                }
                if (!invalidatedTableIds.isEmpty()) {
                    // Notify the observers of the changed tables
                    synchronized(target.observers) {
                        val iterator = target.observers.iterator()
                        while (iterator.hasNext()) {
                            val entry =
                                iterator.next() as Map.Entry<*, *>
                            (entry.value as Observer).notifyTables(invalidatedTableIds)
                        }
                    }
                }
            }

            // Resets every entry and, where it still has a handle, detaches its callback and
            // clears handle and data; then releases the holder's resource and clears its task. The
            // null checks make a repeated run skip entries and resources already cleared.
            11 -> {
                target as TaskGroup
                for (work in target.entries) {
                    work.reset(true)
                    val handle = work.handle
                    if (handle != null) {
                        handle.detach(work.callback)
                        work.handle = null
                        work.data = null
                    }
                }
                val l = target.releaseHolder
                val c = l.resource as ReleasableHandle?
                if (c != null) {
                    c.release()
                    l.resource = null
                }
                l.task = null
            }

            12 -> {
                target as androidx.core.widget.g_2
                // While o stays true, each run performs one frame and reposts itself; clearing o
                // ends the loop.
                if (target.o) {
                    val scroller = target.a
                    if (target.m) {
                        // m is cleared before the timing fields are reset, so the reset happens
                        // only on the first frame after m is set.
                        target.m = false
                        // Reset all of the time tracking variables
                        val startTime = AnimationUtils.currentAnimationTimeMillis()
                        scroller.e = startTime
                        scroller.g = -1L
                        scroller.f = startTime
                        scroller.h = 0.5f
                    }
                    // && binds tighter than ||, so either the time check on g and i or a false e()
                    // alone ends the loop.
                    if (scroller.g > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.g + scroller.i || !target.e()) {
                        // Animation is finished.
                        target.o = false
                    } else {
                        val view = target.c
                        // n makes the first scrolling frame send a single ACTION_CANCEL to view;
                        // clearing it means later frames skip this.
                        if (target.n) {
                            target.n = false
                            // Cancel the current touch of the target view
                            val now = SystemClock.uptimeMillis()
                            val e = MotionEvent.obtain(now, now,
                                MotionEvent.ACTION_CANCEL, 0f, 0f, 0)
                            view.onTouchEvent(e)
                            // The obtained event goes back to the pool once the view has handled
                            // it.
                            e.recycle()
                        }
                        // f is overwritten with the current time each frame, and timePassed below
                        // is measured from it.
                        if (scroller.f == 0L) {
                            throw RuntimeException("Cannot compute scroll delta before calling start()")
                        }
                        val current = AnimationUtils.currentAnimationTimeMillis()
                        val timeInterpolation = scroller.a(current)
                        val timePassed = current - scroller.f
                        scroller.f = current
                        // With t the interpolated value, completion is 4t - 4t²: t = 0.25 gives
                        // 0.75, t = 0.5 gives 1.0, t = 1.0 gives 0. Example: 16 ms passed,
                        // completion 1.0 and d = 0.5 scroll by (16 * 1.0 * 0.5).toInt() = 8.
                        val distanceCompletion =
                            timeInterpolation * 4.0f + -4.0f * timeInterpolation * timeInterpolation
                        val targetDistance = (timePassed * distanceCompletion * scroller.d).toInt()
                        target.q.scrollListBy(targetDistance)
                        // Reposting this same runner keeps the loop going one animation frame at a
                        // time.
                        ViewCompat.postOnAnimation(view, this)
                    }
                }
            }

            13 -> {
                target as androidx.customview.widget.h_2
                target.n(0)
            }

            // Hands the work to the holder's dispatcher as a new PickerViewsBinder with kind 17
            // instead of running it on this thread.
            14 -> {
                target as ClientHolder
                val handle = target.handle
                val binder = PickerViewsBinder(target, 17)
                (handle as Dispatcher).post(binder)
            }

            15 -> {
                target as Worker
                // Any Throwable from the call, Errors included, goes to k rather than escaping
                // run.
                try {
                    val result = target.a()
                    target.a.j(result)
                } catch (t: Throwable) {
                    target.a.k(t)
                }
            }

            // Rebuilds the panel menu with item-change dispatch paused, and resumes dispatch in
            // finally even if a callback throws. A menu that is not a MenuBuilder is rebuilt
            // without pausing.
            16 -> {
                target as PanelDelegate
                val cb = target.windowCallback
                val menu = target.menu()
                val menuBuilder = menu as? MenuBuilder
                menuBuilder?.stopDispatchingItemsChanged()
                try {
                    menu.clear()
                    // onPreparePanel is called only when onCreatePanelMenu returns true; if either
                    // returns false the menu is cleared again and left empty.
                    if (!cb.onCreatePanelMenu(0, menu) || !cb.onPreparePanel(0, null, menu)) {
                        menu.clear()
                    }
                } finally {
                    menuBuilder?.startDispatchingItemsChanged()
                }
            }

            17 -> {
                target as AvailabilityNotifier
                val context = target.context
                // getAndSet(true) lets only the first run cancel the notification; every later run
                // returns at once.
                if (ErrorNotificationFlag.cancelled.getAndSet(true)) return
                try {
                    val notificationManager = context
                        .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                    notificationManager?.cancel(10436)
                } catch (e: SecurityException) {
                    // A SecurityException from the notification service is logged at debug level
                    // and swallowed.
                    Log.d(
                        "GooglePlayServicesUtil",
                        "Suppressing Security Exception %s in " + "cancelAvailabilityErrorNotifications.",
                        e
                    )
                }
            }

            18 -> {
                target as ClientConnection
                target.refresh()
            }

            19 -> {
                target as PickerViewsBinder
                // The client is disconnected with a message built from its runtime class name.
                val client = (target.target as ClientConnection).client
                client.disconnect(
                    client.javaClass.name + " disconnecting because it " +
                            "was signed out."
                )
            }

            20 -> {
                target as ConnectionHolder
                target.listener.onError(ErrorCode(4))
            }

            21 -> throw NullPointerException()

            22 -> {
                target as ConnectionGroup
                val lock1 = target.lock
                val lock2 = target.lock
                lock1.lock()
                try {
                    // evaluate runs with the group's lock held, and the lock is released in
                    // finally even when evaluate throws.
                    ConnectionGroup.evaluate(target)
                } finally {
                    lock2.unlock()
                }
            }

            // Under a file lock, reads at most one native crash record, processes it unless
            // filtered, deletes the record files, then prunes the record directory by age and
            // total size. If the lock cannot be taken it logs and returns without touching any
            // file.
            23 -> {
                target as NativeCrashHandler
                if (!CrashUtil.tryLock(target.a, "native_record_lock")) {
                    CrashUtil.log(
                        0,
                        "[Native] Failed to lock file for handling native crash record."
                    )
                    return
                }
                val recordDir = NativeCrashHandler.k
                val recordConfig = target.d
                val context = target.a
                var nativeRecord: NativeRecord? = null
                // A missing context, directory or config skips the read but still lets the pruning
                // below run.
                if (context != null && recordDir != null && recordConfig != null) {
                    val eupFile = File(recordDir, "rqd_record.eup")
                    if (eupFile.exists() && eupFile.canRead()) {
                        var stream: BufferedInputStream? = null
                        try {
                            stream = BufferedInputStream(FileInputStream(eupFile))
                            val header = RecordUtils.readString(stream)
                            // The first string must match the header exactly; otherwise nothing is
                            // parsed and nativeRecord stays null.
                            if (header == null || header != "NATIVE_RQD_REPORT") {
                                CrashUtil.log(3, "record read fail! %s", header)
                            } else {
                                // The record holds alternating keys and values
                                val fields = HashMap<String, String>()
                                var key: String? = null
                                // A null from readString ends the loop. Example: a, 1, b, 2 gives
                                // {a=1, b=2}, and a repeated key keeps its last value; a, 1, b
                                // leaves b unpaired and the whole record is dropped.
                                while (true) {
                                    val value = RecordUtils.readString(stream) ?: break
                                    if (key == null) {
                                        key = value
                                        continue
                                    }
                                    fields[key] = value
                                    key = null
                                }
                                if (key != null) {
                                    CrashUtil.log(3, "record not pair! drop! %s", key)
                                } else {
                                    nativeRecord = RecordUtils.parseRecord(context, fields, recordConfig)
                                }
                            }
                        } catch (e: IOException) {
                            // An IOException mid-read leaves nativeRecord null, so nothing is
                            // processed or deleted here, but pruning still runs.
                            e.printStackTrace()
                        } finally {
                            if (stream != null) {
                                try {
                                    stream.close()
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                } else {
                    CrashUtil.log(3, "get eup record file args error")
                }
                if (nativeRecord != null) {
                    CrashUtil.log(0, "[Native] Get crash from native record.")
                    // A filtered record is not processed, but its files are still deleted below.
                    if (!RecordValidator.isFiltered(nativeRecord)) {
                        target.h.process(nativeRecord, false)
                    }
                    val dir = NativeCrashHandler.k
                    val recordFiles = RecordUtils.recordFiles
                    if (dir != null) {
                        recordFiles.add(File(dir, "rqd_record.eup"))
                        recordFiles.add(File(dir, "reg_record.txt"))
                        recordFiles.add(File(dir, "map_record.txt"))
                        recordFiles.add(File(dir, "backup_record.txt"))
                    }
                    if (recordFiles != null && recordFiles.size > 0) {
                        for (item in recordFiles) {
                            val recordFile = item as File
                            // Only files that exist and are writable are deleted, each logged with
                            // its absolute path.
                            if (recordFile.exists() && recordFile.canWrite()) {
                                recordFile.delete()
                                CrashUtil.log(1, "Delete record file %s", recordFile.absoluteFile)
                            }
                        }
                    }
                }
                // Remove overdue and over limit record files
                val overdueTime = CrashUtil.baseTime() - 604800000L
                // overdueTime is baseTime minus 604800000 ms (seven days) and expireTime is
                // baseTime plus 86400000 ms (one day); a file modified before the first or at or
                // after the second is deleted.
                val expireTime = CrashUtil.baseTime() + 86400000L
                var sumFileSize: Long = 0
                val record_file = NativeCrashHandler.k?.let { File(it) }
                if (record_file != null && record_file.exists() && record_file.isDirectory) {
                    try {
                        val record_files = record_file.listFiles()
                        if (record_files != null && record_files.isNotEmpty()) {
                            // The sort order decides which files go past the size limit: the
                            // running total includes every file seen, so once it reaches 200 *
                            // 1024 * 1024 bytes, that file and all later ones are deleted.
                            // Example: three 90 MiB files give totals of 90, 180 and 270 MiB, so
                            // only the third goes.
                            Arrays.sort(record_files, FileComparator(2))
                            var has_delete_number = 0
                            var over_number = 0
                            for (record_f in record_files) {
                                val last_m = record_f.lastModified()
                                sumFileSize += record_f.length()
                                if (last_m < overdueTime || last_m >= expireTime || sumFileSize >= 200L * 1024L * 1024L) {
                                    CrashUtil.log(
                                        0,
                                        "[Native] Delete record file: %s",
                                        record_f.absolutePath
                                    )
                                    // over_number counts files chosen for deletion, and
                                    // has_delete_number counts only those that delete() actually
                                    // removed.
                                    over_number++
                                    if (record_f.delete()) {
                                        has_delete_number++
                                    }
                                }
                            }
                            CrashUtil.log(
                                1,
                                "[Native] Number of record files overdue: %d, has deleted: %d",
                                over_number, has_delete_number
                            )
                        }
                    } catch (tmp: Throwable) {
                        // Any Throwable while listing or deleting is logged and swallowed, so the
                        // unlock below still runs.
                        CrashUtil.logError(2, tmp)
                    }
                }
                // Reached on every path that took the lock, including when no record was found.
                CrashUtil.unlock(context, "native_record_lock")
            }

            24 -> WheelItemSelectListener.dispatch(target as ArrayList<*>)

            25 -> {
                target as PickerViewsBinder
                CrashUtil.log(1, "[ExtraCrashManager] Trying to notify Bugly agents.")
                try {
                    // The class is looked up by name, and its static sdkPackageName field is set
                    // through reflection with a null receiver.
                    val gameAgent = Class.forName("com.tencent.bugly.agent.GameAgent")
                    try {
                        val gameAgentPackage = gameAgent.getDeclaredField("sdkPackageName")
                        gameAgentPackage.isAccessible = true
                        gameAgentPackage[null] = "com.tencent.bugly"
                    } catch (ee: Exception) {
                    }
                    // A failure to set the field is ignored, and success is still logged; only a
                    // missing class leads to the "no game agent" message.
                    CrashUtil.log(1, "[ExtraCrashManager] Bugly game agent has been notified.")
                } catch (e3: Throwable) {
                    CrashUtil.log(0, "[ExtraCrashManager] no game agent")
                }
            }

            26 -> {
                // One cutoff, built from the current time plus 604800000 minus baseTime, is passed
                // unchanged to all four deleteFiles calls.
                var sumFileSize: Long = System.currentTimeMillis() + 604800000L - CrashUtil.baseTime()
                target as TraceRecord
                CrashUtil.deleteFiles(
                    target.traceDir,
                    "bugly_trace_",
                    ".txt",
                    sumFileSize
                )
                CrashUtil.deleteFiles(
                    target.traceDir,
                    "manual_bugly_trace_",
                    ".txt",
                    sumFileSize
                )
                CrashUtil.deleteFiles(
                    target.traceDir,
                    "main_stack_record_",
                    ".txt",
                    sumFileSize
                )
                // The main_stack_record_ prefix is cleaned twice, once with the .txt suffix and
                // once with .txt.merged.
                CrashUtil.deleteFiles(
                    target.traceDir,
                    "main_stack_record_",
                    ".txt.merged",
                    sumFileSize
                )
            }

            27 -> {
                target as CompletableTask
                val parent = target.upstream
                try {
                    // Same order as kind 2: complete downstream first, and dispose the parent in
                    // finally even when onComplete throws.
                    target.downstream.onComplete()
                } finally {
                    parent.dispose()
                }
            }

            28 -> {
                target as CancelableHolder
                target.subscription.cancel()
            }
            else -> (target as FlushTask).flush()
        }
    }
}
