package io.gallero.sdk

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * An aspect ratio instance describes aspect (width to height ratio).
 * It can be created via its default constructor with specified width and height.
 */
open class AspectRatio(@JvmField val width: Double, @JvmField val height: Double) : Parcelable, Serializable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes width then height; createFromParcel must read the two doubles in this same order or
     * the values swap.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(width)
        out.writeDouble(height)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<AspectRatio> = ParcelCreator()
    }

    /**
     * Parcelable creator.
     */
    internal class ParcelCreator : Parcelable.Creator<AspectRatio> {
        /**
         * Reads width first, then height, mirroring writeToParcel.
         */
        override fun createFromParcel(`in`: Parcel): AspectRatio = AspectRatio(
            `in`.readDouble(),
            `in`.readDouble()
        )

        override fun newArray(size: Int): Array<AspectRatio?> = arrayOfNulls(size)
    }
}
