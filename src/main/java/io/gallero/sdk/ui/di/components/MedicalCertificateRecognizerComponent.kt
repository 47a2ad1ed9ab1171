/*
 * Defines how the medical certificate recognizer screen gets its injected objects and
 * dependencies.
 */
package io.gallero.sdk.ui.di.components

import io.gallero.sdk.ui.view.mc.MedicalCertificateRecognizerActivity

/**
 * Dependencies of the MedicalCertificateRecognizerActivity screen; built by DaggerMedicalCertificateRecognizerComponent on top of [SDKUIComponent].
 */
interface MedicalCertificateRecognizerComponent {
    /**
     * Fills the activity's fields; it must run before they are used.
     */
    fun inject(activity: MedicalCertificateRecognizerActivity)
}
