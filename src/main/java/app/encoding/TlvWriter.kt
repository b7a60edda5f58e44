/*
 * Packs several unrelated roles into one class: each constructor sets the type field, and the
 * other methods cast the two untyped slots, buffer and extra, to whatever that role keeps in them.
 * A cast fails if a method is called on an instance built for another role. For type 21 the
 * instance is a tag-length-value writer: each value starts with a head byte from writeHead,
 * integers shrink to the narrowest width that holds them, and reserve grows the ByteBuffer before
 * each write. Other types adapt RxJava observers and future callbacks by switching on type, and
 * forward media-source load events through buildPair to a handler. Other roles hold a synchronized
 * linked queue of MediaItem, a SparseIntArray result cache, a listener map, a pack-header seeker
 * over a PacketBuffer, or a work-tag database query.
 */
package app.encoding

import android.content.Context
import android.database.Cursor
import android.graphics.SurfaceTexture
import android.os.Handler
import android.util.Pair
import android.util.SparseIntArray
import android.widget.EditText

import androidx.lifecycle.MutableLiveData
import androidx.work.impl.WorkDatabase_Impl

import app.availability.AvailabilityChecker
import app.callbacks.WheelItemSelectListener
import app.camera.dispatch.CaptureCallbacks
import app.camera.dispatch.CaptureError
import app.camera.dispatch.CaptureRequest
import app.camera.dispatch.PairTask
import app.camera.dispatch.PendingCapture
import app.camera.dispatch.SingleTask
import app.camera.dispatch.SourceList
import app.clients.ApiClient
import app.common.Guard
import app.completable.ErrorFilter
import app.crash.CameraExecutors
import app.crash.Exceptions
import app.crash.Preconditions
import app.crash.SessionQuirks
import app.crash.Targets
import app.crash.Threads
import app.db.RoomQuery
import app.dispatch.CaptureStage
import app.dispatch.ListenerRegistry
import app.dispatch.ObserverWrapper
import app.dispatch.RunnableDispatcher
import app.dispatch.StateListener
import app.dispatch.StateSource
import app.disposables.DisposableSupport
import app.drm.DrmEventListener
import app.editing.EditTextWatcher
import app.editing.WatcherEditableFactory
import app.errors.CombinedException
import app.extractor.ExtractorInput
import app.extractor.PositionHolder
import app.extractor.TimestampSeeker
import app.flow.FlowSink
import app.flow.MappingSink
import app.flow.SharedSource
import app.flow.SourceFlow
import app.functions.ResultConsumer
import app.futures.CallbackTask
import app.futures.FutureCallback
import app.listeners.ForwardingListener
import app.logging.Logger
import app.matrix.Matrix3
import app.matrix.MatrixSource
import app.media.ByteArrays
import app.media.EventHandler
import app.media.PacketBuffer
import app.media.TimestampConverter
import app.mediasource.LoadData
import app.mediasource.LoadInfo
import app.mediasource.PeriodId
import app.mediasource.SourceEventListener
import app.messages.FailureTask
import app.messages.Msg
import app.model.TlvStruct
import app.model.ValueHolder
import app.node.SurfaceNode
import app.observers.UpstreamHolder
import app.pipeline.PipelineConfig
import app.player.PlayerResult
import app.preview.SurfaceCallback
import app.processing.OutputConfig
import app.processing.SurfaceOutput
import app.ps.ByteReads
import app.ps.PackHeaders
import app.queue.MediaItem
import app.quirks.DeviceQuirks
import app.requests.RequestBatch
import app.session.CameraController
import app.session.CameraSession
import app.session.PendingQueue
import app.session.StringFormatter
import app.single.EventSingle
import app.source.LoadErrorTask
import app.source.LoadEventTask
import app.source.NoWhenBranchException
import app.source.SourceHolder
import app.source.SourceRegistry
import app.surface.CaptureException
import app.surface.StreamState
import app.surface.SurfaceResult
import app.tasks.SendDataTask
import app.text.MessageFormatter
import app.transform.ValueMapper

import com.lorreto.instantcamera.ui.play.PlayActivity

import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.core.MaybeObserver
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable

import java.io.IOException
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.nio.charset.IllegalCharsetNameException
import java.nio.charset.UnsupportedCharsetException
import java.util.Objects
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor

class TlvWriter : FutureCallback<Any?>, ListenerRegistry, SingleObserver<Any>, MaybeObserver<Any>,
    TimestampSeeker, SourceEventListener, DrmEventListener, SourceFlow, CompletableObserver {

    /**
     * Only type is set, and marker is not stored, so buffer and extra stay null.
     */
    constructor(marker: Char, type: Int) {
        this.type = type
    }

    /**
     * The order is type, extra, buffer; the four-argument constructor below takes buffer before
     * extra, so swapped arguments give the wrong slot.
     */
    constructor(type: Int, extra: Any?, buffer: Any?) {
        this.type = type
        this.extra = extra
        this.buffer = buffer
    }

    constructor(type: Int, buffer: Any?, extra: Any?, marker: Boolean) {
        this.type = type
        this.buffer = buffer
        this.extra = extra
    }

    /**
     * Type 4 keeps the pipeline in buffer and a fresh StateHolder in extra.
     */
    constructor(pipeline: PipelineConfig) {
        type = 4
        extra = StateHolder()
        buffer = pipeline
        DeviceQuirks.load()
    }

    /**
     * Type 3 is the shape the companion create() returns, with a new PendingQueue in buffer.
     */
    constructor(queue: PendingQueue) {
        type = 3
        extra = StateHolder()
        buffer = queue
        SessionQuirks.load()
    }

    /**
     * The SparseIntArray in buffer is the cache that resolveId reads and fills, keyed by the
     * ApiClient's min version.
     */
    constructor(checker: AvailabilityChecker) {
        type = 20
        buffer = SparseIntArray()
        Guard.checkNotNull(checker)
        extra = checker
    }

    /**
     * Writer with a caller-chosen starting capacity; the GBK charset name in extra is what
     * writeString encodes with.
     */
    constructor(capacity: Int) {
        type = 21
        extra = "GBK"
        buffer = ByteBuffer.allocate(capacity)
    }

    /**
     * Only buffer is read by queryTags; the EntityInsertAdapter goes into extra.
     */
    constructor(database: WorkDatabase_Impl) {
        type = 0
        buffer = database
        extra = EntityInsertAdapter(database, 6)
        SharedStatement(database, 16)
    }

    constructor(source: MatrixSource) {
        type = 14
        extra = source
    }

    /**
     * postValue delivers on the main thread later, so the StreamState may not be visible in the
     * LiveData right after the constructor returns.
     */
    constructor(source: StateSource) {
        type = 23
        buffer = source
        val liveData = MutableLiveData<Any?>()
        extra = liveData
        liveData.postValue(StreamState(5, null))
    }

    /**
     * Any type other than 21 gets a LiveData and a HashMap; the HashMap is the listener table that
     * addListener and cancel lock and edit.
     */
    constructor(marker: Byte, type: Int) {
        this.type = type
        when (type) {
            // Type 21 is a writer with a 128-byte buffer.
            21 -> {
                extra = "GBK"
                buffer = ByteBuffer.allocate(128)
            }
            else -> {
                buffer = MutableLiveData<Any?>()
                extra = HashMap<Any?, Any?>()
            }
        }
    }

    constructor(activity: PlayActivity) {
        type = 13
        buffer = activity
    }

    /**
     * The converter in buffer and the PacketBuffer in extra are what read uses to find pack
     * headers and turn their SCR values into times.
     */
    constructor(converter: TimestampConverter) {
        type = 8
        buffer = converter
        extra = PacketBuffer()
    }

    /**
     * Both lists are read by index up to values.size, so fractions must be at least as long, and
     * the elements must be Int and Float or the casts throw.
     */
    constructor(values: ArrayList<*>, fractions: ArrayList<*>) {
        type = 18
        val size = values.size
        buffer = IntArray(size)
        extra = FloatArray(size)
        for (i in 0 until size) {
            (buffer as IntArray)[i] = values[i] as Int
            (extra as FloatArray)[i] = fractions[i] as Float
        }
    }

    /**
     * Two stops, start at fraction 0 and end at fraction 1.
     */
    constructor(start: Int, end: Int) {
        type = 18
        buffer = intArrayOf(start, end)
        extra = floatArrayOf(0.0f, 1.0f)
    }

    /**
     * Three stops at fractions 0, 0.5 and 1, so center sits exactly halfway.
     */
    constructor(start: Int, center: Int, end: Int) {
        type = 18
        buffer = intArrayOf(start, center, end)
        extra = floatArrayOf(0.0f, 0.5f, 1.0f)
    }

    /**
     * The watcher is attached first; the editable factory is set only after the shared factory
     * exists.
     */
    constructor(editText: EditText) {
        type = 25
        buffer = editText
        val watcher = EditTextWatcher(editText)
        extra = watcher
        editText.addTextChangedListener(watcher)
        // Double-checked creation, so all instances share one WatcherEditableFactory and only one
        // thread builds it.
        if (WatcherEditableFactory.instance == null) {
            synchronized(WatcherEditableFactory.LOCK) {
                if (WatcherEditableFactory.instance == null) {
                    val factory = WatcherEditableFactory()
                    try {
                        // The class is loaded without initializing it; if the lookup throws,
                        // watcherClass is left as it was and the factory is still published.
                        WatcherEditableFactory.watcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher", false,
                            WatcherEditableFactory::class.java.classLoader
                        )
                    } catch (e: Throwable) {
                        // The watcher class is optional.
                    }
                    WatcherEditableFactory.instance = factory
                }
            }
        }
        editText.setEditableFactory(WatcherEditableFactory.instance)
    }

    /**
     * Role selector set by the constructors; every method that switches on it reads buffer and
     * extra according to it.
     */
    @JvmField
    var type: Int = 0
    /**
     * First role slot, such as the ByteBuffer for the writer, the queue head, the Handler or the
     * CompletableObserver.
     */
    @JvmField
    var buffer: Any? = null
    /**
     * Second role slot, such as the charset name, the queue tail, the PacketBuffer or the listener
     * map.
     */
    @JvmField
    var extra: Any? = null

    private fun handleError(exception: Throwable?) {
    }

    /**
     * buffer holds the listener and extra the Handler; both tasks are posted, so the listener runs
     * on the handler's thread, not the caller's.
     */
    fun postEvent(msg: Msg) {
        val resultType = msg.type
        val listener = buffer as WheelItemSelectListener?
        val handler = extra as Handler
        // A message type of 0 sends the message's line; any other value is passed on as a failure
        // code.
        if (resultType == 0) {
            handler.post(CallbackTask(11, listener, msg.line))
            return
        }
        handler.post(FailureTask(resultType, 0, listener))
    }

    /**
     * Removes and returns the head of the queue, clearing the tail once the queue is empty.
     */
    @Synchronized
    fun pollHead(): MediaItem? {
        // The head lives in buffer and the tail in extra; items are linked through next.
        val head: MediaItem? = buffer as MediaItem?
        if (head != null) {
            buffer = head.next
            if (buffer == null) {
                // Clearing the tail keeps enqueue from linking a new item onto an item already
                // removed; it takes the empty-queue branch instead.
                extra = null
            }
        }
        return head
    }

    fun postResult(result: PlayerResult?) {
        // With no Handler in buffer the result is dropped.
        val handler = buffer as Handler?
        handler?.post(SendDataTask(0, this, result))
    }

    /**
     * Returns the cached id for the client's min version, or derives one and caches it before
     * returning.
     */
    fun resolveId(context: Context, font: ApiClient): Int {
        Guard.checkNotNull(context)
        Guard.checkNotNull(font)
        val fontId = font.getMinVersion()
        val sparseArray = buffer as SparseIntArray
        // -1 marks a missing entry, since SparseIntArray.get returns the given default when the
        // key is absent.
        val cachedId = sparseArray.get(fontId, -1)
        if (cachedId != -1) {
            return cachedId
        }

        // A higher key already stored as 0 means the result is 0 without a new check.
        var id = 0
        // Example: cache {5→0} and fontId 3 makes key 5 match, so 0 is stored for 3 with no check;
        // with cache {2→7} no key above 3 is 0, so the checker runs.
        var i = 0
        while (true) {
            if (i >= sparseArray.size()) {
                id = -1
                break
            }
            val key = sparseArray.keyAt(i)
            if (key > fontId && sparseArray.get(key) == 0) {
                break
            }
            i++
        }
        if (id == -1) {
            id = (extra as AvailabilityChecker).check(context, fontId)
        }
        // Every derived id, including 0, is cached, so the next call for the same version returns
        // at the first lookup.
        sparseArray.put(fontId, id)
        return id
    }

    /**
     * Scans at most 20000 bytes ahead without consuming them, looking for the pack whose SCR time
     * brackets targetTimeUs.
     */
    override fun read(dataReader: ExtractorInput, targetTimeUs: Long): PositionHolder {
        val inputPosition = dataReader.position
        // Near the end of input the window shrinks to the bytes left, for example 12000 when only
        // that many remain.
        val bytesToSearch = Math.min(20000L, dataReader.length - inputPosition).toInt()
        val packetBuffer = extra as PacketBuffer
        packetBuffer.reset(bytesToSearch)
        dataReader.peekFully(packetBuffer.data, 0, bytesToSearch, false)

        var nextStartCodePosition = -1
        var packStartPosition = -1
        // The value -9223372036854775807 marks "none" here; durationUs holds the SCR time of the
        // last pack found before the target.
        var durationUs = -9223372036854775807L
        while (packetBuffer.bytesLeft() >= 4) {
            // Advance byte by byte until a pack header start code (442) is found.
            if (ByteReads.peekInt(packetBuffer.position, packetBuffer.data) != 442) {
                packetBuffer.skipBytes(1)
                continue
            }
            packetBuffer.skipBytes(4)
            val scrValue = PackHeaders.readScrValue(packetBuffer)
            if (scrValue != -9223372036854775807L) {
                // Raw SCR values are converted to microseconds before comparing with the target.
                val scrTimeUs: Long = (buffer as TimestampConverter).adjustTsTimestamp(scrValue)
                if (scrTimeUs > targetTimeUs) {
                    // An SCR past the target with no earlier pack means the target lies before
                    // this window, so the found time goes back with code -1 and the current
                    // position.
                    if (durationUs == -9223372036854775807L) {
                        return PositionHolder(-1, scrTimeUs, inputPosition)
                    }
                    // Otherwise the earlier pack, which was below the target, is returned as the
                    // seek position.
                    return PositionHolder(0, -9223372036854775807L, inputPosition + packStartPosition)
                }
                // A pack within 100000 µs before the target is close enough: for target 1000000 an
                // SCR of 950000 returns here, while 800000 is recorded and the scan goes on.
                if (scrTimeUs + 100000L > targetTimeUs) {
                    val startPosition = inputPosition + packetBuffer.position
                    return PositionHolder(0, -9223372036854775807L, startPosition)
                }
                packStartPosition = packetBuffer.position
                durationUs = scrTimeUs
            }
            // Each truncated header below sets position to the limit, which ends the outer loop,
            // so a pack cut off at the end of the window is never half-read.
            val startOffset: Int = packetBuffer.limit
            run skipPack@{
                if (packetBuffer.bytesLeft() < 10) {
                    packetBuffer.setPosition(startOffset)
                    return@skipPack
                }
                packetBuffer.skipBytes(9)
                // Only the low three bits of this byte give the stuffing length, so at most 7
                // bytes are skipped.
                val stuffingLength = packetBuffer.readUnsignedByte() and 0x07
                if (packetBuffer.bytesLeft() < stuffingLength) {
                    packetBuffer.setPosition(startOffset)
                    return@skipPack
                }
                packetBuffer.skipBytes(stuffingLength)
                if (packetBuffer.bytesLeft() < 4) {
                    packetBuffer.setPosition(startOffset)
                    return@skipPack
                }
                // An optional system header (443) may follow the pack header.
                if (ByteReads.peekInt(packetBuffer.position, packetBuffer.data) == 443) {
                    packetBuffer.skipBytes(4)
                    val systemHeaderLength = packetBuffer.readUnsignedShort()
                    if (packetBuffer.bytesLeft() < systemHeaderLength) {
                        packetBuffer.setPosition(startOffset)
                        return@skipPack
                    }
                    packetBuffer.skipBytes(systemHeaderLength)
                }
                // Skip the packets of this pack until another pack header or a non-packet start code.
                while (packetBuffer.bytesLeft() >= 4) {
                    val nextStartCode = ByteReads.peekInt(packetBuffer.position, packetBuffer.data)
                    // A start code has 0, 0, 1 as its upper three bytes; anything else, or a new
                    // pack or the 441 code, ends this pack.
                    if (nextStartCode == 442 || nextStartCode == 441 || nextStartCode ushr 8 != 1) {
                        break
                    }
                    packetBuffer.skipBytes(4)
                    if (packetBuffer.bytesLeft() < 2) {
                        // Not enough data to read the packet length.
                        packetBuffer.setPosition(startOffset)
                        break
                    }
                    val packetLength = packetBuffer.readUnsignedShort()
                    // The jump is clamped to the limit so a length beyond the window cannot move
                    // position past the data.
                    packetBuffer.setPosition(Math.min(packetBuffer.limit, packetBuffer.position + packetLength))
                }
            }
            // Where the following pack search starts; it becomes the position of a -2 result.
            nextStartCodePosition = packetBuffer.position
        }
        // Every SCR in the window was below the target, so code -2 reports the last time and where
        // the data after it starts.
        if (durationUs != -9223372036854775807L) {
            return PositionHolder(-2, durationUs, inputPosition + nextStartCodePosition)
        }
        return PositionHolder.RESULT_END_OF_INPUT
    }

    /**
     * The wrapper is deactivated and removed while the map lock is held, so a concurrent
     * addListener sees a consistent table.
     */
    override fun cancel(listener: StateListener) {
        synchronized(extra as HashMap<*, *>) {
            val listenerHolder = (extra as HashMap<Any?, Any?>).remove(listener) as ObserverWrapper?
            if (listenerHolder != null) {
                listenerHolder.active.set(false)
                CameraExecutors.directExecutor().execute(PairTask(9, this, listenerHolder))
            }
        }
    }

    override fun dispatchLoadStarted(
        eventDeliveryGeneration: Int, mediaPeriodId: PeriodId?,
        loadEventInfo: LoadInfo?, mediaLoadData: LoadData?
    ) {
        // A null pair means the period is not one the holder knows, and the event is dropped; the
        // other notify methods below follow the same rule.
        val pair = buildPair(eventDeliveryGeneration, mediaPeriodId) ?: return
        ((extra as SourceList).eventHandler as EventHandler).post(
            LoadEventTask(this, pair, loadEventInfo, mediaLoadData, 1)
        )
    }

    /**
     * Registering the same listener again replaces its wrapper; the old one is deactivated and
     * passed to the dispatcher along with the new one.
     */
    override fun addListener(executor: Executor, listener: StateListener) {
        synchronized(extra as HashMap<*, *>) {
            val oldHolder = (extra as HashMap<Any?, Any?>).get(listener) as ObserverWrapper?
            if (oldHolder != null) {
                oldHolder.active.set(false)
            }
            // The listener must be a ForwardingListener or the cast throws before the map changes.
            val listenerHolder = ObserverWrapper(executor, listener as ForwardingListener)
            (extra as HashMap<Any?, Any?>)[listener] = listenerHolder
            CameraExecutors.directExecutor().execute(RunnableDispatcher(this, oldHolder, listenerHolder, 0))
        }
    }

    override fun writeDefaultBytes() {
        val defaultBytes = ByteArrays.DEFAULT
        (extra as PacketBuffer).resetData(defaultBytes.size, defaultBytes)
    }

    /**
     * Needs up to 2 head bytes plus 1 value byte, hence 3.
     */
    fun writeByte(value: Byte, tag: Int) {
        reserve(3)
        // Zero is written as a head of kind 12 alone, with no value byte, so a zero costs one byte
        // when the tag is below 15.
        if (value.toInt() == 0) {
            writeHead(12, tag)
            return
        }
        writeHead(0, tag)
        (buffer as ByteBuffer).put(value)
    }

    /** Grows the buffer when fewer than [length] bytes remain. */
    fun reserve(length: Int) {
        if ((buffer as ByteBuffer).remaining() < length) {
            val grown = ByteBuffer.allocate(((buffer as ByteBuffer).capacity() + length) * 2)
            grown.put((buffer as ByteBuffer).array(), 0, (buffer as ByteBuffer).position())
            buffer = grown
        }
    }

    override fun notifyDownloadCompleted(
        eventDeliveryGeneration: Int, mediaPeriodId: PeriodId?,
        loadEventInfo: LoadInfo?, mediaLoadData: LoadData?
    ) {
        val pair = buildPair(eventDeliveryGeneration, mediaPeriodId) ?: return
        ((extra as SourceList).eventHandler as EventHandler).post(
            LoadEventTask(this, pair, loadEventInfo, mediaLoadData, 0)
        )
    }

    override fun notifyLoadError(
        eventDeliveryGeneration: Int, mediaPeriodId: PeriodId?,
        loadEventInfo: LoadInfo?, mediaLoadData: LoadData?,
        error: IOException?, wasCanceled: Boolean
    ) {
        val pair = buildPair(eventDeliveryGeneration, mediaPeriodId) ?: return
        ((extra as SourceList).eventHandler as EventHandler).post(
            LoadErrorTask(
                this,
                pair,
                loadEventInfo,
                mediaLoadData,
                error,
                wasCanceled,
                0
            )
        )
    }

    /**
     * Reserves 6 for up to 2 head bytes plus 4 value bytes.
     */
    fun writeInt(value: Int, tag: Int) {
        reserve(6)
        // Values that fit in 16 bits go down through writeShort: 100 ends as a one-byte value,
        // 1000 as a short, and 40000 stays a 4-byte int with kind 2.
        if (value >= -32768 && value <= 32767) {
            writeShort(value.toShort(), tag)
            return
        }
        writeHead(2, tag)
        (buffer as ByteBuffer).putInt(value)
    }

    override fun notifyLoadCanceled(
        eventDeliveryGeneration: Int, mediaPeriodId: PeriodId?,
        loadEventInfo: LoadInfo?, mediaLoadData: LoadData?
    ) {
        val pair = buildPair(eventDeliveryGeneration, mediaPeriodId) ?: return
        ((extra as SourceList).eventHandler as EventHandler).post(
            LoadEventTask(this, pair, loadEventInfo, mediaLoadData, 2)
        )
    }

    override fun notifyUpstreamDiscarded(
        eventDeliveryGeneration: Int, mediaPeriodId: PeriodId?,
        mediaLoadData: LoadData?
    ) {
        val pair = buildPair(eventDeliveryGeneration, mediaPeriodId) ?: return
        ((extra as SourceList).eventHandler as EventHandler).post(
            RunnableDispatcher(this, pair, mediaLoadData, 7)
        )
    }

    /**
     * Tag comes first here, unlike writeByte, writeShort and writeInt, which take the value first.
     */
    fun writeLong(tag: Int, value: Long) {
        reserve(10)
        // 3000000000 exceeds the int range and is stored as 8 bytes with kind 3; 5 narrows all the
        // way to a byte.
        if (value >= -2147483648L && value <= 2147483647L) {
            writeInt(value.toInt(), tag)
            return
        }
        writeHead(3, tag)
        (buffer as ByteBuffer).putLong(value)
    }

    /**
     * Checks run in order, so a ByteArray takes the compact kind 13 form, primitive arrays get
     * their own loops, and a Set or other Collection reaches writeCollection only after the List
     * check fails.
     */
    fun write(tag: Int, o: Any?) {
        if (o is Byte) {
            writeByte(o, tag)
            return
        }
        if (o is Boolean) {
            // Booleans have no kind of their own; true is written as byte 1 and false as a zero
            // head.
            writeByte((if (o) 1 else 0).toByte(), tag)
            return
        }
        if (o is Short) {
            writeShort(o, tag)
            return
        }
        if (o is Int) {
            writeInt(o, tag)
            return
        }
        if (o is Long) {
            writeLong(tag, o)
            return
        }
        // Floats and doubles are never narrowed; they always use kind 4 or 5 with their full
        // width.
        if (o is Float) {
            val floatValue: Float = o
            reserve(6)
            writeHead(4, tag)
            (buffer as ByteBuffer).putFloat(floatValue)
            return
        }
        if (o is Double) {
            val doubleValue: Double = o
            reserve(10)
            writeHead(5, tag)
            (buffer as ByteBuffer).putDouble(doubleValue)
            return
        }
        if (o is String) {
            writeString(o, tag)
            return
        }
        if (o is Map<*, *>) {
            writeMap(o, tag)
            return
        }
        if (o is List<*>) {
            writeCollection(tag, o)
            return
        }
        if (o is TlvStruct) {
            writeStruct(o, tag)
            return
        }
        if (o is ByteArray) {
            writeBytes(tag, o)
            return
        }
        // Each primitive array is written like a collection: kind 9, the count as an int with tag
        // 0, then each element with tag 0.
        if (o is BooleanArray) {
            reserve(8)
            writeHead(9, tag)
            writeInt(o.size, 0)
            for (flag in o) {
                writeByte((if (flag) 1 else 0).toByte(), 0)
            }
        } else if (o is ShortArray) {
            reserve(8)
            writeHead(9, tag)
            writeInt(o.size, 0)
            for (item in o) {
                writeShort(item, 0)
            }
        } else if (o is IntArray) {
            reserve(8)
            writeHead(9, tag)
            writeInt(o.size, 0)
            for (item in o) {
                writeInt(item, 0)
            }
        } else if (o is LongArray) {
            reserve(8)
            writeHead(9, tag)
            writeInt(o.size, 0)
            for (item in o) {
                writeLong(0, item)
            }
        } else if (o is FloatArray) {
            reserve(8)
            writeHead(9, tag)
            writeInt(o.size, 0)
            // Float elements are written inline rather than through write, reserving per element.
            for (item in o) {
                reserve(6)
                writeHead(4, 0)
                (buffer as ByteBuffer).putFloat(item)
            }
        } else if (o is DoubleArray) {
            reserve(8)
            writeHead(9, tag)
            writeInt(o.size, 0)
            for (item in o) {
                reserve(10)
                writeHead(5, 0)
                (buffer as ByteBuffer).putDouble(item)
            }
        } else {
            // A null o throws here, so write cannot store a null value.
            if (!o!!.javaClass.isArray) {
                if (o !is Collection<*>) {
                    throw NoWhenBranchException("write object error: unsupport type. " + o.javaClass.toString(), 11)
                }
                writeCollection(tag, o)
                return
            }
            // Object arrays recurse through write, so nested lists, maps and structs are allowed
            // as elements.
            val items = o as Array<*>
            reserve(8)
            writeHead(9, tag)
            writeInt(items.size, 0)
            for (item in items) {
                write(0, item)
            }
        }
    }

    /**
     * Type 6 forwards to the MaybeObserver in extra; all other types use the CompletableObserver
     * in buffer.
     */
    override fun onComplete() {
        when (type) {
            6 -> {
                (extra as MaybeObserver<*>).onComplete()
                return
            }
            else -> {
                (buffer as CompletableObserver).onComplete()
                return
            }
        }
    }

    override fun onError(error: Throwable) {
        when (type) {
            // The consumer sees (null, error) before the downstream observer; a non-fatal failure
            // in the consumer is combined with the original error rather than replacing it.
            5 -> {
                var failure = error
                try {
                    ((extra as EventSingle).onEvent as ResultConsumer).accept(null, failure)
                } catch (e2: Throwable) {
                    Exceptions.throwIfFatal(e2)
                    failure = CombinedException(failure, e2)
                }
                (buffer as SingleObserver<*>).onError(failure)
                return
            }
            6 -> {
                (extra as MaybeObserver<*>).onError(error)
                return
            }
            else -> {
                // Here the error is not passed on when extra is non-null and the observer
                // completes; with a null extra, requireNonNull throws and the observer gets the
                // error combined with that exception.
                val observer = buffer as CompletableObserver
                try {
                    Objects.requireNonNull(extra as ErrorFilter?)
                } catch (e2: Throwable) {
                    Exceptions.throwIfFatal(e2)
                    observer.onError(CombinedException(error, e2))
                    return
                }
                observer.onComplete()
                return
            }
        }
    }

    override fun onFailure(error: Throwable) {
        when (type) {
            1 -> {
                val batch = buffer as RequestBatch
                // Aborted requests report nothing and do not advance the tracker.
                if (!(batch.request as CaptureRequest).aborted) {
                    // The error is tagged with the id of the first stage, so stages must not be
                    // empty.
                    val stageId = ((batch.stages as ArrayList<*>)[0] as CaptureStage).getId()
                    val isCaptureError = error is CaptureException
                    val pending = extra as PendingCapture
                    // A CaptureException is reported as is; anything else is wrapped with a fixed
                    // message so the consumer always gets a CaptureException.
                    if (isCaptureError) {
                        val node = pending.node
                        val exception = error as CaptureException
                        val captureError = CaptureError(stageId, exception)
                        // Error callbacks must be delivered on the main thread, which is checked
                        // before each accept.
                        Threads.checkMainThread()
                        (node.callbacks as CaptureCallbacks).errorConsumer.accept(captureError)
                    } else {
                        val node = pending.node
                        val exception = CaptureException("Failed to submit capture request", error)
                        val captureError = CaptureError(stageId, exception)
                        Threads.checkMainThread()
                        (node.callbacks as CaptureCallbacks).errorConsumer.accept(captureError)
                    }
                    // The next pending capture is issued after the failure, so one failed request
                    // does not stall the queue.
                    pending.tracker.issueNext()
                }
                return
            }
            9 -> {
                val target = (buffer as OutputConfig).target
                // Cancellation for target 2 is logged at debug level; other failures are warnings
                // that include the target name.
                if (target == 2 && error is CancellationException) {
                    Logger.debug("DualSurfaceProcessorNode", "Downstream VideoCapture failed to provide Surface.")
                } else {
                    Logger.warn(
                        "DualSurfaceProcessorNode",
                        "Downstream node failed to provide Surface. Target: " + Targets.nameOf(target), error
                    )
                }
                return
            }
            // Rethrows the failure wrapped in IllegalStateException instead of ignoring it.
            12 -> throw IllegalStateException("SurfaceReleaseFuture did not complete nicely.", error)
            else -> return
        }
    }

    /**
     * Type 5 passes the Disposable on, type 6 stores it once in the UpstreamHolder, and every
     * other type hands it to the CompletableObserver.
     */
    override fun onSubscribe(disposable: Disposable) {
        when (type) {
            5 -> {
                (buffer as SingleObserver<*>).onSubscribe(disposable)
                return
            }
            6 -> {
                DisposableSupport.setOnce(buffer as UpstreamHolder, disposable)
                return
            }
            else -> {
                (buffer as CompletableObserver).onSubscribe(disposable)
                return
            }
        }
    }

    override fun onSuccess(o: Any?) {
        when (type) {
            1 -> {
                (extra as PendingCapture).tracker.issueNext()
                return
            }
            5 -> {
                val observer = buffer as SingleObserver<Any?>
                // The consumer runs before onSuccess; if it throws a non-fatal error the observer
                // gets onError and never sees the value.
                try {
                    ((extra as EventSingle).onEvent as ResultConsumer).accept(o, null)
                } catch (e1: Throwable) {
                    Exceptions.throwIfFatal(e1)
                    observer.onError(e1)
                    return
                }
                observer.onSuccess(o)
                return
            }
            6 -> {
                (extra as MaybeObserver<Any?>).onSuccess(o)
                return
            }
            9 -> {
                val output = o as SurfaceOutput
                val node = (extra as ValueHolder).value as SurfaceNode
                // When the node is already released the output is closed at once instead of being
                // submitted to it.
                if (node.released.get()) {
                    output.close()
                } else {
                    val task = PairTask(17, node, output)
                    node.submit(task, SingleTask(output, 7))
                }
                return
            }
            12 -> {
                // Fails when the result code is 3; otherwise the texture is released before the
                // pending request is cleared.
                Preconditions.checkState(
                    "Unexpected result from SurfaceRequest. Surface was provided twice.",
                    (o as SurfaceResult).code != 3
                )
                Logger.debug("TextureViewImpl", "SurfaceTexture about to manually be destroyed")
                (buffer as SurfaceTexture).release()
                val preview = (extra as SurfaceCallback).preview
                if (preview.pendingRequest != null) {
                    preview.pendingRequest = null
                }
                return
            }
            else -> {
                (extra as CameraController).releasingSessions.remove(buffer as CameraSession)
                val state = StringFormatter.ordinalOf((extra as CameraController).state)
                // States 1 and 4 go straight to the close check; 5, and 6 with a nonzero
                // errorCode, log first; any other state, or 6 with errorCode 0, returns leaving
                // the device open.
                if (state != 1 && state != 4) {
                    if (state != 5 && (state != 6 || (extra as CameraController).errorCode == 0)) {
                        return
                    }
                    (extra as CameraController)
                        .log("Camera reopen required. Checking if the current camera can be closed safely.", null)
                }
                // The device is closed and cleared only once no sessions are still releasing.
                if ((extra as CameraController).releasingSessions.isEmpty()) {
                    val controller = extra as CameraController
                    if (controller.device != null) {
                        controller.log("closing camera", null)
                        (extra as CameraController).device.close()
                        (extra as CameraController).device = null
                    }
                }
                return
            }
        }
    }

    /**
     * A null collection is written as count 0 with no items, so on reading it cannot be told apart
     * from an empty one.
     */
    fun writeCollection(tag: Int, collection: Collection<*>?) {
        reserve(8)
        writeHead(9, tag)
        writeInt(collection?.size ?: 0, 0)
        if (collection != null) {
            for (item in collection) {
                write(0, item)
            }
        }
    }

    fun writeBytes(tag: Int, bytes: ByteArray) {
        // Reserves the payload plus 8: two head bytes, at most a 5-byte count, and one spare.
        reserve(bytes.size + 8)
        writeHead(13, tag)
        // The payload is framed as a kind 13 head, a one-byte kind 0 tag 0 head, the length as an
        // int with tag 0, then the raw bytes.
        writeHead(0, 0)
        writeInt(bytes.size, 0)
        (buffer as ByteBuffer).put(bytes)
    }

    fun writeString(text: String, tag: Int) {
        // An invalid or unsupported charset name falls back to the platform default instead of
        // failing.
        val bytes: ByteArray = try {
            text.toByteArray(Charset.forName(extra as String))
        } catch (e: IllegalCharsetNameException) {
            text.toByteArray(Charset.defaultCharset())
        } catch (e: UnsupportedCharsetException) {
            text.toByteArray(Charset.defaultCharset())
        }
        reserve(bytes.size + 10)
        // Length is counted in encoded bytes: 200 bytes use kind 6 with a one-byte length, 300
        // bytes use kind 7 with a 4-byte length.
        if (bytes.size > 255) {
            writeHead(7, tag)
            (buffer as ByteBuffer).putInt(bytes.size)
            (buffer as ByteBuffer).put(bytes)
            return
        }
        writeHead(6, tag)
        (buffer as ByteBuffer).put(bytes.size.toByte())
        (buffer as ByteBuffer).put(bytes)
    }

    fun writeMap(map: Map<*, *>?, tag: Int) {
        reserve(8)
        writeHead(8, tag)
        // Keys are written with tag 0 and values with tag 1, so each entry is two values; a null
        // map is written as count 0.
        writeInt(map?.size ?: 0, 0)
        if (map != null) {
            for (entry in map.entries) {
                write(0, entry.key)
                write(1, entry.value)
            }
        }
    }

    /**
     * Kind 10 opens the struct and a kind 11 head with tag 0 closes it; the struct writes its own
     * fields into this same buffer between the two.
     */
    fun writeStruct(struct: TlvStruct, tag: Int) {
        reserve(2)
        writeHead(10, tag)
        // writeTo may write any number of fields, so the buffer grows through each field's own
        // reserve calls.
        struct.writeTo(this)
        reserve(2)
        writeHead(11, 0)
    }

    override fun toString(): String {
        // Type 14 prints the nine matrix values from buffer between brackets; every other type
        // uses the default toString.
        when (type) {
            14 -> {
                val matrix = buffer as Matrix3?
                var text = "[ "
                if (matrix != null) {
                    for (i in 0 until 9) {
                        text = StringFormatter.appendValue(
                            MessageFormatter.builder(text), (buffer as Matrix3).values[i], " "
                        )
                    }
                }
                return MessageFormatter.builderOf(text, "] ").append(buffer as Matrix3?).toString()
            }
            else -> return super.toString()
        }
    }

    fun writeShort(value: Short, tag: Int) {
        reserve(4)
        // Shorts from -128 to 127 narrow to a one-byte value; 200 is written as kind 1 with 2
        // bytes.
        if (value >= -128 && value <= 127) {
            writeByte(value.toByte(), tag)
            return
        }
        writeHead(1, tag)
        (buffer as ByteBuffer).putShort(value)
    }

    /** Writes the type in the low nibble and the tag in the high nibble, or in a following byte. */
    fun writeHead(kind: Byte, tag: Int) {
        // Example: kind 2 with tag 3 is the single byte 0x32; tag 20 becomes 0xF2 then 0x14, and
        // tag 15 also takes two bytes because 0xF in the high nibble means the tag follows.
        if (tag < 15) {
            (buffer as ByteBuffer).put((kind.toInt() or (tag shl 4)).toByte())
            return
        }
        // Tags from 256 up cannot fit in the extra byte and throw.
        if (tag >= 256) {
            throw NoWhenBranchException("tag is too large: " + tag.toString(), 11)
        }
        (buffer as ByteBuffer).put((kind.toInt() or 0xf0).toByte())
        (buffer as ByteBuffer).put(tag.toByte())
    }

    /**
     * Each item from the shared source passes through the mapper in extra before reaching
     * collector; the Nothing return type means this never returns normally.
     */
    override suspend fun collect(collector: FlowSink): Nothing =
        (buffer as SharedSource).collect(MappingSink(collector, extra as ValueMapper))

    @Synchronized
    fun enqueue(item: MediaItem?) {
        // The tail in extra is where new items are linked; buffer keeps the head for pollHead.
        val tail = extra as MediaItem?
        if (tail != null) {
            tail.next = item
            extra = item
        } else {
            // An empty tail with a head present means the two slots disagree, and the item is
            // refused.
            if (buffer as MediaItem? != null) {
                throw IllegalStateException("Head present, but no tail")
            }
            extra = item
            buffer = item
        }
        (this as Object).notifyAll()
    }

    /**
     * Turns a child event into the holder's terms: the generation is shifted by indexOffset and
     * the period id gets a uid pair of (holder uid, child uid).
     */
    fun buildPair(
        eventDeliveryGeneration: Int,
        rawMediaPeriodId: PeriodId?
    ): Pair<Int, PeriodId?>? {
        val holder = buffer as SourceHolder
        var mediaPeriodId: PeriodId? = null
        if (rawMediaPeriodId != null) {
            mediaPeriodId = null
            // Periods are matched by sequence number only; the first match wins.
            for (i in holder.periodIds.indices) {
                if ((holder.periodIds[i] as PeriodId).sequenceNumber == rawMediaPeriodId.sequenceNumber) {
                    val uid = holder.uid
                    val registryCount = SourceRegistry.COUNT
                    mediaPeriodId = rawMediaPeriodId.withUid(
                        Pair.create(uid, rawMediaPeriodId.uid)
                    )
                    break
                }
            }
            if (mediaPeriodId == null) {
                // Media period not found. Ignore event.
                return null
            }
        }
        // Example: generation 2 with indexOffset 3 gives 5; a null period id passes through as
        // null and is not treated as unknown.
        return Pair.create(eventDeliveryGeneration + holder.indexOffset, mediaPeriodId)
    }

    fun queryTags(id: String?): ArrayList<String?> {
        // DISTINCT returns each tag once even if it was stored several times for the same id.
        val _sql = "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?"
        val _statement: RoomQuery = RoomQuery.acquire(1, _sql)
        // A null id is bound as SQL NULL, and work_spec_id=NULL matches no row, so the list comes
        // back empty.
        if (id == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, id)
        }
        (buffer as WorkDatabase_Impl).b()
        val _cursor: Cursor = (buffer as WorkDatabase_Impl).m(_statement)
        // The finally block closes the cursor and releases the statement even if reading a row
        // throws.
        try {
            val _result = ArrayList<String?>(_cursor.getCount())
            while (_cursor.moveToNext()) {
                val _item: String?
                if (_cursor.isNull(0)) {
                    _item = null
                } else {
                    _item = _cursor.getString(0)
                }
                _result.add(_item)
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    companion object {
        @JvmStatic
        fun create(): TlvWriter {
            // Builds a type 3 instance around a fresh PendingQueue.
            return TlvWriter(PendingQueue())
        }
    }
}
