/*
 * Exposes the magnifier drawable id as a static field.
 */
package magnifierres

import res.R

/**
 * Drawable ids of [io.gallero.sdk.ui.MagnifierView].
 */
object Drawables {
    @JvmField
    val defaultMagnifier: Int = R.drawable.gallero_magnifier
}
