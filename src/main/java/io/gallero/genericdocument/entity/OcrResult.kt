/*
 * Holds recognised text with its confidence and flattens both through Android's Parcel so the
 * result can be passed between components.
 */
package io.gallero.genericdocument.entity

import android.os.Parcel
import android.os.Parcelable

data class OcrResult(
    val text: String,
    val confidence: Float
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.text)
        out.writeFloat(this.confidence)
    }

    class Creator : Parcelable.Creator<OcrResult> {
        /**
         * Reads text then confidence, the same order writeToParcel wrote them, and throws if the
         * parcel holds a null string.
         */
        override fun createFromParcel(parcel: Parcel): OcrResult =
            OcrResult(
                text = parcel.readString()!!,
                confidence = parcel.readFloat()
            )

        override fun newArray(size: Int): Array<OcrResult?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OcrResult> = Creator()
    }
}
