/*
 * Holds the one scanner option that lives outside the JSON configuration, an optional cancel
 * button icon int, and lets it cross Android Parcel boundaries. writeToParcel and
 * Creator.createFromParcel must keep the same layout: a flag int, then the icon int only when the
 * flag is 1.
 */
package io.gallero.sdk.ui.view.hic.configuration.json

import android.os.Parcel
import android.os.Parcelable

/**
 * Defines the extra native configuration of the health insurance card scanner screen
 */
class HealthInsuranceCardScannerNativeConfiguration(
    var cancelButtonIcon: Int? = null
): Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        val icon = cancelButtonIcon
        // A leading 0/1 marks whether an icon value follows
        if (icon == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(icon)
        }
    }

    class Creator : Parcelable.Creator<HealthInsuranceCardScannerNativeConfiguration> {
        override fun createFromParcel(parcel: Parcel): HealthInsuranceCardScannerNativeConfiguration {
            // The flag is read first, and the second readInt runs only for a non-zero flag, so a
            // null icon consumes exactly one int.
            return HealthInsuranceCardScannerNativeConfiguration(
                cancelButtonIcon = if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<HealthInsuranceCardScannerNativeConfiguration?> {
            return Array(size) { null }
        }
    }

    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<HealthInsuranceCardScannerNativeConfiguration> = Creator()
    }
}
