/*
 * Shows a five-page onboarding pager that moves to the next page every 3 seconds and wraps from
 * the last page back to the first. A user drag stops that timer for the rest of the screen's life.
 * The page-change callback switches the skip and confirm buttons and moves the page indicator.
 * initEventAndData creates the timer job and registers the callback, and onDestroy cancels the job
 * and unregisters the callback.
 */
package com.lorreto.instantcamera.ui.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ActivityUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.data.bean.guide.GuideBean
import com.lorreto.instantcamera.databinding.ActivityGuideBinding
import com.lorreto.instantcamera.ui.guide.fragment.GuideFragment
import com.lorreto.instantcamera.ui.main.MainActivity
import com.lorreto.modulecommon.ui.extension.gone
import com.lorreto.modulecommon.ui.extension.visible
import com.lorreto.modulecommon.utils.LocalDataUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Onboarding pager over guideList. Both the skip and confirm buttons record that the guide was
 * seen, open MainActivity and close the guide.
 */
class GuideActivity : BaseAppActivity<ActivityGuideBinding>() {

    override val TAG = "GuideActivity"

    /**
     * Each entry holds one page's image, title and description resources. The size of this list
     * sets the adapter count, the last-page check and the wrap point. An entry's position is
     * passed to the fragment as its index.
     */
    val guideList = listOf(
        GuideBean(
            R.mipmap.ic_guide_nfc,
            R.string.app_word18,
            R.string.app_word9
        ),
        GuideBean(
            R.mipmap.ic_guide_print,
            R.string.app_word10,
            R.string.app_word11
        ),
        GuideBean(
            R.mipmap.ic_guide_control,
            R.string.app_word12,
            R.string.app_word13
        ),
        GuideBean(
            R.mipmap.ic_guide_filter,
            R.string.app_word14,
            R.string.app_word15
        ),
        GuideBean(
            R.mipmap.ic_guide_more,
            R.string.app_word16,
            R.string.app_word17
        )
    )

    override fun getViewBinding(inflater: LayoutInflater): ActivityGuideBinding {
        return ActivityGuideBinding.inflate(inflater)
    }

    private fun toMainPage(){

        // Both buttons route here, so skipping counts the same as finishing the guide, and
        // finish() then removes this screen from the back stack.
        LocalDataUtils.saveHasSeenGuide(true)

        ActivityUtils.startActivity(MainActivity::class.java)
        finish()
    }

    override fun initEventAndData() {
        vBinding.viewPager.adapter = GuideFragmentPageAdapter(supportFragmentManager, lifecycle)
        // Keeps up to two pages on each side of the current one attached, so the carousel's page
        // changes reach fragments that already exist.
        vBinding.viewPager.offscreenPageLimit = 2
        vBinding.viewPager.registerOnPageChangeCallback(vpCallback)
        vBinding.tvSkip.setOnClickListener { toMainPage() }
        vBinding.tvConfirm.setOnClickListener { toMainPage() }
        // Advance to the next page every 3 seconds, wrapping around after the last one
        autoCarouselTimeJob = lifecycleScope.launch {
            while (isActive){
                delay(3000)
                vBinding.viewPager.apply {
                    // For example, on the last page currentItem is 4, so nextIndex becomes 5,
                    // which is past 4, and it resets to 0.
                    var nextIndex = currentItem + 1
                    if (nextIndex > guideList.size - 1){
                        nextIndex = 0
                    }
                    currentItem = nextIndex
                }
            }
        }

        // launch has already started the coroutine by default, so start() returns false here and
        // changes nothing.
        autoCarouselTimeJob?.start()
    }

    override fun initView() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        supportActionBar?.hide()
    }

    override fun onDestroy() {
        super.onDestroy()

        // The job is cleared so no later delay can resume and touch vBinding after the views are
        // gone.
        autoCarouselTimeJob?.cancel()
        autoCarouselTimeJob = null
        vBinding.viewPager.unregisterOnPageChangeCallback(vpCallback)
    }

    /**
     * Set in initEventAndData and cancelled either by the first drag or by onDestroy; nothing
     * relaunches it.
     */
    private var autoCarouselTimeJob: Job? = null

    private val vpCallback = object : ViewPager2.OnPageChangeCallback(){
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {

            // With five entries only position 4 shows confirm. Every other page shows skip,
            // including page 0 when the carousel wraps back to it.
            if (position == guideList.size - 1){
                vBinding.tvSkip.gone()
                vBinding.tvConfirm.visible()
            }else{
                vBinding.tvSkip.visible()
                vBinding.tvConfirm.gone()
            }

            // The indicator also follows page changes that the carousel makes, because setting
            // currentItem fires onPageSelected.
            vBinding.guidePageIndicateView.setIndex(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
            when(state){
                ViewPager2.SCROLL_STATE_DRAGGING -> {
                    // Only a user drag reaches this state, so a swipe stops the automatic advance
                    // for good.
                    autoCarouselTimeJob?.cancel()
                }
            }
        }

    }


    inner class GuideFragmentPageAdapter(fm: FragmentManager, lifecycle: Lifecycle) :
        FragmentStateAdapter(fm, lifecycle) {
        /**
         * The pager asks for positions 0 to guideList.size - 1, so the indexing stays in range.
         */
        override fun createFragment(position: Int): Fragment {
            return GuideFragment.newInstance(
                position,
                guideList[position]
            )
        }

        override fun getItemCount(): Int {
            return guideList.size
        }
    }



}
