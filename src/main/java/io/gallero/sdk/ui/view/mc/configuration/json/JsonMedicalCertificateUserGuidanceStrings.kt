/*
 * Holds six optional guidance texts and carries them across a Parcel. writeToParcel writes them in
 * a fixed order and CREATOR.createFromParcel reads them back in that same order, so the two must
 * change together. MedicalCertificateRecognizerJsonConfiguration also calls both directly when it
 * parcels its nested guidance strings.
 */
package io.gallero.sdk.ui.view.mc.configuration.json

import android.os.Parcel
import android.os.Parcelable

data class JsonMedicalCertificateUserGuidanceStrings(
        var startScanning: String?,
        var scanning: String?,
        var energySaving: String?,
        var capturing: String?,
        var processing: String?,
        var paused: String?
)
    : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeString accepts null, so no presence flag is needed. Field order here must match the
     * constructor argument order used when reading.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(startScanning)
        dest.writeString(scanning)
        dest.writeString(energySaving)
        dest.writeString(capturing)
        dest.writeString(processing)
        dest.writeString(paused)
    }

    /**
     * Naming the companion CREATOR makes Kotlin expose it as the static CREATOR field that
     * Parcelable lookup requires.
     */
    companion object CREATOR : Parcelable.Creator<JsonMedicalCertificateUserGuidanceStrings> {
        override fun createFromParcel(parcel: Parcel): JsonMedicalCertificateUserGuidanceStrings {
            return JsonMedicalCertificateUserGuidanceStrings(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<JsonMedicalCertificateUserGuidanceStrings?> {
            return arrayOfNulls(size)
        }
    }
}
