/*
 * Carries a font name and size through a Parcel, written as a string then a double.
 * createFromParcel reads them back in that same order.
 */
package io.gallero.sdk.ui.configuration.json

import android.os.Parcel
import android.os.Parcelable

data class JsonFont(
    /** Name of the font. */
    var fontName: String,
    /** Size of the font. */
    var fontSize: Double
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(fontName)
        out.writeDouble(fontSize)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<JsonFont> {
            override fun createFromParcel(parcel: Parcel): JsonFont =
                JsonFont(parcel.readString()!!, parcel.readDouble())

            override fun newArray(size: Int): Array<JsonFont?> {
                return arrayOfNulls(size)
            }
        }
    }
}
