/*
 * Holds a configuration colour as one ARGB int and passes it through Parcels.
 */
package io.gallero.sdk.ui.configuration.json

import android.os.Parcel
import android.os.Parcelable

/**
 * A colour of a screen configuration, held as one ARGB int. In JSON it is a string "#RRGGBB" or
 * "#AARRGGBB" (see [GsonHelper]).
 */
data class JsonColor(var argb: Int) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The whole colour, alpha included, travels as one int, and createFromParcel reads it back
        // as the only field.
        out.writeInt(argb)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JsonColor> = object : Parcelable.Creator<JsonColor> {

            override fun createFromParcel(parcel: Parcel): JsonColor {
                return JsonColor(parcel.readInt())
            }

            override fun newArray(size: Int): Array<JsonColor?> {
                return arrayOfNulls(size)
            }
        }
    }
}
