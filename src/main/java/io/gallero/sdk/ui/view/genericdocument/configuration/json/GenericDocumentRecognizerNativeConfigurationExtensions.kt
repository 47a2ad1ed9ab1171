/*
 * Turns the native configuration into a list of set parameters together with their values; an
 * unset cancelButtonIcon yields an empty list.
 */
@file:JvmName("GenericDocumentRecognizerNativeConfigurationKt")

package io.gallero.sdk.ui.view.genericdocument.configuration.json

fun GenericDocumentRecognizerNativeConfiguration.getIterator(): List<GenericDocumentRecognizerNativeParam> {
    return listOfNotNull(
        cancelButtonIcon?.let { GenericDocumentRecognizerNativeParam.CancelButtonIcon(it) },
    )
}
