/*
 * Runs a list of image files through the camera protocol one at a time and exposes state, progress
 * and error text as LiveData. startPrintProcess stores the list and calls startNextTask, which
 * launches one coroutine for the file at the current index. When that file finishes, the coroutine
 * advances the index and starts the next file, until completeAll posts COMPLETED. pause and
 * cancelAll cancel the running job under the same lock that guards advancing, and resume
 * re-launches at the current index. Every update uses postValue, so background coroutines can
 * write the LiveData.
 */
package com.lorreto.instantcamera.manager.print

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.base.PrintState
import com.lorreto.modulecommon.protocol.camera.CameraProtocolAPI
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class PrintManager(
    private val scope: CoroutineScope
) {

    private val _printState = MutableLiveData<PrintState>()
    val printState: LiveData<PrintState> = _printState
    private val _transferProgress = MutableLiveData<Int>()
    val transferProgress: LiveData<Int> = _transferProgress
    private val _lastExceptionDescription = MutableLiveData<String?>()
    /** 与 [printState] 为 ERROR 时配套。 */
    val lastExceptionDescription: LiveData<String?> = _lastExceptionDescription

    /**
     * Queue state shared by startNextTask and the public controls. currentTaskIndex points at the
     * file in flight and moves forward only after a file completes; cancelAll resets it.
     */
    private var printFiles: List<File> = emptyList()
    private var currentTaskIndex: Int = 0
    private var totalTasks: Int = 0
    /**
     * Job for the file being handled. It is cancelled by pause, by cancelAll and before each new
     * launch.
     */
    private var currentPrintTask: Job? = null

    /**
     * Maps an external submit outcome onto the state stream. A failure also sets the error text.
     */
    fun handleSubmitResult(success: Boolean) {
        if (success) {
            // 提交成功
            _printState.postValue(PrintState.PRINTING)
        } else {
            _printState.postValue(PrintState.ERROR)
            _lastExceptionDescription.postValue("Submit failed")
        }
    }

    fun startPrintProcess(files: List<File>) {
        // An empty list is ignored, leaving the previous state untouched.
        if (files.isEmpty()) return
        printFiles = files
        totalTasks = files.size
        currentTaskIndex = 0

        _printState.postValue(PrintState.TRANSFERRING)
        _transferProgress.postValue(0)
        startNextTask()
    }

    private fun startNextTask() {
        if (currentTaskIndex >= totalTasks) {
            completeAll()
            return
        }

        // Past the guard above, this is normally non-null. A null posts COMPLETED without the 100%
        // progress that completeAll sets.
        val file = printFiles.getOrNull(currentTaskIndex)
        if (file == null) {
            _printState.postValue(PrintState.COMPLETED)
            return
        }

        currentPrintTask?.cancel()
        currentPrintTask = scope.launch(Dispatchers.Default) {
            try {
                // 打印任务开始：状态切换为传输中，并重置传输进度
                _printState.postValue(PrintState.TRANSFERRING)
                _transferProgress.postValue(0)

                // 1. 发送打印数据
                CameraProtocolAPI.printPhoto(file)

                // 2. 进入打印过程
                _printState.postValue(PrintState.PRINTING)

                // 3. 模拟打印进度（1~100%），约 5 秒
                for (progress in 1..100) {
                    // The delay is a suspension point, so pause or cancelAll can stop the loop
                    // between steps.
                    kotlinx.coroutines.delay(50)
                    _transferProgress.postValue(progress)
                }

                // 4. 处理下一个任务
                synchronized(this@PrintManager) {
                    // This check runs under the lock shared with pause and cancelAll. If the job
                    // was cancelled, it throws, so the index is not advanced and resume retries
                    // the same file.
                    ensureActive()
                    currentTaskIndex++
                    startNextTask()
                }
            } catch (e: CancellationException) {
                // 暂停或取消时不覆盖已设置的状态
                throw e
            } catch (e: Exception) {
                // Any other failure, including one from printPhoto, leaves currentTaskIndex
                // unchanged, so resuming from ERROR sends this file again.
                _printState.postValue(PrintState.ERROR)
                _lastExceptionDescription.postValue(e.message)
            }
        }
    }

    fun pause() {
        synchronized(this) { currentPrintTask?.cancel() }
        _printState.postValue(PrintState.PAUSED)
    }

    fun resume() {
        if (_printState.value == PrintState.PAUSED || _printState.value == PrintState.ERROR) {
            // Restarts at the current index, so a file interrupted mid-print is sent again from
            // the start.
            startNextTask()
        }
    }

    fun cancelAll() {
        synchronized(this) { currentPrintTask?.cancel() }
        _printState.postValue(PrintState.IDLE)
        _transferProgress.postValue(0)
        currentTaskIndex = 0
        // With totalTasks at zero, a later startNextTask goes straight to completeAll.
        totalTasks = 0
        printFiles = emptyList()
    }

    private fun completeAll() {
        _printState.postValue(PrintState.COMPLETED)
        _transferProgress.postValue(100)
        LogUtils.i("All print tasks completed")
    }
}
