/*
 * Runs a multi-photo print job as a state machine kept in LiveData: the print state, the progress,
 * a zero-based photo index, the total count, the last error text and the preview bitmap.
 * startPrintProcess sets up the job and starts photo 0 through startNextPrintTask, which posts
 * TRANSFERRING, loads that photo's preview and calls deviceVM.getDeviceInfo(true). The handle*
 * methods take transfer progress, the submit result and printer status reports, and move the state
 * to PRINTING, ERROR or, through completeCurrentPrint, to COMPLETED or a delayed device check
 * before the next photo. The isPrintCompleting flag and the current state together decide whether
 * late or repeated reports are ignored, while pausePrinting, resumePrinting and
 * resumeFromException steer the job from outside. Most writes use setValue and must run on the
 * main thread; the coroutines write with postValue from the IO dispatcher.
 */
package com.lorreto.instantcamera.ui.print

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.base.PrintState
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.model.PrinterStatusReport
import com.lorreto.modulecommon.utils.DxEventBusUtil
import com.lorreto.modulecommon.utils.LocalDataUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PLDCameraPrintViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The cast throws ClassCastException unless the Application instance is a MineApp.
     */
    internal val mineApp = application as com.lorreto.instantcamera.base.MineApp

    companion object {
        private const val TAG = "打印功能日志"
        // 最大纹理尺寸，超出时对图片降采样
        private const val MAX_TEXTURE_SIZE = 4096
    }

    
    // 打印状态LiveData
    internal val _printState = MutableLiveData<PrintState>(PrintState.IDLE)
    
    // 传输进度LiveData
    private val _transferProgress = MutableLiveData<Int>(0)
    
    // 打印状态相关的LiveData
    internal val _currentPrintIndex = MutableLiveData<Int>(0)
    /**
     * Set only by startPrintProcess and resetPrintStateToIdle; completeCurrentPrint and
     * resumePrinting compare the index against it to decide whether the job is finished.
     */
    private val _totalPrintCount = MutableLiveData<Int>(0)
    /**
     * Receives a localized message on submit failure, on printer exception or failure reports, and
     * when a coroutine step throws; resetPrintStateToIdle does not clear it.
     */
    internal val _lastExceptionDescription = MutableLiveData<String?>()
    
    // 异步任务管理
    private var currentPrintTask: Job? = null
    
    // 当前显示的照片
    internal val _currentBitmap = MutableLiveData<Bitmap?>()
    
    // 完成状态标志 - 防止重复调用
    private var isPrintCompleting = false
    
    /**
     * 更新打印状态
     */
    fun updatePrintState(newState: PrintState) {
        // Only leaving COMPLETED is refused; leaving DISCONNECTED or PAUSED is logged as a warning
        // and still applied. Other methods here write _printState directly and bypass these
        // checks.
        LogUtils.d(TAG, "[updatePrintState] 状态更新: ${_printState.value} -> $newState")
        
        // 防止从已完成状态回退
        if (_printState.value == PrintState.COMPLETED && newState != PrintState.COMPLETED) {
            LogUtils.d(TAG, "[updatePrintState] ⚠️ 忽略状态更新(COMPLETED): $newState")
            return
        }
        
        // 如果要从 DISCONNECTED 切换到其他状态，打印警告
        if (_printState.value == PrintState.DISCONNECTED && newState != PrintState.DISCONNECTED) {
            LogUtils.w(TAG, "[updatePrintState] ⚠️⚠️⚠️ 警告！状态从 DISCONNECTED 变化为 $newState")
            LogUtils.w(TAG, "[updatePrintState] 这可能是进度上报触发的，需要检查是否正确")
        }
        
        // 如果要从 pausePrinting 设置的 PAUSED 状态切换到其他状态，打印警告
        if (_printState.value == PrintState.PAUSED && newState != PrintState.PAUSED) {
            LogUtils.w(TAG, "[updatePrintState] ⚠️⚠️⚠️ 警告！状态从 PAUSED 变化为 $newState")
            LogUtils.w(TAG, "[updatePrintState] 用户已停止打印，不应该自动变化状态")
        }
        
        _printState.value = newState
    }
    
    /**
     * 处理传输进度更新
     */
    fun handleFileTransferProgress(progress: Int) {
        // The log condition holds for every multiple of 10, so progress 30 is logged and 35 is
        // not.
        val currentState = _printState.value
        // 每10%打印一次或关键节点打印
        if (progress == 0 || progress == 100 || progress % 10 == 0) {
            LogUtils.d(TAG, "[handleFileTransferProgress] 传输进度: $progress%, state: $currentState")
        }
        
        // 💡 状态护航：只有在处于正式传输状态（TRANSFERRING）时，才更新进度条
        if (_printState.value == PrintState.TRANSFERRING) {
            // Transfer progress moves the bar only while TRANSFERRING; during PRINTING the bar is
            // fed by printer reports in handlePrinterStatusReport instead.
            _transferProgress.value = progress
        } else {
            LogUtils.w(TAG, "[handleFileTransferProgress] 忽略进度更新(非TRANSFERRING): $progress%, state: $currentState")
        }
    }
    
    /**
     * 处理打印提交结果
     */
    fun handlePrintSubmitResult(success: Boolean) {
        val currentState = _printState.value
        
        // 防止在完成状态下处理提交结果
        if (currentState == PrintState.COMPLETED) {
            return
        }
        
        LogUtils.d(TAG, "[handlePrintSubmitResult] 提交结果: $success, state=$currentState")
        // Both branches use postValue, so this method may be called from any thread; the new state
        // reaches _printState.value only once the main thread applies the post.
        if (success) {
        // 传输完成，切换到打印状态
        _transferProgress.postValue(0) // 传输完成，进度设为0
            _printState.postValue(PrintState.PRINTING)
            // Clearing the flag here lets the next completion report for this photo go through
            // handlePrinterStatusReport.
            isPrintCompleting = false // 重置完成标志
            LogUtils.d(TAG, "[handlePrintSubmitResult] 传输成功 -> 切换至 PRINTING")
        } else {
            // The message is posted before ERROR so an observer reacting to ERROR can show it;
            // resumeFromException is the only method here that leaves ERROR for a retry.
            _lastExceptionDescription.postValue(mineApp.getString(R.string.print_submit_fail_tip))
            _printState.postValue(PrintState.ERROR)
            LogUtils.e(TAG, "[handlePrintSubmitResult] 打印提交失败 -> ERROR")
        }
    }
    
    /**
     * 处理打印机状态上报
     */
    fun handlePrinterStatusReport(report: PrinterStatusReport) {
        // The checks run in a fixed order: COMPLETED guard, status codes 35 and 33, printing,
        // completed, then exception or failure. A report matching an earlier check returns before
        // any later one is tried.
        val currentState = _printState.value
        
        // 防止在完成状态下处理状态上报
        if (currentState == PrintState.COMPLETED) {
            return
        }
        
        // 处理过热状态
        if (report.statusCode == 35) {
            // 只有当状态不是PAUSED时，才设置为PRINTING（表示正在等待恢复）
            // 如果已经有暂停过的状态，则保持PAUSED状态
            if (currentState != PrintState.PAUSED) {
                // Any state other than PAUSED becomes PRINTING here, including TRANSFERRING, ERROR
                // and DISCONNECTED, because this write bypasses updatePrintState.
                _printState.value = PrintState.PRINTING
            }
            LogUtils.e(TAG, "[handlePrinterStatusReport] 打印机过热暂停，等待冷却，当前状态: $currentState")
            // 发送事件到EventBus
            val content = MineApp.instance().getString(R.string.printer_overheat_pause)
            // Sends event code 14422 with a localized text; the printing branch below reuses the
            // same code with a different text.
            DxEventBusUtil.sendEvent(
                Event(
                    14422,
                    content
                )
            )
            return
        }
        
        // 处理自检状态
        if (report.statusCode == 33) {
            // Status 33 only logs; state and progress stay unchanged.
            LogUtils.d(TAG, "[handlePrinterStatusReport] 打印机自检中")
            return
        }
        
        // 处理打印状态
        if (report.isPrinting()) {
            val currentState = _printState.value
            
            LogUtils.d(TAG, "[handlePrinterStatusReport] 打印中: progress=${report.progress}%")
            
            // 如果正在完成（isPrintCompleting=true），完全忽略进度更新
            if (isPrintCompleting) {
                // Once a completion has been taken, later printing reports for the same photo are
                // dropped so the bar is not pulled back below 100.
                LogUtils.d(TAG, "[handlePrinterStatusReport] ⚠️ 正在完成流程中，忽略打印进度更新: ${report.progress}%")
                return
            }
            
            // 如果用户已点击停止打印（currentState == PAUSED），保持PAUSED状态
            if (currentState == PrintState.PAUSED) {
                // 保存进度值，但保持PAUSED状态，不切换到PRINTING
                _transferProgress.value = report.progress
                // While paused, progress keeps following the printer so the paused screen stays
                // current, but the state is not changed.
                LogUtils.d(TAG, "[handlePrinterStatusReport] 🛑 用户已停止打印，保持PAUSED状态，只更新进度: ${report.progress}%")
                return
            }
            
            // 如果当前是DISCONNECTED状态，不通过进度上报切换状态
            if (currentState == PrintState.DISCONNECTED) {
                LogUtils.w(TAG, "[handlePrinterStatusReport] ⚠️⚠️⚠️ 警告！之前状态是 DISCONNECTED，不应该直接切换到 PRINTING")
                LogUtils.w(TAG, "[handlePrinterStatusReport] 应该先通过 baseInfoGetResult 恢复状态，而不是通过进度上报")
                // 只更新进度，不改变状态
                _transferProgress.value = report.progress
                LogUtils.d(TAG, "[handlePrinterStatusReport] 只更新进度，保持 DISCONNECTED 状态")
                return
            }
            
            // 切换到打印中状态
            if (currentState != PrintState.PRINTING) {
                LogUtils.d(TAG, "[handlePrinterStatusReport] 状态更新: $currentState -> PRINTING, 进度: ${report.progress}%")
            }
            // Any remaining state, such as TRANSFERRING, IDLE or ERROR, becomes PRINTING on a
            // printing report, and progress is taken from the report.
            _printState.value = PrintState.PRINTING
            // 更新打印进度
            _transferProgress.value = report.progress
            
            // 发送到事件总线
                val content = MineApp.instance().getString(R.string.print_tip2)
                // This event is sent on every printing report, not only on the change into
                // PRINTING.
                DxEventBusUtil.sendEvent(
                    Event(
                        14422,
                        content
                    )
                )
            return
        }
        
        // 处理打印完成
        if (report.isCompleted()) {
            val state = _printState.value
            
            // 防止重复处理完成事件
            if (isPrintCompleting) {
                // Repeated completion reports are ignored until the flag is cleared by
                // startNextPrintTask, startPrintProcess, handlePrintSubmitResult(true) or
                // resumePrinting.
                return
            }
            
            // 如果当前是停止状态，也需要更新进度
            if (state == PrintState.PAUSED) {
                // A completion while paused advances the index but does not call
                // completeCurrentPrint; resumePrinting later reads the flag and this index.
                // Example: 3 photos, index 1 completes while paused, so the index becomes 2 and a
                // later resume goes on with photo 2.
                val currentIndex = _currentPrintIndex.value ?: 0
                
                LogUtils.d(TAG, "[handlePrinterStatusReport] 停止时完成: index=$currentIndex -> ${currentIndex + 1}, progress=100")
                
                // 标记正在完成流程，防止重复调用
                isPrintCompleting = true
                
                // 更新进度到100，让用户看到这张照片已经打印完成
                _transferProgress.value = 100
                
                // 更新当前索引到下一张
                _currentPrintIndex.value = currentIndex + 1
                
                return
            }
            
            // Only PRINTING accepts a completion; in any other state the report is logged and
            // isPrintCompleting stays false.
            when (state) {
                PrintState.PRINTING -> {
                    // 在打印状态下，完成信号都强制进度为100%
                    LogUtils.d(TAG, "[handlePrinterStatusReport] 打印完成，强制进度100%，推进队列")
                    
                    // 标记正在完成流程，防止重复调用
                    isPrintCompleting = true
                    
                    // 强制进度显示为100%
                    _transferProgress.value = 100
                    
                    // 调用完成处理逻辑
                    completeCurrentPrint()
                }
                else -> {
                    // 不在打印状态，忽略完成事件
                    LogUtils.w(TAG, "[handlePrinterStatusReport] 忽略完成事件，currentState=$state")
                }
            }
            return
        }
        
        // 处理其他异常状态
        if (report.isException() || report.isFailed()) {
            // Exception and failure reports move any state except COMPLETED to ERROR, with the
            // report's own description as the message. Reports matching no check fall through with
            // no effect.
            _lastExceptionDescription.value = report.getStatusDescription(MineApp.instance())
            LogUtils.e(TAG, "[handlePrinterStatusReport] 打印机异常: ${report.getStatusDescription(MineApp.instance())}")
            _printState.value = PrintState.ERROR
            return
        }
        
        // 其他状态暂时忽略
    }
    
    /**
     * 完成当前打印任务
     */
    private fun completeCurrentPrint() {
        // The index is zero-based, so currentIndex + 1 is the number of photos done. Example:
        // index 1 of 3 gives 2 < 3, so another photo follows; index 2 of 3 gives 3 < 3 false, so
        // the job is COMPLETED.
        val currentIndex = _currentPrintIndex.value ?: 0
        val totalCount = _totalPrintCount.value ?: 0

        LogUtils.d(TAG, "[completeCurrentPrint] 完成当前打印: ${currentIndex + 1}/$totalCount")
        
        // 检查是否还有更多照片需要打印
        if (currentIndex + 1 < totalCount) {
            // 还有更多照片，先检查设备状态
            viewModelScope.launch(Dispatchers.IO) {
                // This coroutine is not stored in currentPrintTask, so pausePrinting and
                // resetPrintStateToIdle do not cancel it. The index is not advanced here, and
                // isPrintCompleting stays true.
                try {
                    // 等待2秒再查询设备状态，以恢复电压
                    val baseDelay = 2000L
                    
                    LogUtils.d(TAG, "[completeCurrentPrint] 等待 ${baseDelay}ms 以恢复电压...")
                    kotlinx.coroutines.delay(baseDelay)
                    
                    // 检查打印机状态
                    LogUtils.d(TAG, "[completeCurrentPrint] 检查设备状态，准备开始下一张打印")
                    deviceVM.getDeviceInfo(true)
                    
                } catch (e: Exception) {
                    _lastExceptionDescription.postValue(mineApp.getString(R.string.print_submit_fail_tip))
                    // A throw during the wait or the device query leaves the job PAUSED with a
                    // message rather than ERROR.
                    _printState.postValue(PrintState.PAUSED)
                    LogUtils.e(TAG, "[completeCurrentPrint] 检查设备状态异常: ${e.message}")
                }
            }
        } else {
            // 所有照片都已打印完成
            _printState.value = PrintState.COMPLETED
            // From COMPLETED, updatePrintState, the handle* methods, pausePrinting and both resume
            // methods make no change; startPrintProcess and resetPrintStateToIdle write the state
            // directly and can still leave it.
            LogUtils.d(TAG, "[completeCurrentPrint] 所有打印任务已完成")
        }
    }
    
    /**
     * 开始下一张打印任务
     */
    private fun startNextPrintTask(index: Int, delayMillis: Long = 0L) {
        // 取消旧任务，防止并发
        currentPrintTask?.cancel()

        // 重置标志
        isPrintCompleting = false
        
        // The earlier task is cancelled first, so currentPrintTask only ever refers to the latest
        // start. Inside, the index and TRANSFERRING are posted before the image load and the
        // device query.
        currentPrintTask = viewModelScope.launch(Dispatchers.IO) {
            try {
                LogUtils.d(TAG, "[startNextPrintTask] 开始任务: index=$index, delay=${delayMillis}ms, state=${_printState.value}")
                
                // 等待恢复电压
                if (delayMillis > 0) {
                    LogUtils.d(TAG, "[startNextPrintTask] 等待 ${delayMillis}ms 以恢复电压...")
                    // Both callers in this file use the default of 0, so this wait is skipped.
                    kotlinx.coroutines.delay(delayMillis)
                }
                
                // 更新索引
                _currentPrintIndex.postValue(index)
                
                // 切换到传输状态
                _printState.postValue(PrintState.TRANSFERRING)
                
                // 加载并显示当前图片
                loadCurrentImage(index)
                
                // 检查打印机状态
                deviceVM.getDeviceInfo(true)
                
            } catch (e: Exception) {
                // CancellationException is an Exception, so cancelling this task while it is
                // suspended in delay runs this block and posts PAUSED.
                _lastExceptionDescription.postValue(mineApp.getString(R.string.print_submit_fail_tip))
                _printState.postValue(PrintState.PAUSED)
                LogUtils.e(TAG, "[startNextPrintTask] 打印任务异常: ${e.message}")
            }
        }
    }
    
    /**
     * 开始打印流程
     */
    fun startPrintProcess(totalCount: Int) {
        // 重置完成标志
        isPrintCompleting = false
        
        // 防止重复启动
        if (_printState.value == PrintState.PRINTING || _printState.value == PrintState.TRANSFERRING) {
            // The flag is cleared before this guard, so even a refused call clears it.
            return
        }
        
        LogUtils.d(TAG, "[startPrintProcess] 开始打印流程，总计: $totalCount 张")
        // Index and progress are reset before the state is set, and TRANSFERRING is set
        // synchronously so a second call is refused at once, before the task posts the same values
        // again.
        _totalPrintCount.value = totalCount
        _currentPrintIndex.value = 0
        _transferProgress.value = 0  // 初始化进度为0
        
        // 立即切换到传输状态
        _printState.value = PrintState.TRANSFERRING
        
        LogUtils.d(TAG, "[startPrintProcess] 初始化状态: index=0, progress=0, state=TRANSFERRING")
        
        // 开始第一张
        startNextPrintTask(0)
    }
    
    /**
     * 暂停打印
     */
    fun pausePrinting() {
        // 防止在完成状态下暂停
        if (_printState.value == PrintState.COMPLETED) {
            LogUtils.d(TAG, "[pausePrinting] 当前状态为 COMPLETED，不允许暂停，保持完成界面")
            return
        }
        
        // These values are only read for the log line below.
        val previousState = _printState.value
        val currentIndex = _currentPrintIndex.value ?: 0
        // isPrintCompleting is left unchanged here; resumePrinting reads it to tell whether the
        // paused photo had finished.
        val currentProgress = _transferProgress.value ?: 0
        
        // 取消当前任务
        currentPrintTask?.cancel()
        
        // 更新状态为暂停
        _printState.value = PrintState.PAUSED
        
        LogUtils.d(TAG, "[pausePrinting] 暂停打印，之前状态: $previousState, 索引: $currentIndex, 进度: $currentProgress%, isPrintCompleting: $isPrintCompleting")
    }
    
    /**
     * 从异常状态恢复（重试）
     */
    fun resumeFromException() {
        // 防止在完成状态下恢复
        if (_printState.value == PrintState.COMPLETED) {
            LogUtils.d(TAG, "[resumeFromException] 当前状态为 COMPLETED，不允许恢复，保持完成界面")
            return
        }
        
        // Only ERROR is retried: the same index is restarted from transfer with progress at 0,
        // while PAUSED and other states are left alone.
        if (_printState.value == PrintState.ERROR) {
            _printState.value = PrintState.TRANSFERRING
            _transferProgress.value = 0
            LogUtils.d(TAG, "[resumeFromException] 从异常状态恢复到传输状态")
            
            // 继续执行当前任务
            val currentIndex = _currentPrintIndex.value ?: 0
            startNextPrintTask(currentIndex)
        }
    }
    
    /**
     * 恢复打印
     */
    fun resumePrinting() {
        // 防止在完成状态下恢复
        if (_printState.value == PrintState.COMPLETED) {
            LogUtils.d(TAG, "[resumePrinting] 当前状态为 COMPLETED，不允许恢复，保持完成界面")
            return
        }
        
        // Two cases are handled: if the paused photo is still printing, the state returns to
        // PRINTING and no task starts; if it completed while paused, the job moves on to the index
        // that completion already advanced.
        if (_printState.value == PrintState.PAUSED) {
            // 获取当前应该打印的索引
            val currentIndex = _currentPrintIndex.value ?: 0
            val totalCount = _totalPrintCount.value ?: 0
            
            LogUtils.d(TAG, "[resumePrinting] 恢复打印，当前索引: $currentIndex, 总数: $totalCount, isPrintCompleting: $isPrintCompleting")
            
            // 如果 isPrintCompleting = false，说明当前这张还在打印中
            // 应该切换到 PRINTING 状态，等待当前打印完成
            if (!isPrintCompleting) {
                LogUtils.d(TAG, "[resumePrinting] 当前这张还在打印中，恢复到 PRINTING 状态等待完成")
                _printState.value = PrintState.PRINTING
                // 不启动新任务，等待当前打印完成后自动推进到下一张
                return
            }
            
            // 如果 isPrintCompleting = true，说明这张已完成，应该推进到下一张
            LogUtils.d(TAG, "[resumePrinting] 当前这张已完成，检查设备状态，索引: $currentIndex")
            
            // 检查是否已经全部打印完成
            if (currentIndex >= totalCount) {
                // Example: 3 photos and the last one, index 2, completes while paused, so the
                // index is 3 and 3 >= 3 ends the job.
                LogUtils.d(TAG, "[resumePrinting] 所有打印任务已完成")
                _printState.value = PrintState.COMPLETED
                return
            }
            
            // 重置完成标志
            isPrintCompleting = false
            
            // 切换到传输状态，去下一张
            _printState.value = PrintState.TRANSFERRING
            // The index is not changed here, and unlike startNextPrintTask this path neither loads
            // a preview image nor starts a task.
            LogUtils.d(TAG, "[resumePrinting] 切换到 TRANSFERRING，检查设备状态（照片是否已取走）")
            
            // 检查打印机状态，等待设备从打印状态恢复
            deviceVM.getDeviceInfo(true)
        }
    }
    
    /**
     * 更新当前打印索引
     */
    fun updateCurrentPrintIndex(index: Int) {
        // Writes the index directly, with no check against totalPrintCount.
        _currentPrintIndex.value = index
    }
    
    /**
     * 更新最后的异常描述
     */
    fun updateLastExceptionDescription(description: String) {
        _lastExceptionDescription.value = description
    }
    
    /**
     * 重置进度为0
     */
    fun resetProgress() {
        _transferProgress.value = 0
    }
    
    
    /**
     * 加载真实照片
     */
    fun loadBitmap(path: String) {
        // Decodes in two passes on the IO dispatcher: the first reads only the image size, and the
        // second decodes with a sample size chosen from it.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // 解码时进行采样，限制图片的最大边长
                val options = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                // With inJustDecodeBounds set, no pixels are decoded and only outWidth and
                // outHeight are filled; for an unreadable file they are -1, so scale stays 1 and
                // the second decode returns null, which is posted.
                BitmapFactory.decodeFile(path, options)
                
                val width = options.outWidth
                val height = options.outHeight
                val maxDim = maxOf(width, height)
                
                var scale = 1
                // The scale doubles until the longer side fits. Example: a 10000 px side gives
                // 10000 at scale 1, 5000 at scale 2 and 2500 at scale 4, so the image is decoded
                // at about a quarter of its size per side.
                while (maxDim / scale > MAX_TEXTURE_SIZE) {
                    scale *= 2
                }
                
                val decodeOptions = BitmapFactory.Options().apply {
                    // inSampleSize is always a power of two here, which BitmapFactory applies as
                    // an integer reduction per side.
                    inSampleSize = scale
                }
                val bitmap = BitmapFactory.decodeFile(path, decodeOptions)
                _currentBitmap.postValue(bitmap)
            } catch (e: Exception) {
                // On any exception the preview is cleared by posting null.
                _currentBitmap.postValue(null)
            }
        }
    }

    /**
     * 加载当前要显示的照片
     */
    fun loadCurrentImage(index: Int) {
        // 从本地打印列表获取照片数据
        val photo: MediaRawData? = LocalDataUtils.finalPrintLs.getOrNull(index)
        // An index outside finalPrintLs, or a photo without originalPicPath, loads nothing and
        // leaves the previous bitmap on screen.
        if (photo != null) {
            if (photo?.originalPicPath != null) {
                loadBitmap(photo.originalPicPath!!)
            }
        }
    }
    
    // 对外暴露只读的LiveData
    val printState: LiveData<PrintState> get() = _printState
    /**
     * These getters expose the underscore fields read-only, although the internal ones can still
     * be written from the same module.
     */
    val transferProgress: LiveData<Int> get() = _transferProgress
    val currentPrintIndex: LiveData<Int> get() = _currentPrintIndex
    val totalPrintCount: LiveData<Int> get() = _totalPrintCount
    val lastExceptionDescription: LiveData<String?> get() = _lastExceptionDescription
    val currentBitmap: LiveData<Bitmap?> get() = _currentBitmap
    
    /**
     * 重置打印状态为空闲
     */
    fun resetPrintStateToIdle() {
        // 取消当前任务
        currentPrintTask?.cancel()
        
        // 重置所有状态
        _printState.value = PrintState.IDLE
        // lastExceptionDescription and isPrintCompleting are not reset here; isPrintCompleting is
        // cleared again when startPrintProcess is next called.
        _transferProgress.value = 0
        _currentPrintIndex.value = 0
        _totalPrintCount.value = 0
        _currentBitmap.value = null
        
        LogUtils.d(TAG, "[resetPrintStateToIdle] 重置打印状态为空闲")
    }
}
