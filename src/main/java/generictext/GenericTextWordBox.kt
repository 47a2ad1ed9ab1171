/*
 * Holds one recognized word with its confidence and its bounding rectangle in frame coordinates,
 * and makes it Parcelable.
 */
package generictext

import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable

data class GenericTextWordBox(
        val word: String,
        val confidenceValue: Double,
        val boundingRect: Rect) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(word)
        out.writeDouble(confidenceValue)
        // The Rect goes in as a nested Parcelable, so the reader must call readParcelable after
        // the word and confidence.
        out.writeParcelable(boundingRect, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GenericTextWordBox> = GenericTextWordBoxCreator()
    }

    class GenericTextWordBoxCreator : Parcelable.Creator<GenericTextWordBox> {

        override fun createFromParcel(parcel: Parcel): GenericTextWordBox {
            // Reads fields in write order, passing the class loader that loaded GenericTextWordBox
            // to readParcelable.
            return GenericTextWordBox(
                    word = parcel.readString(),
                    confidenceValue = parcel.readDouble(),
                    boundingRect = parcel.readParcelable(GenericTextWordBox::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<GenericTextWordBox?> = arrayOfNulls(size)
    }
}
