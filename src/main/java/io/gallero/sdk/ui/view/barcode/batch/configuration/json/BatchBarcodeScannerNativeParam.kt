/*
 * Gives each scanner setting that carries a typed value its own subclass of one sealed type, so a
 * when over the parent can match every case exhaustively and read each value already typed.
 */
package io.gallero.sdk.ui.view.barcode.batch.configuration.json

import app.barcode.BarcodeFilter2
import quarovel.BarcodeFormattedDataDecoder
import quarovel.MsiPlesseyChecksumAlgorithm

internal sealed class BatchBarcodeScannerNativeParam {
    class DelayAfterFocusCompleteMs(val value: Long) : BatchBarcodeScannerNativeParam()
    class SuccessfulDetectionInterval(val value: Long) : BatchBarcodeScannerNativeParam()
    class MsiPlesseyChecksumAlgorithms(val value: Set<MsiPlesseyChecksumAlgorithm>) : BatchBarcodeScannerNativeParam()
    class CancelButtonIcon(val value: Int) : BatchBarcodeScannerNativeParam()
    /**
     * Holds a class object, not an instance of the filter.
     */
    class BarcodeFilter(val value: Class<out BarcodeFilter2>) : BatchBarcodeScannerNativeParam()
    class FormattedDataMapper(val value: Class<out BarcodeFormattedDataDecoder>) : BatchBarcodeScannerNativeParam()
    class CameraZoomRatio(val value: Float) : BatchBarcodeScannerNativeParam()
}
