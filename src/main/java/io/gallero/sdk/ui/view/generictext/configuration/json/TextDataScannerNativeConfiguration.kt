/*
 * Carries scanner options that can't come from JSON, an icon resource id and two callback classes,
 * through a Parcel. The icon uses the same null flag as the step class, and the classes use Java
 * serialization.
 */
package io.gallero.sdk.ui.view.generictext.configuration.json

import android.os.Parcel
import android.os.Parcelable

import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStep

class TextDataScannerNativeConfiguration(
    var cancelButtonIcon: Int? = null,
    var validationCallback: Class<out TextDataScannerStep.GenericTextValidationCallback>? = null,
    var cleanRecognitionResultCallback: Class<out TextDataScannerStep.CleanRecognitionResultCallback>? = null
) : Parcelable {

    /**
     * The unchecked casts are needed because readSerializable returns a plain Serializable and the
     * bounded Class type can't be checked at runtime. Reads must stay in the order that
     * writeToParcel uses.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readSerializable() as Class<out TextDataScannerStep.GenericTextValidationCallback>?,
        parcel.readSerializable() as Class<out TextDataScannerStep.CleanRecognitionResultCallback>?
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            cancelButtonIcon.let {
                if (it == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(it)
                }
            }
            // Class objects are Serializable, so the callback type itself is stored, not an
            // instance.
            writeSerializable(validationCallback)
            writeSerializable(cleanRecognitionResultCallback)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TextDataScannerNativeConfiguration> {
        override fun createFromParcel(parcel: Parcel): TextDataScannerNativeConfiguration {
            return TextDataScannerNativeConfiguration(parcel)
        }

        override fun newArray(size: Int): Array<TextDataScannerNativeConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}
