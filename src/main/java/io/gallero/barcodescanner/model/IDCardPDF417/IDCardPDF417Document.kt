/*
 * Represents a decoded PDF417 ID card as a list of typed fields and passes the format string
 * DOCUMENT_FORMAT to its BarCodeFormattedResult base. Parceling writes the field count and then
 * each field in turn. The Creator reads the count and rebuilds exactly that many fields in the
 * same order.
 */
package io.gallero.barcodescanner.model.IDCardPDF417

import android.os.Parcel
import android.os.Parcelable

import io.gallero.barcodescanner.model.BarCodeFormattedResult

data class IDCardPDF417Document(
        @JvmField var fields: List<IDCardPDF417DocumentField> = emptyList()
) : BarCodeFormattedResult(DOCUMENT_FORMAT) {
    companion object {
        const val DOCUMENT_FORMAT = "IDCardPDF417"

        @SuppressWarnings("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<IDCardPDF417Document> = Creator()
    }

    class Creator : Parcelable.Creator<IDCardPDF417Document> {
        override fun createFromParcel(parcel: Parcel): IDCardPDF417Document {
            // Element count followed by each field written in place
            val size = parcel.readInt()
            // The list is presized from the count that was read. For a count of 0 the loop never
            // runs and the document gets an empty list.
            val fields = ArrayList<IDCardPDF417DocumentField>(size)
            repeat(size) {
                fields.add(IDCardPDF417DocumentField.CREATOR.createFromParcel(parcel))
            }
            return IDCardPDF417Document(
                    fields = fields
            )
        }

        override fun newArray(size: Int): Array<IDCardPDF417Document?> = arrayOfNulls(size)
    }

    /**
     * Only the fields go into the parcel here. The format string is not written, and the Creator
     * does not read it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(fields.size)
        for (field in fields) {
            field.writeToParcel(parcel, flags)
        }
    }
}
