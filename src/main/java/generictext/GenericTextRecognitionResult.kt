/*
 * Holds one recognition outcome (text, overall confidence, word boxes, validation flag) and makes
 * it Parcelable. writeToParcel and createFromParcel must keep the same order: text, confidence,
 * box count, each box, then the flag as an int.
 */
package generictext

import android.os.Parcel
import android.os.Parcelable

data class GenericTextRecognitionResult(
        val rawText: String,
        val confidenceValue: Double,
        val wordBoxes: List<GenericTextWordBox>,
        val validationSuccessful: Boolean) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(rawText)
        out.writeDouble(confidenceValue)
        // The count comes before the boxes so the reader knows how many to read, e.g. 2 followed
        // by two box records.
        out.writeInt(wordBoxes.size)
        wordBoxes.forEach { wordBox ->
            wordBox.writeToParcel(out, flags)
        }
        // Written as 1 or 0, and the reader takes any non-zero int as true.
        out.writeInt(if (validationSuccessful) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GenericTextRecognitionResult> = GenericTextRecognitionResultCreator()
    }

    class GenericTextRecognitionResultCreator : Parcelable.Creator<GenericTextRecognitionResult> {

        override fun createFromParcel(parcel: Parcel): GenericTextRecognitionResult {
            return GenericTextRecognitionResult(
                    rawText = parcel.readString(),
                    confidenceValue = parcel.readDouble(),
                    wordBoxes = run {
                        val size = parcel.readInt()
                        (0 until size).map {
                            GenericTextWordBox.CREATOR.createFromParcel(parcel)
                        }
                    },
                    validationSuccessful = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<GenericTextRecognitionResult?> = arrayOfNulls(size)
    }
}
