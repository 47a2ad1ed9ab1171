/*
 * Turns the native configuration into a one-element list holding CancelButtonIcon with its id, or
 * an empty list when no icon is set.
 */
package io.gallero.sdk.ui.view.mrz.configuration.json

fun MrzScannerNativeConfiguration.getIterator(): List<MrzScannerNativeParam> = listOfNotNull(
        cancelButtonIcon?.let { MrzScannerNativeParam.CancelButtonIcon(it) }
)
