/*
 * Holds optional cropping view styling with string colors and an Inset; every field starts as
 * null.
 */
package io.gallero.sdk.flutter.camera.config

import androidx.annotation.Keep

@Keep
class CroppingViewConfig {
    var anchorPointsColor: String? = null
    var borderInsets: Inset? = null
    var edgeColor: String? = null
    var edgeColorOnLine: String? = null
    var edgeLineWidth: Float? = null
}
