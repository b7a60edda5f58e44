/*
 * Runs a three-page first-use guide in a bottom dialog, with one page shown at a time. currentPage
 * indexes pages, and showPage fills the title, description, image and action text from the
 * matching GuidePage, adjusting spacing for the first and last pages. The action button either
 * advances to the next page or, on the last page, dismisses the dialog. The skip button always
 * dismisses. The dismiss override calls onGuideClosed at most once, however many times it is
 * called.
 */
package com.lorreto.instantcamera.dialog

import android.view.View
import android.content.Context
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseBottomMaskingDialog
import com.lorreto.instantcamera.databinding.DialogP100FirstUseGuideBinding

class P100FirstUseGuideDialog(
    context: Context,
    private val onGuideClosed: () -> Unit
) : BaseBottomMaskingDialog<DialogP100FirstUseGuideBinding>(context, false, false) {

    /**
     * When warningRes or secondaryImageRes is null, the matching view is hidden for that page.
     */
    data class GuidePage(
        @StringRes val titleRes: Int,
        @StringRes val descriptionRes: Int,
        @DrawableRes val contentImageRes: Int,
        @StringRes val warningRes: Int? = null,
        @DrawableRes val secondaryImageRes: Int? = null,
        @StringRes val actionRes: Int,
    )

    private var currentPage = 0
    /**
     * This guard keeps onGuideClosed from firing again if dismiss is called more than once.
     */
    private var hasNotifiedClosed = false

    private val pages = listOf(
        GuidePage(
            titleRes = R.string.p100_guide_install_title,
            descriptionRes = R.string.p100_guide_install_description,
            contentImageRes = R.drawable.p100_guide_install_paper,
            warningRes = R.string.p100_guide_install_warning,
            secondaryImageRes = R.drawable.p100_guide_paper_ribbon_warning,
            actionRes = R.string.p100_guide_next
        ),
        GuidePage(
            titleRes = R.string.p100_guide_print_title,
            descriptionRes = R.string.p100_guide_print_description,
            contentImageRes = R.drawable.p100_guide_print_photo,
            warningRes = R.string.p100_guide_print_warning,
            actionRes = R.string.p100_guide_next
        ),
        GuidePage(
            titleRes = R.string.p100_guide_features_title,
            descriptionRes = R.string.p100_guide_features_description,
            contentImageRes = R.drawable.p100_guide_features,
            actionRes = R.string.p100_guide_start_now
        )
    )

    override fun initViews(savedInstanceState: Bundle?) {
        // Skip is tagged 1 and the action button 0.
        binding.skipButton.setOnClickListener(P100FirstUseGuideClickListener(this, 1))
        binding.actionButton.setOnClickListener(P100FirstUseGuideClickListener(this, 0))

        showPage(currentPage)
    }

    private fun showPage(pageIndex: Int) {
        // pageIndex must lie between 0 and pages.lastIndex, or the list lookup throws.
        val page = pages[pageIndex]
        binding.apply {
            titleText.setText(page.titleRes)
            descriptionText.setText(page.descriptionRes)
            contentImage.setImageResource(page.contentImageRes)
            actionButton.setText(page.actionRes)
            // With three pages lastIndex is 2, so only page 2 gets the size20 description height
            // and pages 0 and 1 get size40.
            val lastPage = pages.lastIndex
            (descriptionText.layoutParams).let { params ->
                params.height = context.resources.getDimensionPixelSize(
                    if (pageIndex == lastPage) R.dimen.size20 else R.dimen.size40
                )
                descriptionText.layoutParams = params
            }
            // A hidden warning keeps its old text, but that text is not visible.
            warningText.isGone = page.warningRes == null
            page.warningRes?.let { warningText.setText(it) }
            (warningText.layoutParams as ConstraintLayout.LayoutParams).let { params ->
                params.topMargin = context.resources.getDimensionPixelSize(
                    if (pageIndex == 0) R.dimen.size24 else R.dimen.size10
                )
                warningText.layoutParams = params
            }
            secondaryImage.isGone = page.secondaryImageRes == null
            page.secondaryImageRes?.let { secondaryImage.setImageResource(it) }
            // This makes the layout re-measure after the text, sizes and visibility have changed.
            contentImage.requestLayout()
        }
    }

    companion object {
        @JvmStatic
        fun onNextClick(dialog: P100FirstUseGuideDialog, view: View) {
            // On the last page the button closes the guide; otherwise it moves forward by one
            // page, for example from page 0 to page 1.
            if (dialog.currentPage == dialog.pages.lastIndex) {
                dialog.dismiss()
            } else {
                dialog.currentPage++
                dialog.showPage(dialog.currentPage)
            }
        }

        @JvmStatic
        fun onSkipClick(dialog: P100FirstUseGuideDialog, view: View) {
            dialog.dismiss()
        }
    }

    override fun dismiss() {
        super.dismiss()
        if (!hasNotifiedClosed) {
            hasNotifiedClosed = true
            onGuideClosed.invoke()
        }
    }
}
