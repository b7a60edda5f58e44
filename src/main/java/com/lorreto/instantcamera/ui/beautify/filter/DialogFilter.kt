/*
 * Bottom dialog that lists filters in a horizontal RecyclerView and reports the user's choice
 * through callbacks instead of applying filters itself. Tapping a row calls onFilterSelected and
 * moves the highlight. The buttons run onCancel, onConfirm or onShutterClick and then dismiss.
 * When it is given exactly one entry with id -1L, it loads the list from the view model and swaps
 * it into the adapter.
 */
package com.lorreto.instantcamera.ui.beautify.filter

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseBottomDialog
import com.lorreto.instantcamera.databinding.DialogFilterBinding
import com.lorreto.instantcamera.utils.Constant
import com.lorreto.modulecommon.model.core.FilterOperation
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast

class DialogFilter(
    context: Context,
    private val filterVM: FilterViewModel,
    private val filters: List<FilterOperation>,
    private val onFilterSelected: (Long) -> Unit,
    private val onConfirm: () -> Unit,
    private val onCancel: () -> Unit,
    private var isFromBeautifyPage: Boolean = true,
    private val onShutterClick: () -> Unit = {}
) : BaseBottomDialog<DialogFilterBinding>(context, false, false) {


    private val adapter = FilterAdapter()
    // This is the list the click listener indexes into. It starts as the constructor list and is
    // replaced after a successful load, so click positions match the rows the adapter shows.
    private var currentFilters: List<FilterOperation> = filters

    private fun setupRecyclerView() {
        binding.filterRecyclerView.layoutManager = LinearLayoutManager(
            binding.filterRecyclerView.context, LinearLayoutManager.HORIZONTAL, false
        )
        adapter.submitList(filters)
        // The position maps into currentFilters; an out-of-range position yields null and the
        // click is ignored.
        adapter.setOnItemClickListener { _, _, position ->
            val selectedFilter = currentFilters.getOrNull(position)
            selectedFilter?.let { filter ->
                onFilterSelected(filter.localId)
                // 更新选中状态
                adapter.setSelectedFilter(filter.localId)
                LogUtils.d("选择的滤镜ID：${filter.localId}")

            }
        }
        // The initial highlight follows Constant.currentFilter, falling back to -1L when it is
        // null.
        val curFilter = Constant.currentFilter
        if(curFilter!=null){
            adapter.setSelectedFilter(curFilter.localId)
        }else{
            adapter.setSelectedFilter(-1L)
        }
        binding.filterRecyclerView.adapter = adapter
    }

    private fun setupButtons() {
        binding.dgView.cancelBt.setOnClickListener {
            onCancel()
            dismiss()
        }
        binding.dgView.sureBt.setOnClickListener {
            onConfirm()
            dismiss()
        }
        binding.remoteView.imgShutter.setOnClickListener {
            onShutterClick()
            dismiss()
        }
        // Hides the dialog without running any callback, unlike the other three buttons.
        binding.remoteView.hideBt.setOnClickListener {
            dismiss()
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Outside the beautify page, the remote layout with the shutter button replaces the
        // confirm/cancel layout.
        if (!isFromBeautifyPage) {
            binding.dgView.root.visibility = View.GONE
            binding.remoteView.root.visibility = View.VISIBLE

        }
        binding.dgView.bottomDialogTitle.text = context.getString(R.string.filter)
        if(filters.size ==1 && filters[0].localId==-1L){
            DxUILoadingDialog.show(context,context.getString(R.string.loading))
            // The loading dialog is dismissed in both callbacks. On failure, the value passed to
            // the callback is shown in a long toast and the single-entry list stays.
            filterVM.loadFilters({success->
                DxUILoadingDialog.dismissGlobal()
                if(success){
                    val list = filterVM.filters.value as? List<FilterOperation> ?: emptyList()
                    currentFilters = list
                    adapter.submitList(list)
                    // Constant.currentFilter 非空时，确保选中项和外部一致
                    val curFilter = Constant.currentFilter
                    curFilter?.let {
                        adapter.setSelectedFilter(it.localId)
                    }
                }
            },{
                DxUILoadingDialog.dismissGlobal()
                DxUIToast.showLong(it)
            })
        }
        setupRecyclerView()
        setupButtons()
    }
    fun setSelectedFilter(filterId: Long?) {
        adapter.setSelectedFilter(filterId)
    }
}
