/*
 * Writes a boarding pass result into an Android Parcel and rebuilds it from one, with each leg
 * handling its own fields. writeToParcel and Creator.createFromParcel must use the same order: leg
 * count, name, e-ticket flag as an int, security data, then a presence marker and the legs.
 */
package io.gallero.barcodescanner.model.boardingPass

import android.os.Parcel
import android.os.Parcelable
import io.gallero.barcodescanner.model.BarCodeFormattedResult

data class BoardingPassDocument(
        var numberOfLegs: Int = 0,
        var name: String = "",
        var electronicTicket: Boolean = false,
        var securityData: String = "",
        var legs: List<BoardingPassLeg>? = emptyList()
) : BarCodeFormattedResult("BoardingPass") {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(numberOfLegs)
        out.writeString(name)
        out.writeInt(if (electronicTicket) 1 else 0)
        out.writeString(securityData)
        // A null legs list is written as a single 0. A non-null list is written as 1, its size,
        // then each leg; for example, two legs give 1, 2, then the bytes of each leg.
        legs?.let {
            out.writeInt(1)
            out.writeInt(it.size)
            it.forEach { subItem -> subItem.writeToParcel(out, flags) }
        } ?: out.writeInt(0)
    }

    class Creator : Parcelable.Creator<BoardingPassDocument> {
        override fun createFromParcel(parcel: Parcel) : BoardingPassDocument {
            val numberOfLegs = parcel.readInt()
            // The second string in the parcel is name, so this value is passed as the name
            // argument below.
            val airlineCode = parcel.readString()
            // Any nonzero int reads back as true, which matches the 1 or 0 written for the flag.
            val electronicTicket = parcel.readInt() != 0
            val uniqueRecordLocator = parcel.readString()
            // A 0 marker restores null, so a null legs list and an empty one stay distinct after
            // the round trip.
            val legs : List<BoardingPassLeg>? = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                List(size) { BoardingPassLeg.CREATOR.createFromParcel(parcel) }
            }
            return BoardingPassDocument(numberOfLegs, airlineCode, electronicTicket, uniqueRecordLocator, legs)
        }

        override fun newArray(size: Int): Array<BoardingPassDocument?> = arrayOfNulls(size)
    }

	companion object {
        const val DOCUMENT_FORMAT = "BoardingPass"

        @JvmField
		val CREATOR: Parcelable.Creator<BoardingPassDocument> = Creator()
    }
}
