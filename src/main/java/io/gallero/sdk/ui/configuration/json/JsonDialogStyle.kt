package io.gallero.sdk.ui.configuration.json

import android.os.Parcel
import android.os.Parcelable

/**
 * Unlike the button style, all fields are required and are written without presence flags.
 */
data class JsonDialogStyle(
    var screenBackgroundColor: JsonColor,
    /** [Color] of the background area of the dialog. */
    var dialogBackgroundColor: JsonColor,
    /** An optional [BlurEffect] to apply to the background area of the dialog. */
    var dialogBackgroundEffect: JsonBlurEffect,
    /** Radius of the dialogs' corners. */
    var cornerRadius: Double,
    /** [Color] of the dialog's title text. */
    var titleColor: JsonColor,
    /** [Font] used for the dialogs' title text. */
    var titleFont: JsonFont,
    /** [Color] of the dialog's message text. */
    var messageColor: JsonColor,
    /** [Font] used for the dialogs' message text. */
    var messageFont: JsonFont,

    /** [Color] of the dialogs' separators. */
    var separatorColor: JsonColor,
    /** Width of the dialogs' separators. */
    var separatorWidth: Double
) : Parcelable {
    override fun describeContents() = 0
    /**
     * Write order defines the wire layout and must stay in step with createFromParcel; adding a
     * field means changing both in the same position.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        screenBackgroundColor.writeToParcel(out, flags)
        dialogBackgroundColor.writeToParcel(out, flags)
        // The blur effect is stored by enum name, so renaming a constant breaks reading parcels
        // written before the rename.
        out.writeString(dialogBackgroundEffect.name)
        out.writeDouble(cornerRadius)
        titleColor.writeToParcel(out, flags)
        titleFont.writeToParcel(out, flags)
        messageColor.writeToParcel(out, flags)
        messageFont.writeToParcel(out, flags)
        separatorColor.writeToParcel(out, flags)
        out.writeDouble(separatorWidth)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<JsonDialogStyle> {
            // Reads in the exact order written; the string read is assumed non-null and must name
            // an existing JsonBlurEffect constant, otherwise valueOf throws.
            override fun createFromParcel(parcel: Parcel): JsonDialogStyle =
                JsonDialogStyle(
                    JsonColor.CREATOR.createFromParcel(parcel),
                    JsonColor.CREATOR.createFromParcel(parcel),
                    JsonBlurEffect.valueOf(parcel.readString()!!),
                    parcel.readDouble(),
                    JsonColor.CREATOR.createFromParcel(parcel),
                    JsonFont.CREATOR.createFromParcel(parcel),
                    JsonColor.CREATOR.createFromParcel(parcel),
                    JsonFont.CREATOR.createFromParcel(parcel),
                    JsonColor.CREATOR.createFromParcel(parcel),
                    parcel.readDouble(),
                )

            override fun newArray(size: Int): Array<JsonDialogStyle?> {
                return arrayOfNulls(size)
            }
        }
    }
}
