/*
 * Carries a title and subtitle pair that BarcodeItem2 writes inline after its presence flag.
 */
package quarovel

import android.os.Parcel
import android.os.Parcelable

public data class BarcodeItemDetails(
    val title: String,
    val subtitle: String,
) : Parcelable {

    public override fun describeContents(): Int {
        return 0
    }

    /**
     * Output is labelled BarcodeFormattedData rather than the class name.
     */
    public override fun toString(): String = "BarcodeFormattedData(title=$title, subtitle=$subtitle)"

    public override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(subtitle)
    }

    public class FormattedDataCreator : Parcelable.Creator<BarcodeItemDetails> {
        /**
         * Reads title, then subtitle, in the order writeToParcel wrote them; a null string throws.
         */
        public override fun createFromParcel(parcel: Parcel): BarcodeItemDetails =
            BarcodeItemDetails(
                title = parcel.readString()!!,
                subtitle = parcel.readString()!!
            )

        public override fun newArray(size: Int): Array<BarcodeItemDetails?> = arrayOfNulls(size)
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<BarcodeItemDetails> = FormattedDataCreator()
    }
}
