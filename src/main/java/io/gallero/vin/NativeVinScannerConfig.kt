/*
 * Holds the values that jniSetConfiguration sends to the native scanner.
 */
package io.gallero.vin

data class NativeVinScannerConfig(
    val minimumNumberOfRequiredFramesWithEqualRecognitionResult: Int,
    val maximumNumberOfAccumulatedFrames: Int,
    val ocrResolutionLimit: Int
) {
}
