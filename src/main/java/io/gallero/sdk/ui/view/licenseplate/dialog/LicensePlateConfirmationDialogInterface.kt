package io.gallero.sdk.ui.view.licenseplate.dialog

import io.gallero.sdk.ui.view.licenseplate.entity.LicensePlateScannerResult

/**
 * Callback result interface
 */
interface LicensePlateConfirmationDialogInterface {
    /**
     * Called when the recognized result is accepted.
     *
     * @param result [LicensePlateScannerResult].
     */
    fun onLicensePlateConfirmed(result: LicensePlateScannerResult)

    /**
     * Called when the recognized result is rejected.
     */
    fun onLicensePlateRejected()
}
