/*
 * Holds the outcome of one document recognition, made of a status, an optional cropped image and
 * an optional recognized document, and makes it Parcelable so it can be passed between Android
 * components. writeToParcel and Creator.createFromParcel must keep the same field order: status as
 * its enum name, then the image, then the document. equals and hashCode both cover all three
 * fields, so a new field has to be added to both.
 */
package genericdocument

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

import io.gallero.genericdocument.entity.GenericDocument

class GenericDocumentRecognitionResult(val status: RecognitionStatus, val croppedImage: Bitmap?, val document: GenericDocument?):Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if(other !is GenericDocumentRecognitionResult) return false
        else if(status != other.status) return false
        else if(croppedImage != other.croppedImage) return false
        else if(document != other.document) return false
        return true
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        // Standard 31-multiplier combination, with a null field counted as 0.
        result = 31 * result + (croppedImage?.hashCode() ?: 0)
        result = 31 * result + (document?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GenericDocumentRecognitionResult(status=$status, croppedImage=$croppedImage, document=$document)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The enum name is stored so that Creator can restore it with valueOf; reading back a name
        // the enum no longer has throws IllegalArgumentException.
        out.writeString(this.status.name)
        out.writeParcelable(this.croppedImage, flags)
        out.writeParcelable(this.document, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GenericDocumentRecognitionResult> = Creator()
    }

    enum class RecognitionStatus { Success, SuccessFound, ErrorNothingFound, ErrorBadCrop, ErrorTooBlurry }

    class Creator : Parcelable.Creator<GenericDocumentRecognitionResult> {
        /**
         * Reads the fields in the same order writeToParcel wrote them, using this class's class
         * loader for the nested parcelables.
         */
        override fun createFromParcel(parcel: Parcel) = GenericDocumentRecognitionResult(
                status = RecognitionStatus.valueOf(parcel.readString()),
                croppedImage = parcel.readParcelable<Bitmap>(GenericDocumentRecognitionResult::class.java.classLoader),
                document = parcel.readParcelable<GenericDocument>(GenericDocumentRecognitionResult::class.java.classLoader)

        )

        override fun newArray(size: Int): Array<GenericDocumentRecognitionResult?> {
            return arrayOfNulls(size)
        }
    }
}
