/*
 * Holds one data field of an AAMVA subfile as an enum type, its text form, the parsed value and
 * the raw value. The field travels through an Android Parcel as four strings, so writeToParcel and
 * Creator.createFromParcel must keep the same order.
 */
package io.gallero.barcodescanner.model.aamva

import android.os.Parcel
import android.os.Parcelable

/**
 * Value object for single subfile data field.
 */
data class AAMVADocumentSubfileField(
        /**
         * Data field type as [AAMVARecordFieldType].
         */
        @JvmField
        var type: AAMVARecordFieldType = AAMVARecordFieldType.Unknown,
        /**
         * Data field type as string.
         */
        @JvmField
        var typeString: String = "",
        /**
         * Parsed field data.
         */
        @JvmField
        var value: String = "",
        /**
         * Raw field data with <LF>
         */
        @JvmField
        var rawValue: String = ""
): Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AAMVADocumentSubfileField> = Creator()
    }

    class Creator : Parcelable.Creator<AAMVADocumentSubfileField> {
        override fun createFromParcel(parcel: Parcel): AAMVADocumentSubfileField {
            return AAMVADocumentSubfileField(
                    type = AAMVARecordFieldType.valueOf(parcel.readString()!!),
                    typeString = parcel.readString()!!,
                    value = parcel.readString()!!,
                    rawValue = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<AAMVADocumentSubfileField?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 because the parcel carries only strings and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            // The constant's name is written, not its ordinal, so reordering the enum does not
            // change what is read back.
            writeString(type.name)
            writeString(typeString)
            writeString(value)
            writeString(rawValue)
        }
    }
}
