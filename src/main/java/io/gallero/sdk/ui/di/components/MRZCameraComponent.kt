/*
 * Defines how the MRZ scanner screen receives its dependencies.
 */
package io.gallero.sdk.ui.di.components

import io.gallero.sdk.ui.view.mrz.MRZScannerActivity

/**
 * Dependencies of the MRZScannerActivity screen; built by DaggerMRZCameraComponent on top of [SDKUIComponent].
 */
interface MRZCameraComponent {
    /**
     * Fills the activity's injected fields before use.
     */
    fun inject(activity: MRZScannerActivity)
}
