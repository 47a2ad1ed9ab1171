/*
 * Navigation events of the VIN scanner; VinScanned carries a single scan result.
 */
package io.gallero.sdk.ui.view.vin

import vin.VinScanResult

import io.gallero.sdk.ui.utils.Event

internal sealed class VinScannerNavigationEvent : Event {
    data class VinScanned(val result: VinScanResult) : VinScannerNavigationEvent()
}
