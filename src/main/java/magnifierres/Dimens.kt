/*
 * Exposes the magnifier dimension ids as static fields for Java callers.
 */
package magnifierres

import res.R

/**
 * Dimension ids of [io.gallero.sdk.ui.MagnifierView].
 */
object Dimens {
    @JvmField
    val magnifierRadius: Int = R.dimen.magnifier_radius
    @JvmField
    val magnifierMargin: Int = R.dimen.magnifier_margin
}
