/*
 * Exposes the magnifier styleable ids as static fields, so Java callers can read them.
 */
package magnifierres

import res.R

/**
 * Styleable ids of [io.gallero.sdk.ui.MagnifierView].
 */
object Styleable {
    @JvmField
    val MagnifierView: IntArray = R.styleable.MagnifierView
    /**
     * The index fields point into the TypedArray that obtainStyledAttributes returns for the
     * MagnifierView array.
     */
    @JvmField
    val MagnifierView_magnifierDrawable: Int = R.styleable.MagnifierView_magnifierDrawable
    @JvmField
    val MagnifierView_magnifierRadius: Int = R.styleable.MagnifierView_magnifierRadius
    @JvmField
    val MagnifierView_magnifierMargin: Int = R.styleable.MagnifierView_magnifierMargin
    @JvmField
    val MagnifierView_enableBounding: Int = R.styleable.MagnifierView_enableBounding
}
