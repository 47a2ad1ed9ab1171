/*
 * Defines how the health insurance card scanner screen gets its injected dependencies.
 */
package io.gallero.sdk.ui.di.components

import io.gallero.sdk.ui.view.hic.HealthInsuranceCardScannerActivity

/**
 * Dependencies of the HealthInsuranceCardScannerActivity screen; built by DaggerHealthInsuranceCardCameraComponent on top of [SDKUIComponent].
 */
interface HealthInsuranceCardCameraComponent {
    /**
     * Fills the activity's fields from the graph before they are used.
     */
    fun inject(activity: HealthInsuranceCardScannerActivity)
}
