/*
 * Holds one optional Int, cancelButtonIcon, as a Parcelable. A null value is written as a 0 flag
 * alone, and a set value as a 1 flag followed by the value.
 */
package io.gallero.sdk.ui.view.vin.configuration.json

import android.os.Parcel
import android.os.Parcelable

class VinScannerNativeConfiguration(
    var cancelButtonIcon: Int? = null,
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<VinScannerNativeConfiguration> {
        override fun createFromParcel(parcel: Parcel): VinScannerNativeConfiguration {
            return VinScannerNativeConfiguration(
                if (parcel.readInt() == 0) null else parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<VinScannerNativeConfiguration?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The inner writeInt(1) runs before the outer call writes the value. For icon 5 the parcel
        // gets 1 then 5, and for null it gets only 0.
        parcel.writeInt(
            cancelButtonIcon?.let {
                parcel.writeInt(1)
                it
            } ?: 0,
        )
    }
}
