/*
 * Carries a recognised card as a navigation event, which the scanner activity returns to its
 * caller.
 */
package io.gallero.sdk.ui.view.hic

import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.ui.utils.Event

sealed class EhicNavigationEvent : Event {
    data class HealthInsuranceCardScanned(val healthInsuranceCardRecognitionResult: HealthInsuranceCardRecognitionResult) :
        EhicNavigationEvent()
}
