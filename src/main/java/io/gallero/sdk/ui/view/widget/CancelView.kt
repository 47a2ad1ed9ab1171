/*
 * A FrameLayout that inflates a cancel layout holding a text button, cancelBtn, and an icon
 * button, cancelIconBtn. setText and setImageDrawableResource each show one of these buttons and
 * hide the other, so whichever was called last decides what appears. Click listeners and colors go
 * to both children, so they still apply after a switch between text and icon.
 */
package io.gallero.sdk.ui.view.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import io.gallero.sdk.ui.base.databinding.GalleroCancelButtonBinding

/** Widget for the cancel button. */
class CancelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Passing this with attachToParent true adds the inflated buttons as children of this view.
     */
    val binding: GalleroCancelButtonBinding = GalleroCancelButtonBinding.inflate(LayoutInflater.from(context), this, true)

    var isAllCaps: Boolean
        get() = binding.cancelBtn.isAllCaps
        set(value) {
            binding.cancelBtn.isAllCaps = value
        }

    fun setText(text: String) {
        binding.cancelBtn.text = text
        // An empty string hides the text button too, and since the icon is also hidden, nothing is
        // shown.
        binding.cancelBtn.visibility = if (text != "") View.VISIBLE else View.GONE
        binding.cancelIconBtn.visibility = View.GONE
    }

    fun setImageDrawableResource(@DrawableRes drawableRes: Int) {
        binding.cancelIconBtn.setImageDrawable(ContextCompat.getDrawable(binding.cancelBtn.context, drawableRes))
        binding.cancelIconBtn.visibility = View.VISIBLE
        binding.cancelBtn.visibility = View.GONE
    }

    fun setColorFilter(@ColorInt iconButtonState: Int, @ColorInt textColor: Int) {
        binding.cancelBtn.setTextColor(textColor)
        binding.cancelIconBtn.setColorFilter(iconButtonState)
    }

    fun setColorFilter(iconButtonState: ColorStateList, @ColorInt textColor: Int) {
        binding.cancelBtn.setTextColor(textColor)
        binding.cancelIconBtn.setColorFilter(iconButtonState)
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // The wrapper passes the clicked child, not this CancelView, to the listener. Even a null
        // listener installs the wrappers.
        binding.cancelBtn.setOnClickListener { l?.onClick(it) }
        binding.cancelIconBtn.setOnClickListener { l?.onClick(it) }
    }

    override fun hasOnClickListeners(): Boolean {
        // This is true only when both children have a listener. After setOnClickListener(null) it
        // still returns true, because the wrappers remain.
        return binding.cancelBtn.hasOnClickListeners() && binding.cancelIconBtn.hasOnClickListeners()
    }
}
