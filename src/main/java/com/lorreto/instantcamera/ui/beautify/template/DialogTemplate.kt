/*
 * Shows beautify templates in a horizontal list inside a bottom dialog, keeps the chosen template
 * in the shared Constant object, and reports selections and checkbox toggles to the caller through
 * the constructor callbacks. initViews resets the three apply flags. If the view model's cached
 * templates are only a single placeholder (localId -1), it reloads them behind a loading dialog,
 * then wires the list, the buttons and the checkboxes in that order. The selection is restored
 * from Constant.currentTemplate or falls back to the first item, and updateCheckboxVisibility
 * enables and checks each checkbox from the template's lut file, frame and stickers.
 * refreshTemplates only acts while the show and dismiss overrides mark the dialog as visible.
 */
package com.lorreto.instantcamera.ui.beautify.template

import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseBottomDialog
import com.lorreto.instantcamera.databinding.DialogTemplateBinding
import com.lorreto.instantcamera.utils.Constant
import com.lorreto.modulecommon.model.core.BeautifyTemplate
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.LocalDataUtils
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * isFromBeautifyPage chooses the header: the title with cancel and confirm buttons when true, or
 * the remote view with shutter and hide buttons when false.
 */
class DialogTemplate(
    context: Context,
    val viewModel: TemplateViewModel,
    private val templates: List<BeautifyTemplate>,
    private val onTemplateSelected: (Long) -> Unit,
    private val applyFilter: (Boolean) -> Unit,
    private val applyFrame: (Boolean) -> Unit,
    private val applySticker: (Boolean) -> Unit,
    private val onConfirm: () -> Unit,
    private val onCancel: () -> Unit,
    private var isFromBeautifyPage: Boolean = true,
    private val onShutterClick: () -> Unit = {}
) : BaseBottomDialog<DialogTemplateBinding>(context, false, false) {
    // The one adapter instance is shared by setupRecyclerView, updateDefaultSelection and
    // refreshTemplates.
    private val adapter = TemplateAdapter()
    // This flag is set only by the show and dismiss overrides below, and refreshTemplates checks
    // it.
    private var isDialogShowing: Boolean = false
    override fun initViews(savedInstanceState: Bundle?) {
        if (!isFromBeautifyPage) {
            binding.dgView.root.visibility = View.GONE
            binding.remoteView.root.visibility = View.VISIBLE
        }
        binding.dgView.bottomDialogTitle.text = context.getString(R.string.template)
        // 默认复选框为true
        Constant.isFilterChecked = true
        Constant.isFrameChecked = true
        Constant.isStickerChecked = true
        //请求数据
        val flist = viewModel.templates.value ?: emptyList()
        // A single cached entry with localId -1 triggers a reload. The new list is submitted only
        // when the callback reports hasMoreData, and the loading dialog is dismissed on both
        // success and error.
        if (flist.size == 1 && (flist[0].localId==-1L)) {
            DxUILoadingDialog.show(context, context.getString(R.string.loading))
            //重新加载一次
            viewModel.loadTemplates(false, { hasMoreData ->
                DxUILoadingDialog.dismissGlobal()
                if (hasMoreData) {
                    adapter.submitList(viewModel.templateList)
                    updateDefaultSelection()
                }
            }, { errorMsg ->
                DxUIToast.showLong(errorMsg.message ?: "")
                DxUILoadingDialog.dismissGlobal()
            })
        }
        // setupCheck runs last, so the checkbox states set while restoring the selection are
        // applied before any change listener exists.
        setupRecyclerView()
        setupButtons()
        setupCheck()
    }

    /**
     * 设置TopBar
     */
    private fun setupButtons() {
        binding.dgView.bottomDialogTitle.text = context.getString(R.string.template)
        binding.dgView.cancelBt.setOnClickListener { view ->
            onCancel()
            dismiss()
        }

        binding.dgView.sureBt.setOnClickListener { view ->
            onConfirm()
            dismiss()
        }
        binding.remoteView.imgShutter.setOnClickListener { view ->
            onShutterClick()
            dismiss()
        }
        binding.remoteView.hideBt.setOnClickListener { view ->
            dismiss()
        }
    }
    /**
     * 设置conrolView
     */
    private fun setupCheck(){
        // A callback fires only when the new state differs from the stored flag. Setting the same
        // value twice, for example true then true, calls applyFilter at most once.
        binding.checkboxFilter.setOnCheckedChangeListener { isChecked ->
            if (Constant.isFilterChecked != isChecked){
                Constant.isFilterChecked = isChecked
                applyFilter(isChecked)
            }
        }
        binding.checkboxFrame.setOnCheckedChangeListener { isChecked ->
            if (Constant.isFrameChecked != isChecked){
                Constant.isFrameChecked = isChecked
                applyFrame(isChecked)
            }
        }
        binding.checkboxSticker.setOnCheckedChangeListener { isChecked ->
            if (Constant.isStickerChecked != isChecked) {
                Constant.isStickerChecked = isChecked
                applySticker(isChecked)
            }
        }
    }
    /**
     * 设置模板列表
     */
    private fun setupRecyclerView() {
        // Uses the list passed to the constructor if it is non-empty. Otherwise it falls back to a
        // single template from createOriginalTemplate on the beautify page, or to an empty list
        // elsewhere.
        val list = when {
            templates.isNotEmpty() -> templates
            isFromBeautifyPage -> listOf(viewModel.createOriginalTemplate())
            else -> emptyList()
        }
        binding.filterRecyclerView.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            //  设置加载更多监听
            this@DialogTemplate.adapter.setLoadMoreListener {
                LogUtils.d("加载更多监听被触发")
                // The result is posted to the root view so the adapter is touched on the main
                // thread. setLoadingComplete always runs, but the list is resubmitted only when
                // more data arrived.
                viewModel.loadMoreTemplates { hasMoreData ->
                    // 在主线程更新UI
                    binding.root.post {
                        this@DialogTemplate.adapter.setLoadingComplete(hasMoreData)
                        if (hasMoreData) {
                            this@DialogTemplate.adapter.submitList(viewModel.templateList)
                            LogUtils.d("加载更多完成，新数据已提交")
                        }
                    }
                }
            }
            this@DialogTemplate.adapter.submitList(list)
            this@DialogTemplate.adapter.setOnItemClickListener { _, _, position ->
                LocalDataUtils.setDiyTemplate(false)
                this@DialogTemplate.adapter.getItem(position)?.let { template ->
                    Constant.currentTemplate = template
                    this@DialogTemplate.adapter.setSelectedId(template.localId)
                    updateCheckboxVisibility(template)
                    onTemplateSelected(template.localId!!)
                    //控制应用滤镜或者贴纸、边框是否选中
                    updateCheckboxVisibility(template)
                }
            }
            //设置默认点击状态
            val savedTemplate = Constant.currentTemplate
            // With a saved template, the checkbox states are first derived from it. If it is not
            // the list's first entry, they are then overwritten with the stored Constant flags.
            if (savedTemplate != null) {
                this@DialogTemplate.adapter.setSelectedId(savedTemplate.localId)
                updateCheckboxVisibility(savedTemplate)
                if (list.isNotEmpty() && list[0].localId != savedTemplate.localId) {
                    binding.checkboxFilter.isChecked = Constant.isFilterChecked
                    binding.checkboxFrame.isChecked = Constant.isFrameChecked
                    binding.checkboxSticker.isChecked = Constant.isStickerChecked
                }
            } else {
                // With no saved template and the DIY flag set, nothing is selected and the
                // controls are hidden. INVISIBLE keeps each checkbox's layout space, while GONE on
                // controlView does not.
                if (LocalDataUtils.isDiyTemplate()) {
                    this@DialogTemplate.adapter.setSelectedId(-1L)
                    binding.controlView.visibility = View.GONE
                    binding.checkboxFilter.visibility = View.INVISIBLE
                    binding.checkboxFrame.visibility = View.INVISIBLE
                    binding.checkboxSticker.visibility = View.INVISIBLE
                } else {
                    if (list.isNotEmpty()) {
                        this@DialogTemplate.adapter.setSelectedId(list[0].localId)
                        updateCheckboxVisibility(list[0])
                    }
                }
            }
            // The adapter is attached only after its data, its listeners and the initial selection
            // are in place.
            adapter = this@DialogTemplate.adapter
        }
    }

    /**
     * 更新复选框可见性，根据选中功能的存在性设置启用状态和选中状态
     * @param template 选中的模板对象，必须包含lutFile、frame和stickerList属性
     */
    private fun updateCheckboxVisibility(template: BeautifyTemplate) {
        // 检查模板ID是否为-1（特殊默认值），隐藏控制视图
        if (template.localId == -1L) {
            // For a template with localId -1, only the control view is hidden; the checkbox states
            // are left unchanged.
            binding.controlView.visibility = View.GONE
        } else {
            //不为空显示控制视图
            binding.controlView.visibility = View.VISIBLE
            // Each checkbox is enabled and checked only if its feature exists. For example, a
            // template with a lutFile, a null frame and an empty stickerList gives an enabled,
            // checked filter box and disabled, unchecked frame and sticker boxes.
            var isHaveFilter = template.lutFile != null
            binding.checkboxFilter.apply {
                // 设置LUT文件复选框的启用状态和选中状态
                setFeatureAvailable(isHaveFilter)
                isChecked = isHaveFilter
            }
            var isHaveFrame=template.frame != null
            binding.checkboxFrame.apply {
                // 设置边框复选框的启用状态和选中状态
                setFeatureAvailable(isHaveFrame)
                isChecked = isHaveFrame
            }
            var isHaveSticker = !template.stickerList.isNullOrEmpty()
            binding.checkboxSticker.apply {
                // 设置贴纸复选框的启用状态和选中状态
                setFeatureAvailable(isHaveSticker)
                isChecked = isHaveSticker
            }
        }
    }

    /**
     * 更新默认选中项
     */
    private fun updateDefaultSelection() {
        // This runs after asynchronous list updates. It prefers the saved template and falls back
        // to the adapter's first item; on an empty adapter getItem(0) yields null and nothing is
        // selected.
        val savedTemplate = Constant.currentTemplate
        if (savedTemplate != null) {
            adapter.setSelectedId(savedTemplate.localId)
            updateCheckboxVisibility(savedTemplate)
        } else {
            adapter.getItem(0)?.let { first ->
                adapter.setSelectedId(first.localId)
                updateCheckboxVisibility(first)
            }
        }
    }

    override fun show() {
        super.show()
        isDialogShowing = true
    }

    override fun dismiss() {
        super.dismiss()
        isDialogShowing = false
    }

    /**
     * 从外部刷新模板数据
     */
    fun refreshTemplates(newTemplates: List<BeautifyTemplate>) {
        // Updates that arrive while the dialog is dismissed are dropped, not kept for later.
        if (!isDialogShowing) return

        adapter.submitList(newTemplates)
        updateDefaultSelection()
    }
}
