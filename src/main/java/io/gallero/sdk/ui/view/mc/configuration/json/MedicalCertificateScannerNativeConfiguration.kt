/*
 * Holds an optional cancel button icon value and carries it across a Parcel as a presence flag
 * followed by the value.
 */
package io.gallero.sdk.ui.view.mc.configuration.json

import android.os.Parcel
import android.os.Parcelable

class MedicalCertificateScannerNativeConfiguration(var cancelButtonIcon: Int? = null): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A leading 0 marks a missing icon, 1 is followed by the icon value
        val icon = cancelButtonIcon
        if (icon == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(icon)
        }
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable lookup
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<MedicalCertificateScannerNativeConfiguration> {
        override fun createFromParcel(parcel: Parcel): MedicalCertificateScannerNativeConfiguration {
            return MedicalCertificateScannerNativeConfiguration(
                    if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<MedicalCertificateScannerNativeConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}
