/*
 * Holds one recognized card field with its type, text value and confidence, and moves it through
 * Android Parcels. Native code can build it from an integer type code, which the companion maps to
 * the enum. Parcels carry the enum by its name instead.
 */
package io.gallero.hicscanner.model

import android.os.Parcel
import android.os.Parcelable

data class HealthInsuranceCardField(val type: HealthInsuranceCardFieldType,
                                    val value: String,
                                    val confidence: Double) : Parcelable {

    // Secondary constructor taking the raw integer value of the field type.
    constructor(type: Int,
                value: String,
                confidence: Double) : this(healthInsuranceCardFieldTypeFromInt(type), value, confidence)

    override fun describeContents(): Int = 0

    /**
     * The order must stay type, value, confidence, because createFromParcel reads the fields back
     * in that order; the enum name is written so that valueOf can restore it.
     */
    override fun writeToParcel(out: Parcel, flags: Int) =
            with(out) { writeString(type.name); writeString(value); writeDouble(confidence) }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<HealthInsuranceCardField> {
            // valueOf throws IllegalArgumentException when the parceled name matches no constant.
            override fun createFromParcel(parcel: Parcel) =
                    HealthInsuranceCardField(HealthInsuranceCardFieldType.valueOf(parcel.readString()),
                            parcel.readString(),
                            parcel.readDouble())

            override fun newArray(size: Int): Array<HealthInsuranceCardField?> = Array(size) { null }
        }

        /**
         * Codes 0 to 8 map one-to-one; any other code, such as 9 or -1, yields SURNAME rather than
         * an error.
         */
        private fun healthInsuranceCardFieldTypeFromInt(value: Int): HealthInsuranceCardFieldType {
            return when (value) {
                0 -> HealthInsuranceCardFieldType.SURNAME
                1 -> HealthInsuranceCardFieldType.GIVEN_NAME
                2 -> HealthInsuranceCardFieldType.DATE_OF_BIRTH
                3 -> HealthInsuranceCardFieldType.PERSONAL_IDENTIFICATION_NUMBER
                4 -> HealthInsuranceCardFieldType.INSTITUTION_NUMBER
                5 -> HealthInsuranceCardFieldType.INSTITUTION_NAME
                6 -> HealthInsuranceCardFieldType.CARD_NUMBER
                7 -> HealthInsuranceCardFieldType.CARD_EXPIRATION_DATE
                8 -> HealthInsuranceCardFieldType.COUNTRY
                else -> HealthInsuranceCardFieldType.SURNAME
            }
        }
    }
}
