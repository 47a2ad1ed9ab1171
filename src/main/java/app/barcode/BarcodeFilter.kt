/*
 * Base filter that allows every barcode and rejects only duplicates of ones already added.
 */
package app.barcode

open class BarcodeFilter : BarcodeFilter2 {

    override fun canAdd(
        barcode: quarovel.BarcodeItem2,
        addedBarcodes: List<quarovel.BarcodeItem2>
    ): Boolean {
        if (!isAllowed(barcode)) return false
        // A duplicate matches format, raw bytes by content, and metadata by equality.
        return addedBarcodes.find {
            it.barcodeFormat == barcode.barcodeFormat
                    && it.rawBytes.contentEquals(barcode.rawBytes)
                    && it.metadata == barcode.metadata
        } == null
    }

    override fun isAllowed(barcode: quarovel.BarcodeItem2): Boolean = true
}
