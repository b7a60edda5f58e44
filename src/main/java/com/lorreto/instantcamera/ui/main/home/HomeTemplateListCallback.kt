/*
 * Applies a loaded page of beautify templates to the fragment's list and then sets the list
 * status, the footer and the loading flags. Paging progress comes from the fragment's templateVM,
 * where the list counts as fully loaded once currentPage is greater than totalPages. Each branch
 * sets isAllLoaded before it submits, but isLoadingMore is cleared only in the submit callback,
 * after the adapter has taken the list.
 */
package com.lorreto.instantcamera.ui.main.home

import com.lorreto.modulecommon.model.core.BeautifyTemplate

internal class HomeTemplateListCallback(private val fragment: HomeFragment) : Function1<List<BeautifyTemplate>?, Unit> {
    companion object {
        private fun onPageSubmitted(fragment: HomeFragment, noMore: Boolean) {
            fragment.setListStatus(null)
            fragment.setFooterState(if (noMore) FooterState.NoMore else null)
            fragment.isLoadingMore = false
        }

        private fun onEmptyListSubmitted(showEmpty: Boolean, fragment: HomeFragment) {
            if (showEmpty) {
                fragment.setFooterState(null)
                fragment.setListStatus(ListStatus.Empty)
            } else {
                fragment.setListStatus(null)
                fragment.setFooterState(FooterState.NoMore)
            }
            fragment.isLoadingMore = false
        }
    }

    override fun invoke(list: List<BeautifyTemplate>?) {
        val templates = list ?: emptyList()
        // For example, currentPage 4 with totalPages 3 gives true, so a non-empty page ends with
        // the NoMore footer.
        val isFullyLoaded = fragment.templateVM.currentPage > fragment.templateVM.totalPages

        if (templates.isEmpty()) {
            // An empty first page, or zero pages in total, shows the empty state. An empty later
            // page keeps the templates already shown.
            val showEmpty = fragment.templateVM.currentPage == 1 || fragment.templateVM.totalPages == 0
            fragment.isAllLoaded = showEmpty || isFullyLoaded
            fragment.templateAdapter.submitList(if (showEmpty) emptyList() else fragment.templateAdapter.items) {
                if (showEmpty) onEmptyListSubmitted(showEmpty, fragment) else onPageSubmitted(fragment, isFullyLoaded)
            }
        } else {
            fragment.isAllLoaded = isFullyLoaded
            fragment.templateAdapter.submitList(templates) {
                onPageSubmitted(fragment, isFullyLoaded)
            }
        }
    }
}
