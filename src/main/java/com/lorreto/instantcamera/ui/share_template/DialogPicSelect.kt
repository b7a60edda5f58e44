/*
 * Bottom dialog that shows share pictures in a four-column grid, lets the user pick one and then
 * confirm or cancel. initViews attaches the grid with an empty list, restores the highlight from
 * Constant.currentShareTemplateIcon and wires the buttons. It then fills the grid in a coroutine
 * from picLs or loadPicListFromSource. A tap writes the picked picture back to that global field,
 * which this dialog reads again on creation.
 */
package com.lorreto.instantcamera.ui.share_template

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.lorreto.instantcamera.base.BaseBottomDialog
import com.lorreto.instantcamera.data.ui_bean.SharePic
import com.lorreto.instantcamera.databinding.DialogPicSelectBinding
import com.lorreto.instantcamera.utils.Constant
import com.lorreto.modulecommon.utils.LocalDataUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DialogPicSelect(
    context: Context,
    private val picLs: List<SharePic>? = null,
    private val onPicSelected: (SharePic) -> Unit,
    private val onConfirm: () -> Unit,
    private val onCancel: () -> Unit
) : BaseBottomDialog<DialogPicSelectBinding>(context) {

    private var loadingJob: Job? = null

    private val adapter = PicSelectAdapter()
    /**
     * Main-dispatcher scope owned by the dialog; it is cancelled on detach, so work started in it
     * stops when the dialog leaves the window.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    override fun initViews(savedInstanceState: Bundle?) {
        setupRecyclerViewWithEmptyData()
        setupButtons()
        loadDataLazily()
    }

    private fun setupRecyclerViewWithEmptyData() {
        binding.filterRecyclerView.apply {
            layoutManager = GridLayoutManager(context, 4)

            adapter = this@DialogPicSelect.adapter.apply {

                submitList(emptyList())

                // setDiyTemplate(false) runs on every tap, even when getItem returns null. The
                // template is stored globally before the highlight moves and the callback fires.
                setOnItemClickListener { _, _, position ->
                    LocalDataUtils.setDiyTemplate(false)

                    getItem(position)?.let { selectedTemplate ->
                        Constant.currentShareTemplateIcon = selectedTemplate

                        setSelectedId(selectedTemplate.orgImgId)

                        onPicSelected(selectedTemplate)
                    }
                }


                // With no saved template the selection becomes 0L, so a row is highlighted only if
                // its orgImgId is 0.
                if (Constant.currentShareTemplateIcon != null) {
                    Constant.currentShareTemplateIcon?.let { sharePic ->
                        setSelectedId(sharePic.orgImgId)
                    }
                } else {
                    setSelectedId(0L)
                }
            }
        }
    }

    private fun loadDataLazily() {
        // 取消之前的加载任务
        loadingJob?.cancel()

        // The coroutine starts on Main, loads on IO, then resumes on Main for submitList. If the
        // job is cancelled during loading, the list is never submitted.
        loadingJob = coroutineScope.launch {
            // 在IO线程中加载真实数据
            val dataList = withContext(Dispatchers.IO) {
                // 使用传入的图片列表或从源加载
                picLs ?: loadPicListFromSource()
            }

            // 切换回主线程更新UI
            adapter.submitList(dataList)

            // 设置选中状态
            Constant.currentShareTemplateIcon?.let {
                // The earlier selection found no positions in the empty list, so it is applied
                // again now that items exist.
                adapter.setSelectedId(it.orgImgId)
            }
        }
    }

    /**
     * 从源加载图片列表
     */
    private  suspend fun loadPicListFromSource(): List<SharePic> {
        return emptyList()
    }

    private fun setupButtons() {
        binding.apply {
            // Each button runs its callback before dismiss, so the caller acts while the dialog is
            // still showing.
            cancelBt.setOnClickListener {
                onCancel()
                dismiss()
            }

            sureBt.setOnClickListener {
                onConfirm()
                dismiss()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        loadingJob?.cancel()
        coroutineScope.cancel()
    }
}
