/*
 * Passes every non-EAN/UPC barcode; EAN-13, EAN-8, UPC-A and UPC-E pass only when their text
 * equals getTextWithExtension().
 */
package app.barcode

class UpcEanFilter : BarcodeFilter() {

    override fun isAllowed(barcode: quarovel.BarcodeItem2): Boolean {

        val isEanUpc = (barcode.barcodeFormat == quarovel.BarcodeFormat.EAN_13
                || barcode.barcodeFormat == quarovel.BarcodeFormat.EAN_8
                || barcode.barcodeFormat == quarovel.BarcodeFormat.UPC_A
                || barcode.barcodeFormat == quarovel.BarcodeFormat.UPC_E)

        if (!isEanUpc) return true

        return barcode.text == barcode.getTextWithExtension()
    }
}
