package animations

import android.animation.Animator
import android.graphics.RectF
import android.view.View
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * Helpers for rotating an image inside its view.
 */
object RotationUtils {

    /**
     * The scale at which the rect, turned by the given degrees, fits into the view.
     */
    @JvmStatic
    fun computeScale(view: View, degrees: Float, rect: RectF): Float {
        if (rect.width() <= 0f || rect.height() <= 0f) return 1f
        val radians = Math.toRadians(degrees.toDouble())
        val cos = abs(cos(radians))
        val sin = abs(sin(radians))
        val turnedWidth = rect.width() * cos + rect.height() * sin
        val turnedHeight = rect.width() * sin + rect.height() * cos
        return minOf(view.width / turnedWidth, view.height / turnedHeight).toFloat()
    }

    /**
     * Animator listener that only needs the end of the animation.
     */
    abstract class AnimatorEndListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }
}
