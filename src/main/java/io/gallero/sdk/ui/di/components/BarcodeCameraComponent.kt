/*
 * Defines how the single barcode scanner screen receives its injected fields.
 */
package io.gallero.sdk.ui.di.components

import io.gallero.sdk.ui.view.barcode.BarcodeScannerActivity

/**
 * Dependencies of the BarcodeScannerActivity screen; built by DaggerBarcodeCameraComponent on top of [SDKUIComponent].
 */
interface BarcodeCameraComponent {
    /**
     * Fills the activity's injected fields; call it before they are used.
     */
    fun inject(activity: BarcodeScannerActivity)
}
