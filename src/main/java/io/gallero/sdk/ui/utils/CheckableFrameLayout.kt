/*
 * A FrameLayout that keeps its own checked flag and pushes every change down to each Checkable
 * descendant. While checked, it adds state_checked to its drawable state so that state-list
 * drawables switch. setChecked stores the flag before it calls refreshDrawableState, because
 * onCreateDrawableState reads that flag.
 */
package io.gallero.sdk.ui.utils

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.FrameLayout

class CheckableFrameLayout : FrameLayout, Checkable {
    /**
     * Starts false, and this class does not write it to saved instance state.
     */
    private var checked: Boolean = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    // Propagates the checked state to every nested Checkable child
    private fun setAllChildViewsChecked(group: ViewGroup, checked: Boolean) {
        val childCount = group.childCount
        for (i in 0 until childCount) {
            val child = group.getChildAt(i)
            if (child is Checkable) {
                (child as Checkable).isChecked = checked
            }
            // Recursion also enters a child that is itself Checkable, so Checkable views nested
            // below it are reached as well.
            if (child is ViewGroup) {
                setAllChildViewsChecked(child, checked)
            }
        }
    }

    override fun isChecked(): Boolean {
        return this.checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val drawableState: IntArray = if (this.checked) {
            // One extra slot is requested so that mergeDrawableStates has room for the single
            // state_checked entry.
            val drawableState = super.onCreateDrawableState(extraSpace + 1)
            View.mergeDrawableStates(drawableState, STATE_CHECKED)
            drawableState
        } else {
            super.onCreateDrawableState(extraSpace)
        }
        return drawableState
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked

        // Each Checkable child gets its own setChecked call, so it runs its own redraw logic.
        setAllChildViewsChecked(this, checked)

        // The drawing cache is dropped and the drawable state is rebuilt, so the next draw shows
        // the new state rather than a cached bitmap.
        this.destroyDrawingCache()
        this.refreshDrawableState()
        invalidate()
    }

    override fun toggle() {
        // Goes through the isChecked setter, which is setChecked, so the children and the drawable
        // state are updated as well.
        this.isChecked = !this.checked
    }

    companion object {
        private val STATE_CHECKED = intArrayOf(android.R.attr.state_checked)
    }
}
