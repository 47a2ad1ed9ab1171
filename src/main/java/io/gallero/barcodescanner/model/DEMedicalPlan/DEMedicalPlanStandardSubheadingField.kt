/*
 * Holds one subheading field's text and type, and parcels it as the value string and then the
 * type-name string, which the private constructor reads back in that order.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan

import android.os.Parcel
import android.os.Parcelable

data class DEMedicalPlanStandardSubheadingField (

        var value: String = "",
        var type: DEMedicalPlanStandardSubheadingFieldType

): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {

        writeString(value)
        writeString(type.name)

    }

    /**
     * The type is found by name with valueOf, so a string that names no constant throws, and a
     * null string fails at the !!.
     */
    private constructor(dest: Parcel) : this(
            value = dest.readString()!!,
            type = DEMedicalPlanStandardSubheadingFieldType.valueOf(dest.readString()!!)
    )

    companion object CREATOR : Parcelable.Creator<DEMedicalPlanStandardSubheadingField> {

        override fun createFromParcel(parcel: Parcel): DEMedicalPlanStandardSubheadingField {
            return DEMedicalPlanStandardSubheadingField(parcel)
        }

        override fun newArray(size: Int): Array<DEMedicalPlanStandardSubheadingField?> {
            return arrayOfNulls(size)
        }
    }

}
