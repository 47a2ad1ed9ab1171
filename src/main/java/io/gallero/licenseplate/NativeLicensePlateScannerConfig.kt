/*
 * Holds the settings sent to the native scanner. scannerStrategy holds a
 * NativeLicensePlateScanStrategy nativeId and defaults to ML.
 */
package io.gallero.licenseplate

internal data class NativeLicensePlateScannerConfig(
        val minimumNumberOfRequiredFramesWithEqualScanResult: Int,
        val maximumNumberOfAccumulatedFrames: Int,
        val scannerStrategy: Int = NativeLicensePlateScanStrategy.LicensePlateML.nativeId,
        val shouldProvideCroppedImage: Boolean = true
)
