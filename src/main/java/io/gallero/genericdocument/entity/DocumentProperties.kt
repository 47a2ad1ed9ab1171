/*
 * Holds a single display string and implements Parcelable so that it can travel in an Android
 * Parcel; writeToParcel and createFromParcel must write and read the same values in the same
 * order.
 */
package io.gallero.genericdocument.entity

import android.os.Parcel
import android.os.Parcelable

data class DocumentProperties(val defaultDisplayText: String): Parcelable {
    override fun describeContents(): Int {
        // 0 means the parcelled content holds no file descriptors.
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(defaultDisplayText)
    }

    class Creator: Parcelable.Creator<DocumentProperties> {
        override fun createFromParcel(parcel: Parcel): DocumentProperties {
            // The !! throws if the parcel yields a null string.
            return DocumentProperties(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<DocumentProperties?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocumentProperties> = Creator()
    }
}
