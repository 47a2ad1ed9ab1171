/*
 * Turns a native configuration into a list of its set options, each wrapping the field's value, so
 * callers see only what was given.
 */
package io.gallero.sdk.ui.view.barcode.batch.configuration.json

/**
 * Lists the native parameters that are set in this configuration.
 */
internal fun BatchBarcodeScannerNativeConfiguration.getIterator(): List<BatchBarcodeScannerNativeParam> {
    // listOfNotNull drops each unset field, so an all-null configuration gives an empty list;
    // order follows these arguments.
    return listOfNotNull(
        msiPlesseyChecksumAlgorithms?.let { BatchBarcodeScannerNativeParam.MsiPlesseyChecksumAlgorithms(it) },
        cancelButtonIcon?.let { BatchBarcodeScannerNativeParam.CancelButtonIcon(it) },
        barcodeFilter?.let { BatchBarcodeScannerNativeParam.BarcodeFilter(it) },
        formattedDataMapper?.let { BatchBarcodeScannerNativeParam.FormattedDataMapper(it) },
        delayAfterFocusCompleteMs?.let { BatchBarcodeScannerNativeParam.DelayAfterFocusCompleteMs(it) },
        successfulDetectionInterval?.let { BatchBarcodeScannerNativeParam.SuccessfulDetectionInterval(it) },
        cameraZoomRatio?.let { BatchBarcodeScannerNativeParam.CameraZoomRatio(it) }
    )
}
