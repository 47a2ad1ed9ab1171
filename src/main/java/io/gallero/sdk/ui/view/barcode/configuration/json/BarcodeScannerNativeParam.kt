package io.gallero.sdk.ui.view.barcode.configuration.json

import app.barcode.BarcodeFilter2
import quarovel.MsiPlesseyChecksumAlgorithm

/**
 * Each subclass carries one non-null value of a native configuration option. The type lets callers
 * use exhaustive when branches over the options.
 */
sealed class BarcodeScannerNativeParam {
    /**
     * Delay in ms between successful autofocus and before scanning is enabled.
     */
    class DelayAfterFocusCompleteMs(val value: Long) : BarcodeScannerNativeParam()

    /**
     * Additional (non-default) MSI Plessey checksum algorithms
     */
    class MsiPlesseyChecksumAlgorithms(val value: Set<MsiPlesseyChecksumAlgorithm>) : BarcodeScannerNativeParam()

    /**
     * Cancel button icon
     */
    class CancelButtonIcon(val value: Int) : BarcodeScannerNativeParam()

    /**
     * Additional barcode filter
     */
    class BarcodeFilter(val value: Class<out BarcodeFilter2>) : BarcodeScannerNativeParam()

    /**
     * The camera zoom ratio for camera preview.
     */
    class CameraZoomRatio(val value: Float) : BarcodeScannerNativeParam()
}
