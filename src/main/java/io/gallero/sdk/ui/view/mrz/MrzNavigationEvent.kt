/*
 * Navigation events specific to the MRZ screen; MrzScanned carries the accepted document to the
 * view.
 */
package io.gallero.sdk.ui.view.mrz

import io.gallero.mrzscanner.model.MRZGenericDocument
import io.gallero.sdk.ui.utils.Event

sealed class MrzNavigationEvent : Event {
    data class MrzScanned(
        val mrzRecognitionResult: MRZGenericDocument
    ) : MrzNavigationEvent()
}
