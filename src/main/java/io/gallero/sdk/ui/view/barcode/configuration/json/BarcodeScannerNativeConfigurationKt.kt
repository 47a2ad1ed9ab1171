/*
 * Wraps each non-null property of a BarcodeScannerNativeConfiguration in the matching
 * BarcodeScannerNativeParam, carrying its value. Unset properties are left out.
 */
package io.gallero.sdk.ui.view.barcode.configuration.json

fun BarcodeScannerNativeConfiguration.getIterator(): List<BarcodeScannerNativeParam> {
    // The order here puts the algorithms first, not the property order of the class.
    return listOfNotNull(
        msiPlesseyChecksumAlgorithms?.let { BarcodeScannerNativeParam.MsiPlesseyChecksumAlgorithms(it) },
        cancelButtonIcon?.let { BarcodeScannerNativeParam.CancelButtonIcon(it) },
        barcodeFilter?.let { BarcodeScannerNativeParam.BarcodeFilter(it) },
        delayAfterFocusCompleteMs?.let { BarcodeScannerNativeParam.DelayAfterFocusCompleteMs(it) },
        cameraZoomRatio?.let { BarcodeScannerNativeParam.CameraZoomRatio(it) }
    )
}

/**
 * The name avoids a JVM signature clash with getIterator, as in the JSON variant.
 */
@get:JvmName("iteratorList")
val BarcodeScannerNativeConfiguration.iterator: List<BarcodeScannerNativeParam>
    get() = getIterator()
