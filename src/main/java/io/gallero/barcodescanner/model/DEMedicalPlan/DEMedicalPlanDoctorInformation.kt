/*
 * Wraps the doctor's entries as an ordered list of DEMedicalPlanDoctorField and parcels them as a
 * count followed by each field's own record, so the list's order and length survive a round trip.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan

import android.os.Parcel
import android.os.Parcelable

data class DEMedicalPlanDoctorInformation(@JvmField var fields: List<DEMedicalPlanDoctorField> = listOf()) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DEMedicalPlanDoctorInformation> = object : Parcelable.Creator<DEMedicalPlanDoctorInformation> {
            override fun createFromParcel(`in`: Parcel): DEMedicalPlanDoctorInformation {
                // Size-prefixed list of fields
                return DEMedicalPlanDoctorInformation(`in`.readInt().let { size ->
                    ArrayList<DEMedicalPlanDoctorField>(size).apply {
                        repeat(size) { add(DEMedicalPlanDoctorField.CREATOR.createFromParcel(`in`)) }
                    }
                })
            }

            override fun newArray(size: Int): Array<DEMedicalPlanDoctorInformation?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        // The count goes first because createFromParcel reads it to know how many field records
        // follow; an empty list writes 0 and reads back as an empty list.
        writeInt(fields.size)
        for (field in fields) {
            field.writeToParcel(out, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
