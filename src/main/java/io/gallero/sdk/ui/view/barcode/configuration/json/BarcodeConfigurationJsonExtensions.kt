/*
 * Converts the barcode screen settings between their SDK types and their JSON types, in both
 * directions, for image generation, the confirmation dialog and the selection overlay. Enums cross
 * over by constant name through valueOf, and colours cross over through toJsonColor and toSdk. The
 * SDK-to-JSON direction copies every value that has a JSON field. The JSON-to-SDK direction fills
 * every null either with a fixed fallback or with a default taken from the SDK type. None of the
 * functions keeps state, so they can be called in any order.
 */
package io.gallero.sdk.ui.view.barcode.configuration.json

import io.gallero.sdk.ui.configuration.json.JsonBarcodeDialogFormat
import io.gallero.sdk.ui.configuration.json.JsonBarcodeImageGenerationType
import io.gallero.sdk.ui.configuration.json.JsonBarcodeOverlayTextFormat
import io.gallero.sdk.ui.configuration.json.JsonConfirmationDialogConfiguration
import io.gallero.sdk.ui.configuration.json.JsonSelectionOverlayConfiguration
import io.gallero.sdk.ui.configuration.json.toJsonColor
import io.gallero.sdk.ui.configuration.json.toSdk
import io.gallero.sdk.ui.view.barcode.SelectionOverlayConfiguration
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeImageGenerationType
import io.gallero.sdk.ui.view.barcode.dialog.BarcodeConfirmationDialogConfiguration
import io.gallero.sdk.ui.view.barcode.dialog.BarcodeDialogFormat
import overlay.BarcodeTextFormat

/**
 * valueOf throws IllegalArgumentException when the JSON enum has no constant of the same name, so
 * both enums must keep identical constant names.
 */
fun BarcodeImageGenerationType.toJson(): JsonBarcodeImageGenerationType = JsonBarcodeImageGenerationType.valueOf(name)

/**
 * The same name rule holds here: a JSON constant without an SDK twin makes this call throw.
 */
fun JsonBarcodeImageGenerationType.toSdk(): BarcodeImageGenerationType = BarcodeImageGenerationType.valueOf(name)

/**
 * The dialog and button styles have no counterpart in the screen's dialog settings: they stay null.
 */
fun BarcodeConfirmationDialogConfiguration.toJson() = JsonConfirmationDialogConfiguration(
    resultWithConfirmationEnabled = resultWithConfirmationEnabled,
    dialogTextFormat = JsonBarcodeDialogFormat.valueOf(dialogTextFormat.name),
    confirmationDialogStyle = null,
    confirmButtonTitle = confirmButtonTitle,
    confirmationDialogConfirmButtonStyle = null,
    retryButtonTitle = retryButtonTitle,
    confirmationDialogRetryButtonStyle = null,
    dialogTitle = title,
    dialogMessage = message,
    dialogButtonsAccentColor = buttonsAccentColor?.toJsonColor(),
    confirmButtonFilled = isConfirmButtonFilled,
    confirmButtonFilledTextColor = filledConfirmButtonTextColor?.toJsonColor()
)

/**
 * Unset JSON values take the defaults of [BarcodeConfirmationDialogConfiguration].
 */
fun JsonConfirmationDialogConfiguration.toSdk() = BarcodeConfirmationDialogConfiguration(
    resultWithConfirmationEnabled = resultWithConfirmationEnabled ?: false,
    title = dialogTitle,
    message = dialogMessage,
    confirmButtonTitle = confirmButtonTitle,
    retryButtonTitle = retryButtonTitle,
    buttonsAccentColor = dialogButtonsAccentColor?.toSdk(),
    isConfirmButtonFilled = confirmButtonFilled ?: false,
    filledConfirmButtonTextColor = confirmButtonFilledTextColor?.toSdk(),
    dialogTextFormat = dialogTextFormat?.let { BarcodeDialogFormat.valueOf(it.name) } ?: BarcodeDialogFormat.TYPE_AND_CODE
)

/**
 * The three base colours are always written; the three highlighted colours are written only when
 * set and otherwise stay null in the JSON.
 */
fun SelectionOverlayConfiguration.toJson() = JsonSelectionOverlayConfiguration(
    overlayEnabled = overlayEnabled,
    automaticSelectionEnabled = automaticSelectionEnabled,
    textFormat = JsonBarcodeOverlayTextFormat.valueOf(textFormat.name),
    polygonColor = polygonColor.toJsonColor(),
    textColor = textColor.toJsonColor(),
    textContainerColor = textContainerColor.toJsonColor(),
    highlightedPolygonColor = highlightedPolygonColor?.toJsonColor(),
    highlightedTextColor = highlightedTextColor?.toJsonColor(),
    highlightedTextContainerColor = highlightedTextContainerColor?.toJsonColor()
)

/**
 * Unset JSON values take the defaults of [SelectionOverlayConfiguration].
 */
fun JsonSelectionOverlayConfiguration.toSdk(): SelectionOverlayConfiguration {
    // Built only so its constructor defaults can be read; every other argument keeps its default,
    // so a JSON with only polygonColor set gets its textColor and textContainerColor from here.
    val defaults = SelectionOverlayConfiguration(overlayEnabled = false)
    // overlayEnabled falls back to false, not to the defaults object, and the highlighted colours
    // have no fallback at all, so an unset one stays null.
    return SelectionOverlayConfiguration(
        overlayEnabled = overlayEnabled ?: false,
        automaticSelectionEnabled = automaticSelectionEnabled ?: defaults.automaticSelectionEnabled,
        textFormat = textFormat?.let { BarcodeTextFormat.valueOf(it.name) } ?: defaults.textFormat,
        polygonColor = polygonColor?.toSdk() ?: defaults.polygonColor,
        textColor = textColor?.toSdk() ?: defaults.textColor,
        textContainerColor = textContainerColor?.toSdk() ?: defaults.textContainerColor,
        highlightedPolygonColor = highlightedPolygonColor?.toSdk(),
        highlightedTextColor = highlightedTextColor?.toSdk(),
        highlightedTextContainerColor = highlightedTextContainerColor?.toSdk()
    )
}
