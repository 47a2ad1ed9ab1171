/*
 * Holds one recognized patient information field: its type, text value and confidence. As a data
 * class it gets equality, hashing and copy over those three properties. Native code supplies
 * integer type codes, which are mapped here to McPatientInfoFieldType. Parcel round trips store
 * the type by name, then the value, then the confidence.
 */
package io.gallero.mcscanner.model

import android.os.Parcel
import android.os.Parcelable

data class McPatientInfoField(
    val patientInfoFieldType: McPatientInfoFieldType,
    val value: String,
    val confidenceValue: Double
) : Parcelable {

    /**
     * Reads in writeToParcel's order; an unknown type name makes valueOf throw, and a null string
     * makes !! throw.
     */
    internal constructor(parcel: Parcel) : this(
        McPatientInfoFieldType.valueOf(parcel.readString()!!),
        parcel.readString()!!,
        parcel.readDouble()
    )

    internal constructor(
        patientInfoFieldType: Int,
        value: String,
        confidenceValue: Double
    ) : this(
        patientInfoFieldTypeFromInt(patientInfoFieldType),
        value,
        confidenceValue
    )

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(patientInfoFieldType.name)
        out.writeString(value)
        out.writeDouble(confidenceValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<McPatientInfoField> {
        override fun createFromParcel(parcel: Parcel): McPatientInfoField {
            return McPatientInfoField(parcel)
        }

        override fun newArray(size: Int): Array<McPatientInfoField?> {
            return arrayOfNulls(size)
        }

        /**
         * Codes 0 to 10 map to named fields; any other code, for example 11 or -1, falls back to
         * Undefined.
         */
        private fun patientInfoFieldTypeFromInt(value: Int): McPatientInfoFieldType {
            return when (value) {
                0 -> McPatientInfoFieldType.InsuranceProvider
                1 -> McPatientInfoFieldType.FirstName
                2 -> McPatientInfoFieldType.LastName
                3 -> McPatientInfoFieldType.AddressString1
                4 -> McPatientInfoFieldType.AddressString2
                5 -> McPatientInfoFieldType.Diagnose
                6 -> McPatientInfoFieldType.HealthInsuranceNumber
                7 -> McPatientInfoFieldType.InsuredPersonNumber
                8 -> McPatientInfoFieldType.Status
                9 -> McPatientInfoFieldType.PlaceOfOperationNumber
                10 -> McPatientInfoFieldType.DoctorNumber
                else -> McPatientInfoFieldType.Undefined
            }
        }
    }
}
