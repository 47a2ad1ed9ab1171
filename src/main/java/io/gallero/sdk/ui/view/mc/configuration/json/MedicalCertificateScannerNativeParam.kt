/*
 * Typed native scanner setting: CancelButtonIcon carries the icon value itself.
 */
package io.gallero.sdk.ui.view.mc.configuration.json

sealed class MedicalCertificateScannerNativeParam {
    class CancelButtonIcon(val value: Int): MedicalCertificateScannerNativeParam()
}
