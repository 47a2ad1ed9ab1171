/*
 * Gives each parsed-document result a format name, and a describeContents of 0, meaning the parcel
 * carries no file descriptors.
 */
package io.gallero.barcodescanner.model

import android.os.Parcelable

/**
 * Base of the documents parsed from a barcode's content; [documentFormat] names the format
 * (for example "SwissQR").
 */
abstract class BarCodeFormattedResult(val documentFormat: String) : Parcelable {
    override fun describeContents(): Int = 0
}
