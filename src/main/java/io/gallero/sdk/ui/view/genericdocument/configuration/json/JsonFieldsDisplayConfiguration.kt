/*
 * One field row of the review screen: its key, its label and when it is shown. The Parcelable is
 * written by hand, with writeToParcel and CREATOR sharing one fixed order of three strings.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration.json

import android.os.Parcel
import android.os.Parcelable

/**
 * The FieldsDisplayConfiguration class contains the configuration for displaying a field of the
 * scanned document in the Review screen of the Generic Document Recognizer.
 *
 * @property normalizedFieldName Specifies the normalized name of the field.
 * @property defaultDisplayText Specifies the localized text that will be used for the field's name.
 * @property defaultDisplayState Specifies when the field is shown.
 */
data class JsonFieldsDisplayConfiguration(
    var normalizedFieldName: String,
    var defaultDisplayText: String,
    var defaultDisplayState: JsonFieldDisplayState,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<JsonFieldsDisplayConfiguration> {
        /**
         * Reads must follow the write order; a null string makes !! throw NullPointerException,
         * and an unknown state name makes valueOf throw IllegalArgumentException.
         */
        override fun createFromParcel(parcel: Parcel): JsonFieldsDisplayConfiguration {
            return JsonFieldsDisplayConfiguration(
                parcel.readString()!!,
                parcel.readString()!!,
                JsonFieldDisplayState.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<JsonFieldsDisplayConfiguration?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The enum is written as its name, so renaming a constant breaks reading of parcels that carry
     * the old name.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(normalizedFieldName)
        out.writeString(defaultDisplayText)
        out.writeString(defaultDisplayState.name)
    }
}
