/*
 * Holds three optional medical certificate scanner flags, each null until explicitly set.
 */
package io.gallero.sdk.flutter.camera.config

import androidx.annotation.Keep

@Keep
class MedicalCertificateScannerConfiguration {

    var recognizeBarcode: Boolean? = null
    var recognizePatientInfo: Boolean? = null
    var captureHighResolutionImage: Boolean? = null
}
