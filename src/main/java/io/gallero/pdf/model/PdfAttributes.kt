/*
 * Holds the PDF document metadata strings and makes them Parcelable by writing and reading them as
 * five strings in a fixed order.
 */
package io.gallero.pdf.model

import android.os.Parcel
import android.os.Parcelable

data class PdfAttributes(
        val author: String,
        val creator: String,
        val title: String,
        val subject: String,
        val keywords: String
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The write order here must match the read order in Creator.createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(author)
        out.writeString(creator)
        out.writeString(title)
        out.writeString(subject)
        out.writeString(keywords)
    }

    companion object {
        /**
         * Android looks up a Parcelable's creator through this public static field.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PdfAttributes> = Creator()

        fun createEmpty() = PdfAttributes("", "", "", "", "")
    }

    class Creator : Parcelable.Creator<PdfAttributes> {
        override fun newArray(size: Int): Array<PdfAttributes?> = arrayOfNulls(size)

        /**
         * A null string read from the parcel throws at the !! operator.
         */
        override fun createFromParcel(parcel: Parcel) = PdfAttributes(parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!)
    }
}
