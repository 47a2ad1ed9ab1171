/*
 * Holds optional extra barcode scanner settings; every property starts as null, marking it unset.
 */
package io.gallero.sdk.flutter.camera.config

import androidx.annotation.Keep
import quarovel.Gs1Handling
import io.gallero.sdk.ui.configuration.json.JsonMSIPlesseyChecksumAlgorithm

@Keep
class BarcodeScannerAdditionalConfiguration {
    var gs1HandlingMode: Gs1Handling? = null
    var maximumTextLength: Int? = null
    var minimum1DBarcodesQuietZone: Int? = null
    var minimumTextLength: Int? = null
    var msiPlesseyChecksumAlgorithm: JsonMSIPlesseyChecksumAlgorithm? = null
    var stripCheckDigits: Boolean? = null
}
