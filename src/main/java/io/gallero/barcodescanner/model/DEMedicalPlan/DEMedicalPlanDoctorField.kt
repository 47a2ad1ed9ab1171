/*
 * Holds one doctor entry as a string value tagged with a DEMedicalPlanDoctorFieldType, and moves
 * it through a Parcel as two strings: the value, then the type name, which createFromParcel reads
 * back in the same order.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan

import android.os.Parcel
import android.os.Parcelable

data class DEMedicalPlanDoctorField(@JvmField var value: String = "", @JvmField var type: DEMedicalPlanDoctorFieldType) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DEMedicalPlanDoctorField> = object : Parcelable.Creator<DEMedicalPlanDoctorField> {
            override fun createFromParcel(`in`: Parcel): DEMedicalPlanDoctorField {
                return DEMedicalPlanDoctorField(
                        `in`.readString(),
                        DEMedicalPlanDoctorFieldType.valueOf(`in`.readString()))
            }

            override fun newArray(size: Int): Array<DEMedicalPlanDoctorField?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeString(value)
        // Storing the constant's name lets createFromParcel rebuild it with valueOf, which throws
        // IllegalArgumentException for a name it does not know.
        writeString(type.name)
    }

    override fun describeContents(): Int {
        return 0
    }
}
