/*
 * An overlay that shows a line of text for a fixed time and then hides itself. The constructor
 * inflates the layout, reads the background and text colors from the ToastView styleable
 * attributes, falling back to SDK color resources, and leaves the view hidden. showToast sets the
 * text, shows the view and schedules hideViewRunnable on the view's queue. That pending hide is
 * removed when the view is detached. The color setters can override the styled colors at any time.
 */
package io.gallero.sdk.ui.view.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.content.res.use

import io.gallero.sdk.ui.base.R

/**
 * A [FrameLayout] subclass responsible for displaying a toast overlay.
 */

class ToastView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private val textView: TextView

    /**
     * A single shared instance, so that removeCallbacks can find and cancel the hide that was
     * posted earlier.
     */
    private val hideViewRunnable =
        Runnable { visibility = View.GONE }

    init {
        inflate(context, R.layout.gallero_sdk_view_toast, this)

        textView = findViewById(R.id.gallero_sdk_view_toast_text)
        textView.setBackgroundResource(R.drawable.camera_hint_bg)

        // use recycles the TypedArray once the colors have been read.
        context.obtainStyledAttributes(attrs, R.styleable.ToastView).use { a ->
            val toastViewColor =
                a.getColor(
                    R.styleable.ToastView_toast_text_background,
                    ContextCompat.getColor(context, R.color.gallero_sdk_toast_view_color),
                )
            val toastViewTextColor =
                a.getColor(
                    R.styleable.ToastView_toast_text_color,
                    ContextCompat.getColor(context, R.color.gallero_sdk_textColorPrimary),
                )

            // The color is applied as a tint over the camera_hint_bg background that was set
            // above.
            textView.backgroundTintList = ColorStateList.valueOf(toastViewColor)
            textView.setTextColor(toastViewTextColor)
        }

        // The view starts hidden and first appears on the first showToast call.
        visibility = View.GONE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops any pending hide so that it does not run after the view has left the window.
        this.removeCallbacks(hideViewRunnable)
    }

    fun setTextColor(@ColorInt color: Int) {
        textView.setTextColor(color)
    }

    fun setToastBackgroundColor(@ColorInt color: Int) {
        textView.backgroundTintList = ColorStateList.valueOf(color)
    }

    fun showToast(text: String, duration: Duration) {
        textView.text = text
        visibility = View.VISIBLE

        // This cancels the previous timer. For example, a second SHORT toast shown 3 s into the
        // first stays for the full 4 s, instead of vanishing after 1 s.
        removeCallbacks(hideViewRunnable)
        postDelayed(
            hideViewRunnable, when (duration) {
                Duration.SHORT -> DURATION_SHORT
                Duration.LONG -> DURATION_LONG
            },
        )
    }

    /**
     * The durations for how long a toast is displayed.
     */
    enum class Duration { SHORT, LONG }

    /**
     * The values are in milliseconds, the unit that postDelayed takes.
     */
    companion object {
        /**
         * A short duration of 4s
         */
        const val DURATION_SHORT: Long = 4_000

        /**
         * A long duration of 7s
         */
        const val DURATION_LONG: Long = 7_000
    }
}
