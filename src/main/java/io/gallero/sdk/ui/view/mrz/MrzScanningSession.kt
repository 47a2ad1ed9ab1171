/*
 * Carries accepted MRZ documents from the camera view model to observers through a shared flow
 * with no replay, so collectors see only results emitted after they subscribe.
 */
package io.gallero.sdk.ui.view.mrz

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

import io.gallero.mrzscanner.model.MRZGenericDocument

class MrzScanningSession {

    private val scannedMrzSubject = MutableSharedFlow<MRZGenericDocument>()

    public fun observeMrzScanningResults(): SharedFlow<MRZGenericDocument> = scannedMrzSubject

    suspend fun pushNewMrzScanningResult(mrzScanningResult: MRZGenericDocument) {
        scannedMrzSubject.emit(mrzScanningResult)
    }

}
