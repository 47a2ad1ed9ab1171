/*
 * Holds the twelve accessibility label and hint strings for the document scanner's camera controls
 * and carries them across Android Parcel boundaries. writeToParcel writes the strings in
 * constructor order, and Creator reads them back positionally in that same order, so the two must
 * change together.
 */
package io.gallero.sdk.ui.view.camera.configuration.json

import android.os.Parcel
import android.os.Parcelable

data class JsonDocumentScannerAccessibilityConfiguration(
        var flashButtonAccessibilityLabel: String,
        var flashButtonAccessibilityHint: String,
        var multiPageButtonAccessibilityLabel: String,
        var multiPageButtonAccessibilityHint: String,
        var autoSnappingButtonAccessibilityLabel: String,
        var autoSnappingButtonAccessibilityHint: String,
        var cancelButtonAccessibilityLabel: String,
        var cancelButtonAccessibilityHint: String,
        var pageCounterButtonAccessibilityLabel: String,
        var pageCounterAccessibilityHint: String,
        var shutterButtonAccessibilityLabel: String,
        var shutterButtonAccessibilityHint: String
) : Parcelable {

    override fun describeContents() = 0

    /**
     * The write order must match the positional reads in createFromParcel. Adding, removing or
     * reordering a property without updating both shifts every later string into the wrong field.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(flashButtonAccessibilityLabel)
        out.writeString(flashButtonAccessibilityHint)
        out.writeString(multiPageButtonAccessibilityLabel)
        out.writeString(multiPageButtonAccessibilityHint)
        out.writeString(autoSnappingButtonAccessibilityLabel)
        out.writeString(autoSnappingButtonAccessibilityHint)
        out.writeString(cancelButtonAccessibilityLabel)
        out.writeString(cancelButtonAccessibilityHint)
        out.writeString(pageCounterButtonAccessibilityLabel)
        out.writeString(pageCounterAccessibilityHint)
        out.writeString(shutterButtonAccessibilityLabel)
        out.writeString(shutterButtonAccessibilityHint)
    }

    class Creator : Parcelable.Creator<JsonDocumentScannerAccessibilityConfiguration> {
        /**
         * Each readString()!! throws a NullPointerException if its slot holds null. The twelve
         * reads fill the constructor parameters in declaration order.
         */
        override fun createFromParcel(parcel: Parcel) = JsonDocumentScannerAccessibilityConfiguration(
                parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!
        )

        override fun newArray(size: Int): Array<JsonDocumentScannerAccessibilityConfiguration?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JsonDocumentScannerAccessibilityConfiguration> = Creator()
    }
}
