/*
 * Carries nine optional overlay settings through an Android Parcel so they can be passed between
 * components. writeToParcel stores each field, in declaration order, as an int presence flag,
 * followed by the value only when the flag is 1. Booleans are stored as ints, the text format as
 * its enum constant name, and each color is handed to JsonColor's own parceling. CREATOR reads the
 * fields back in that same order, so a null field stays null after the round trip.
 */
package io.gallero.sdk.ui.configuration.json

import android.os.Parcel
import android.os.Parcelable

/**
 * Every field is nullable, and a null is kept as null through the Parcel rather than replaced by a
 * default.
 */
data class JsonSelectionOverlayConfiguration(
        var overlayEnabled: Boolean?,
        var automaticSelectionEnabled: Boolean?,
        var textFormat: JsonBarcodeOverlayTextFormat?,
        var polygonColor: JsonColor?,
        var textColor: JsonColor?,
        var textContainerColor: JsonColor?,
        var highlightedPolygonColor: JsonColor?,
        var highlightedTextColor: JsonColor?,
        var highlightedTextContainerColor: JsonColor?
) : Parcelable{
        /**
         * Returns 0 because no special objects, such as file descriptors, are written.
         */
        override fun describeContents(): Int {
                return 0
        }

        /**
         * Each field becomes flag 0 alone when null, otherwise flag 1 and then its value. For
         * example, overlayEnabled = false writes 1 then 0, and a null overlayEnabled writes only
         * 0. The writes must stay in the same order as the reads in CREATOR.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
                if (this.overlayEnabled == null) {
                        out.writeInt(0)
                } else {
                        out.writeInt(1)
                        out.writeInt(if (overlayEnabled!!) 1 else 0)
                }
                if (this.automaticSelectionEnabled == null) {
                        out.writeInt(0)
                } else {
                        out.writeInt(1)
                        out.writeInt(if (automaticSelectionEnabled!!) 1 else 0)
                }
                if (this.textFormat == null) {
                        out.writeInt(0)
                } else {
                        out.writeInt(1)
                        // The enum is stored by constant name and read back with valueOf. A name
                        // that the reading side's enum lacks makes valueOf throw
                        // IllegalArgumentException.
                        out.writeString(textFormat?.name)
                }
                if (this.polygonColor == null) {
                        out.writeInt(0)
                } else {
                        out.writeInt(1)
                        // JsonColor writes its own values inline here, so reading depends on
                        // JsonColor.CREATOR consuming exactly what that writeToParcel produced.
                        polygonColor?.writeToParcel(out, flags)
                }
                if (this.textColor == null) {
                        out.writeInt(0)
                } else {
                        out.writeInt(1)
                        textColor?.writeToParcel(out, flags)
                }
                if (this.textContainerColor == null) {
                        out.writeInt(0)
                } else {
                        out.writeInt(1)
                        textContainerColor?.writeToParcel(out, flags)
                }
                if (this.highlightedPolygonColor == null) {
                        out.writeInt(0)
                } else {
                        out.writeInt(1)
                        highlightedPolygonColor?.writeToParcel(out, flags)
                }
                if (this.highlightedTextColor == null) {
                        out.writeInt(0)
                } else {
                        out.writeInt(1)
                        highlightedTextColor?.writeToParcel(out, flags)
                }
                if (this.highlightedTextContainerColor == null) {
                        out.writeInt(0)
                } else {
                        out.writeInt(1)
                        highlightedTextContainerColor?.writeToParcel(out, flags)
                }
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<JsonSelectionOverlayConfiguration> = object : Parcelable.Creator<JsonSelectionOverlayConfiguration> {

                        // Kotlin evaluates constructor arguments left to right, so each field
                        // reads its flag, then its value if the flag is nonzero, before the next
                        // field starts. Reordering the parameters or the writes misaligns every
                        // later read.
                        override fun createFromParcel(parcel: Parcel): JsonSelectionOverlayConfiguration {
                                return JsonSelectionOverlayConfiguration(
                                        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                                        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                                        if (parcel.readInt() == 0) null else JsonBarcodeOverlayTextFormat.valueOf(parcel.readString()!!),
                                        if (parcel.readInt() == 0) null else JsonColor.CREATOR.createFromParcel(parcel),
                                        if (parcel.readInt() == 0) null else JsonColor.CREATOR.createFromParcel(parcel),
                                        if (parcel.readInt() == 0) null else JsonColor.CREATOR.createFromParcel(parcel),
                                        if (parcel.readInt() == 0) null else JsonColor.CREATOR.createFromParcel(parcel),
                                        if (parcel.readInt() == 0) null else JsonColor.CREATOR.createFromParcel(parcel),
                                        if (parcel.readInt() == 0) null else JsonColor.CREATOR.createFromParcel(parcel))
                        }

                        // Used by the Parcel framework to allocate typed arrays; the slots start
                        // as null.
                        override fun newArray(size: Int): Array<JsonSelectionOverlayConfiguration?> {
                                return arrayOfNulls(size)
                        }
                }
        }
}
