/*
 * Carries a patient's field list through a Parcel as a count followed by each field's own two
 * strings, and the private constructor rebuilds the list in the same order, so one object reads
 * exactly what it wrote.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan

import android.os.Parcel
import android.os.Parcelable

data class DEMedicalPlanPatientInformation (

        var fields: List<DEMedicalPlanPatientField> = emptyList()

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

    /**
     * Delegates to the no-argument constructor for the empty default, then replaces fields with a
     * fresh ArrayList filled from the parcel.
     */
    private constructor(dest: Parcel) : this() {

        fields = ArrayList<DEMedicalPlanPatientField>().apply {

            for (i in 0 until dest.readInt()) {
                add(DEMedicalPlanPatientField.CREATOR.createFromParcel(dest))
            }

        }

    }

    companion object CREATOR : Parcelable.Creator<DEMedicalPlanPatientInformation> {

        override fun createFromParcel(parcel: Parcel): DEMedicalPlanPatientInformation {
            return DEMedicalPlanPatientInformation(parcel)
        }

        override fun newArray(size: Int): Array<DEMedicalPlanPatientInformation?> {
            return arrayOfNulls(size)
        }
    }

}
