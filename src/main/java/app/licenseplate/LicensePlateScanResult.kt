package app.licenseplate

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

data class LicensePlateScanResult(

    /**
     * Country code of the license plate e.g. "DE"
     */
    val countryCode: String,

    /** Recognized and validated license plate text */
    val licensePlate: String,

    /** Recognized but unvalidated license plate text */
    val rawString: String,

    /** license recognition confidence value */
    val confidenceValue: Double,

    /** License plate validation status */
    val validationSuccessful: Boolean,

    /** Cropped image of the license plate */
    val croppedImage: Bitmap?,

    ) : Parcelable {

    /**
     * Fields must be read in exactly the order writeToParcel writes them; the three strings are
     * required to be non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readInt() != 0,
        parcel.readParcelable(LicensePlateScanResult::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(countryCode)
        parcel.writeString(licensePlate)
        parcel.writeString(rawString)
        parcel.writeDouble(confidenceValue)
        // A Boolean is written as an int, 1 or 0, and read back as != 0.
        parcel.writeInt(if (validationSuccessful) 1 else 0)
        parcel.writeParcelable(croppedImage, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LicensePlateScanResult> {
        override fun createFromParcel(parcel: Parcel): LicensePlateScanResult {
            return LicensePlateScanResult(parcel)
        }

        override fun newArray(size: Int): Array<LicensePlateScanResult?> {
            return arrayOfNulls(size)
        }
    }
}
