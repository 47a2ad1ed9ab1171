/*
 * Sealed type whose subclasses carry an option together with its value, unlike the value-less
 * parameter enums.
 */
package io.gallero.sdk.ui.view.check.configuration.json

internal sealed class CheckScannerNativeParam {
    class CancelButtonIcon(val value: Int) : CheckScannerNativeParam()
}
