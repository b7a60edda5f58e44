/*
 * Builds one onboarding page from its arguments. newInstance packs a GuideBean and the page index
 * into a Bundle, and init reads them back. init sets the image, title and description, then uses
 * the index to choose a background and the image's size and top margin. An index outside 0 to 4
 * keeps the layout's defaults for those. If the bean is missing, the page is left as the layout
 * inflated it.
 */
package com.lorreto.instantcamera.ui.guide.fragment

import android.os.Bundle
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.data.bean.guide.GuideBean
import com.lorreto.instantcamera.databinding.FragmentGuideBinding
import com.lorreto.mvvm.fragment.BaseVbFragment

class GuideFragment : BaseVbFragment<FragmentGuideBinding>() {
    companion object {
        /**
         * These keys are shared between newInstance, which writes them, and init, which reads
         * them.
         */
        const val PARAM_DATA = "data"
        const val PARAM_INDEX = "index"

        @JvmStatic
        fun newInstance(index: Int, data: GuideBean) =
            GuideFragment().apply {
                // Passing values through arguments rather than a constructor lets the system
                // recreate the fragment with the same data.
                arguments = bundleOf(
                    PARAM_DATA to data,
                    PARAM_INDEX to index
                )
            }
    }

    override fun lazyInit() {
    }

    override fun init(savedInstanceState: Bundle?) {
        // This returns null if the key is absent, and the data?.apply block below then skips all
        // binding.
        val data = requireArguments().getParcelable<GuideBean>(PARAM_DATA)
        val index = requireArguments().getInt(PARAM_INDEX)

        data?.apply {
            vBinding.ivImg.setImageResource(imgRes)
            vBinding.tvTitle.text = getString(titleRes)
            vBinding.tvDescribe.text = getString(describeRes)

            // Indices 0 to 4 match the five entries of the activity's guideList. Each branch pairs
            // one background colour with image dimensions for that page's artwork.
            if (index == 0) {
                vBinding.ivBg.setImageResource(R.drawable.ic_guide_bg_blue)

                // The cast requires ivImg's parent to supply MarginLayoutParams, or it throws
                // ClassCastException. Assigning the params back requests a new layout with the new
                // size.
                vBinding.ivImg.layoutParams = vBinding.ivImg.layoutParams.apply {
                    this as ViewGroup.MarginLayoutParams

                    // getDimension returns a float pixel value scaled for the screen density, and
                    // toInt truncates it.
                    width = resources.getDimension(R.dimen.size300).toInt()
                    height = resources.getDimension(R.dimen.size300).toInt()
                    topMargin = resources.getDimension(R.dimen.size136).toInt()
                }
            } else if (index == 1) {

                vBinding.ivBg.setImageResource(R.drawable.ic_guide_bg_green)

                vBinding.ivImg.layoutParams = vBinding.ivImg.layoutParams.apply {
                    this as ViewGroup.MarginLayoutParams

                    width = resources.getDimension(R.dimen.size207).toInt()
                    height = resources.getDimension(R.dimen.size219).toInt()
                    topMargin = resources.getDimension(R.dimen.size177).toInt()
                }
            } else if (index == 2) {

                vBinding.ivBg.setImageResource(R.drawable.ic_guide_bg_yellow)

                vBinding.ivImg.layoutParams = vBinding.ivImg.layoutParams.apply {
                    this as ViewGroup.MarginLayoutParams

                    width = resources.getDimension(R.dimen.size229).toInt()
                    height = resources.getDimension(R.dimen.size281).toInt()
                    topMargin = resources.getDimension(R.dimen.size144).toInt()
                }
            } else if (index == 3) {

                vBinding.ivBg.setImageResource(R.drawable.ic_guide_bg_red)

                vBinding.ivImg.layoutParams = vBinding.ivImg.layoutParams.apply {
                    this as ViewGroup.MarginLayoutParams

                    width = resources.getDimension(R.dimen.size264).toInt()
                    height = resources.getDimension(R.dimen.size264).toInt()
                    topMargin = resources.getDimension(R.dimen.size154).toInt()
                }
            } else if (index == 4) {
                // The last page uses its own background variant rather than the plain yellow of
                // index 2.
                vBinding.ivBg.setImageResource(R.drawable.ic_guide_bg_yellow_more)

                vBinding.ivImg.layoutParams = vBinding.ivImg.layoutParams.apply {
                    this as ViewGroup.MarginLayoutParams

                    width = resources.getDimension(R.dimen.size211).toInt()
                    height = resources.getDimension(R.dimen.size212).toInt()
                    topMargin = resources.getDimension(R.dimen.size180).toInt()
                }
            }
        }
    }


}
