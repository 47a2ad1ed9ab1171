/*
 * Carries the barcodes from one scan, a timestamp and an optional preview bitmap between Android
 * components as a Parcelable. writeToParcel writes the item count, then each item through its own
 * writeToParcel, then the timestamp. CREATOR reads them back in that same order, so the two must
 * change together. The frame is not written, so a result rebuilt from a parcel has previewFrame
 * null.
 */
package quarovel

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

class BarcodeScanResult(
    val barcodeItems: List<BarcodeItem2>,
    val timestamp: Long = System.currentTimeMillis(),
): Parcelable {
    var previewFrame: Bitmap? = null
        private set

    /**
     * This is the only way to set previewFrame from outside, since its setter is private.
     */
    constructor(
        barcodeItems: List<BarcodeItem2>,
        timestamp: Long = System.currentTimeMillis(),
        previewFrame: Bitmap?,
    ) : this(barcodeItems, timestamp) {
        this.previewFrame = previewFrame
    }

    override fun describeContents(): Int  = 0

    // The preview frame is not written to the parcel.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeInt(barcodeItems.size)
            for (barcodeItem in barcodeItems) barcodeItem.writeToParcel(this, flags)
            writeLong(timestamp)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BarcodeScanResult> = object : Parcelable.Creator<BarcodeScanResult> {
            override fun createFromParcel(parcel: Parcel): BarcodeScanResult {
                // List(n) calls createFromParcel n times in order, and a count of 0 yields an
                // empty list.
                val barcodeItems = List(parcel.readInt()) {
                    BarcodeItem2.CREATOR.createFromParcel(parcel)
                }
                val timestamp = parcel.readLong()
                // The timestamp is passed explicitly so the parcelled value is kept instead of the
                // current time.
                return BarcodeScanResult(barcodeItems, timestamp = timestamp)
            }

            override fun newArray(size: Int): Array<BarcodeScanResult?> = arrayOfNulls(size)
        }
    }
}
