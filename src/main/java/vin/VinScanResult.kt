/*
 * Holds one VIN reading and makes it Parcelable by hand, writing the text, confidence and
 * validation flag in a fixed order that CREATOR reads back.
 */
package vin

import android.os.Parcel
import android.os.Parcelable

data class VinScanResult(val rawText: String, val confidenceValue: Double, val validationSuccessful: Boolean) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(rawText)
        out.writeDouble(confidenceValue)
        // The flag is stored as an Int, 1 or 0, and createFromParcel treats any nonzero value as
        // true.
        out.writeInt(if (validationSuccessful) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VinScanResult> {
            // Reads must follow the write order exactly, and the null assertion on readString
            // throws if the parcel holds a null string.
            override fun createFromParcel(parcel: Parcel) = VinScanResult(
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<VinScanResult>(size)
        }
    }
}
