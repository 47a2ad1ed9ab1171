/*
 * An image button that reads a src_tint color list from XML and applies it to the image as a color
 * filter. A non-stateful list is applied once while the view is inflated. A stateful list is
 * resolved again against the current drawable state on each drawableStateChanged, so states added
 * by subclasses, such as the checked state of CheckableImageButton, pick their matching color.
 */
package io.gallero.sdk.ui.utils

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import io.gallero.sdk.ui.base.R

@SuppressLint("AppCompatCustomView", "Recycle", "RestrictedApi")
open class TintableImageButton : AppCompatImageButton {

    /**
     * Null means no tint is managed, and then neither drawableStateChanged nor updateTintColor
     * changes the filter.
     */
    private var tint: ColorStateList? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs, 0)
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun init(context: Context, set: AttributeSet, defStyle: Int) {
        val array = context.obtainStyledAttributes(set,
                R.styleable.TintableImageButton, defStyle, 0)

        try {
            tint = array.getColorStateList(
                    R.styleable.TintableImageButton_src_tint)

            // A stateful list is not applied here; it takes effect the next time
            // drawableStateChanged runs.
            if (tint != null) {
                if (!tint!!.isStateful) {
                    updateTintColor()
                }
            }
        } finally {
            array.recycle()
        }
    }

    private fun updateTintColor() {
        tint?.let {
            // Uses 0 as the color when the list has no entry for the current state.
            val color = it.getColorForState(drawableState, 0)
            setColorFilter(color)
        }

    }

    /**
     * Runs after the superclass has updated its state, so drawableState already holds the new set
     * of states when the tint is resolved.
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()

        tint?.let {
            if (it.isStateful) {
                updateTintColor()
            }
        }
    }

    /**
     * Overloads ImageView's int version. It replaces the stored list and applies it to the current
     * state at once, and passing null leaves the filter already set in place.
     */
    fun setColorFilter(tint: ColorStateList?) {
        this.tint = tint
        updateTintColor()
    }

}
