/*
 * Bridges the screen's blocking mapper call to the suspending Dart request. runBlocking holds the
 * screen's thread until the answer arrives.
 */
package io.gallero.sdk.flutter

import kotlinx.coroutines.runBlocking
import quarovel.BarcodeFormattedDataDecoder
import quarovel.BarcodeItem2
import quarovel.BarcodeItemDetails

/**
 * The formatted-data mapper that the batch barcode screen gets when Flutter starts it: the Dart
 * side answers each item's title and subtitle ([decodeFormattedDataJob]). Called by the screen off
 * the main thread; without a Dart side it shows the format and the text.
 */
class FlutterBarcodeFormattedDataDecoder : BarcodeFormattedDataDecoder {

    /**
     * A null answer falls back to the barcode format's name as the title and the item's text as
     * the subtitle.
     */
    override fun decodeFormattedData(barcodeItem: BarcodeItem2): BarcodeItemDetails =
        runBlocking { decodeFormattedDataJob(barcodeItem) }
            ?: BarcodeItemDetails(barcodeItem.barcodeFormat.name, barcodeItem.text)
}
