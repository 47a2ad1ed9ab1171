/*
 * Wraps a non-null cancelButtonIcon in a CheckScannerNativeParam carrying its value; a null icon
 * yields an empty list.
 */
@file:JvmName("CheckScannerNativeConfigurationKt")

package io.gallero.sdk.ui.view.check.configuration.json

internal val CheckScannerNativeConfiguration.iterator: List<CheckScannerNativeParam>
    get() = listOfNotNull(
        cancelButtonIcon?.let(CheckScannerNativeParam::CancelButtonIcon),
    )
