/*
 * Opens the image-quality picker for the current photo unless one is already showing. Picking a
 * quality previews its path at once and keeps the choice in local variables. Confirming writes
 * that id and path into the activity's maps, the view model's print path and the quality label.
 * Cancelling restores the path shown when the dialog opened.
 */
package com.lorreto.instantcamera.ui.print_preview

fun showQualityCheckDialogTask(
    activity: PrintPreviewActivity,
    previewPaths: Map<String, String>,
    tempSelectedId: String?,
    tempSelectedPath: String,
    currentPicId: Long
) {
    val _qualityDialog = activity.qualityDialog
    if (_qualityDialog?.isShowing == true) return

    // Path shown when the dialog opened, restored on cancel.
    val originalPath = tempSelectedPath
    // These mutable copies of the parameters let the preview callback record the latest choice for
    // the confirm callback to read.
    var tempSelectedId = tempSelectedId
    var tempSelectedPath = tempSelectedPath
    activity.qualityDialog = DialogImageQualitySelect(
        context = activity,
        qualityList = activity.viewModel.qualityList,
        previewPathMap = previewPaths,
        defaultSelectedId = tempSelectedId.orEmpty(),
        onTempPreview = { qualityId ->
            tempSelectedId = qualityId
            previewPaths[qualityId]?.let { path ->
                tempSelectedPath = path
                // 切换清晰度时立即更新显示
                activity.updateDisplay(path)
            }
        },
        onConfirm = {
            // 直接以本地变量为准赋值
            activity.picQualityMap[currentPicId] = tempSelectedId
            activity.picQualityPathMap[currentPicId] = tempSelectedPath
            activity.viewModel.updatePrintPath(currentPicId, tempSelectedPath)
            // 按tempSelectedId查找清晰度名称并更新文本
            val qualityName = activity.viewModel.qualityList.find { it.id == tempSelectedId }?.name ?: ""
            activity.updateQualityText(qualityName)
        },
        onCancel = {
            activity.updateDisplay(originalPath)
        }
    )
    activity.qualityDialog?.show()
}
