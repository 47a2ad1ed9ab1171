/*
 * Turns a configuration's set fields into typed parameter objects for iteration.
 */
package io.gallero.sdk.ui.view.camera.configuration.json

/**
 * listOfNotNull drops unset fields, so an all-null configuration yields an empty list; the order
 * follows the field declarations.
 */
internal fun DocumentScannerNativeConfiguration.getIterator(): List<DocumentScannerNativeParam> =
    listOfNotNull(
        this.delayAfterFocusCompleteMs?.let { DocumentScannerNativeParam.DelayAfterFocusCompleteMs(it) },
        this.drawPolygonShadows?.let { DocumentScannerNativeParam.DrawPolygonShadows(it) },
        this.shutterSoundEnabled?.let { DocumentScannerNativeParam.ShutterSoundEnabled(it) },
        this.forceMaxSnappingSize?.let { DocumentScannerNativeParam.ForceMaxSnappingSize(it) },
        this.hardwareSnapButton?.let { DocumentScannerNativeParam.HardwareSnapButton(it) }
    )
