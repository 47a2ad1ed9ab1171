package io.gallero.licenseplate

import android.graphics.Bitmap

/**
 * Result of scanning one NV21 frame; built by native code through jniScanNv21, so field names and
 * order are fixed.
 */
internal data class NativeLicensePlateScanResult(
        val countryCode: String, // e.g. "de"
        val licensePlate: String, // e.g. "KA AB 123"
        val rawString: String, // e.g. "KAAB123"
        val confidenceValue: Double,
        val validationSuccessful: Boolean, // licensePlate has been validated
        val croppedImage: Bitmap? // cropped image of license plate
)
