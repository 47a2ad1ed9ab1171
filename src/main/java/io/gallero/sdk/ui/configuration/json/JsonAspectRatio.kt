/*
 * Holds a finder aspect ratio as two doubles and passes it through Parcels.
 */
package io.gallero.sdk.ui.configuration.json

import android.os.Parcel
import android.os.Parcelable

/**
 * Aspect ratio of a finder, as width and height, written and read in that order.
 */
data class JsonAspectRatio(
        var width: Double,
        var height: Double) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(this.width)
        // Fields are written in the order createFromParcel reads them; swapping either side would
        // swap width and height.
        out.writeDouble(this.height)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JsonAspectRatio> = object : Parcelable.Creator<JsonAspectRatio> {

            override fun createFromParcel(parcel: Parcel): JsonAspectRatio {
                return JsonAspectRatio(
                        parcel.readDouble(),
                        parcel.readDouble()
                )
            }

            // Used by the framework to build typed arrays when unparcelling lists.
            override fun newArray(size: Int): Array<JsonAspectRatio?> {
                return arrayOfNulls(size)
            }
        }
    }
}
