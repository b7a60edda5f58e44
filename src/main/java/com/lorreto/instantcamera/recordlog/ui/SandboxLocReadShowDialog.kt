/*
 * Shows a bottom-sheet dialog for browsing log files in the app's sandbox: it switches between the
 * crash-log folder and the regular log folder, opens one file's text, scrolls it and shares it.
 * Constructing a Builder inflates the views, builds the DialogLayer, attaches the list adapter and
 * click handlers, then lists regular logs; nothing appears until show() is called. The dialog has
 * a list mode and a detail mode, and changeListOrDetailShow swaps between them. currentViewingFile
 * is the shared state that tells the share button what to send and tells a background load whether
 * its result still applies. Files are read on an IO coroutine, and very large files are reduced to
 * their last lines.
 */
package com.lorreto.instantcamera.recordlog.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.databinding.DialogLogLocReadShowViewBinding
import com.lorreto.instantcamera.databinding.LayoutLogRecordItemBinding
import com.lorreto.instantcamera.ktx.onReadFolderFileList
import com.lorreto.instantcamera.ktx.onReadTextFileDetail
import com.lorreto.instantcamera.recordlog.manager.CrashHandler
import com.lorreto.layer.core.anim.AnimatorHelper
import com.lorreto.layer.core.ktx.cancelableOnClickKeyBack
import com.lorreto.layer.core.ktx.onDismiss
import com.lorreto.layer.dialog.DialogLayer
import com.lorreto.layer.dialog.ktx.avoidStatusBar
import com.lorreto.layer.dialog.ktx.backgroundDimDefault
import com.lorreto.layer.dialog.ktx.cancelableOnTouchOutside
import com.lorreto.layer.dialog.ktx.contentAnimator
import com.lorreto.layer.dialog.ktx.contentView
import com.lorreto.layer.dialog.ktx.gravity
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.ui.extension.gone
import com.lorreto.modulecommon.ui.extension.isVisible
import com.lorreto.modulecommon.ui.extension.visible
import com.lorreto.modulecommon.utils.LogUtilsFileHelper

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

/**
 * @ClassName: SandboxLocReadShowDialog
 * @PackageName: com.lorreto.instantcamera.recordlog.ui
 * @Description: 项目内沙盒文件读取管理，程序内显示
 */
class SandboxLocReadShowDialog {

    /**
     * Picks which folder changeLogPathShow lists; CrashLog pairs with the logCrash tab and
     * LogUtilsLog with the logUtils tab.
     */
    enum class ReadType {
        CrashLog, LogUtilsLog
    }

    class Builder(private val context: Context, parent: ViewGroup) {

        /**
         * Inflated without attaching to the parent, so the parent only supplies layout params and
         * the DialogLayer hosts the root view.
         */
        private val binding = DialogLogLocReadShowViewBinding.inflate(LayoutInflater.from(context), parent, false)
        private var dialog: DialogLayer? = null
        private var logAdapter: LogListAdapter? = null
        /**
         * File shown in detail mode; null in list mode or when a chosen session folder had nothing
         * readable.
         */
        private var currentViewingFile: File? = null

        /**
         * initRecyclerView must run before initClickEvents, because the item click listener is
         * registered through logAdapter?. A null adapter would leave rows unclickable without any
         * error.
         */
        init {
            initDialog()
            initTitle()
            initRecyclerView()
            initClickEvents()
            changeLogPathShow(ReadType.LogUtilsLog)
        }

        @SuppressLint("SetTextI18n")
        private fun changeListOrDetailShow(isShowList: Boolean, fileName: String) {
            if (isShowList) {
                binding.logCrash.visible()
                binding.logUtils.visible()
                binding.tvBackListOrTitle.gone()
                binding.tvShare.gone()
                binding.rvLogList.visible()
                binding.slvTextContainer.gone()
            } else {
                binding.logCrash.gone()
                binding.logUtils.gone()
                binding.tvBackListOrTitle.visible()
                binding.tvShare.visible()
                binding.tvBackListOrTitle.text = "[$fileName]"
                binding.rvLogList.gone()
                binding.slvTextContainer.visible()
                // Posted so the button label is computed after layout, when the scroll range
                // reflects the new content.
                binding.slvTextContainer.post { updateRightFunctionButton() }
            }
        }

        @SuppressLint("SetTextI18n")
        private fun changeLogPathShow(type: ReadType) {
            binding.tvBackListOrTitle.gone()
            binding.tvShare.gone()
            when (type) {
                ReadType.CrashLog -> {
                    binding.logCrash.isSelected = true
                    binding.logUtils.isSelected = false
                    val crashFiles = CrashHandler.instance.getLogSaveDirFile().onReadFolderFileList()
                    logAdapter?.submitList(crashFiles)
                    binding.logPath.text = "崩溃日志路径：${CrashHandler.instance.getCrashFolderPath()}"
                }

                ReadType.LogUtilsLog -> {

                    binding.logCrash.isSelected = false
                    binding.logUtils.isSelected = true

                    with(LogUtilsFileHelper) {
                        val files = getLogDirFile().onReadFolderFileList().sortedByDescending { it.lastModified() }
                        logAdapter?.submitList(files)
                        binding.logPath.text = "普通日志路径：${getLogDirFile().absolutePath}"
                    }
                }
            }
            changeListOrDetailShow(true, "")
        }

        private fun initClickEvents() {
            binding.logCrash.setOnClickListener {
                // Tapping the tab that is already selected does nothing, so the list is not
                // reloaded.
                if (!it.isSelected) {
                    changeLogPathShow(ReadType.CrashLog)
                }
            }

            binding.logUtils.setOnClickListener {
                if (!it.isSelected) {
                    changeLogPathShow(ReadType.LogUtilsLog)
                }
            }

            // In detail mode the title doubles as a back button; clearing currentViewingFile makes
            // any load still running discard its result.
            binding.tvBackListOrTitle.setOnClickListener {
                currentViewingFile = null
                changeListOrDetailShow(true, "")
                binding.logShow.text = ""
            }

            binding.tvShare.setOnClickListener {
                // Nothing is shared when no concrete file is open, for example for an empty
                // session folder.
                currentViewingFile?.let { file ->
                    shareLogFile(context, file)
                }
            }

            logAdapter?.setOnItemClickListener { adapter, _, position ->

                val item = adapter.getItem(position) ?: return@setOnItemClickListener

                // Rows can be session folders or plain files; a folder opens one file chosen from
                // inside it.
                if (item.isDirectory) {

                    val files = item.listFiles()

                    // Prefers a non-empty realtime_log.txt, otherwise the newest non-empty file.
                    // With an empty realtime_log.txt, an older a.txt and a newer b.txt, b.txt is
                    // picked. If listFiles returns null, targetFile is null.
                    val targetFile = files?.firstOrNull { it.isFile && it.name == "realtime_log.txt" && it.length() > 0 }
                        ?: files?.filter { it.isFile && it.length() > 0 }?.maxByOrNull { it.lastModified() }

                    if (targetFile != null) {
                        currentViewingFile = targetFile

                        changeListOrDetailShow(false, "${item.name}/${targetFile.name}")

                        loadFileContentAsync(targetFile)
                    } else {
                        currentViewingFile = null
                        changeListOrDetailShow(false, item.name)
                        // No load is started here, so the placeholder message stays until the user
                        // goes back.
                        binding.logShow.text = "该 Session 下暂无日志内容"
                    }

                } else {
                    currentViewingFile = item
                    changeListOrDetailShow(false, item.name)
                    loadFileContentAsync(item)
                }
            }
        }

        private fun initDialog() {
            // Bottom-aligned with a dimmed background, it closes on an outside touch or the back
            // key and slides in and out from the bottom.
            dialog = DialogLayer(context)
                .contentView(binding.root)
                .backgroundDimDefault()
                .gravity(Gravity.BOTTOM)
                .avoidStatusBar(true)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnimator(
                    inAnimation = { _, view -> AnimatorHelper.createBottomInAnim(view) }, outAnimation = { _, view -> AnimatorHelper.createBottomOutAnim(view) })
                .onDismiss {
                    // After dismissal every reference is dropped, so show() on this Builder does
                    // nothing and a new Builder is needed.
                    dialog = null
                    logAdapter = null
                    currentViewingFile = null
                }
        }

        private fun initRecyclerView() {

            logAdapter = LogListAdapter()
            binding.rvLogList.run {
                layoutManager = LinearLayoutManager(context)
                adapter = logAdapter
            }
        }

        private fun initTitle() {

            binding.tvTitle.text = "工具盒"

            binding.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))

            binding.tvPressBack.setOnClickListener {
                // The title view is visible only in detail mode, so back returns to the list there
                // and closes the dialog in list mode.
                val slvVisible = binding.tvBackListOrTitle.isVisible()
                if (slvVisible) {
                    binding.tvBackListOrTitle.performClick()
                } else {
                    dialog?.dismiss()
                }
            }

            binding.tvRightFunction.visible()

            setupScrollListener()

            binding.tvRightFunction.setOnClickListener {

                // Jumps to whichever end the text is not already at: from the bottom it goes to
                // the top, from anywhere else to the bottom.
                if (binding.slvTextContainer.isAtBottom()) {
                    binding.slvTextContainer.fullScroll(NestedScrollView.FOCUS_UP)
                } else {
                    binding.slvTextContainer.fullScroll(NestedScrollView.FOCUS_DOWN)
                }

                // The label is refreshed 100 ms later so that it reads the position after the
                // jump.
                binding.slvTextContainer.postDelayed({
                    updateRightFunctionButton()
                }, 100)
            }
        }

        /**
         * 判断ScrollView是否在底部
         */
        private fun NestedScrollView.isAtBottom(): Boolean {
            // canScrollVertically(1) is false when nothing lies below, so text shorter than the
            // view also counts as being at the bottom.
            return !canScrollVertically(1)
        }

        private fun loadFileContentAsync(file: File) {
            // The loading dialog is dismissed on both success and failure, before the staleness
            // check, so it closes even if the user has already left the file.
            DxUILoadingDialog.show(context, "正在加载日志...")
            binding.logShow.text = "正在加载中..."

            // The read runs on the IO dispatcher, and every view update switches back to Main.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val content: String = file.readFileContentSafely()

                    withContext(Dispatchers.Main) {
                        DxUILoadingDialog.dismissGlobal()
                        // If the user went back or opened another file meanwhile, this result is
                        // dropped; File equality compares paths.
                        if (currentViewingFile != file) return@withContext
                        binding.logShow.text = content

                        binding.slvTextContainer.post {
                            updateRightFunctionButton()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    withContext(Dispatchers.Main) {
                        DxUILoadingDialog.dismissGlobal()
                        if (currentViewingFile != file) return@withContext
                        binding.logShow.text = "读取文件失败: ${e.message}"

                        binding.slvTextContainer.post {
                            updateRightFunctionButton()
                        }
                    }
                }
            }
        }

        /**
         * Returns "" for a missing path or a directory. Below 5 MB the whole text is read;
         * otherwise the file is streamed line by line and only the last maxLines lines are kept.
         * Read errors become a message string instead of being thrown.
         */
        private fun File.readFileContentSafely(maxLines: Int = 10000): String {

            if (!exists() || !isFile) {
                return ""
            }

            val fileLength = length()

            // 小于 5MB，正常显示
            return if (fileLength < 5 * 1024 * 1024) {
                try {
                    onReadTextFileDetail()
                } catch (e: Exception) {
                    "读取文件失败: ${e.message}"
                }
            } else {
                // 大于 5MB，只返回最后 N 行
                try {
                    FileInputStream(this).use { fis ->
                        val reader = BufferedReader(InputStreamReader(fis, Charsets.UTF_8), 8 * 1024)
                        // Capacity is maxLines + 1 because the deque holds one extra line until
                        // the oldest one is removed.
                        val tail = ArrayDeque<String>(maxLines + 1)

                        while (true) {
                            val line = reader.readLine() ?: break
                            tail.addLast(line)
                            if (tail.size > maxLines) {
                                tail.removeFirst()
                            }
                        }

                        val tailContent = tail.joinToString("\n")
                        // For example, 12,582,912 bytes / 1024 / 1024 gives "12.00".
                        val sizeText = String.format("%.2f", fileLength / 1024.0 / 1024.0)
                        "⚠️ 文件较大（${sizeText}MB），仅显示最后 $maxLines 行内容\n\n$tailContent"
                    }
                } catch (e: Exception) {
                    "读取文件失败: ${e.message}"
                }
            }
        }

        private fun shareLogFile(context: Context, file: File) {
            try {
                // getUriForFile needs a FileProvider registered under this authority that covers
                // the file's folder; otherwise it throws and the share is skipped.
                val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_STREAM, uri)
                    // The read grant lets the receiving app open the content URI.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                context.startActivity(Intent.createChooser(shareIntent, "分享日志文件：${file.name}"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun updateRightFunctionButton() {
            // Updates only while the text view is shown; the label names the end the button will
            // jump to.
            if (binding.slvTextContainer.isVisible()) {
                val currentAtBottom = binding.slvTextContainer.isAtBottom()
                binding.tvRightFunction.text = if (currentAtBottom) "跳到顶部" else "跳到底部"
            }
        }

        private fun setupScrollListener() {
            // 监听滚动位置
            binding.slvTextContainer.setOnScrollChangeListener { _, _, _, _, _ ->
                updateRightFunctionButton()
            }
        }

        /**
         * Returns the Builder for chaining; it does nothing once the dialog has been dismissed.
         */
        fun show(): Builder {
            dialog?.show()
            return this
        }

        fun dismiss() {
            dialog?.dismiss()
            dialog = null
        }
    }

    /**
     * Each row shows only the file or folder name; a null item leaves the row text empty.
     */
    class LogListAdapter : BaseQuickAdapter<File, QuickViewHolder>() {

        override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: File?) {
            holder.getView<TextView>(R.id.tv_log_name).text = item?.name
        }

        override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {

            // Inflates the row layout; onBindViewHolder then finds tv_log_name in it by id.
            val bind = LayoutLogRecordItemBinding.inflate(LayoutInflater.from(context), parent, false)
            return QuickViewHolder(bind.root)
        }
    }
}
