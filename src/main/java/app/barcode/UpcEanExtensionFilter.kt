/*
 * Allows only barcodes with an UpcEanExtension metadata key; the base duplicate check still
 * applies.
 */
package app.barcode

class UpcEanExtensionFilter : BarcodeFilter() {

    override fun isAllowed(barcode: quarovel.BarcodeItem2): Boolean {
        return barcode.metadata.containsKey(quarovel.BarcodeExtension.UpcEanExtension)
    }
}
