/*
 * Pairs a default display text with a display state and parcels them as two strings, with the
 * state sent by its enum name.
 */
package io.gallero.genericdocument.entity

import android.os.Parcel
import android.os.Parcelable

data class FieldProperties(
    val defaultDisplayText: String,
    val defaultDisplayState: DisplayState
) : Parcelable {

    /**
     * Only the constant names travel in the parcel, so renaming a constant changes what readers
     * must match.
     */
    enum class DisplayState {
        Hidden,
        VisibleIfNotEmpty,
        AlwaysVisible
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FieldProperties> {
            // Reads the text and then the state, matching the write order. A state string that
            // names no constant makes valueOf throw.
            override fun createFromParcel(parcel: Parcel): FieldProperties = FieldProperties(
                defaultDisplayText = parcel.readString(),
                defaultDisplayState = parcel.readString()
                    .let { DisplayState.valueOf(it) }
            )

            override fun newArray(size: Int): Array<FieldProperties?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(defaultDisplayText)
        out.writeString(defaultDisplayState.name)
    }
}
