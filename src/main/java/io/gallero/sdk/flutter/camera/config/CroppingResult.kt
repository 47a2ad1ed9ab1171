/*
 * Pairs an immutable point polygon with an integer rotation count.
 */
package io.gallero.sdk.flutter.camera.config

import android.graphics.PointF

class CroppingResult(
    val polygon: List<PointF>,
    val rotationTimesCw: Int
)
