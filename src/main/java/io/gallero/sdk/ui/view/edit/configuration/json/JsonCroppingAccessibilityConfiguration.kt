/*
 * Carries ten non-null strings and passes them through an Android Parcel. writeToParcel writes
 * them in constructor order, and Creator.createFromParcel reads them back by position in that same
 * order. CREATOR exposes the Creator in the form the Parcelable mechanism needs.
 */
package io.gallero.sdk.ui.view.edit.configuration.json

import android.os.Parcel
import android.os.Parcelable

data class JsonCroppingAccessibilityConfiguration(
    var cancelButtonAccessibilityLabel: String,
    var cancelButtonAccessibilityHint: String,
    var doneButtonAccessibilityLabel: String,
    var doneButtonAccessibilityHint: String,
    var detectButtonAccessibilityLabel: String,
    var detectButtonAccessibilityHint: String,
    var resetButtonAccessibilityLabel: String,
    var resetButtonAccessibilityHint: String,
    var rotateButtonAccessibilityLabel: String,
    var rotateButtonAccessibilityHint: String,
) : Parcelable {

    /**
     * The order here is the wire format. Reordering or adding a field without the same change in
     * createFromParcel shifts every value read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.cancelButtonAccessibilityLabel)
        out.writeString(this.cancelButtonAccessibilityHint)
        out.writeString(this.doneButtonAccessibilityLabel)
        out.writeString(this.doneButtonAccessibilityHint)
        out.writeString(this.detectButtonAccessibilityLabel)
        out.writeString(this.detectButtonAccessibilityHint)
        out.writeString(this.resetButtonAccessibilityLabel)
        out.writeString(this.resetButtonAccessibilityHint)
        out.writeString(this.rotateButtonAccessibilityLabel)
        out.writeString(this.rotateButtonAccessibilityHint)
    }

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<JsonCroppingAccessibilityConfiguration> {

        /**
         * The ten reads follow writeToParcel's order. The !! throws a NullPointerException if the
         * parcel holds a null string at any position.
         */
        override fun createFromParcel(parcel: Parcel) = JsonCroppingAccessibilityConfiguration(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<JsonCroppingAccessibilityConfiguration>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JsonCroppingAccessibilityConfiguration> = Creator()
    }
}
