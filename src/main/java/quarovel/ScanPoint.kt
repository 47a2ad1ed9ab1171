/*
 * Float x/y point that can be written to and read from a Parcel.
 */
package quarovel

import android.os.Parcel
import android.os.Parcelable

class ScanPoint(val x: Float, val y: Float) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeFloat(x)
        out.writeFloat(y)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScanPoint> = object : Parcelable.Creator<ScanPoint> {
            // Kotlin evaluates arguments left to right, so x is read before y, matching the write
            // order.
            override fun createFromParcel(parcel: Parcel): ScanPoint = ScanPoint(parcel.readFloat(), parcel.readFloat())
            override fun newArray(size: Int): Array<ScanPoint?> = arrayOfNulls(size)
        }
    }
}
