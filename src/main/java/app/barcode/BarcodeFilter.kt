package app.barcode

open class BarcodeFilter : BarcodeFilter2 {

    /**
     * Rejects a barcode already in the list with the same format, raw bytes and extensions.
     */
    override fun canAdd(
        barcode: quarovel.BarcodeItem2,
        addedBarcodes: MutableList<quarovel.BarcodeItem2>
    ): Boolean {
        if (!isAllowed(barcode)) return false
        return addedBarcodes.find {
            it.format == barcode.format
                    && it.rawBytes.contentEquals(barcode.rawBytes)
                    && it.extensions == barcode.extensions
        } == null
    }

    /**
     * The base filter allows every barcode.
     */
    open fun isAllowed(barcode: quarovel.BarcodeItem2): Boolean = true
}
