/*
 * Defines how the VIN scanner screen gets its injected dependencies.
 */
package io.gallero.sdk.ui.di.components

import io.gallero.sdk.ui.view.vin.VinScannerActivity

/**
 * Dependencies of the VinScannerActivity screen; built by DaggerVinScannerComponent on top of [SDKUIComponent].
 */
interface VinScannerComponent {
    /**
     * Fills the activity's fields before they are used.
     */
    fun inject(activity: VinScannerActivity)
}
