/*
 * Carries five optional document scanner settings through an Android Parcel. writeToParcel writes
 * each field as an int presence flag, 1 or 0, and writes the value after the flag only when the
 * field is set. Creator.createFromParcel reads the fields back in the same order. Booleans travel
 * as ints. The CREATOR companion field hands the Creator to the Android Parcelable mechanism.
 */
package io.gallero.sdk.ui.view.camera.configuration.json

import android.os.Parcel
import android.os.Parcelable

class DocumentScannerNativeConfiguration(
    var delayAfterFocusCompleteMs: Long? = null,
    var drawPolygonShadows: Boolean? = null,
    var shutterSoundEnabled: Boolean? = null,
    var forceMaxSnappingSize: Boolean? = null,
    var hardwareSnapButton: Int? = null
) : Parcelable {
    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match createFromParcel exactly, because a Parcel has no field names;
     * changing the order or adding a field on one side shifts every later read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {

        // Example: a null delay writes only 0, while 500 writes 1 and then the long 500.
        if (delayAfterFocusCompleteMs != null) {
            out.writeInt(1)
            out.writeLong(this.delayAfterFocusCompleteMs!!)
        } else {
            out.writeInt(0)
        }

        if (drawPolygonShadows != null) {
            out.writeInt(1)
            // Encodes true as 1 and false as 0; the reader treats any nonzero int as true.
            out.writeInt(if(this.drawPolygonShadows!!)1 else 0)
        } else {
            out.writeInt(0)
        }

        if (shutterSoundEnabled != null) {
            out.writeInt(1)
            out.writeInt(if(this.shutterSoundEnabled!!)1 else 0)
        } else {
            out.writeInt(0)
        }

        if (forceMaxSnappingSize != null) {
            out.writeInt(1)
            out.writeInt(if(this.forceMaxSnappingSize!!)1 else 0)
        } else {
            out.writeInt(0)
        }

        if (hardwareSnapButton != null) {
            out.writeInt(1)
            out.writeInt(this.hardwareSnapButton!!)
        } else {
            out.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<DocumentScannerNativeConfiguration> {
        /**
         * Named arguments are evaluated in written order, so each flag readInt runs before its
         * value read, and the value is read only when the flag is nonzero, mirroring the writer.
         */
        override fun createFromParcel(parcel: Parcel): DocumentScannerNativeConfiguration {
            return DocumentScannerNativeConfiguration(
                delayAfterFocusCompleteMs = if(parcel.readInt() == 0) null else parcel.readLong(),
                drawPolygonShadows = if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                shutterSoundEnabled = if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                forceMaxSnappingSize = if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                hardwareSnapButton = if(parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        /**
         * Every slot starts as null for the caller to fill.
         */
        override fun newArray(size: Int): Array<DocumentScannerNativeConfiguration?> {
            return Array(size) { null }
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocumentScannerNativeConfiguration> = Creator()
    }
}
