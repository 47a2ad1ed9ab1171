/*
 * Serializable decoder that turns a BarcodeItem2 into BarcodeItemDetails.
 */
package quarovel

import java.io.Serializable

interface BarcodeFormattedDataDecoder : Serializable {
    fun decodeFormattedData(barcodeItem: BarcodeItem2): BarcodeItemDetails
}
