/*
 * Turns the set native settings into parameters that carry their values, unlike the value-less
 * JSON markers. Java callers see the function on FinderDocumentScannerNativeConfigurationKt.
 */
@file:JvmName("FinderDocumentScannerNativeConfigurationKt")

package io.gallero.sdk.ui.view.camera.configuration.json

// Native parameters for the values that are set (non-null) in this configuration.
internal fun FinderDocumentScannerNativeConfiguration.getIterator(): List<FinderDocumentScannerNativeParameter> {
    // Null fields are dropped and the order follows this call. An unset configuration gives an
    // empty list.
    return listOfNotNull(
            delayAfterFocusCompleteMs?.let { FinderDocumentScannerNativeParameter.DelayAfterFocusCompleteMs(it) },
            drawPolygonShadows?.let { FinderDocumentScannerNativeParameter.DrawPolygonShadows(it) },
            shutterSoundEnabled?.let { FinderDocumentScannerNativeParameter.ShutterSoundEnabled(it) },
            forceMaxSnappingSize?.let { FinderDocumentScannerNativeParameter.ForceMaxSnappingSize(it) },
            hardwareSnapButton?.let { FinderDocumentScannerNativeParameter.HardwareSnapButton(it) }
    )
}
