package io.gallero.sdk.ui.view.mc

import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult as MedicalCertificateResult
import io.gallero.sdk.ui.result.ResultWrapper
import io.gallero.sdk.ui.utils.Event

/**
 * An event triggered from [MedicalCertificateCameraViewModel].
 */
sealed class MedicalCertificateNavigationEvent : Event {

    /**
     * This event is triggered whenever a MC has been scanned successfully
     * and its result has been stored.
     */
    data class MedicalCertificateScanned(
        val rtuResult: ResultWrapper<MedicalCertificateResult>
    ) : MedicalCertificateNavigationEvent()
}
