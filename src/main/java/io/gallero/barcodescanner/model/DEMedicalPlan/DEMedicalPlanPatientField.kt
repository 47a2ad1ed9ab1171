/*
 * Holds one patient field's text and type and writes it to a Parcel as two strings, value first
 * and type name second, which the private constructor and CREATOR read back in that order.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan

import android.os.Parcel
import android.os.Parcelable

data class DEMedicalPlanPatientField (

        var value: String = "",
        var type: DEMedicalPlanPatientFieldType

): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {

        writeString(value)
        writeString(type.name)

    }

    /**
     * writeToParcel always writes two non-null strings, so each !! holds for parcels it produced,
     * and the type comes back through valueOf by its name.
     */
    private constructor(dest: Parcel) : this(
            value = dest.readString()!!,
            type = DEMedicalPlanPatientFieldType.valueOf(dest.readString()!!)
    )

    companion object CREATOR : Parcelable.Creator<DEMedicalPlanPatientField> {

        override fun createFromParcel(parcel: Parcel): DEMedicalPlanPatientField {
            return DEMedicalPlanPatientField(parcel)
        }

        override fun newArray(size: Int): Array<DEMedicalPlanPatientField?> {
            return arrayOfNulls(size)
        }
    }

}
