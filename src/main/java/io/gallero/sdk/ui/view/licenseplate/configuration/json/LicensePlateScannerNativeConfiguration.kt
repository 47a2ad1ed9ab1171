/*
 * Carries the native-only cancel button icon, a nullable Int, across Parcel boundaries as a
 * presence flag followed by the value.
 */
package io.gallero.sdk.ui.view.licenseplate.configuration.json

import android.os.Parcel
import android.os.Parcelable

class LicensePlateScannerNativeConfiguration(var cancelButtonIcon: Int? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Copying the property to a local lets the compiler smart-cast it to Int below.
        val cancelButtonIcon = this.cancelButtonIcon
        // A 0/1 presence marker precedes the value when it is set
        out.writeInt(if (cancelButtonIcon == null) 0 else {
            // Runs while the outer argument is evaluated, so this 1 reaches the parcel before the
            // icon value; an icon of 42 writes 1 then 42.
            out.writeInt(1)
            cancelButtonIcon
        })
    }

    companion object CREATOR : Parcelable.Creator<LicensePlateScannerNativeConfiguration> {
        override fun createFromParcel(parcel: Parcel): LicensePlateScannerNativeConfiguration {
            return  LicensePlateScannerNativeConfiguration(if (parcel.readInt() == 0) null else parcel.readInt())
        }

        override fun newArray(size: Int): Array<LicensePlateScannerNativeConfiguration?> {
            return arrayOfNulls(size)
        }
    }

}
