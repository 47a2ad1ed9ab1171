/*
 * Runs getFormattedDataJob on the main dispatcher, where Flutter method-channel calls must happen,
 * and suspends until it returns the barcode item's details or null.
 */
package io.gallero.sdk.flutter

import quarovel.BarcodeItem2 as BarcodeItem
import quarovel.BarcodeItemDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun decodeFormattedDataJob(item: BarcodeItem): BarcodeItemDetails? = withContext(
    Dispatchers.Main
) {
    getFormattedDataJob(item)
}
