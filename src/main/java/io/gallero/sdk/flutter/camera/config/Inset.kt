/*
 * @Keep keeps the class and field names through shrinking, which name-based JSON mapping needs.
 */
package io.gallero.sdk.flutter.camera.config

import androidx.annotation.Keep

/**
 * Insets in dp as Flutter sends them (`{left, top, right, bottom}`); a missing side is null.
 */
@Keep
class Inset {
    var left: Int? = null
    var top: Int? = null
    var right: Int? = null
    var bottom: Int? = null
}
