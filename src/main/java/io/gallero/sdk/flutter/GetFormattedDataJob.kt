/*
 * Fetches display details for a barcode item through GalleroSdkUiPlugin.getFormattedData,
 * suspending until a result or null arrives.
 */
package io.gallero.sdk.flutter

import quarovel.BarcodeItem2 as BarcodeItem
import quarovel.BarcodeItemDetails

suspend fun getFormattedDataJob(item: BarcodeItem): BarcodeItemDetails? {
    return GalleroSdkUiPlugin.getFormattedData(item)
}
