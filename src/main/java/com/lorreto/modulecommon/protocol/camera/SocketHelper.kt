/*
 * Keeps one Netty TCP client connection to the camera at the host and port held in CommonConstant,
 * bound where possible to the camera Wi-Fi network, and publishes its lifecycle through
 * connectionState. connect or connectTest store the context and set the user-initiated flag.
 * startConnection then picks a network, builds the pipeline and reports back through
 * onConnectFinished, which leads to onConnected or onConnectFailed. Failed attempts before the
 * first success are retried with exponential backoff on the shared event loop group, but a
 * connection that has once succeeded is not reconnected after it drops. Inbound frames are split
 * by length, copied on the event loop and parsed on a per-connection worker thread, outbound bytes
 * go through sendInternal, and idle timers drive heartbeats and read timeouts.
 */
package com.lorreto.modulecommon.protocol.camera

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.lorreto.modulecommon.network.NetworkManager
import com.lorreto.modulecommon.protocol.camera.receive.CameraPacketParser
import com.lorreto.modulecommon.protocol.camera.receive.ProtocolPackets
import com.lorreto.modulecommon.utils.CommonConstant
import com.lorreto.modulecommon.utils.AgentDebugLogger
import com.lorreto.modulecommon.utils.NetworkLogUtils

import io.netty.bootstrap.Bootstrap
import io.netty.buffer.ByteBuf
import io.netty.buffer.Unpooled
import io.netty.channel.Channel
import io.netty.channel.ChannelFactory
import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInitializer
import io.netty.channel.ChannelOption
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.nio.NioSocketChannel
import io.netty.handler.codec.LengthFieldBasedFrameDecoder
import io.netty.handler.timeout.IdleState
import io.netty.handler.timeout.IdleStateEvent
import io.netty.handler.timeout.IdleStateHandler
import io.netty.util.concurrent.Future

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.SocketChannel
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The object keeps a Context in its context field, which lint flags for a singleton, and this
 * annotation silences that warning.
 */
@SuppressLint("StaticFieldLeak")
object SocketHelper {

    // region 状态管理
    private val _connectionState = MutableLiveData<ConnectionState>()
    /**
     * Read-only view. Every update uses postValue, so observers see changes on the main thread,
     * and value lags until that posted update runs.
     */
    val connectionState: LiveData<ConnectionState> = _connectionState

    /**
     * Main-thread handler used for the delayed connect starts and for the network cleanup after a
     * passive disconnect.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set by connect and connectTest. startConnection reads it to pick a network, and the
     * inactive-channel cleanup dereferences it with !!, so it must be set before any connection
     * exists.
     */
    internal var context: Context? = null
    /**
     * While true, a reader-idle timeout does not close the channel. It is changed through
     * setPrinting and read on the event loop.
     */
    private val printing = AtomicBoolean(false)

    /**
     * States posted to connectionState. Connected is also what isConnected checks, and
     * Reconnecting carries a one-based attempt number.
     */
    sealed class ConnectionState {
        object Disconnected : ConnectionState()
        object Connecting : ConnectionState()
        data class Connected(val host: String, val port: Int) : ConnectionState()
        data class Reconnecting(val attempt: Int, val maxAttempts: Int) : ConnectionState()
        data class Error(val message: String) : ConnectionState()
        object Timeout : ConnectionState()
    }
    // endregion

    // region 线程池
    private val group = NioEventLoopGroup()
    // endregion

    // region 连接参数
    private const val HEARTBEAT_READ_IDLE_TIME = 75L
    /**
     * Both values are in seconds. With no inbound data for 75 s READER_IDLE fires, and with no
     * outbound write for 15 s WRITER_IDLE fires and a heartbeat ping is sent.
     */
    private const val HEARTBEAT_WRITE_IDLE_TIME = 15L
    // endregion

    // 状态管理
    private var channel: Channel? = null
    /**
     * Reason logged by channelInactive. exceptionCaught overwrites it, and channelInactive
     * replaces the default text with a generic peer-closed message.
     */
    private var disconnectReason: String = "未知"
    /**
     * These getters read CommonConstant on every access, so logs and connect use its current
     * values.
     */
    private val currentHost: String get() = CommonConstant.CAMERA_HOST
    private val currentPort: Int get() = CommonConstant.CAMERA_PORT
    /** 是否自动重连（对外只读，通过 setAutoReconnect 修改以保证日志记录） */
    var autoReconnect: Boolean = true
        /**
         * Changed only through setAutoReconnect, which also resets the attempt counter when it
         * turns off.
         */
        private set
    /**
     * Set by connect and connectTest, and cleared on success, disconnect, exception or channel
     * close. handleConnectionError schedules retries only while it is true.
     */
    private var userInitiated: Boolean = false

    // 重连状态
    private var reconnectAttempts = 0
    /**
     * handleConnectionError retries while reconnectAttempts is below this, so at most five
     * scheduled retries follow one connect call.
     */
    private val maxReconnectAttempts = 5 // 最大重连次数
    private val initialReconnectDelay = 1000L // 初始重连延迟 1秒
    /**
     * With five attempts the largest delay is 1000 << 4 = 16000 ms, so this cap is not reached at
     * the current limit.
     */
    private val maxReconnectDelay = 30000L // 最大重连延迟 30秒
    /**
     * Set by the compareAndSet in startConnection and cleared in onConnected or onConnectFailed,
     * so only one connect attempt is in flight at a time.
     */
    private val isConnecting = AtomicBoolean(false)

    // 重连锁
    private val reconnectLock = Object()
    /**
     * Guarded by reconnectLock. It is true from scheduling a retry until the scheduled task
     * starts, which stops a second retry being queued in the meantime.
     */
    private var isReconnecting = false
    /**
     * Only one delayed connect is kept: each new post removes the previous one, and disconnect
     * cancels it.
     */
    private var delayedConnectRunnable: Runnable? = null // 保存延迟连接的 Runnable 引用

    // region Netty 核心链路
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun onConnectFinished(future: Future<*>) {
        // Runs on the event loop as the connect listener. Both branches lead to code that clears
        // isConnecting.
        if (future.isSuccess) {
            NetworkLogUtils.i("✅ Socket 连接成功: $currentHost:$currentPort")
            onConnected(future as ChannelFuture)
        } else {
            // Falls back to placeholder text when the cause or its message is null.
            val error = future.cause()?.message ?: "未知错误"
            NetworkLogUtils.e("❌ Socket 连接失败: $currentHost:$currentPort, 错误: $error：${future.cause()}")
            onConnectFailed(error, future.cause())
        }
    }

    private fun onConnected(future: ChannelFuture) {
        NetworkLogUtils.i("========== SocketHelper.onConnected() ==========")
        NetworkLogUtils.i("✅ Socket 连接成功: $currentHost:$currentPort")
        // Assigned before Connected is posted so that sendInternal and isConnected find the
        // channel once the state changes.
        channel = future.channel()
        channel?.id()?.asShortText()
        _connectionState.postValue(ConnectionState.Connected(currentHost, currentPort))
        // Resetting here lets a later connect call start its backoff from 1000 ms again.
        reconnectAttempts = 0
        isConnecting.set(false)

        // 连接成功后不再自动重连
        userInitiated = false
        // With userInitiated and autoReconnect both off, any later error or close ends in
        // Disconnected instead of a retry.
        setAutoReconnect(false)

        CameraProtocolAPI.syncCurrentTime()
        NetworkLogUtils.i("✅ Socket连接建立完成，保持 Wi-Fi 绑定状态")
        NetworkLogUtils.i("========== SocketHelper.onConnected() 完成 ==========")
    }

    private fun onConnectFailed(errorMsg: String, cause: Throwable?) {
        NetworkLogUtils.e("========== SocketHelper.onConnectFailed() ==========")
        NetworkLogUtils.e("❌ Socket 连接失败: $currentHost:$currentPort")
        NetworkLogUtils.e("   错误信息: $errorMsg")
        if (cause != null) {
            NetworkLogUtils.e("   异常类型: ${cause.javaClass.simpleName}")
            NetworkLogUtils.e("   异常消息: ${cause.message}")
            NetworkLogUtils.e("   堆栈跟踪:$cause")
        }
        // The network queries sit inside a try, so a failing NetworkManager call is logged and
        // does not stop the failure handling below.
        context?.let { ctx ->
            try {
                val networkManager = NetworkManager.getInstance(ctx)
                networkManager.isCameraWifiConnected()
                networkManager.getCameraWifiNetwork()
                networkManager.getValidMobileNetwork()
            } catch (e: Exception) {
                NetworkLogUtils.e("获取网络状态失败：$e")
            }
        }
        // Cleared before handleConnectionError so a retry scheduled there can pass the
        // compareAndSet in startConnection.
        isConnecting.set(false)
        handleConnectionError(errorMsg)
        NetworkLogUtils.e("========== SocketHelper.onConnectFailed() 完成 ==========")
    }

    private fun disconnectInternal() {
        try {
            // sync waits for the close to finish. Any exception is only logged, and finally still
            // drops the channel and posts Disconnected.
            channel?.close()?.sync()
            NetworkLogUtils.i("通道关闭成功")
        } catch (e: Exception) {
            NetworkLogUtils.e("关闭连接异常:$e")
        } finally {
            channel = null
            _connectionState.postValue(ConnectionState.Disconnected)
        }
    }

    private fun handleConnectionError(errorMessage: String) {
        // Closes any half-open channel first, so a retry always starts with channel set to null.
        disconnectInternal()

        synchronized(reconnectLock) {
            if (userInitiated) {
                // Example: the first failure moves reconnectAttempts to 1, and each scheduled
                // retry adds one more. When the third retry fails, the counter is 3 and the state
                // becomes Reconnecting(4, 5). Once the counter reaches 5, the else branch posts
                // Error.
                if (autoReconnect && reconnectAttempts < maxReconnectAttempts) {
                    NetworkLogUtils.i("🔄 准备自动重连 (当前次数: $reconnectAttempts, 最大: $maxReconnectAttempts)")
                    _connectionState.postValue(ConnectionState.Reconnecting(reconnectAttempts + 1, maxReconnectAttempts))
                    // Called while holding reconnectLock. JVM monitors are reentrant, so
                    // scheduleReconnect can take the lock again on this thread.
                    scheduleReconnect()  //该函数里有重连锁控制
                } else {
                    NetworkLogUtils.e("❌ 达到最大重连次数或自动重连已禁用，停止重试")
                    _connectionState.postValue(ConnectionState.Error(errorMessage))
                    isReconnecting = false
                }
            } else {
                NetworkLogUtils.w("⏸️  被动断开或连接已成功过，不自动重连")
                _connectionState.postValue(ConnectionState.Disconnected)
                isReconnecting = false
            }
        }
    }

    /**
     * 建立 Socket 连接
     */
    private fun startConnection() {
        NetworkLogUtils.i("========== SocketHelper.startConnection() ==========")

        // 重要：先检查连接状态，如果已连接，直接返回，避免重复连接
        if (isConnected()) {
            // Clears the retry flag so that a later failure can schedule a new retry.
            synchronized(reconnectLock) { isReconnecting = false }
            NetworkLogUtils.i("⏸️  连接已建立，跳过重复连接 startConnection()")
            return
        }
        // 防止重复启动连接
        if (!isConnecting.compareAndSet(false, true)) {
            NetworkLogUtils.i("⏸️  已有连接任务进行中，跳过 startConnection()")
            return
        }

        // 获取相机WiFi Network，用于绑定 Socket
        val cameraNetwork = context?.let { ctx ->
            val networkManager = NetworkManager.getInstance(ctx)
            // The process-bound network is preferred, then the camera Wi-Fi network, else null,
            // which leaves the system default route. Without camera Wi-Fi or a context the result
            // is null.
            if (networkManager.isCameraWifiConnected()) {
                // 优先使用当前进程已绑定的 Network
                val connectivityManager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val boundNetwork = connectivityManager.boundNetworkForProcess

                if (boundNetwork != null) {
                    NetworkLogUtils.i("✅ 使用进程绑定网络: $boundNetwork，将在 Socket 层绑定")
                    boundNetwork
                } else {
                    // 如果没有绑定 Network，尝试获取相机WiFi Network
                    val network = networkManager.getCameraWifiNetwork()
                    if (network != null) {
                        NetworkLogUtils.i("✅ 获取到相机WiFi Network: $network，将在 Socket 层绑定")
                        network
                    } else {
                        NetworkLogUtils.w("⚠️  未获取到相机WiFi Network，退回默认网络")
                        null
                    }
                }
            } else {
                NetworkLogUtils.w("❌ 当前未连接相机WiFi，可能连接失败")
                null
            }
        } ?: run {
            NetworkLogUtils.e("❌ context 为 null，无法获取网络信息")
            null
        }

        // 创建 Socket 前先将进程绑定到相机 WiFi
        if (cameraNetwork != null) {
            context?.let { ctx ->
                val connectivityManager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // bindProcessToNetwork binds the whole process, not just this socket, so other
                // traffic from the app also goes through this network until the inactive-channel
                // cleanup calls unbindAppNetwork.
                connectivityManager.bindProcessToNetwork(cameraNetwork)
            }
        }

        // 打印连接日志
        NetworkLogUtils.i("🚀 启动连接 (尝试次数: $reconnectAttempts, 目标: $currentHost:$currentPort)")
        _connectionState.postValue(ConnectionState.Connecting)

        val bootstrap = Bootstrap()
        // The same group also runs the reconnect timers, and it serves every connection.
        bootstrap.group(group)

        // 使用自定义 ChannelFactory，在创建 Channel 时绑定到相机 WiFi Network
        bootstrap.channelFactory(object : ChannelFactory<Channel> {
            // Netty calls this once per connect. cameraNetwork is captured from the enclosing
            // call, so each attempt uses the network chosen at its start.
            override fun newChannel(): Channel {
                if (cameraNetwork != null) {
                    try {
                        // 创建 SocketChannel 并绑定到相机 WiFi，再交给 NioSocketChannel 使用
                        val socketChannel = SocketChannel.open()
                        try {
                            // Binding happens before connect so the connection leaves through the
                            // chosen network. On failure the raw channel is closed before the
                            // fallback below creates a default one.
                            cameraNetwork.bindSocket(socketChannel.socket())
                        } catch (e: Exception) {
                            socketChannel.close()
                            throw e
                        }
                        NetworkLogUtils.i("✅ SocketChannel 已绑定到相机 WiFi: $cameraNetwork")
                        // Wraps the pre-bound java.nio channel so Netty registers and connects it
                        // like any other NioSocketChannel.
                        return NioSocketChannel(socketChannel)
                    } catch (e: Exception) {
                        NetworkLogUtils.e("❌ 按连接绑定相机WiFi失败，使用默认网络：${e.message}")
                    }
                }
                // 未获取到相机 WiFi Network 或绑定失败时使用默认方式创建
                return NioSocketChannel()
            }
        })

        bootstrap.option(ChannelOption.SO_KEEPALIVE, true)
        bootstrap.option(ChannelOption.TCP_NODELAY, true)
        // An attempt fails after 5000 ms and then reaches onConnectFailed and the retry logic like
        // any other failure.
        bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000)
        bootstrap.option(ChannelOption.SO_TIMEOUT, 10000)
        bootstrap.handler(object : ChannelInitializer<Channel>() {
            override fun initChannel(ch: Channel) {
                // The idle handler sits first, so raw reads and writes reset its timers, and its
                // events pass through to NettyClientHandler's userEventTriggered. The decoder
                // gives the handler one whole frame per ByteBuf. For example, a length field of
                // 0x0064 yields a 2 + 100 + 10 = 112-byte frame, and the largest frame is 12 +
                // 65535 bytes.
                ch.pipeline().addLast(
                    IdleStateHandler(HEARTBEAT_READ_IDLE_TIME, HEARTBEAT_WRITE_IDLE_TIME, 0L, TimeUnit.SECONDS),
                    // One packet per message (the parser takes each read as one packet): the header's first u16 is
                    // the payload length, 10 more header bytes follow it.
                    LengthFieldBasedFrameDecoder(12 + 0xFFFF, 0, 2, 10, 0),
                    NettyClientHandler()
                )
            }
        })
        // Returns at once. The result arrives on the event loop through onConnectFinished, and
        // isConnecting stays set until then.
        bootstrap.connect(currentHost, currentPort).addListener(ChannelFutureListener { onConnectFinished(it) })

        NetworkLogUtils.i("========== SocketHelper.startConnection() 完成 ==========")
    }

    /**
     * 发起socket连接动作
     */
    fun connect(
        context: Context
    ) {
        // Stored first because startConnection and the inactive-channel cleanup read it.
        SocketHelper.context = context

        // 标记为主动连接，允许自动重连
        userInitiated = true
        setAutoReconnect(true)

        // 仅当相机Wi-Fi已连接时尝试绑定
        val manager = NetworkManager.getInstance(context)
        // Without camera Wi-Fi it returns with no retry scheduled, while userInitiated stays true.
        if (!manager.isCameraWifiConnected()) {
            NetworkLogUtils.w("当前未连接相机Wi-Fi，停止尝试连接 Socket")
            return
        }
        // 绑定当前 Wi-Fi，失败时延迟后重新发起连接
        if (!manager.bindToCurrentWifi()) {
            // Retries the whole connect every 3000 ms until binding succeeds, the camera Wi-Fi is
            // gone, or disconnect cancels the pending runnable.
            delayedConnectRunnable?.let { mainHandler.removeCallbacks(it) }
            delayedConnectRunnable = Runnable { connect(context) }
            mainHandler.postDelayed(delayedConnectRunnable!!, 3000)
            return
        }

        // Skips a second start while one is in flight. The compareAndSet in startConnection guards
        // the same case.
        if (isConnecting.get()) {
            return
        }
        // Resets the backoff so this call's retries start again at 1000 ms.
        reconnectAttempts = 0
        startConnection()
    }

    /**
     * 测试发起socket连接动作
     */
    fun connectTest(context: Context) {
        // 保存 Context，用于后续网络绑定时使用
        SocketHelper.context = context
        // Unlike connect, it neither checks camera Wi-Fi nor binds to it. The network is chosen
        // later, in startConnection.
        userInitiated = true
        setAutoReconnect(true)

        NetworkManager.getInstance(context)

        // 重要：如果正在连接或已连接，直接返回，避免重复连接
        if (isConnecting.get()) {
            NetworkLogUtils.i("正在连接中，跳过本次 connect() 调用")
            return
        }

        if (isConnected()) {
            NetworkLogUtils.i("连接已建立，跳过重复连接")
            return
        }

        NetworkLogUtils.i("网络绑定成功，等待网络稳定...")

        // 移除之前保存的 Runnable 引用
        delayedConnectRunnable?.let { mainHandler.removeCallbacks(it) }

        // 保存 Runnable 引用，便于之后移除；延迟后重置重连次数并开始连接
        delayedConnectRunnable = Runnable {
            reconnectAttempts = 0
            startConnection()
        }
        // Waits 2000 ms before connecting. A repeated call inside that window replaces the pending
        // start instead of adding a second one.
        mainHandler.postDelayed(delayedConnectRunnable!!, 2000)
    }

    /**
     * 主动断开连接
     */
    fun disconnect() {
        NetworkLogUtils.i("手动断开连接")

        // 禁止自动重连
        userInitiated = false
        // With both flags off, the close below and the channelInactive it triggers do not schedule
        // a retry.
        setAutoReconnect(false)
        // Also cancels a pending start from connect or connectTest.
        delayedConnectRunnable?.let { mainHandler.removeCallbacks(it) }

        disconnectInternal()
    }
    // endregion

    // region 心跳机制
    fun onReaderIdle(ctx: ChannelHandlerContext) {
        // The channel is kept open while printing, an OTA file send or a transfer is in progress.
        // Otherwise closing it triggers channelInactive and the passive-disconnect cleanup.
        if (!printing.get() && !ProtocolConstants.isOtaSendFile && !ProtocolConstants.isTransferring.get()) {
            NetworkLogUtils.e("我方主动断开连接，心跳超时")
            ctx.close()
        } else {
            NetworkLogUtils.w("设备正忙，忽略 ReadIdle。当前状态: OTA=${ProtocolConstants.isOtaSendFile}")
        }
    }

    private fun sendHeartbeatPing(ctx: ChannelHandlerContext) {
        // The 12 bytes follow the header layout the frame decoder splits on: a zero u16 length,
        // two single bytes and two zero ints, so the frame carries no payload.
        try {
            // 构造 12 字节心跳 PING 包
            ctx.writeAndFlush(
                Unpooled.wrappedBuffer(
                    ByteArray(12).also { buf ->
                        ByteBuffer.wrap(buf)
                            .order(ByteOrder.BIG_ENDIAN)
                            .apply {
                                putShort(0x0000)
                                put(0xFF.toByte())
                                put(0x01.toByte())
                                putInt(0)
                                putInt(0)
                            }
                    }
                )
            )
        } catch (e: Exception) {
        }
    }
    // endregion

    fun setPrinting(printing: Boolean) {
        this.printing.set(printing)
    }

    // region 自动重连机制
    /**
     * 设置是否自动重连
     */
    fun setAutoReconnect(value: Boolean) {
        NetworkLogUtils.i("设置自动重连: $value")
        autoReconnect = value

        // Turning it off resets the counter, so the next connect starts again at zero attempts and
        // 1000 ms.
        if (!value) {
            // 禁用自动重连时，重置重连状态
            reconnectAttempts = 0
        }
    }

    /**
     * 安排重连任务
     */
    private fun scheduleReconnect() {
        synchronized(reconnectLock) {
            // Checked and set under the lock so that two failures arriving together queue only one
            // retry.
            if (isReconnecting) {
                // 防止重复调度
                NetworkLogUtils.i("已有重连任务在进行中，跳过调度")
                return
            }
            isReconnecting = true
        }

        // 计算重连延迟（指数退避），并累加重连次数
        val delay = minOf(
            initialReconnectDelay * (1L shl reconnectAttempts++), // 指数退避
            maxReconnectDelay // 最大延迟限制
        )

        // The counter was incremented while the delay was computed. Attempts 0 to 4 give delays of
        // 1000, 2000, 4000, 8000 and 16000 ms, and this log shows the new count.
        NetworkLogUtils.i("计划 ${delay}ms 后重连 (尝试次数: $reconnectAttempts)")

        // 使用 group 调度重连任务
        group.schedule(Runnable {
            // Cleared first so that a failure of this attempt can schedule the next retry. If
            // autoReconnect was turned off while waiting, the task does nothing.
            synchronized(reconnectLock) { isReconnecting = false }
            // 仅在开启自动重连时尝试
            if (autoReconnect) {
                NetworkLogUtils.i("执行计划重连")
                startConnection()
            }
        }, delay, TimeUnit.MILLISECONDS)
    }
    // endregion

    // region 连接状态查询
    /**
     * 检查是否已连接
     */
    fun isConnected(): Boolean {
        // Both checks must agree. A live channel whose posted Connected state is not yet applied
        // returns false, and so does a stale Connected state after the channel has died.
        return channel?.isActive == true &&
                connectionState.value is ConnectionState.Connected
    }
    // endregion

    // region 数据发送方法
    /**
     * 以十六进制打印数据（最多前 100 字节）
     */
    private fun logHexDump(tag: String, data: ByteArray) {
        // Example: a 150-byte packet logs its length 150, the first 100 bytes as two-digit hex,
        // and a trailing " ...".
        val hexStr = (if (data.size > 100) data.copyOfRange(0, 100) else data)
            .joinToString(" ") { "%02X".format(it) }
        NetworkLogUtils.i("$tag [总长度: ${data.size}] $hexStr" + (if (data.size > 100) " ..." else ""))
    }

    /**
     * 发送数据的通用方法
     * @param data 要发送的数据
     * @param logPrefix 日志前缀，用于区分不同类型的数据发送
     * @return 是否发送成功
     */
    private fun sendInternal(data: ByteArray, logPrefix: String): Boolean {
        logHexDump(logPrefix, data)

        return try {
            // A header that fails to parse gives null, which only skips the debug log and does not
            // stop the send.
            val header = runCatching { ProtocolPackets.parseHeader(data) }.getOrNull()
            // A null channel makes run return null, and the == true check turns that into false
            // without throwing.
            channel?.run {
                if (!isActive) throw IllegalStateException("通道不可用")

                // sync blocks the caller until the write completes and rethrows any write failure,
                // which the catch turns into false.
                writeAndFlush(Unpooled.wrappedBuffer(data)).sync()

                NetworkLogUtils.i("$logPrefix 成功")

                // Only content types 16 and 51 are traced, and the traced payload is everything
                // after the 12-byte header.
                if (header != null && (header.contentType == 16 || header.contentType == 51)) {
                    AgentDebugLogger.log(
                        "H1",
                        "SocketHelper.kt:sendInternal",
                        "Tracked media request sent",
                        mapOf(
                            "logPrefix" to logPrefix,
                            "cmdType" to header.cmdType,
                            "contentType" to header.contentType,
                            "packetSeq" to header.packetSeq,
                            "totalPackets" to header.totalPackets,
                            "packetLength" to header.packetLength,
                            "payloadHex" to data.copyOfRange(12, data.size)
                        )
                    )
                }
                true
            } == true
        } catch (e: Exception) {
            val failHeader = runCatching { ProtocolPackets.parseHeader(data) }.getOrNull()
            if (failHeader != null && (failHeader.contentType == 16 || failHeader.contentType == 51)) {
                AgentDebugLogger.log(
                    "H1",
                    "SocketHelper.kt:sendInternal",
                    "Tracked media request send failed",
                    mapOf(
                        "logPrefix" to logPrefix,
                        "cmdType" to failHeader.cmdType,
                        "contentType" to failHeader.contentType,
                        "packetSeq" to failHeader.packetSeq,
                        "totalPackets" to failHeader.totalPackets,
                        "packetLength" to failHeader.packetLength,
                        "error" to (e.message ?: "unknown")
                    )
                )
            }
            NetworkLogUtils.e("$logPrefix 失败:$e")
            false
        }
    }

    /**
     * 发送普通数据
     */
    fun sendData(data: ByteArray): Boolean {
        return sendInternal(data, "发送数据")
    }

    /**
     * 发送文件数据
     */
    fun sendFileData(data: ByteArray): Boolean {
        // Both public senders share sendInternal and differ only in the log prefix.
        val result = sendInternal(data, "发送文件数据")
        return result
    }
    // endregion

    // region 核心处理器
    class NettyClientHandler : SimpleChannelInboundHandler<ByteBuf>() {
        /**
         * Counts bytes since the last rate log. It is touched only from channelRead0 on the event
         * loop.
         */
        private var bytesReceivedSinceLastUpdate = 0L
        private var lastSpeedCalcTime = System.nanoTime()

        /**
         * Frames pass from the event loop to the executor thread through this queue, so parsing
         * never blocks network I/O and packets keep their arrival order.
         */
        private val packetQueue = LinkedBlockingQueue<ByteArray>()
        /**
         * initChannel builds a new handler for each connection, so each connection has its own
         * consumer thread.
         */
        private val executor = Executors.newSingleThreadExecutor()
        private val running = AtomicBoolean(true)

        init {
            // The loop starts when the handler is built, before the channel is active, and blocks
            // in take until frames arrive.
            executor.submit { runPacketLoop(this) } // 单线程消费队列
        }

        override fun channelRead0(ctx: ChannelHandlerContext, msg: ByteBuf) {
            val dataLen = msg.readableBytes()
            bytesReceivedSinceLastUpdate += dataLen
            val now = System.nanoTime()

            // Bytes counted over a window of at least 1 s are divided by 1024 and the window length
            // in seconds, so 2048 bytes over 1 s log as 2.00 KB/s. Rates under 1 KB/s are not logged.
            if (now - lastSpeedCalcTime >= TimeUnit.SECONDS.toNanos(1)) {
                val elapsedSec = (now - lastSpeedCalcTime) / 1_000_000_000.0
                val kbps = bytesReceivedSinceLastUpdate.toDouble() / 1024.0 / elapsedSec
                if (kbps >= 1.0) {
                    NetworkLogUtils.i("当前接收速度: %.2f KB/s".format(kbps))
                }
                bytesReceivedSinceLastUpdate = 0
                lastSpeedCalcTime = now
            }

            // The bytes are copied because SimpleChannelInboundHandler releases msg after this
            // method returns, while the consumer thread reads the array later.
            val rawData = ByteArray(dataLen).also { msg.readBytes(it) } // 复制 ByteBuf 数据
            if (!packetQueue.offer(rawData)) {
                NetworkLogUtils.w("packetQueue 已满，丢弃数据包")
            }
        }

        private fun processPacket(data: ByteArray) {
            // 跳过 0xFF/0x02 类型数据包的日志
            if (data.size < 4 || data[2].toInt() and 0xFF != 0xFF || data[3].toInt() and 0xFF != 0x02) {
                logHexDump("接收数据", data)
            }

            CameraPacketParser.parse(data)
        }

        companion object {
            /**
             * 在连接停用时重置网络状态：
             * 1. 清理进程网络绑定；
             * 2. 刷新一次网络状态。
             */
            private fun unbindNetworkOnInactive() {
                // Needs the context set by connect or connectTest. It runs on the main thread
                // through mainHandler.
                val ctx = context!!
                val networkManager = NetworkManager.getInstance(ctx)
                networkManager.unbindAppNetwork()
                networkManager.refreshNetworkStateOnResume()
            }

            private fun runPacketLoop(handler: NettyClientHandler) {
                // shutdownNow interrupts take, and the restored interrupt flag makes any further
                // take throw at once. running must therefore be cleared before the interrupt, or
                // the loop would keep spinning.
                while (handler.running.get()) {
                    try {
                        val data = handler.packetQueue.take()
                        handler.processPacket(data)
                    } catch (ie: InterruptedException) {
                        Thread.currentThread().interrupt()
                    } catch (e: Throwable) {
                        NetworkLogUtils.e("处理队列异常:$e")
                    }
                }
            }
        }

        override fun channelInactive(ctx: ChannelHandlerContext) {
            if (disconnectReason == "未知") {
                disconnectReason = "对端关闭连接或网络中断"
            }

            NetworkLogUtils.w("连接断开（被动）-> 原因: $disconnectReason")
            // Cleared before shutdownNow so the consumer loop ends after its interrupt.
            running.set(false)
            executor.shutdownNow()

            // 被动断开时禁止自动重连
            userInitiated = false
            // A connection that closes from the far side or after a read timeout is not retried.
            // Only failures before the first success are retried.
            setAutoReconnect(false)

            // Posted here as well because a plain close does not go through handleConnectionError.
            _connectionState.postValue(ConnectionState.Disconnected)

            // 在主线程解除网络绑定并刷新网络状态
            mainHandler.post { unbindNetworkOnInactive() }
        }

        /**
         * Also stops the worker when the handler leaves the pipeline, so the thread ends even if
         * no inactive event follows.
         */
        override fun handlerRemoved(ctx: ChannelHandlerContext) {
            running.set(false)
            executor.shutdownNow()
        }

        override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
            // Stored so that a later channelInactive log reports this cause instead of the generic
            // text.
            disconnectReason = "网络异常: ${cause.message ?: "未知错误"}"
            NetworkLogUtils.e("网络异常:$cause")

            // 异常时也设置标志
            userInitiated = false
            // With userInitiated off, handleConnectionError only closes the channel and posts
            // Disconnected.
            setAutoReconnect(false)

            handleConnectionError(cause.message ?: "未知错误")
        }

        override fun userEventTriggered(ctx: ChannelHandlerContext, evt: Any) {
            if (evt is IdleStateEvent) {
                when (evt.state()) {
                    // After 15 s without a write a ping goes out, so the peer sees traffic at
                    // least that often. Reader idle is handed to onReaderIdle.
                    IdleState.WRITER_IDLE -> sendHeartbeatPing(ctx)
                    IdleState.READER_IDLE -> onReaderIdle(ctx)
                    else -> {}
                }
            } else {
                super.userEventTriggered(ctx, evt)
            }
        }
    }
    // endregion

}
