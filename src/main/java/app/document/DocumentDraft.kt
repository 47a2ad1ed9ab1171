/*
 * Bundles a Document with its pages and PDF settings so that a whole draft crosses a Parcel as one
 * value. The layout is the document's fields, a page count, each page in turn, and then the config
 * as a nested Parcelable, and DocumentDraftCreator reads it back in that order.
 */
package app.document

import android.os.Parcel
import android.os.Parcelable
import io.gallero.pdf.model.PdfConfig
import io.gallero.sdk.persistence.Page

data class DocumentDraft(
    val document: Document,
    val pages: List<Page>,
    var pdfConfig: PdfConfig = PdfConfig.defaultConfig()
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The document is written flat rather than through writeParcelable, so the reader must
        // call Document.CREATOR directly instead of readParcelable.
        document.writeToParcel(out, flags)
        out.writeInt(pages.size)
        pages.forEach { it.writeToParcel(out, flags) }
        out.writeParcelable(pdfConfig, flags)
    }

    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<DocumentDraft> = DocumentDraftCreator()
    }

    class DocumentDraftCreator : Parcelable.Creator<DocumentDraft> {
        override fun createFromParcel(parcel: Parcel): DocumentDraft {
            val document = Document.CREATOR.createFromParcel(parcel)
            val pagesSize = parcel.readInt()
            val pages = ArrayList<Page>(pagesSize)
            for (i in 0 until pagesSize) {
                pages.add(Page.CREATOR.createFromParcel(parcel))
            }
            // The class loader lets readParcelable find the PdfConfig class; !! holds because
            // writeToParcel writes the non-null pdfConfig property.
            val pdfConfig = parcel.readParcelable<PdfConfig>(DocumentDraft::class.java.classLoader)!!
            return DocumentDraft(document, pages, pdfConfig)
        }

        override fun newArray(size: Int): Array<DocumentDraft?> = arrayOfNulls(size)
    }
}
