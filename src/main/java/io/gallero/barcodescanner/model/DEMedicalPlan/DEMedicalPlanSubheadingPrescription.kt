/*
 * Holds an ordered list of prescription subheading fields and carries it through an Android
 * Parcel. writeToParcel writes the field count and then each field's own encoding in list order.
 * Creator.createFromParcel reads the count back and decodes that many fields in the same order
 * through the field class's CREATOR.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan

import android.os.Parcel
import android.os.Parcelable

data class DEMedicalPlanSubheadingPrescription(
        @JvmField var fields: List<DEMedicalPlanSubheadingPrescriptionField> = emptyList()
) : Parcelable {
    companion object {
        @SuppressWarnings("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<DEMedicalPlanSubheadingPrescription> = Creator()
    }

    class Creator : Parcelable.Creator<DEMedicalPlanSubheadingPrescription> {
        override fun createFromParcel(parcel: Parcel): DEMedicalPlanSubheadingPrescription {
            // Element count followed by each field written in place
            val size = parcel.readInt()
            // The list is presized to the count that was read. For a count of 0 the repeat loop
            // never runs, so the result holds an empty list.
            val fields = ArrayList<DEMedicalPlanSubheadingPrescriptionField>(size)
            repeat(size) {
                fields.add(DEMedicalPlanSubheadingPrescriptionField.CREATOR.createFromParcel(parcel))
            }
            return DEMedicalPlanSubheadingPrescription(
                    fields = fields
            )
        }

        override fun newArray(size: Int): Array<DEMedicalPlanSubheadingPrescription?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count has to come before the field records, because the reader relies on it to know
        // how many records follow. An empty list writes only the 0.
        parcel.writeInt(fields.size)
        for (field in fields) {
            field.writeToParcel(parcel, flags)
        }
    }
}
