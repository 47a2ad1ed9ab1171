/*
 * Groups a subheading's notes, fields, medicines and prescriptions and passes them through a
 * Parcel in a fixed order: first the list of note strings, then three blocks, each an int count
 * followed by that many elements. The private constructor reads the blocks back in that same
 * order, so adding or moving a list means changing both sides.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan

import android.os.Parcel
import android.os.Parcelable

data class DEMedicalPlanStandardSubheading (

        var generalNotes: List<String> = emptyList(),
        var fields: List<DEMedicalPlanStandardSubheadingField> = emptyList(),
        var medicines: List<DEMedicalPlanMedicine> = emptyList(),
        var prescriptions: List<DEMedicalPlanSubheadingPrescription> = emptyList()

): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {

        // writeStringList writes its own length, so no separate count comes before the notes, and
        // createStringArrayList reads it back.
        writeStringList(generalNotes)

        writeInt(fields.size)
        fields.forEach {
            it.writeToParcel(dest, flags)
        }

        writeInt(medicines.size)
        medicines.forEach {
            it.writeToParcel(dest, flags)
        }

        writeInt(prescriptions.size)
        prescriptions.forEach {
            it.writeToParcel(dest, flags)
        }

    }

    /**
     * Each block's count is read once before its loop, so with 1 field, 0 medicines and 2
     * prescriptions the reads go: 1, field, 0, 2, prescription, prescription.
     */
    private constructor(dest: Parcel) : this() {

        generalNotes = dest.createStringArrayList() as ArrayList<String>

        fields = ArrayList<DEMedicalPlanStandardSubheadingField>().apply {
            for (i in 0 until dest.readInt()) {
                add(DEMedicalPlanStandardSubheadingField.CREATOR.createFromParcel(dest))
            }
        }

        medicines = ArrayList<DEMedicalPlanMedicine>().apply {
            for (i in 0 until dest.readInt()) {
                add(DEMedicalPlanMedicine.CREATOR.createFromParcel(dest))
            }
        }

        prescriptions = ArrayList<DEMedicalPlanSubheadingPrescription>().apply {
            for (i in 0 until dest.readInt()) {
                add(DEMedicalPlanSubheadingPrescription.CREATOR.createFromParcel(dest))
            }
        }

    }

    companion object CREATOR : Parcelable.Creator<DEMedicalPlanStandardSubheading> {

        override fun createFromParcel(parcel: Parcel): DEMedicalPlanStandardSubheading {
            return DEMedicalPlanStandardSubheading(parcel)
        }

        override fun newArray(size: Int): Array<DEMedicalPlanStandardSubheading?> {
            return arrayOfNulls(size)
        }
    }

}
