/*
 * Holds the nullable settings of a confirmation dialog and moves them through an Android Parcel.
 * writeToParcel and CREATOR.createFromParcel must stay in lockstep, handling fields in constructor
 * order. Each nullable non-string field is preceded by an int presence flag (0 absent, 1 present),
 * while strings are written bare. Nested JsonDialogStyle, JsonDialogButtonStyle and JsonColor
 * values use their own writeToParcel and CREATOR. Adding or reordering a field means changing both
 * sides the same way.
 */
package io.gallero.sdk.ui.configuration.json

import android.os.Parcel
import android.os.Parcelable

data class
JsonConfirmationDialogConfiguration(
    var resultWithConfirmationEnabled: Boolean?,
    var dialogTextFormat: JsonBarcodeDialogFormat?,
    var confirmationDialogStyle: JsonDialogStyle?,
    var confirmButtonTitle: String?,
    var confirmationDialogConfirmButtonStyle: JsonDialogButtonStyle?,
    var retryButtonTitle: String?,
    var confirmationDialogRetryButtonStyle: JsonDialogButtonStyle?,
    var dialogTitle: String?,
    var dialogMessage: String?,
    var dialogButtonsAccentColor: JsonColor?,
    var confirmButtonFilled: Boolean?,
    var confirmButtonFilledTextColor: JsonColor?
) : Parcelable {


    companion object CREATOR : Parcelable.Creator<JsonConfirmationDialogConfiguration> {
        /**
         * Kotlin evaluates constructor arguments left to right, so each flag is read just before
         * its payload, in the order writeToParcel wrote them. Example: a Boolean true arrives as
         * ints 1 then 1, false as 1 then 0, and null as a single 0.
         */
        override fun createFromParcel(input: Parcel) = JsonConfirmationDialogConfiguration(
            if (input.readInt() == 0) null else input.readInt() != 0,
            if (input.readInt() == 0) null else JsonBarcodeDialogFormat.valueOf(input.readString()!!),
            if (input.readInt() == 0) null else JsonDialogStyle.CREATOR.createFromParcel(input),
            input.readString(),
            if (input.readInt() == 0) null else JsonDialogButtonStyle.CREATOR.createFromParcel(input),
            input.readString(),
            if (input.readInt() == 0) null else JsonDialogButtonStyle.CREATOR.createFromParcel(input),
            input.readString(),
            input.readString(),
            if (input.readInt() == 0) null else JsonColor.CREATOR.createFromParcel(input),
            if (input.readInt() == 0) null else input.readInt() != 0,
            if (input.readInt() == 0) null else JsonColor.CREATOR.createFromParcel(input)
        )

        /**
         * Required by Parcelable.Creator when Android builds typed arrays of this class.
         */
        override fun newArray(size: Int): Array<JsonConfirmationDialogConfiguration?> = arrayOfNulls(size)
    }

    // 0 declares that the parcel carries no file descriptors.
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Each mutable property is copied to a local so the null check can smart-cast it; a var
        // property itself cannot be smart-cast.
        val resultWithConfirmationEnabled = resultWithConfirmationEnabled
        if (resultWithConfirmationEnabled == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (resultWithConfirmationEnabled) 1 else 0)
        }
        val dialogTextFormat = dialogTextFormat
        if (dialogTextFormat == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeString(dialogTextFormat.name)
        }
        val confirmationDialogStyle = confirmationDialogStyle
        if (confirmationDialogStyle == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // The nested style writes its fields inline with no class name, which is why the
            // reader calls JsonDialogStyle.CREATOR directly.
            confirmationDialogStyle.writeToParcel(this, flags)
        }
        // No presence flag here, because writeString encodes null itself and readString returns it
        // unchanged.
        writeString(confirmButtonTitle)
        val confirmationDialogConfirmButtonStyle = confirmationDialogConfirmButtonStyle
        if (confirmationDialogConfirmButtonStyle == null) {
            writeInt(0)
        } else {
            writeInt(1)
            confirmationDialogConfirmButtonStyle.writeToParcel(this, flags)
        }
        writeString(retryButtonTitle)
        val confirmationDialogRetryButtonStyle = confirmationDialogRetryButtonStyle
        if (confirmationDialogRetryButtonStyle == null) {
            writeInt(0)
        } else {
            writeInt(1)
            confirmationDialogRetryButtonStyle.writeToParcel(this, flags)
        }
        writeString(dialogTitle)
        writeString(dialogMessage)
        val dialogButtonsAccentColor = dialogButtonsAccentColor
        if (dialogButtonsAccentColor == null) {
            writeInt(0)
        } else {
            writeInt(1)
            dialogButtonsAccentColor.writeToParcel(this, flags)
        }
        // Uses the same flag-then-value encoding as the first Boolean and is read back by the
        // second-to-last constructor argument.
        val confirmButtonFilled = confirmButtonFilled
        if (confirmButtonFilled == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (confirmButtonFilled) 1 else 0)
        }
        val confirmButtonFilledTextColor = confirmButtonFilledTextColor
        if (confirmButtonFilledTextColor == null) {
            writeInt(0)
        } else {
            writeInt(1)
            confirmButtonFilledTextColor.writeToParcel(this, flags)
        }
    }

}
