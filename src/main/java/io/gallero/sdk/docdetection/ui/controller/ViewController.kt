/*
 * Extends the live-detection camera controller with lifecycle calls (pause, resume, close) and
 * with the auto-snapping switch and its thresholds: sensitivity, size and angle scores, aspect
 * ratios.
 */
package io.gallero.sdk.docdetection.ui.controller

import io.gallero.sdk.AspectRatio
import io.gallero.sdk.ui.ILiveDetectionCameraController

/**
 * Controls the camera, the contour detection and the auto snapping of a DocumentScannerView.
 */
interface ViewController : ILiveDetectionCameraController {

    fun onPause()

    fun onResume()

    fun closeCamera()

    fun getAutoSnappingEnabled(): Boolean

    fun setAutoSnappingEnabled(enabled: Boolean)

    fun setAutoSnappingSensitivity(sensitivity: Float)

    fun setAcceptedSizeScore(score: Double)

    fun setAcceptedAngleScore(score: Double)

    fun setRequiredAspectRatios(aspectRatios: List<AspectRatio>?)

    fun setIgnoreBadAspectRatio(enabled: Boolean)
}
