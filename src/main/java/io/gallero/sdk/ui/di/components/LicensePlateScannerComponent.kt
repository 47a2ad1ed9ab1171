/*
 * Defines how the licence plate scanner screen gets its injected objects.
 */
package io.gallero.sdk.ui.di.components

import io.gallero.sdk.ui.view.licenseplate.LicensePlateScannerActivity

/**
 * Dependencies of the LicensePlateScannerActivity screen; built by DaggerLicensePlateScannerComponent on top of [SDKUIComponent].
 */
interface LicensePlateScannerComponent {
    /**
     * Fills the activity's injected fields; call it before they are read.
     */
    fun inject(activity: LicensePlateScannerActivity)
}
