/*
 * Carries the dialog's texts and colors through a Bundle by writing and reading a Parcel by hand.
 * writeToParcel and Creator.createFromParcel must keep the same field order: three strings, the
 * accent color, the flag as an int, then the filled text color. Any field added to the constructor
 * needs matching steps in both.
 */
package io.gallero.sdk.ui.view.mc.dialog

import android.os.Parcel
import android.os.Parcelable

data class MedicalCertificateErrorDialogConfig(
    var dialogTitle: String,
    var dialogMessage: String,
    var okButtonText: String,
    var accentColor: Int,
    var isButtonFilled: Boolean,
    var filledButtonTextColor: Int
) : Parcelable {

    companion object {
        /**
         * Exposes CREATOR as a static Java field, which is where Android's parcel reading looks
         * for the creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MedicalCertificateErrorDialogConfig> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(dialogTitle)
        dest.writeString(dialogMessage)
        dest.writeString(okButtonText)
        dest.writeInt(accentColor)
        // Stored as 1 or 0; the reader treats any nonzero value as true.
        dest.writeInt(if (isButtonFilled) 1 else 0)
        dest.writeInt(filledButtonTextColor)
    }

    class Creator : Parcelable.Creator<MedicalCertificateErrorDialogConfig> {
        /**
         * The string reads are asserted non-null because the writer only ever writes the three
         * non-null properties.
         */
        override fun createFromParcel(source: Parcel): MedicalCertificateErrorDialogConfig {
            return MedicalCertificateErrorDialogConfig(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readInt(),
                source.readInt() != 0,
                source.readInt(),
            )
        }

        override fun newArray(size: Int): Array<MedicalCertificateErrorDialogConfig?> {
            return arrayOfNulls(size)
        }
    }
}
