/*
 * Lists the native options that are set, wrapping a non-null cancelButtonIcon with its value; a
 * null icon yields an empty list.
 */
@file:JvmName("HealthInsuranceCardScannerNativeConfigurationKt")

package io.gallero.sdk.ui.view.hic.configuration.json

fun HealthInsuranceCardScannerNativeConfiguration.getIterator(): List<HealthInsuranceCardScannerNativeParam> =
    listOfNotNull(
        this.cancelButtonIcon?.let { HealthInsuranceCardScannerNativeParam.CancelButtonIcon(it) }
    )
