/*
 * Collects one recognition run: success flag, patient info box, check boxes, dates, form type and
 * an optional cropped Bitmap. Native code uses the internal constructor with an integer form code,
 * which is mapped to McFormType. writeToParcel and the Parcel constructor nest the child types'
 * own parcel formats and prefix each list with its size, so both must keep the same order.
 */
package io.gallero.mcscanner.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

class MedicalCertificateRecognizerResultInfo(
    @JvmField val recognitionSuccessful: Boolean,
    @JvmField val patientInfoBox: PatientInfoBox,
    @JvmField val checkboxes: List<CheckBox>,
    @JvmField val dates: List<DateRecord>,
    @JvmField val mcFormType: McFormType
) : Parcelable {

    /**
     * Not written by writeToParcel, so an instance read back from a Parcel always has a null
     * croppedImage.
     */
    @JvmField
    var croppedImage: Bitmap? = null

    internal constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        PatientInfoBox.CREATOR.createFromParcel(parcel),
        parcel.readInt().let { count ->
            ArrayList<CheckBox>(count).apply {
                for (i in 0 until count) {
                    add(CheckBox.CREATOR.createFromParcel(parcel))
                }
            }
        },
        parcel.readInt().let { count ->
            ArrayList<DateRecord>(count).apply {
                for (i in 0 until count) {
                    add(DateRecord.CREATOR.createFromParcel(parcel))
                }
            }
        },
        McFormType.valueOf(parcel.readString()!!)
    )

    internal constructor(
        recognitionSuccessful: Boolean,
        patientInfoBox: PatientInfoBox,
        checkboxes: List<CheckBox>,
        dates: List<DateRecord>,
        mcFormType: Int,
        croppedImage: Bitmap?
    ) : this(
        recognitionSuccessful,
        patientInfoBox,
        checkboxes,
        dates,
        mcFormTypeFromInt(mcFormType)
    ) {
        this.croppedImage = croppedImage
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Written first because the Parcel constructor reads this flag before the patient info
        // box.
        out.writeInt(if (recognitionSuccessful) 1 else 0)
        patientInfoBox.writeToParcel(out, flags)
        out.writeInt(checkboxes.size)
        for (box in checkboxes) {
            box.writeToParcel(out, flags)
        }
        out.writeInt(dates.size)
        for (date in dates) {
            date.writeToParcel(out, flags)
        }
        out.writeString(mcFormType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MedicalCertificateRecognizerResultInfo> {
        override fun createFromParcel(parcel: Parcel): MedicalCertificateRecognizerResultInfo {
            return MedicalCertificateRecognizerResultInfo(parcel)
        }

        override fun newArray(size: Int): Array<MedicalCertificateRecognizerResultInfo?> {
            return arrayOfNulls(size)
        }

        /**
         * Codes 0 to 6 map to forms, so 5 gives Form_21a_back, while 7 or any other value gives
         * Unknown.
         */
        private fun mcFormTypeFromInt(value: Int): McFormType {
            return when (value) {
                0 -> McFormType.Form_1a
                1 -> McFormType.Form_1b
                2 -> McFormType.Form_1c
                3 -> McFormType.Form_1d
                4 -> McFormType.Form_21a
                5 -> McFormType.Form_21a_back
                6 -> McFormType.Form_1b_Custom
                else -> McFormType.Unknown
            }
        }
    }
}
