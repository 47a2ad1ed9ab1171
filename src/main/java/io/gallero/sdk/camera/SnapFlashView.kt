/*
 * Shows a brief white flash over its content: flash() posts to the UI thread, sets alpha to 0.9
 * and makes the view visible, then a lazily built spring animation eases alpha down to 0 and hides
 * the view when it ends. cancelFlash() posts a cancel of that same animator, whose end listener
 * also hides the view.
 */
package io.gallero.sdk.camera

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

class SnapFlashView
constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    // Fades the white overlay out and hides the view once the animation ends
    private val snapAnimator by lazy {
        SpringAnimation(this, DynamicAnimation.ALPHA, 0f).apply {

            spring.apply {
                // No bounce keeps alpha from overshooting past 0, and low stiffness makes the fade
                // slow.
                dampingRatio = SpringForce.DAMPING_RATIO_NO_BOUNCY
                stiffness = SpringForce.STIFFNESS_LOW
            }

            // Runs both when the fade finishes and when it is cancelled, so the overlay ends
            // hidden either way.
            addEndListener { _, canceled, _, _ ->
                isVisible = false
                if (!canceled) {
                    cancel()
                }
            }
        }
    }

    init {
        isVisible = false
        setBackgroundColor(Color.WHITE)
    }

    fun cancelFlash() {
        post {
            stopSnapAnimator(this)
        }
    }

    fun flash() {
        post {
            showFlashAnimation(this)
        }
    }

    companion object {
        private fun stopSnapAnimator(view: SnapFlashView) {
            view.snapAnimator.cancel()
        }

        private fun showFlashAnimation(view: SnapFlashView) {
            view.apply {
                alpha = 0.9f
                isVisible = true
                snapAnimator.animateToFinalPosition(0f)
            }
        }
    }
}
