/*
 * An AppCompatImageView with a checked flag that is merged into its drawable state as
 * state_checked, so checked selectors on its image or background apply. Unlike the frame layout,
 * it has no children to update, and unlike the button, it does not save the flag in instance
 * state.
 */
package io.gallero.sdk.ui.utils

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView

class CheckableImageView : AppCompatImageView, Checkable {
    private var checked: Boolean = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun isChecked(): Boolean {
        return this.checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val drawableState: IntArray = if (this.checked) {
            // One extra slot is reserved for the state_checked entry that is merged next.
            val drawableState = super.onCreateDrawableState(extraSpace + 1)
            View.mergeDrawableStates(drawableState, STATE_CHECKED)
            drawableState
        } else {
            super.onCreateDrawableState(extraSpace)
        }
        return drawableState
    }

    /**
     * The flag is stored first because refreshDrawableState rebuilds the state through
     * onCreateDrawableState, which reads it; invalidate then asks for a redraw.
     */
    override fun setChecked(checked: Boolean) {
        this.checked = checked
        this.destroyDrawingCache()
        this.refreshDrawableState()
        invalidate()
    }

    override fun toggle() {
        // Routed through setChecked so that the drawable state follows the toggle.
        this.isChecked = !this.checked
    }

    companion object {
        private val STATE_CHECKED = intArrayOf(android.R.attr.state_checked)
    }
}
