package io.gallero.sdk.ui.view.barcode.dialog

/**
 * Allows to format the value displayed in the modal depending by barcode result.
 *
 * If the result contains more than one barcode then they will be shown separated by an empty line.
 *
 * Example for two barcodes:
 *
 * EAN_8: 12345678
 *
 * EAN_13: 1234567890123
 */
enum class BarcodeDialogFormat {
    /**
     * Show only barcode value.
     */
    CODE,

    /**
     * The barcode will be shown as a type: value.
     */
    TYPE_AND_CODE
}
