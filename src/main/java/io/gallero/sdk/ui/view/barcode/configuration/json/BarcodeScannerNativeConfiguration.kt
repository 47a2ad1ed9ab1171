/*
 * Holds Android-only scanner settings as nullable properties and carries them across component or
 * process boundaries as a Parcelable. writeToParcel writes each field in a fixed order, mostly as
 * a 0/1 presence flag followed by the value. Creator.createFromParcel reads them back in the same
 * order and passes them to the constructor. The parcel stores no field names, so both sides must
 * change together. CREATOR is the static field Android looks up to rebuild instances.
 */
package io.gallero.sdk.ui.view.barcode.configuration.json

import android.os.Parcel
import android.os.Parcelable
import app.barcode.BarcodeFilter2
import quarovel.MsiPlesseyChecksumAlgorithm

/**
 * The native Android configuration of the barcode scanner
 */
class BarcodeScannerNativeConfiguration : Parcelable {

    /**
     * Cancel button icon
     */
    var cancelButtonIcon: Int? = null

    /**
     * Delay in ms between successful autofocus and before scanning is enabled.
     */
    var delayAfterFocusCompleteMs: Long? = null

    /**
     * Additional (non-default) MSI Plessey checksum algorithms
     */
    var msiPlesseyChecksumAlgorithms: Set<MsiPlesseyChecksumAlgorithm>? = null

    /**
     * Additional barcode filter
     */
    var barcodeFilter: Class<out BarcodeFilter2>? = null

    /**
     * The camera zoom ratio for camera preview.
     */
    var cameraZoomRatio: Float? = null

    /**
     * Every parameter defaults to null, so the no-argument form gives a configuration with nothing
     * set. createFromParcel passes its values by position, so the order of these parameters
     * matters.
     */
    constructor(
        cancelButtonIcon: Int? = null,
        delayAfterFocusCompleteMs: Long? = null,
        msiPlesseyChecksumAlgorithms: Set<MsiPlesseyChecksumAlgorithm>? = null,
        barcodeFilter: Class<out BarcodeFilter2>? = null,
        cameraZoomRatio: Float? = null
    ) {
        this.cancelButtonIcon = cancelButtonIcon
        this.delayAfterFocusCompleteMs = delayAfterFocusCompleteMs
        this.msiPlesseyChecksumAlgorithms = msiPlesseyChecksumAlgorithms
        this.barcodeFilter = barcodeFilter
        this.cameraZoomRatio = cameraZoomRatio
    }

    /**
     * Nothing written here is a file descriptor, so no special content flags are reported.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A nullable primitive cannot be written directly, so it gets a presence flag first. Null
        // writes just 0, while an icon id of 42 writes 1 and then 42.
        this.cancelButtonIcon.let { cancelButtonIcon ->
            if (cancelButtonIcon == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeInt(cancelButtonIcon)
            }
        }
        this.delayAfterFocusCompleteMs.let { delayAfterFocusCompleteMs ->
            if (delayAfterFocusCompleteMs == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeLong(delayAfterFocusCompleteMs)
            }
        }
        // The set is written as a flag, a count and one name string per algorithm, so two
        // algorithms produce 1, 2 and two strings. Names are written so the reader can turn them
        // back into constants with valueOf.
        this.msiPlesseyChecksumAlgorithms.let { msiPlesseyChecksumAlgorithms ->
            if (msiPlesseyChecksumAlgorithms == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeInt(msiPlesseyChecksumAlgorithms.size)
                msiPlesseyChecksumAlgorithms.forEach { out.writeString(it.name) }
            }
        }
        // writeSerializable encodes null by itself, so no presence flag comes before the filter
        // class. The reader mirrors this with readSerializable and a cast.
        out.writeSerializable(this.barcodeFilter)
        this.cameraZoomRatio.let { cameraZoomRatio ->
            if (cameraZoomRatio == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeFloat(cameraZoomRatio)
            }
        }
    }

    class Creator : Parcelable.Creator<BarcodeScannerNativeConfiguration> {
        override fun createFromParcel(parcel: Parcel): BarcodeScannerNativeConfiguration {
            // Kotlin evaluates arguments left to right, so each flag is read just before the value
            // it guards. Reordering these expressions would misalign every later read.
            return BarcodeScannerNativeConfiguration(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    // Reading into a set keeps a repeated name only once. valueOf throws
                    // IllegalArgumentException for a name that no constant has.
                    val list = mutableSetOf<MsiPlesseyChecksumAlgorithm>()
                    (0 until size).forEach { _ ->
                        list.add(MsiPlesseyChecksumAlgorithm.valueOf(parcel.readString()!!))
                    }
                    list
                },
                parcel.readSerializable() as Class<out BarcodeFilter2>?,
                if (parcel.readInt() == 0) null else parcel.readFloat()
            )
        }

        /**
         * Android fills the returned slots itself, so an array of nulls of the requested size is
         * all that is needed.
         */
        override fun newArray(size: Int): Array<BarcodeScannerNativeConfiguration?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField makes CREATOR a plain static field, which is the form the Parcelable machinery
         * looks up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<BarcodeScannerNativeConfiguration> = Creator()
    }
}
