/*
 * Yields a CancelButtonIcon param holding the icon value when cancelButtonIcon is set, and
 * otherwise an empty list.
 */
@file:JvmName("LicensePlateScannerNativeConfigurationKt")

package io.gallero.sdk.ui.view.licenseplate.configuration.json

internal fun LicensePlateScannerNativeConfiguration.getIterator(): List<LicensePlateScannerNativeParam> {
    return listOfNotNull(
        cancelButtonIcon?.let { LicensePlateScannerNativeParam.CancelButtonIcon(it) }
    )
}
