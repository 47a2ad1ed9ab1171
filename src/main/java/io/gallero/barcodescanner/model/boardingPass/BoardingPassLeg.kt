/*
 * Writes a leg as a field count followed by each field's own parcel data. Creator reads the count
 * and then exactly that many fields, in the same order.
 */
package io.gallero.barcodescanner.model.boardingPass

import android.os.Parcel
import android.os.Parcelable

data class BoardingPassLeg(
        var fields: List<BoardingPassLegField> = emptyList()
) : Parcelable {

    /**
     * Returning 0 signals that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(fields.size)
        fields.forEach { subItem -> subItem.writeToParcel(out, flags) }
    }

    class Creator : Parcelable.Creator<BoardingPassLeg> {
        override fun createFromParcel(parcel: Parcel) : BoardingPassLeg {
            // The count has to be read first, because List(size) then reads one field record per
            // index, in sequence.
            val size = parcel.readInt()
            return BoardingPassLeg(List(size) { BoardingPassLegField.CREATOR.createFromParcel(parcel) })
        }

        override fun newArray(size: Int): Array<BoardingPassLeg?> = arrayOfNulls(size)
    }

	companion object {
        @JvmField
		val CREATOR: Parcelable.Creator<BoardingPassLeg> = Creator()

    }
}
