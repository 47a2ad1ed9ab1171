package io.gallero.sdk.ui.view.vin.configuration.json

/**
 * Parameters which are passed as Android native types.
 */
sealed class VinScannerNativeParam {
    /**
     * Holds the resource id taken from VinScannerNativeConfiguration.cancelButtonIcon.
     */
    class CancelButtonIcon(val value: Int) : VinScannerNativeParam()
}
