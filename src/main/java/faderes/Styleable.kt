/*
 * Exposes the FadeAnimationView resource ids as JvmField statics, so Java reads them as plain
 * fields.
 */
package faderes

import res.R

/**
 * Styleable ids of [io.gallero.sdk.ui.FadeAnimationView].
 */
object Styleable {
    @JvmField
    val FadeAnimationView: IntArray = R.styleable.FadeAnimationView
    @JvmField
    val FadeAnimationView_useBounceInterpolator: Int = R.styleable.FadeAnimationView_useBounceInterpolator
}
