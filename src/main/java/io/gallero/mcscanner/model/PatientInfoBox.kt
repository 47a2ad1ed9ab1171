/*
 * Holds the patient information fields together with a contents flag. Its parcel format is the
 * field count, then each field in McPatientInfoField's own format, then the flag as 0 or 1. An
 * empty list writes a count of 0 and reads back as an empty list.
 */
package io.gallero.mcscanner.model

import android.os.Parcel
import android.os.Parcelable

class PatientInfoBox(
    @JvmField val fields: List<McPatientInfoField>,
    @JvmField val hasContents: Boolean
) : Parcelable {

    internal constructor(parcel: Parcel) : this(
        parcel.readInt().let { count ->
            ArrayList<McPatientInfoField>(count).apply {
                for (i in 0 until count) {
                    add(McPatientInfoField.CREATOR.createFromParcel(parcel))
                }
            }
        },
        parcel.readInt() != 0
    )

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(fields.size)
        for (field in fields) {
            field.writeToParcel(out, flags)
        }
        out.writeInt(if (hasContents) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PatientInfoBox> {
        override fun createFromParcel(parcel: Parcel): PatientInfoBox {
            return PatientInfoBox(parcel)
        }

        override fun newArray(size: Int): Array<PatientInfoBox?> {
            return arrayOfNulls(size)
        }
    }
}
