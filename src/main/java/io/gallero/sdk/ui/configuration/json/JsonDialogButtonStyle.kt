/*
 * Holds five optional style values for dialog buttons and carries them through an Android Parcel.
 * writeToParcel writes each field in declaration order as an int flag, 0 for null or 1 followed by
 * that object's own parcel data. CREATOR reads the flags and objects back in the same order. Both
 * sides must change together, because reordering or adding a field on only one side shifts every
 * later read.
 */
package io.gallero.sdk.ui.configuration.json

import android.os.Parcel
import android.os.Parcelable

data class JsonDialogButtonStyle(
    /** [Font] used for the dialog button texts. */
    var font: JsonFont?,
    /** [Color] of the dialog button texts. */
    var textColor: JsonColor?,
    /** [Color] of the dialog button texts (highlighted state). */
    var highlightedTextColor: JsonColor?,
    /** [Color] of the dialog button background. */
    var backgroundColor: JsonColor?,
    /** [Color] of the dialog buttons' background (highlighted state). */
    var highlightedBackgroundColor: JsonColor?
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        // A null field costs only its flag. For example, a null font and a set textColor write 0,
        // then 1 followed by the color's data.
        if (font == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The !! is needed because a mutable var property cannot be smart-cast after the null
            // check.
            font!!.writeToParcel(out, flags)
        }
        if (textColor == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            textColor!!.writeToParcel(out, flags)
        }
        if (highlightedTextColor == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            highlightedTextColor!!.writeToParcel(out, flags)
        }
        if (backgroundColor == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            backgroundColor!!.writeToParcel(out, flags)
        }
        if (highlightedBackgroundColor == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            highlightedBackgroundColor!!.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<JsonDialogButtonStyle> {
            // Kotlin evaluates constructor arguments left to right. Each readInt is therefore
            // followed directly by its nested read, which mirrors the write order.
            override fun createFromParcel(parcel: Parcel): JsonDialogButtonStyle =
                JsonDialogButtonStyle(
                    if (parcel.readInt() == 0) null else JsonFont.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else JsonColor.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else JsonColor.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else JsonColor.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else JsonColor.CREATOR.createFromParcel(parcel)
                )
            // Returns an array of the requested size with every slot null.
            override fun newArray(size: Int): Array<JsonDialogButtonStyle?> = arrayOfNulls(size)
        }
    }
}
