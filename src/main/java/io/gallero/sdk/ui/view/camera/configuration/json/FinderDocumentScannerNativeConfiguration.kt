/*
 * Carries five optional native scanner settings and can pass them through an Android Parcel.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order and with the
 * same flag format, or the values read back shift into the wrong fields.
 */
package io.gallero.sdk.ui.view.camera.configuration.json

import android.os.Parcel
import android.os.Parcelable

/**
 * All properties are mutable and default to null, and null means unset both in the parcel and in
 * the native parameter list.
 */
class FinderDocumentScannerNativeConfiguration(
        var delayAfterFocusCompleteMs: Long? = null,
        var drawPolygonShadows: Boolean? = null,
        var shutterSoundEnabled: Boolean? = null,
        var forceMaxSnappingSize: Boolean? = null,
        var hardwareSnapButton: Int? = null
) : Parcelable {

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents() = 0

    // Each nullable value is written as a presence flag (0/1) followed by the value when present.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // `also` returns its non-null receiver, so the elvis branch runs only when the field is
        // null. A value of false writes 1 then 0 rather than the single 0 used for null.
        delayAfterFocusCompleteMs?.also {
            dest.writeInt(1)
            dest.writeLong(it)
        } ?: dest.writeInt(0)
        drawPolygonShadows?.also {
            dest.writeInt(1)
            dest.writeInt(if (it) 1 else 0)
        } ?: dest.writeInt(0)
        shutterSoundEnabled?.also {
            dest.writeInt(1)
            dest.writeInt(if (it) 1 else 0)
        } ?: dest.writeInt(0)
        forceMaxSnappingSize?.also {
            dest.writeInt(1)
            dest.writeInt(if (it) 1 else 0)
        } ?: dest.writeInt(0)
        hardwareSnapButton?.also {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<FinderDocumentScannerNativeConfiguration> {
            override fun createFromParcel(parcel: Parcel): FinderDocumentScannerNativeConfiguration {
                // Kotlin evaluates these arguments in the order written, matching the write order.
                // A 0 flag skips the value read, so a parcel of 0, then 1, 0, … restores
                // delayAfterFocusCompleteMs as null and drawPolygonShadows as false.
                return FinderDocumentScannerNativeConfiguration(
                        delayAfterFocusCompleteMs = if (parcel.readInt() == 0) null else parcel.readLong(),
                        drawPolygonShadows = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                        shutterSoundEnabled = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                        forceMaxSnappingSize = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                        hardwareSnapButton = if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<FinderDocumentScannerNativeConfiguration?> {
                return arrayOfNulls(size)
            }
        }
    }
}
