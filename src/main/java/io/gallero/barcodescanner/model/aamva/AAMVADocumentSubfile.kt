/*
 * Holds one parsed subfile of an AAMVA document and copies it to and from an Android Parcel.
 * writeToParcel writes the subfile type, the raw header, a field count and then each field in
 * turn, and Creator.createFromParcel reads them back in exactly that order, handing each field to
 * the CREATOR of AAMVADocumentSubfileField, so the two methods must be changed together.
 */
package io.gallero.barcodescanner.model.aamva

import android.os.Parcel
import android.os.Parcelable

/**
 * Parsed AAMVA subfile info. Value objects.
 */
data class AAMVADocumentSubfile(
        /**
         * Subfile ID. Used for differentiating compliance and jurisdiction-not compliance subfiels.
         */
        @JvmField
        var subFileType: String = "",
        /**
         * Raw subfile header. It looks like
         * DL00410459
         */
        @JvmField
        var subFileRawHeader: String = "",
        /**
         * List of subfile datafields.
         */
        @JvmField
        var fields: List<AAMVADocumentSubfileField> = emptyList()
): Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AAMVADocumentSubfile> = Creator()
    }

    class Creator : Parcelable.Creator<AAMVADocumentSubfile> {
        override fun newArray(size: Int): Array<AAMVADocumentSubfile?> {
            return arrayOfNulls(size)
        }

        /**
         * The !! calls rely on the parcel having been written by writeToParcel, which passes only
         * the non-null String properties to writeString.
         */
        override fun createFromParcel(parcel: Parcel): AAMVADocumentSubfile {
            return AAMVADocumentSubfile(
                    subFileType = parcel.readString()!!,
                    subFileRawHeader = parcel.readString()!!,
                    fields = parcel.readInt().let { count ->
                        ArrayList<AAMVADocumentSubfileField>(count).apply {
                            // The count read just before decides how many nested field reads
                            // happen; a count of 0 leaves the list empty and reads nothing more.
                            repeat(count) { add(AAMVADocumentSubfileField.CREATOR.createFromParcel(parcel)) }
                        }
                    }
            )
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(subFileType)
            writeString(subFileRawHeader)
            // The size goes before the fields so the reader knows how many records follow; for
            // example, 3 here means three field records come next.
            writeInt(fields.size)
            fields.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }
}
