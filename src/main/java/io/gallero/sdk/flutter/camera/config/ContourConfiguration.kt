/*
 * Carries contour drawing settings as constructor parameters; colors are strings, and each
 * parameter is nullable with no default, so callers must pass every one.
 */
package io.gallero.sdk.flutter.camera.config

import androidx.annotation.Keep

@Keep
class ContourConfiguration(
    var showPolygonInManualMode: Boolean?,
    var strokeColor: String?,
    var strokeOkColor: String?,
    var fillColor: String?,
    var fillOkColor: String?,
    var autoSnapProgressStrokeColor: String?,
    var strokeWidth: Float?,
    var autoSnapProgressStrokeWidth: Float?,
    var cornerRadius: Float?,
    var autoSnapProgressEnabled: Boolean?
)
