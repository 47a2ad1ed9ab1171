/*
 * Carries the text, confidence and validation flag returned from jniScanNv21.
 */
package io.gallero.vin

data class NativeVinScanResult(
    val rawString: String,
    val confidenceValue: Double,
    val validationSuccessful: Boolean
) {
}
