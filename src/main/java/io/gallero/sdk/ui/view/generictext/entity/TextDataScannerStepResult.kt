/*
 * Carries one step's recognized text and confidence across Android parcels. writeToParcel and
 * Creator must write and read tag, text and confidence in the same order.
 */
package io.gallero.sdk.ui.view.generictext.entity

import android.os.Parcel
import android.os.Parcelable

data class TextDataScannerStepResult(
    val tag: String,
    val text: String,
    val confidence: Double,
) : Parcelable {

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(tag)
        out.writeString(text)
        out.writeDouble(confidence)
    }

    class Creator : Parcelable.Creator<TextDataScannerStepResult> {
        /**
         * The !! throws if a string field was written as null.
         */
        override fun createFromParcel(parcel: Parcel) = TextDataScannerStepResult(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readDouble())

        override fun newArray(size: Int) = arrayOfNulls<TextDataScannerStepResult?>(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<TextDataScannerStepResult> = Creator()
    }

}
