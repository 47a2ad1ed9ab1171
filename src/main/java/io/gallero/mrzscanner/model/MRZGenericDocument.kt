/*
 * Holds the result of an MRZ recognition: a success flag, the document type, the raw MRZ text and
 * an optional parsed document, and makes it a Parcelable. writeToParcel and createFromParcel must
 * use the same field order: int flag, type name, raw string, then the nested parcelable.
 */
package io.gallero.mrzscanner.model

import android.os.Parcel
import android.os.Parcelable
import io.gallero.genericdocument.entity.GenericDocument

data class MRZGenericDocument(
    val recognitionSuccessful: Boolean,
    val documentType: MRZDocumentType,
    val rawMrz: String,
    val document: GenericDocument?
) : Parcelable {

    enum class MRZDocumentType(val id: Int) {
        Undefined(0),
        CrewMemberCertificate(1),
        IDCard(2),
        Passport(3),
        Visa(4),
        SwissDriverLicense(5);

        companion object {
            @JvmStatic
            fun fromId(id: Int) = values().find { it.id == id } ?: Undefined
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (recognitionSuccessful) 1 else 0)
        // The type is stored by enum name, not id, so createFromParcel's valueOf throws if the
        // name is no longer declared.
        dest.writeString(documentType.name)
        dest.writeString(rawMrz)
        // A null document is written as a null marker and read back as null.
        dest.writeParcelable(document, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MRZGenericDocument> = object : Parcelable.Creator<MRZGenericDocument> {
            override fun createFromParcel(source: Parcel): MRZGenericDocument = MRZGenericDocument(
                recognitionSuccessful = source.readInt() != 0,
                documentType = MRZDocumentType.valueOf(source.readString()!!),
                rawMrz = source.readString()!!,
                document = source.readParcelable(MRZGenericDocument::class.java.classLoader)
            )

            override fun newArray(size: Int): Array<MRZGenericDocument?> = arrayOfNulls<MRZGenericDocument>(size)
        }
    }
}
