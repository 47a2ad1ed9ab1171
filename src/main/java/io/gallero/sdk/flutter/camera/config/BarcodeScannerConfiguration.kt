/*
 * Groups barcode scanner settings, including the nested additional parameters; every property
 * except the image generation type is nullable and starts as null.
 */
package io.gallero.sdk.flutter.camera.config

import androidx.annotation.Keep
import quarovel.BarcodeFormat
import quarovel.DocumentFormat
import quarovel.EngineMode
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeImageGenerationType

@Keep
class BarcodeScannerConfiguration {

    var acceptedDocumentFormats: List<DocumentFormat>? = null
    var autoSnappingSensitivity: Float? = null
    var barcodeFormats: List<BarcodeFormat>? = null
    var additionalParameters: BarcodeScannerAdditionalConfiguration? = null
    var engineMode: EngineMode? = null
    /**
     * Unlike the other fields, this one is non-null and defaults to NONE.
     */
    var barcodeImageGenerationType: BarcodeImageGenerationType = BarcodeImageGenerationType.NONE
}
