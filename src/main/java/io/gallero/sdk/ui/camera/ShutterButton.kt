/*
 * Shows a round shutter button that switches between two inflated sub-buttons. The auto variant
 * has two images that spin endlessly in opposite directions; the manual variant is static. Mode,
 * drawable and colors are read once from XML attributes in init and can later be changed through
 * the customization setters. showAutoButton and showManualButton set the mode, update visibility,
 * and start or stop the spin. The oval outline follows the view size in onSizeChanged, and running
 * animators are cancelled when the view leaves its window.
 */
package io.gallero.sdk.ui.camera

import android.animation.ObjectAnimator
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorInt
import resources.R

/**
 * Takes a non-null AttributeSet, which init reads against the ShutterButton styleable.
 */
class ShutterButton(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    companion object {
        /**
         * One outer turn takes 3600 ms and one inner turn 2500 ms, so the two rings differ in
         * speed as well as direction.
         */
        private const val outerRotationDurationMs = 3600
        private const val innerRotationDurationMs = 2500
        private val defaultMode = ShutterButtonMode.Auto
    }

    private val autoOuterView: ImageView
    private val autoInnerView: ImageView
    private val manualView: ImageView
    private val autoButton: View
    private val manualButton: View

    /**
     * Starts as Auto and is overwritten from XML in init. After that, only showAutoButton and
     * showManualButton change it.
     */
    private var mode: ShutterButtonMode = defaultMode

    private val innerAnimator: ObjectAnimator
    private val outerAnimator: ObjectAnimator

    /**
     * attrValue is the integer stored in the shutterButtonMode XML attribute: 0 maps to Auto, 1 to
     * Manual.
     */
    enum class ShutterButtonMode(val attrValue: Int) {
        Auto(0), Manual(1);
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.shutter_button, this, true)

        autoOuterView = findViewById(R.id.take_picture_auto_outer)
        autoInnerView = findViewById(R.id.take_picture_auto_inner)
        manualView = findViewById(R.id.take_picture_manual)
        autoButton = findViewById(R.id.takePictureAutoBtn)
        manualButton = findViewById(R.id.takePictureManualBtn)

        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.ShutterButton, 0, 0)
        try {
            // If no drawable is given, the inflated manual image stays as it is.
            a.getDrawable(R.styleable.ShutterButton_manualButtonDrawable)?.let {
                setManualButtonDrawable(it)
            }
            // Reading with default 0 makes 0 mean "not set", so a fully transparent color given in
            // XML is also ignored and the layout's own color is kept.
            a.getColor(R.styleable.ShutterButton_shutterButtonManualOuterColor, 0).let {
                if (it != 0) setShutterButtonManualOuterColor(it)
            }
            a.getColor(R.styleable.ShutterButton_shutterButtonManualInnerColor, 0).let {
                if (it != 0) setShutterButtonManualInnerColor(it)
            }
            a.getColor(R.styleable.ShutterButton_shutterButtonAutoOuterColor, 0).let {
                if (it != 0) setShutterButtonAutoOuterColor(it)
            }
            a.getColor(R.styleable.ShutterButton_shutterButtonAutoInnerColor, 0).let {
                if (it != 0) setShutterButtonAutoInnerColor(it)
            }

            val modeVal = a.getInt(R.styleable.ShutterButton_shutterButtonMode, defaultMode.attrValue)
            // An unknown integer, for example 5, matches no entry and falls back to Auto.
            mode = ShutterButtonMode.values().find { it.attrValue == modeVal } ?: defaultMode

            // Visibility is applied before the animators exist, and no animation starts in init.
            // An Auto button therefore stays still until showAutoButton or startAnimations is
            // called.
            updateButtonVisibility()
        } finally {
            // Recycling in finally releases the TypedArray even if a setter throws, for example
            // when a background is not a GradientDrawable.
            a.recycle()
        }

        // Turns 0 to 360 degrees and restarts at 0. Since 360 and 0 are the same angle the restart
        // is seamless, and the linear interpolator keeps the speed constant across it.
        innerAnimator = ObjectAnimator.ofFloat(autoInnerView, "rotation", 0f, 360f).apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            duration = innerRotationDurationMs.toLong()
            interpolator = LinearInterpolator()
        }

        // Runs 360 to 0, so the outer ring turns against the inner one.
        outerAnimator = ObjectAnimator.ofFloat(autoOuterView, "rotation", 360f, 0f).apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            duration = outerRotationDurationMs.toLong()
            interpolator = LinearInterpolator()
        }
    }


    // region Animations
    fun startAnimations() {
        innerAnimator.start()
        outerAnimator.start()
    }

    /**
     * cancel leaves each image at whatever angle it had reached.
     */
    fun stopAnimations() {
        innerAnimator.cancel()
        outerAnimator.cancel()
    }
    // endregion

    // region Visibility
    fun updateButtonVisibility() {
        when (mode) {
            ShutterButtonMode.Auto -> {
                manualButton.visibility = View.GONE
                autoButton.visibility = View.VISIBLE
            }
            ShutterButtonMode.Manual -> {
                manualButton.visibility = View.VISIBLE
                autoButton.visibility = View.GONE
            }
        }
    }
    // endregion

    // region View lifecycle
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only animators that are running are cancelled, and this happens after super has run.
        if (innerAnimator.isRunning) innerAnimator.cancel()
        if (outerAnimator.isRunning) outerAnimator.cancel()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // An existing ShutterOutline is reused. A new one is created only when the provider is
        // null or of another type, and its size is then updated to the new bounds.
        if (outlineProvider == null || outlineProvider !is ShutterOutline) {
            outlineProvider = ShutterOutline(w, h)
        }

        (outlineProvider as ShutterOutline).let { shutterOutline ->
            shutterOutline.width = w
            shutterOutline.height = h
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    inner class ShutterOutline(var width: Int, var height: Int) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setOval(0, 0, width, height)
        }
    }
    // endregion

    // region Customization API
    fun setManualButtonDrawable(drawable: Drawable) {
        manualView.setImageDrawable(drawable)
    }

    fun setShutterButtonManualInnerColor(@ColorInt color: Int) {
        manualView.setColorFilter(color)

    }

    /**
     * mutate gives this background its own drawable state, so recoloring does not affect other
     * views that share the same drawable resource. The cast throws if the background is not a
     * GradientDrawable.
     */
    fun setShutterButtonManualOuterColor(@ColorInt color: Int) {
        ((manualButton.background as GradientDrawable).mutate() as GradientDrawable).setColor(color)

    }

    /**
     * Both rotating images, outer and inner, are tinted with the same color.
     */
    fun setShutterButtonAutoInnerColor(@ColorInt color: Int) {
        autoOuterView.setColorFilter(color)
        autoInnerView.setColorFilter(color)
    }

    /**
     * Uses the same mutate-then-recolor step as the manual outer color, applied to the auto
     * button's background.
     */
    fun setShutterButtonAutoOuterColor(@ColorInt color: Int) {
        ((autoButton.background as GradientDrawable).mutate() as GradientDrawable).setColor(color)

    }
    // endregion

    // region Public API
    fun showAutoButton() {
        // The mode is assigned before updateButtonVisibility reads it.
        mode = ShutterButtonMode.Auto
        updateButtonVisibility()
        startAnimations()
    }

    fun showManualButton() {
        mode = ShutterButtonMode.Manual
        updateButtonVisibility()
        // The spin stops because the auto views are now hidden.
        stopAnimations()
    }
    // endregion
}
