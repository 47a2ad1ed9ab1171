/*
 * Carries an optional Page through a parcel. writeToParcel stores it with writeParcelable, and the
 * CREATOR companion reads it back with this class's class loader, so a null page comes back as
 * null.
 */
package io.gallero.sdk.ui.view.edit.configuration.json

import android.os.Parcel
import android.os.Parcelable

import io.gallero.sdk.persistence.Page

class CroppingNativeConfiguration(var page: Page? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(page, flags)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<CroppingNativeConfiguration> {
        override fun createFromParcel(parcel: Parcel): CroppingNativeConfiguration {
            return CroppingNativeConfiguration(parcel.readParcelable<Page>(CroppingNativeConfiguration::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<CroppingNativeConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}
