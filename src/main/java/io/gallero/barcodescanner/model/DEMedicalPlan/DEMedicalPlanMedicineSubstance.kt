/*
 * Carries a substance's fields across an Android Parcel: writeToParcel writes the field count and
 * then each field, and the private constructor reads both back in that order, so the two must stay
 * in step.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan

import android.os.Parcel
import android.os.Parcelable

data class DEMedicalPlanMedicineSubstance (

        var fields: List<DEMedicalPlanMedicineSubstanceField> = emptyList()

): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {

        writeInt(fields.size)
        fields.forEach {
            it.writeToParcel(dest, flags)
        }

    }

    private constructor(dest: Parcel) : this() {

        fields = ArrayList<DEMedicalPlanMedicineSubstanceField>().apply {

            // readInt runs once to build the range, so a written count of 2 reads exactly two
            // fields before any later data.
            for (i in 0 until dest.readInt()) {
                add(DEMedicalPlanMedicineSubstanceField.CREATOR.createFromParcel(dest))
            }

        }

    }

    companion object CREATOR : Parcelable.Creator<DEMedicalPlanMedicineSubstance> {

        override fun createFromParcel(parcel: Parcel): DEMedicalPlanMedicineSubstance {
            return DEMedicalPlanMedicineSubstance(parcel)
        }

        override fun newArray(size: Int): Array<DEMedicalPlanMedicineSubstance?> {
            return arrayOfNulls(size)
        }
    }

}
