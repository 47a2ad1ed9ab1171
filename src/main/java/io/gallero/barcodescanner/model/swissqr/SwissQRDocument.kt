/*
 * Carries a decoded Swiss QR payload, a version plus ordered typed fields, through Android
 * parcels; writeToParcel and CREATOR must keep the same order: version name, field count, then
 * each field.
 */
package io.gallero.barcodescanner.model.swissqr

import android.os.Parcel
import android.os.Parcelable

import io.gallero.barcodescanner.model.BarCodeFormattedResult

data class SwissQRDocument(
  var version: SwissQRVersion = SwissQRVersion.V2_1,
  var fields: List<SwissQRDocumentField> = emptyList()
) :
  BarCodeFormattedResult(DOCUMENT_FORMAT) {

  companion object {
    const val DOCUMENT_FORMAT = "SwissQR"

    @JvmField
    val CREATOR = object : Parcelable.Creator<SwissQRDocument> {

      override fun createFromParcel(parcel: Parcel): SwissQRDocument {
        val version = SwissQRVersion.valueOf(parcel.readString())
        val fieldsCount = parcel.readInt()

        // Example: two fields parcel as the version string, the int 2, then two type/value string
        // pairs; a zero count gives an empty list.
        val fields = ArrayList(
          (0 until fieldsCount).map {
            SwissQRDocumentField.CREATOR.createFromParcel(parcel)
          }
        )
        return SwissQRDocument(version, fields)
      }

      override fun newArray(size: Int) = arrayOfNulls<SwissQRDocument?>(size)
    }
  }

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(version.name)

    out.writeInt(fields.size)
    for (qrField in fields) {
      qrField.writeToParcel(out, flags)
    }
  }
}
