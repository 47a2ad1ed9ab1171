/*
 * Holds one recognized date as text, with its type and a confidence value. Native integer codes
 * are turned into DateRecordType by the companion mapping. Parcel reading follows the order
 * writeToParcel uses: date string, type name, then the confidence double.
 */
package io.gallero.mcscanner.model

import android.os.Parcel
import android.os.Parcelable

class DateRecord(
    @JvmField val dateString: String,
    @JvmField val type: DateRecordType,
    @JvmField var recognitionConfidenceValue: Double
) : Parcelable {

    /**
     * valueOf throws on a type name that matches no constant, and !! throws on a null string.
     */
    internal constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        DateRecordType.valueOf(parcel.readString()!!),
        parcel.readDouble()
    )

    internal constructor(
        dateString: String,
        dateRecordType: Int,
        recognitionConfidenceValue: Double
    ) : this(
        dateString,
        dateRecordTypeFromInt(dateRecordType),
        recognitionConfidenceValue
    )

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(dateString)
        out.writeString(type.name)
        out.writeDouble(recognitionConfidenceValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DateRecord> {
        override fun createFromParcel(parcel: Parcel): DateRecord {
            return DateRecord(parcel)
        }

        override fun newArray(size: Int): Array<DateRecord?> {
            return arrayOfNulls(size)
        }

        /**
         * Codes 0 to 6 map to named date kinds; anything else, such as -1 or 7, becomes
         * DateRecordUndefined.
         */
        private fun dateRecordTypeFromInt(value: Int): DateRecordType {
            return when (value) {
                0 -> DateRecordType.DateRecordIncapableOfWorkSince
                1 -> DateRecordType.DateRecordIncapableOfWorkUntil
                2 -> DateRecordType.DateRecordDiagnosedOn
                3 -> DateRecordType.DateRecordDocumentDate
                4 -> DateRecordType.DateRecordBirthDate
                5 -> DateRecordType.DateRecordChildNeedsCareFrom
                6 -> DateRecordType.DateRecordChildNeedsCareUntil
                else -> DateRecordType.DateRecordUndefined
            }
        }
    }
}
