/*
 * Carries one license plate scan as a value that Android can pass between components in a Parcel.
 * writeToParcel and Creator must keep the same field order, because the reads follow the writes.
 */
package io.gallero.sdk.ui.view.licenseplate.entity

import android.os.Parcel
import android.os.Parcelable

data class LicensePlateScannerResult(val rawText : String, val countryCode : String, val licensePlate : String, val confidence: Double) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(rawText)
        out.writeString(countryCode)
        out.writeString(licensePlate)
        out.writeDouble(confidence)
    }

    class Creator : Parcelable.Creator<LicensePlateScannerResult> {
        /**
         * Each readString result is asserted non-null, so a null string in the parcel throws
         * NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel) = LicensePlateScannerResult(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble())

        override fun newArray(size: Int) = arrayOfNulls<LicensePlateScannerResult>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LicensePlateScannerResult> = Creator()
    }
}
