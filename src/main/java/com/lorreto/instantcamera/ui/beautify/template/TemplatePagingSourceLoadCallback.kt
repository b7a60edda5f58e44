/*
 * Passes a view-model load result to a paging source by writing into shared Ref holders. The
 * success flag is always written, and the current template list only on success, so the caller can
 * read both once the load completes.
 */
package com.lorreto.instantcamera.ui.beautify.template

import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.model.core.BeautifyTemplate
import kotlin.jvm.internal.Ref

class TemplatePagingSourceLoadCallback(
    private val success: Ref.BooleanRef,
    private val result: Ref.ObjectRef<List<BeautifyTemplate>>,
    private val source: TemplateViewModel.TemplatePagingSource
) : (Boolean) -> Unit
    {
        override fun invoke(isSuccess: Boolean) {
            LogUtils.d("加载更多读取数据---协程等待加载完成")
            success.element = isSuccess
            if (isSuccess) {
                // The list is whatever viewModel.templates holds right now, which the success
                // handlers build by appending pages. On failure, result keeps its earlier value.
                result.element = source.viewModel.templates.value ?: emptyList()
            }
        }
    }
