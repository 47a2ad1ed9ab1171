/*
 * Holds the dialog's title, message, button texts and colours, and writes them to a Parcel so they
 * can travel in the fragment's arguments. writeToParcel and createFromParcel must handle the
 * fields in the same order, because a Parcel is read back sequentially.
 */
package io.gallero.sdk.ui.view.licenseplate.dialog

import android.os.Parcel
import android.os.Parcelable

internal data class LicensePlateDialogConfig(
    var dialogTitle: String,
    var dialogMessage: String,
    var confirmButtonText: String,
    var retryButtonText: String,
    var accentColor: Int,
    var isButtonFilled: Boolean,
    var filledButtonTextColor: Int
) : Parcelable {

    /**
     * Zero means the contents include no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(dialogTitle)
        out.writeString(dialogMessage)
        out.writeString(confirmButtonText)
        out.writeString(retryButtonText)
        out.writeInt(accentColor)
        // The boolean is stored as an Int, 1 for true and 0 for false, and the reader treats any
        // nonzero value as true.
        out.writeInt(if (isButtonFilled) 1 else 0)
        out.writeInt(filledButtonTextColor)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LicensePlateDialogConfig> = object : Parcelable.Creator<LicensePlateDialogConfig> {

            // Reads in write order: title, message, confirm text, retry text, then the three ints;
            // a null string makes the !! throw.
            override fun createFromParcel(input: Parcel): LicensePlateDialogConfig = LicensePlateDialogConfig(
                input.readString()!!,
                input.readString()!!,
                input.readString()!!,
                input.readString()!!,
                input.readInt(),
                input.readInt() != 0,
                input.readInt()
            )

            override fun newArray(size: Int): Array<LicensePlateDialogConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
