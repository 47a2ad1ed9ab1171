/*
 * Bundles PDF metadata with page size and direction for the renderers, parceling the attributes
 * first and then both enums by name.
 */
package io.gallero.pdf.model

import android.os.Parcel
import android.os.Parcelable

data class PdfConfig(
        val pdfAttributes: PdfAttributes,
        val pageSize: PageSize,
        val pageDirection: PageDirection
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Writes the five attribute strings inline, ahead of the two enum names.
        pdfAttributes.writeToParcel(out, flags)
        out.writeString(pageSize.name)
        out.writeString(pageDirection.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PdfConfig> = Creator()
        fun createDefault() = PdfConfig(
                PdfAttributes.createEmpty(),
                PageSize.CUSTOM,
                PageDirection.AUTO
        )

        @JvmStatic
        fun defaultConfig() = createDefault()
    }

    class Creator : Parcelable.Creator<PdfConfig> {
        override fun newArray(size: Int): Array<PdfConfig?> = arrayOfNulls(size)

        /**
         * Reads the attributes before the enum names, matching writeToParcel. valueOf throws
         * IllegalArgumentException if a stored name matches no constant, so renaming a constant
         * breaks parcels that hold the old name.
         */
        override fun createFromParcel(parcel: Parcel) = PdfConfig(
                PdfAttributes.CREATOR.createFromParcel(parcel),
                PageSize.valueOf(parcel.readString()!!),
                PageDirection.valueOf(parcel.readString()!!)
        )
    }
}
