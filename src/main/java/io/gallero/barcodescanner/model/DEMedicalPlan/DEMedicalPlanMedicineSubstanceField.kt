/*
 * Holds one substance field's text and type, and flattens it into a Parcel as two strings (the
 * value, then the type name), which the private constructor reads back in the same order.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan

import android.os.Parcel
import android.os.Parcelable

data class DEMedicalPlanMedicineSubstanceField (

        var value: String = "",
        var type: DEMedicalPlanMedicineSubstanceFieldType

): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {

        writeString(value)
        writeString(type.name)

    }

    /**
     * The type is found again by name through valueOf, so a name matching no constant throws, and
     * a null string fails at the !!.
     */
    private constructor(dest: Parcel) : this(
            value = dest.readString()!!,
            type = DEMedicalPlanMedicineSubstanceFieldType.valueOf(dest.readString()!!)
    )

    companion object CREATOR : Parcelable.Creator<DEMedicalPlanMedicineSubstanceField> {

        override fun createFromParcel(parcel: Parcel): DEMedicalPlanMedicineSubstanceField {
            return DEMedicalPlanMedicineSubstanceField(parcel)
        }

        override fun newArray(size: Int): Array<DEMedicalPlanMedicineSubstanceField?> {
            return arrayOfNulls(size)
        }
    }

}
