/*
 * Lists the native parameters set on a VinScannerNativeConfiguration, empty when cancelButtonIcon
 * is null.
 */
package io.gallero.sdk.ui.view.vin.configuration.json

val VinScannerNativeConfiguration.iterator: List<VinScannerNativeParam>
    get() =
        listOfNotNull(
            cancelButtonIcon?.let { VinScannerNativeParam.CancelButtonIcon(it) },
        )
