/*
 * Carries one prescription subheading value with an optional type and encodes it for an Android
 * Parcel. The value string comes first, then a presence flag for the type: 1 followed by the enum
 * constant's name, or 0 alone. createFromParcel must read them in exactly that order.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan

import android.os.Parcel
import android.os.Parcelable

data class DEMedicalPlanSubheadingPrescriptionField(
        @JvmField var value: String = "",
        @JvmField var type: DEMedicalPlanSubheadingPrescriptionFieldType? = null
) : Parcelable {
    companion object {
        @SuppressWarnings("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<DEMedicalPlanSubheadingPrescriptionField> = Creator()
    }

    class Creator : Parcelable.Creator<DEMedicalPlanSubheadingPrescriptionField> {
        override fun createFromParcel(parcel: Parcel): DEMedicalPlanSubheadingPrescriptionField {
            return DEMedicalPlanSubheadingPrescriptionField(
                    value = parcel.readString()!!,
                    type = parcel.takeIf { it.readInt() != 0 }?.run { DEMedicalPlanSubheadingPrescriptionFieldType.valueOf(readString()!!) }
            )
        }

        override fun newArray(size: Int): Array<DEMedicalPlanSubheadingPrescriptionField?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        type?.run {
            parcel.writeInt(1)
            parcel.writeString(name)
        } ?: parcel.writeInt(0)
    }
}
