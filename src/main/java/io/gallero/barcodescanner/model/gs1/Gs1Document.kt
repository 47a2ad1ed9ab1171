/*
 * Writes a GS1 result as a field count followed by each Gs1DocumentField, and Creator uses that
 * count to rebuild the same fields in the same order. The base class gets the same "GS1" tag as
 * DOCUMENT_FORMAT.
 */
package io.gallero.barcodescanner.model.gs1

import android.os.Parcel
import android.os.Parcelable
import io.gallero.barcodescanner.model.BarCodeFormattedResult

data class Gs1Document(
        var fields: List<Gs1DocumentField> = emptyList()
) : BarCodeFormattedResult("GS1") {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(fields.size)
        fields.forEach { subItem -> subItem.writeToParcel(out, flags) }
    }

    class Creator : Parcelable.Creator<Gs1Document> {
        override fun createFromParcel(parcel: Parcel) : Gs1Document {
            // For example, three fields are written as 3 plus three field records; reading back 3
            // makes List call the field creator three times.
            val size = parcel.readInt()
            val fields = List(size) { Gs1DocumentField.CREATOR.createFromParcel(parcel) }
            return Gs1Document(fields)
        }

        override fun newArray(size: Int): Array<Gs1Document?> = arrayOfNulls(size)
    }

	companion object {
        const val DOCUMENT_FORMAT = "GS1"

        @JvmField
		val CREATOR: Parcelable.Creator<Gs1Document> = Creator()
    }
}
