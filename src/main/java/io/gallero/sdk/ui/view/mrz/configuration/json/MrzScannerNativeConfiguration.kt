/*
 * Carries the one native-only scanner setting, an optional cancel button icon id, and makes it
 * Parcelable through a hand-written presence-flag encoding.
 */
package io.gallero.sdk.ui.view.mrz.configuration.json

import android.os.Parcel
import android.os.Parcelable

class MrzScannerNativeConfiguration(var cancelButtonIcon: Int? = null) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // presence flag, followed by the value when present
        val icon = cancelButtonIcon
        if (icon == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(icon)
        }
    }

    class Creator : Parcelable.Creator<MrzScannerNativeConfiguration> {
        /**
         * Must mirror writeToParcel. The first int is the presence flag: 0 yields null and no
         * second int is read, and anything else reads the icon. Example: icon 42 is written as 1,
         * 42 and read back as 42.
         */
        override fun createFromParcel(parcel: Parcel): MrzScannerNativeConfiguration
                = MrzScannerNativeConfiguration(if (parcel.readInt() == 0) null else parcel.readInt())

        override fun newArray(size: Int): Array<MrzScannerNativeConfiguration?>
                = arrayOfNulls(size)

    }

    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<MrzScannerNativeConfiguration> = Creator()
    }
}
