/*
 * Shows a full-screen countdown of large numbers over other content and calls a callback when it
 * reaches zero. startCountdown resets any earlier run, stores the callback and starts playNext,
 * which animates one number and, from the animation's end listener, schedules itself again 200 ms
 * later with the count lowered by one. The fields isCountingDown, currentAnimator and
 * nextStepRunnable let cancelCountdown stop the chain at either stage, during an animation or
 * between two of them.
 */
package com.lorreto.instantcamera.ui.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import com.lorreto.instantcamera.R

import androidx.core.content.res.ResourcesCompat

class CountdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * The single child that shows the current number; the view itself starts GONE and is shown
     * only while a countdown runs.
     */
    private val textView: TextView = TextView(context).apply {
        textSize = 64f
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        setPadding(16, 16, 16, 16)
        setTypeface(ResourcesCompat.getFont(context, R.font.din_alternate_bold))
    }

    private var listener: (() -> Unit)? = null
    private var currentCount = 0
    private var isCountingDown = false
    private var currentAnimator: AnimatorSet? = null
    private var nextStepRunnable: Runnable? = null

    init {
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        visibility = GONE
    }

    fun startCountdown(seconds: Int, onFinish: () -> Unit) {
        // Clearing first drops any running animation, pending step and earlier callback, so a
        // replaced countdown never calls its old onFinish.
        cancelCountdown()

        // A zero or negative count calls onFinish at once, synchronously, and leaves the view
        // hidden.
        if (seconds <= 0) {
            onFinish()
            return
        }

        currentCount = seconds
        this.listener = onFinish
        isCountingDown = true

        visibility = VISIBLE
        playNext()
    }

    /**
     * Each step shows one number for 800 ms (it pops in over 400 ms, then fades out over 400 ms),
     * then waits 200 ms, so each number takes about one second. For example, 3 shows "3", "2" and
     * "1", then hides the view and calls the callback after about 3000 ms.
     */
    private fun playNext() {
        if (!isCountingDown) return

        if (currentCount <= 0) {
            isCountingDown = false
            visibility = GONE
            
            // The listener is cleared before it is invoked, so a callback that starts a new
            // countdown keeps its new listener instead of having it wiped here.
            val l = listener
            listener = null
            l?.invoke()
            return
        }

        textView.text = currentCount.toString()

        val scaleInX = ObjectAnimator.ofFloat(textView, "scaleX", 0.5f, 1.2f)
        val scaleInY = ObjectAnimator.ofFloat(textView, "scaleY", 0.5f, 1.2f)
        val alphaIn = ObjectAnimator.ofFloat(textView, "alpha", 0f, 1f)
        val scaleOutX = ObjectAnimator.ofFloat(textView, "scaleX", 1.2f, 1.0f)
        val scaleOutY = ObjectAnimator.ofFloat(textView, "scaleY", 1.2f, 1.0f)
        val alphaOut = ObjectAnimator.ofFloat(textView, "alpha", 1f, 0f)

        val set = AnimatorSet().apply {
            playTogether(scaleInX, scaleInY, alphaIn)
            // The fade-out group starts when alphaIn ends, and duration 400 applies to every
            // child, which gives 800 ms per number.
            play(scaleOutX).with(scaleOutY).with(alphaOut).after(alphaIn)
            interpolator = AccelerateDecelerateInterpolator()
            duration = 400
            
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) { }
                
                override fun onAnimationEnd(animation: Animator) {
                    // After cancelCountdown this flag is false, so a late end callback neither
                    // decrements the count nor schedules another step.
                    if (isCountingDown) {
                        currentCount--
                         nextStepRunnable = Runnable {
                            playNext()
                         }
                        postDelayed(nextStepRunnable, 200)
                    }
                }
                override fun onAnimationCancel(animation: Animator) { }
                override fun onAnimationRepeat(animation: Animator) { }
            })
        }
        
        set.start()
        currentAnimator = set
    }

    fun cancelCountdown() {
        isCountingDown = false
        
        // Listeners are removed before cancel because cancelling an AnimatorSet also reports its
        // end, which would otherwise reach the step-scheduling code.
        currentAnimator?.removeAllListeners()
        currentAnimator?.cancel()
        currentAnimator = null
        
        nextStepRunnable?.let { removeCallbacks(it) }
        nextStepRunnable = null
        
        currentCount = 0
        listener = null
        visibility = GONE
    }
}
