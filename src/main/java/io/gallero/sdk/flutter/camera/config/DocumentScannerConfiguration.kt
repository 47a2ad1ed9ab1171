/*
 * Holds optional document scanner settings such as auto-snap behaviour, score thresholds and image
 * size limits; every property starts as null, meaning unset.
 */
package io.gallero.sdk.flutter.camera.config

import androidx.annotation.Keep
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import io.gallero.sdk.persistence.PageStorageProcessor

@Keep
class DocumentScannerConfiguration {
    var acceptedAngleScore: Float? = null
    var acceptedSizeScore: Float? = null
    var autoSnapEnabled: Boolean? = null
    var autoSnapSensitivity: Float? = null
    var detectDocumentAfterSnap: Boolean? = null
    var documentImageSizeLimit: PageStorageProcessor.Configuration.Size? = null
    var ignoreBadAspectRatio: Boolean? = null
    var originalImageSizeLimit: PageStorageProcessor.Configuration.Size? = null
    /**
     * Internal visibility limits access to this module, unlike the other public properties.
     */
    internal var requiredAspectRatios: List<PageAspectRatio>? = null
}
