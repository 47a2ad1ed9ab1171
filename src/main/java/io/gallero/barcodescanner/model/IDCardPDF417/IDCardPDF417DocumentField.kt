/*
 * Holds one ID card field, an optional type plus its string value, and stores them in a Parcel in
 * the opposite order from the medical plan field. writeToParcel first writes a presence flag for
 * the type (1 followed by the enum name, or 0 alone), then the value. createFromParcel consumes
 * them in that same order.
 */
package io.gallero.barcodescanner.model.IDCardPDF417

import android.os.Parcel
import android.os.Parcelable

data class IDCardPDF417DocumentField(
        @JvmField var type: io.gallero.barcodescanner.model.IDCardPDF417.IDCardPDF417DocumentFieldType? = null,
        @JvmField var value: String = ""
) : Parcelable {
    companion object {
        @JvmField
        @SuppressWarnings("unused")
        val CREATOR: Parcelable.Creator<io.gallero.barcodescanner.model.IDCardPDF417.IDCardPDF417DocumentField> = Creator()
    }

    class Creator : Parcelable.Creator<io.gallero.barcodescanner.model.IDCardPDF417.IDCardPDF417DocumentField> {
        override fun createFromParcel(parcel: Parcel) = io.gallero.barcodescanner.model.IDCardPDF417.IDCardPDF417DocumentField(
                type = when (parcel.readInt() != 0) {
                    // valueOf turns the stored name back into its constant and throws if the name
                    // matches none.
                    true -> io.gallero.barcodescanner.model.IDCardPDF417.IDCardPDF417DocumentFieldType.valueOf(parcel.readString()!!)
                    false -> null
                },
                value = parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<io.gallero.barcodescanner.model.IDCardPDF417.IDCardPDF417DocumentField>(size)
    }

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Binding type to a local val lets the else branch treat it as non-null. The var property
        // itself could change between the check and the use.
        when (val type = type) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeString(type.name)
            }
        }
        parcel.writeString(value)
    }
}
