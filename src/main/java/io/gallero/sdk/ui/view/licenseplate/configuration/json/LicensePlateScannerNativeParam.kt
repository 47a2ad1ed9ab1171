/*
 * Sealed carrier for native setting values; CancelButtonIcon holds an Int.
 */
package io.gallero.sdk.ui.view.licenseplate.configuration.json

internal sealed class LicensePlateScannerNativeParam {
    class CancelButtonIcon(val value: Int) : LicensePlateScannerNativeParam()
}
