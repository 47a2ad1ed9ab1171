/*
 * Holds a document's metadata and OCR state as mutable properties and carries them across an
 * Android Parcel. writeToParcel lays the fields out in a fixed order, with enums as their constant
 * names and the optional language behind a presence flag. DocumentCreator reads them back in that
 * same order, so any field added or moved must change both together. The CREATOR field is what the
 * Android framework looks up to rebuild instances.
 */
package app.document

import android.os.Parcel
import android.os.Parcelable

class Document @JvmOverloads constructor(
    var id: String = "",
    var name: String = "",
    var date: Long = 0,
    var pagesCount: Int = 0,
    var size: Long = -1,
    var thumbnailUri: String? = null,
    var ocrStatus: OcrStatus = OcrStatus.NOT_SCHEDULED,
    var language: OcrLanguage? = null,
    var ocrText: String? = null,
    var documentType: DocumentType = DocumentType.UNKNOWN
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Document) return false
        // Equality looks only at id, and hashCode is derived from id alone, so two equal documents
        // whose other fields differ still hash the same.
        if (id != other.id) return false // Only test id for equality

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "Document(id=$id, name=$name, date=$date, pagesCount=$pagesCount, size=$size, thumbnailUri=$thumbnailUri, ocrStatus=$ocrStatus, language=$language, ocrText=$ocrText, documentType=$documentType)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeLong(date)
        out.writeInt(pagesCount)
        out.writeLong(size)
        out.writeString(thumbnailUri)
        out.writeString(ocrStatus.name)

        // A leading int flag records whether language is present, 0 for null and 1 followed by the
        // name, because the reader must know whether a string follows.
        if (language == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(language!!.name)
        }

        out.writeString(ocrText)
        out.writeString(documentType.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Document> = DocumentCreator()
    }

    class DocumentCreator : Parcelable.Creator<Document> {
        override fun createFromParcel(parcel: Parcel): Document {
            // Fields are read in writeToParcel's order; id and name use !! because they were
            // written non-null, and valueOf throws IllegalArgumentException if a stored name
            // matches no constant.
            return Document(
                id = parcel.readString()!!,
                name = parcel.readString()!!,
                date = parcel.readLong(),
                pagesCount = parcel.readInt(),
                size = parcel.readLong(),
                thumbnailUri = parcel.readString(),
                ocrStatus = OcrStatus.valueOf(parcel.readString()!!),
                language = if (parcel.readInt() == 0) null else OcrLanguage.valueOf(parcel.readString()!!),
                ocrText = parcel.readString(),
                documentType = DocumentType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<Document?> = arrayOfNulls(size)
    }
}
