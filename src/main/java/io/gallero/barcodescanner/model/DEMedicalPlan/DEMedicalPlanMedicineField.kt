/*
 * Holds one medicine entry as a string value tagged with a DEMedicalPlanMedicineFieldType, and
 * moves it through a Parcel as two strings: the value, then the type name, which createFromParcel
 * reads back in the same order.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan

import android.os.Parcel
import android.os.Parcelable

data class DEMedicalPlanMedicineField(@JvmField var value: String = "", @JvmField var type: DEMedicalPlanMedicineFieldType) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DEMedicalPlanMedicineField> = object : Parcelable.Creator<DEMedicalPlanMedicineField> {
            override fun createFromParcel(`in`: Parcel): DEMedicalPlanMedicineField {
                return DEMedicalPlanMedicineField(
                        `in`.readString(),
                        DEMedicalPlanMedicineFieldType.valueOf(`in`.readString()))
            }

            override fun newArray(size: Int): Array<DEMedicalPlanMedicineField?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeString(value)
        // Storing the constant's name lets createFromParcel rebuild it with valueOf, which throws
        // IllegalArgumentException for an unknown name.
        writeString(type.name)
    }

    override fun describeContents(): Int {
        return 0
    }
}
