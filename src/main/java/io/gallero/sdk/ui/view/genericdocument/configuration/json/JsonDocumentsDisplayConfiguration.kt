package io.gallero.sdk.ui.view.genericdocument.configuration.json

import android.os.Parcel
import android.os.Parcelable

/**
 * The DocumentsDisplayConfiguration class contains the configuration for displaying
 * the scanned result data in the Review screen of the Generic Document Recognizer.
 * It can be used to configure the displayed texts of the document names
 * depending on the scanned document type.
 *
 * @property normalizedDocumentName Specifies the normalized name of the scanned document.
 * @property defaultDisplayText Specifies the localized text that will be used for displaying the document name in the Review screen.
 */
data class JsonDocumentsDisplayConfiguration(
    var normalizedDocumentName: String,
    var defaultDisplayText: String,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<JsonDocumentsDisplayConfiguration> {
        override fun createFromParcel(parcel: Parcel): JsonDocumentsDisplayConfiguration {
            // Both strings are read in the order writeToParcel writes them. The non-null
            // assertions hold because both properties are non-null, but a parcel written any other
            // way throws NullPointerException here.
            return JsonDocumentsDisplayConfiguration(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<JsonDocumentsDisplayConfiguration?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order is normalizedDocumentName, then defaultDisplayText; createFromParcel depends on
     * this order, so swapping either side mixes up the two values.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(normalizedDocumentName)
        out.writeString(defaultDisplayText)

    }

}
