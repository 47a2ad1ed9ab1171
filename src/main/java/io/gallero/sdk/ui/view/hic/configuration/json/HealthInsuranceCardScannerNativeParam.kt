/*
 * Closed set of native options, each carrying its own value, unlike the JSON parameter enum.
 */
package io.gallero.sdk.ui.view.hic.configuration.json

sealed class HealthInsuranceCardScannerNativeParam {
    class CancelButtonIcon(val value: Int) : HealthInsuranceCardScannerNativeParam()
}
