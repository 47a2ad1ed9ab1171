/*
 * Holds one typed value of a Swiss QR document, parcelled as the type's enum name followed by the
 * value string.
 */
package io.gallero.barcodescanner.model.swissqr

import android.os.Parcel
import android.os.Parcelable

data class SwissQRDocumentField (
  var type: SwissQRDocumentFieldType = SwissQRDocumentFieldType.Amount,
  var value: String = ""
) : Parcelable {

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<SwissQRDocumentField> {
      override fun createFromParcel(parcel: Parcel) =
        SwissQRDocumentField(SwissQRDocumentFieldType.valueOf(parcel.readString()), parcel.readString())

      override fun newArray(size: Int) = arrayOfNulls<SwissQRDocumentField?>(size)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(type.name)
    out.writeString(value)
  }
}
