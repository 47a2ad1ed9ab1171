/*
 * Holds a picture's orientation and auto-capture flag so they can be passed on through a Parcel or
 * Java serialization. writeToParcel writes two ints, and CaptureInfoCreator reads them back in the
 * same order.
 */
package app.camera

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * Info about picture captured by [SimplePictureCallback].
 */
class CaptureInfo(
    val imageOrientation: Int,
    val isCapturedAutomatically: Boolean
) : Parcelable, Serializable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(imageOrientation)
        // The flag is stored as an int, 1 for true and 0 for false. On reading, any nonzero value
        // counts as true.
        out.writeInt(if (isCapturedAutomatically) 1 else 0)
    }

    class CaptureInfoCreator : Parcelable.Creator<CaptureInfo> {
        override fun createFromParcel(parcel: Parcel): CaptureInfo {
            // The reads must follow the write order: orientation first, then the flag.
            return CaptureInfo(
                imageOrientation = parcel.readInt(),
                isCapturedAutomatically = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<CaptureInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CaptureInfo) return false

        if (imageOrientation != other.imageOrientation) return false
        if (isCapturedAutomatically != other.isCapturedAutomatically) return false

        return true
    }

    override fun hashCode(): Int {
        var result = imageOrientation.hashCode()
        // Example: orientation 90 with auto capture gives 31 * 90 + 1 = 2791.
        result = 31 * result + (if (isCapturedAutomatically) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "CaptureInfo(imageOrientation=$imageOrientation, isCapturedAutomatically=$isCapturedAutomatically)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CaptureInfo> = CaptureInfoCreator()
    }
}
