/*
 * Holds optional finder overlay settings: aspect ratio, string colors, insets and line width, each
 * null until set.
 */
package io.gallero.sdk.flutter.camera.config

import androidx.annotation.Keep
import io.gallero.sdk.ui.camera.FinderAspectRatio

@Keep
class FinderConfig {
    var finderAspectRatio: FinderAspectRatio? = null
    var finderBackgroundColor: String? = null
    var finderInsets: Inset? = null
    var finderLineColor: String? = null
    var finderLineWidth: Float? = null
}
