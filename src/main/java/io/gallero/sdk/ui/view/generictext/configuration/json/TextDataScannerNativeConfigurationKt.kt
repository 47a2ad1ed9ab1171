/*
 * Lists the native options that are set, in a fixed order, as parameters that carry their own
 * values.
 */
@file:JvmName("TextDataScannerNativeConfigurationKt")

package io.gallero.sdk.ui.view.generictext.configuration.json

/**
 * An object with all three fields null yields an empty list.
 */
fun TextDataScannerNativeConfiguration.getIterator(): List<TextDataScannerNativeParam> = listOf(
    cancelButtonIcon?.let { TextDataScannerNativeParam.CancelButtonIcon(it) },
    validationCallback?.let { TextDataScannerNativeParam.TextValidationCallbackParam(it) },
    cleanRecognitionResultCallback?.let { TextDataScannerNativeParam.CleanResultCallback(it) }
).asSequence()
    .filterNotNull()
    .toList()
