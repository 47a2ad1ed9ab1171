/*
 * Holds an optional minimum and maximum zoom and moves them through an Android Parcel. Each bound
 * is written as an int presence flag, 0 for null or 1 followed by the double, and CREATOR reads
 * the flag and then the value in the same order.
 */
package io.gallero.sdk.ui.configuration.json

import android.os.Parcel
import android.os.Parcelable

data class JsonZoomRange(
        var minZoom: Double?,
        var maxZoom: Double?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * For example, minZoom null and maxZoom 4.0 writes 0, then 1 and 4.0. No check is made that
     * minZoom is at most maxZoom.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (this.minZoom == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(this.minZoom!!)
        }

        if (this.maxZoom == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(this.maxZoom!!)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JsonZoomRange> = object : Parcelable.Creator<JsonZoomRange> {

            // minZoom's flag and value are read first because the arguments are evaluated left to
            // right.
            override fun createFromParcel(parcel: Parcel): JsonZoomRange {
                return JsonZoomRange(
                        if (parcel.readInt() == 0) null else parcel.readDouble(),
                        if (parcel.readInt() == 0) null else parcel.readDouble()
                )
            }

            override fun newArray(size: Int): Array<JsonZoomRange?> {
                return arrayOfNulls(size)
            }

        }
    }
}
