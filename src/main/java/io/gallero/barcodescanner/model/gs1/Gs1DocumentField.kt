/*
 * Holds one GS1 element: its identifier, descriptive texts, a standard flag and a validation
 * status. It writes them to a parcel in a fixed order of four strings, an int and an enum name.
 * Creator reads them back in exactly that order, so adding or moving a property means changing
 * both methods together.
 */
package io.gallero.barcodescanner.model.gs1

import android.os.Parcel
import android.os.Parcelable

data class Gs1DocumentField(
        var applicationIdentifier: String = "",
        var description: String = "",
        var dataTitle: String = "",
        var rawValue: String = "",
        var standard: Boolean = false,
        var validationStatus: Gs1SystemElementValidationStatus = Gs1SystemElementValidationStatus.FormatInvalid
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(applicationIdentifier)
		out.writeString(description)
		out.writeString(dataTitle)
		out.writeString(rawValue)
		// The Boolean is stored as 1 or 0, and the read side treats any nonzero value as true.
		out.writeInt(if (standard) 1 else 0)
		out.writeString(validationStatus.name)
    }

    class Creator : Parcelable.Creator<Gs1DocumentField> {
        override fun createFromParcel(parcel: Parcel) : Gs1DocumentField {
            val applicationIdentifier = parcel.readString()
            val description = parcel.readString()
            val dataTitle = parcel.readString()
            val rawValue = parcel.readString()
            val standard = parcel.readInt() != 0
            // valueOf throws if the stored name matches no Gs1SystemElementValidationStatus
            // constant.
            val validationStatus = Gs1SystemElementValidationStatus.valueOf(parcel.readString())
            return Gs1DocumentField(applicationIdentifier, description, dataTitle, rawValue, standard, validationStatus)
        }

        /**
         * Returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<Gs1DocumentField?> = arrayOfNulls(size)
    }

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Gs1DocumentField> = Creator()
    }
}
