/*
 * Serializable predicate deciding whether a barcode is allowed; canAdd permits every addition
 * unless overridden.
 */
package app.barcode

import quarovel.BarcodeItem2
import java.io.Serializable

fun interface BarcodeFilter2 : Serializable {
    fun isAllowed(barcode: BarcodeItem2): Boolean
    fun canAdd(barcode: BarcodeItem2, addedBarcodes: List<BarcodeItem2>) = true
}
