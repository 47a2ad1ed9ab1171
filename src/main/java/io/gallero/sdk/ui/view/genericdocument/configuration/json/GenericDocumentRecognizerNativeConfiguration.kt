package io.gallero.sdk.ui.view.genericdocument.configuration.json

import android.os.Parcel
import android.os.Parcelable

/**
 * GenericDocumentRecognizerNativeConfiguration allows to configure the
 * miscellaneous configuration params of the Generic Document Recognition module
 */
class GenericDocumentRecognizerNativeConfiguration(

    /**
     * Drawable resource ID of the icon for the cancel button on the top of the Generic Document Recognition screen.
     */
    var cancelButtonIcon: Int? = null,

) : Parcelable {
    companion object CREATOR : Parcelable.Creator<GenericDocumentRecognizerNativeConfiguration> {
        override fun createFromParcel(parcel: Parcel): GenericDocumentRecognizerNativeConfiguration {
            // Reads the presence marker first and reads the icon only if the marker is non-zero,
            // mirroring writeToParcel; changing either side alone shifts every later read.
            return GenericDocumentRecognizerNativeConfiguration(
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<GenericDocumentRecognizerNativeConfiguration?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A 0 marker alone stands for a missing icon; otherwise a 1 marker is followed by the value
        val icon = cancelButtonIcon
        if (icon == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(icon)
        }
    }


}
