/*
 * Calls addIcon, then gives the adapter the iconListLs value read after addIcon returns.
 */
package com.lorreto.instantcamera.ui.template_detail

internal suspend fun TemplateDetailActivity.addIconCoroutine(path: String) {
    viewModel.addIcon(path)
    adapter.submitList(viewModel.iconListLs.value)
}
