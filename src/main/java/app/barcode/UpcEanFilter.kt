package app.barcode

class UpcEanFilter : BarcodeFilter() {

    override fun isAllowed(barcode: quarovel.BarcodeItem2): Boolean {

        // Non-EAN/UPC formats always pass; EAN/UPC pass only when text matches checkText.
        val isEanUpc = (barcode.format == quarovel.BarcodeFormat.EAN_13
                || barcode.format == quarovel.BarcodeFormat.EAN_8
                || barcode.format == quarovel.BarcodeFormat.UPC_A
                || barcode.format == quarovel.BarcodeFormat.UPC_E)

        if (!isEanUpc) return true

        return barcode.text == barcode.checkText
    }
}
