/*
 * Lists the native scanner settings that are set, each wrapping its value. When cancelButtonIcon
 * is null the list is empty.
 */
@file:JvmName("MedicalCertificateScannerNativeConfigurationKt")

package io.gallero.sdk.ui.view.mc.configuration.json

fun MedicalCertificateScannerNativeConfiguration.getIterator() : List<MedicalCertificateScannerNativeParam> {
    return listOfNotNull(
            cancelButtonIcon?.let { MedicalCertificateScannerNativeParam.CancelButtonIcon(it) }
    )
}
