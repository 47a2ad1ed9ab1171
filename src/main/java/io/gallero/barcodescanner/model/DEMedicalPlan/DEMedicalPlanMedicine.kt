/*
 * Groups one medicine's descriptive fields with its list of substances and parcels both lists,
 * each as an element count followed by the elements' own records. Fields are written before
 * substances, and createFromParcel reads them in that order, because the second count sits right
 * after the last field record.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan

import android.os.Parcel
import android.os.Parcelable

data class DEMedicalPlanMedicine(@JvmField var fields: List<DEMedicalPlanMedicineField> = listOf(), @JvmField var substances: List<DEMedicalPlanMedicineSubstance> = listOf()) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DEMedicalPlanMedicine> = object : Parcelable.Creator<DEMedicalPlanMedicine> {
            override fun createFromParcel(`in`: Parcel): DEMedicalPlanMedicine {
                return DEMedicalPlanMedicine(
                        `in`.readInt().let { size ->
                            ArrayList<DEMedicalPlanMedicineField>(size).apply {
                                repeat(size) { add(DEMedicalPlanMedicineField.CREATOR.createFromParcel(`in`)) }
                            }
                        },
                        `in`.readInt().let { size ->
                            ArrayList<DEMedicalPlanMedicineSubstance>(size).apply {
                                repeat(size) { add(DEMedicalPlanMedicineSubstance.CREATOR.createFromParcel(`in`)) }
                            }
                        })
            }

            override fun newArray(size: Int): Array<DEMedicalPlanMedicine?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeInt(fields.size)
        for (field in fields) {
            field.writeToParcel(out, flags)
        }
        // A medicine with 3 fields and no substances writes 3, then three field records, then 0,
        // so the reader builds an empty substances list and reads nothing more.
        writeInt(substances.size)
        for (substance in substances) {
            substance.writeToParcel(out, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
