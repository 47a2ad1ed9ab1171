/*
 * Holds an ordered list of pages with an optional name and a combined flag, and makes it
 * Parcelable so it can be passed between Android components. writeToParcel writes the page count,
 * then each page through Page's own writer, then the name, then the flag as an int. CREATOR reads
 * these back in exactly that order, so the two methods must change together. getPage checks the
 * index and throws its own exception type.
 */
package app.document

import android.os.Parcel
import android.os.Parcelable
import io.gallero.sdk.persistence.Page

/**
 * Stores a collection of pages and document information.
 * Allows getting a list of its pages.
 */
class PageDocument constructor(
    val pages: List<Page> = mutableListOf(),
    var documentName: String? = null,
    var isCombined: Boolean = true
) : Parcelable {

    val pageCount: Int
        get() = pages.size

    @Throws(InvalidPageIndexException::class)
    fun getPage(position: Int): Page {
        // An empty list always fails this check; with 3 pages, positions 0 to 2 pass, while -1 or
        // 3 throw.
        if (pages.size == 0 || position < 0 || position >= pages.size) {
            throw InvalidPageIndexException()
        }
        return pages[position]
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // page count followed by each page
        dest.writeInt(pages.size)
        for (page in pages) {
            page.writeToParcel(dest, flags)
        }
        dest.writeString(documentName)
        // The flag is written as 1 or 0, and createFromParcel reads any nonzero value as true.
        dest.writeInt(if (isCombined) 1 else 0)
    }

    /**
     * Thrown when an invalid page index is used.
     */
    class InvalidPageIndexException : IndexOutOfBoundsException()

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PageDocument> = object : Parcelable.Creator<PageDocument> {
            override fun createFromParcel(`in`: Parcel): PageDocument {
                val size = `in`.readInt()
                // The count written first sets the capacity, and the pages are then consumed one
                // by one in write order.
                val pages = ArrayList<Page>(size)
                for (i in 0 until size) {
                    pages.add(Page.CREATOR.createFromParcel(`in`))
                }
                val documentName = `in`.readString()
                val isCombined = `in`.readInt() != 0
                return PageDocument(pages, documentName, isCombined)
            }

            override fun newArray(size: Int): Array<PageDocument?> {
                return arrayOfNulls(size)
            }
        }
    }
}
