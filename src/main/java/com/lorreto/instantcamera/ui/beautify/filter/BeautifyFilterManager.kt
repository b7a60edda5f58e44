/*
 * Connects the beautify screen's filter view model to its preview by building a GPUImage filter
 * group from the color adjustments plus the active LUT filter and setting it on the preview image.
 * init registers observers, with the activity as lifecycle owner, that push the LUT's saturation
 * into the color view model and rebuild the preview when the processing flag turns true.
 * showEditFilterDialog snapshots the current filter so that confirm can tell an edited template
 * filter from a new choice, and cancel can restore it.
 */
package com.lorreto.instantcamera.ui.beautify.filter

import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.ui.beautify.BeautifyActivity
import com.lorreto.instantcamera.utils.Constant
import com.lorreto.modulecommon.model.core.FilterOperation
import com.lorreto.modulecommon.utils.LocalDataUtils
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup

class BeautifyFilterManager(
    private val activity: BeautifyActivity,
    val filterVM: FilterViewModel
) {


    /**
     * 实时更新 UI 上的滤镜效果预览
     * 将颜色和LUT滤镜组合应用到预览视图。
     */
    fun applyRealtimeCombinedFilter() {
        val currentFilterOperation = filterVM.currentFilter.value

        LogUtils.d("applyRealtimeCombinedFilter, activeFilterId=${currentFilterOperation?.localId}")

        // Color filters go into the list first, so the LUT filter is applied after them.
        val colorFilterGroup = activity.colorVM.buildFilterGroup()
        val activeFilter = filterVM.getActiveLutFilter()
        val filters = mutableListOf<GPUImageFilter>().apply {
            addAll(colorFilterGroup.getFilters())
            if (activeFilter != null) add(activeFilter)
        }
        // With no color filters and no LUT, a plain GPUImageFilter, which leaves the image
        // unchanged, keeps the group non-empty.
        if (filters.isEmpty()) filters.add(GPUImageFilter()) // 永远不空的防御
        activity.vBinding.imgSrcBeauty.filter = GPUImageFilterGroup(filters)


    }
    fun init(){
        filterVM.lutSaturation.observe(activity) { saturation ->
            LogUtils.d("滤镜包含了饱和度：$saturation")
            if(saturation!=null){
                // 将 saturation 从 0.0~2.0 映射到 ColorViewModel 的饱和度调整值
                // 1.0 对应 0，0 对应 -100，2.0 对应 100
                val adjustedSaturation = ((saturation - 1.0f) * 100).toInt()
                activity.colorVM.updateAdjustment(2L, adjustedSaturation)

            }else{
                activity.colorVM.updateAdjustment(2L, 0)
            }
        }

        // 监听 shouldProcessImage，处理完后重置
        filterVM.shouldProcessImage.observe(activity) { shouldProcess ->
            if (shouldProcess) {
                applyRealtimeCombinedFilter()
                // Resetting the flag means each raise rebuilds the preview once.
                filterVM.setShouldProcessImage(false)
            }
        }
    }
    fun release(){
        filterVM.setCurrentFilter(-1L)
    }




    /**
     * 打开编辑滤镜的弹窗
     */
    fun showEditFilterDialog() {
        val initialFilterSnapshot = filterVM.currentFilter.value
        // A null or non-list value gives an empty list.
        val filterList = (filterVM.filters.value as? List<FilterOperation>).orEmpty()
        val dialogFilter = DialogFilter(
            context = activity,
            filterVM = filterVM,
            filters = filterList,
            onFilterSelected = { filterId ->

                // 设置要操作的滤镜
                filterVM.setCurrentFilter(filterId)
                applyRealtimeCombinedFilter() // 先应用滤镜
            },
            onConfirm = {


                val selectedFilters = filterVM.currentFilter.value


                // 同步到常量
                selectedFilters?.let {
                    Constant.currentFilter = selectedFilters
                    // If the id is unchanged, the template is updated with the edited filter. Any
                    // other id makes the setup a DIY template and clears the current template.
                    if (initialFilterSnapshot!=null && initialFilterSnapshot.localId == selectedFilters.localId) {
                        //更新模板的滤镜参数

                        activity.templateVM.updateFilter(selectedFilters)
                    } else {
                        //变成了diy模版
                        LocalDataUtils.isDiyTemplate = true
                        Constant.currentTemplate = null
                        activity.templateVM.clearCurrentTemplate()
                    }
                }



            },
            onCancel = {
                if(initialFilterSnapshot!=null && initialFilterSnapshot.localId != -1L){
                    //恢复到初始状态
                    filterVM.setTemplateFilter(initialFilterSnapshot){
                        // 应用滤镜
                        applyRealtimeCombinedFilter()
                    }

                }else{
                    // With no snapshot, or a -1L snapshot, the filter is cleared and the preview
                    // is rebuilt at once. The restore path above rebuilds only inside
                    // setTemplateFilter's callback.
                    filterVM.setCurrentFilter(-1L)
                    applyRealtimeCombinedFilter()
                }
            }
        )
        activity.setupDialogStateListener(dialogFilter)
        dialogFilter.show()
        // The selection is set after show(); a null Constant.currentFilter selects -1L.
        dialogFilter.setSelectedFilter(Constant.currentFilter?.localId?:-1L)


    }
}
