/*
 * Single callback; what a retry does is left to the hosting activity.
 */
package io.gallero.sdk.ui.view.mc.dialog

/**
 * Implemented by the activity that hosts [MedicalCertificateErrorDialog]; the dialog calls
 * [onRetry] when it is confirmed or cancelled.
 */
interface MedicalCertificateErrorDialogInterface {
    fun onRetry()
}
