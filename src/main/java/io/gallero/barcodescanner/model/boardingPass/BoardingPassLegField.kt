/*
 * Writes a single leg field as two strings: the constant name of its type enum, then the value.
 * Creator reads them back in that same order.
 */
package io.gallero.barcodescanner.model.boardingPass

import android.os.Parcel
import android.os.Parcelable

data class BoardingPassLegField(
        var type: BoardingPassDocumentFieldType,
        var value: String = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
		// The type is stored by constant name rather than ordinal, so the read side depends on
		// constant names, not on declaration order.
		out.writeString(type.name)
		out.writeString(value)
    }

    class Creator : Parcelable.Creator<BoardingPassLegField> {
        override fun createFromParcel(parcel: Parcel) : BoardingPassLegField {
            // valueOf throws IllegalArgumentException if the stored name matches no
            // BoardingPassDocumentFieldType constant.
            val type = BoardingPassDocumentFieldType.valueOf(parcel.readString())
            val value = parcel.readString()
            return BoardingPassLegField(type, value)
        }

        override fun newArray(size: Int): Array<BoardingPassLegField?> = arrayOfNulls(size)
    }

	companion object {
        @JvmField
		val CREATOR: Parcelable.Creator<BoardingPassLegField> = Creator()
    }
}
