/*
 * An image button built on TintableImageButton that holds a checked flag and adds it to its
 * drawable state as state_checked. The flag is kept across instance-state save and restore through
 * SavedState. Because TintableImageButton reapplies a stateful tint whenever the drawable state
 * changes, such a tint can follow the checked state.
 */
package io.gallero.sdk.ui.utils

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable

/**
 * Only this two-argument constructor exists, so an AttributeSet is always needed, which is
 * normally the case when the view is inflated from XML.
 */
class CheckableImageButton(context: Context, attrs: AttributeSet) : TintableImageButton(context, attrs), Checkable {
    private var checked: Boolean = false

    override fun isChecked(): Boolean {
        return this.checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val drawableState: IntArray = if (this.checked) {
            // Asks for one extra slot to hold the merged state_checked entry.
            val drawableState = super.onCreateDrawableState(extraSpace + 1)
            View.mergeDrawableStates(drawableState, STATE_CHECKED)
            drawableState
        } else {
            super.onCreateDrawableState(extraSpace)
        }
        return drawableState
    }

    /**
     * A state of any other type is handed straight to the superclass, and the checked flag stays
     * as it is.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }

        val ss = state as SavedState
        super.onRestoreInstanceState(ss.superState)
        // Restores through setChecked after the superclass state is restored, so the drawable
        // state is refreshed with the restored value.
        this.isChecked = ss.checked
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        // The superclass state is wrapped so that the view hierarchy saves both that state and the
        // checked flag together.
        val ss = SavedState(superState)
        ss.checked = this.checked
        return ss
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        this.destroyDrawingCache()
        this.refreshDrawableState()
        invalidate()
    }

    override fun toggle() {
        this.isChecked = !this.checked
    }

    class SavedState : BaseSavedState {
        var checked: Boolean = false

        constructor(superState: Parcelable?) : super(superState)

        private constructor(`in`: Parcel) : super(`in`) {
            // Reads the one byte that writeToParcel writes after the base state. Only the byte 1
            // counts as checked, and any other value gives false.
            this.checked = java.lang.Byte.valueOf(`in`.readByte()) == java.lang.Byte.valueOf(1.toByte())
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            // Must stay after super.writeToParcel, matching the read order in the Parcel
            // constructor.
            out.writeByte(if (this.checked) 1.toByte() else 0.toByte())
        }

        /**
         * Naming the companion CREATOR makes it the static CREATOR field that Parcelable lookup
         * needs.
         */
        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel): SavedState {
                return SavedState(parcel)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls<SavedState?>(size)
            }
        }
    }

    companion object {
        private val STATE_CHECKED = intArrayOf(android.R.attr.state_checked)
    }
}
