/*
 * Hot stream that relays scanned barcode results from a producer to its current collectors. With
 * no replay, results pushed while nobody collects are not kept.
 */
package io.gallero.sdk.ui.view.barcode

import quarovel.BarcodeScanResult
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Relays barcode scanning results to their observers.
 */
class BarcodeScanningSession {

    /**
     * An unbounded extra buffer keeps slow collectors from blocking emitters, but queued results
     * grow memory until consumed.
     */
    private val scannedBarcodeSubject: MutableSharedFlow<BarcodeScanResult> =
        MutableSharedFlow(extraBufferCapacity = Int.MAX_VALUE)

    fun observeBarcodeScanningResults(): SharedFlow<BarcodeScanResult> =
        scannedBarcodeSubject

    fun pushNewBarcodeScanningResult(barcodeScanningResult: BarcodeScanResult) {
        // The Boolean from tryEmit is ignored, and with the unbounded buffer it does not report
        // failure.
        scannedBarcodeSubject.tryEmit(barcodeScanningResult)
    }

}
