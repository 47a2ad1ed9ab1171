/*
 * Holds a width and a height as two doubles and moves them through an Android Parcel. Both values
 * are non-null, so they are written width first with no presence flags, and CREATOR reads them
 * back in that order.
 */
package io.gallero.sdk.ui.configuration.json

import android.os.Parcel
import android.os.Parcelable

data class JsonSize(
        var width: Double,
        var height: Double) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(this.width)
        out.writeDouble(this.height)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JsonSize> = object : Parcelable.Creator<JsonSize> {

            // Constructor arguments are evaluated left to right, so the first double read becomes
            // the width.
            override fun createFromParcel(parcel: Parcel): JsonSize {
                return JsonSize(
                        parcel.readDouble(),
                        parcel.readDouble()
                )
            }

            override fun newArray(size: Int): Array<JsonSize?> {
                return arrayOfNulls(size)
            }

        }
    }
}
