/*
 * Carries one recognition outcome: the recognized fields, a detection status and an optional debug
 * bitmap, with an integer-status constructor for native code. Parceling writes the field count,
 * then each field, then the status name. debugImage is not written, so a copy read back from a
 * Parcel always has it null.
 */
package io.gallero.hicscanner.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

data class HealthInsuranceCardRecognitionResult(val fields: List<HealthInsuranceCardField>,
                                                val status: HealthInsuranceCardDetectionStatus): Parcelable {

    // Secondary constructor taking the raw integer status value and an optional debug image.
    constructor(fields: List<HealthInsuranceCardField>,
                status: Int,
                debugImage: Bitmap?) : this(fields, healthInsuranceCardDetectionStatusFromInt(status)){
        // debugImage is declared in the class body, so it is set here after the primary
        // constructor runs, and it is left out of the data class's equals, hashCode and copy.
        this.debugImage = debugImage
    }

    var debugImage: Bitmap? = null

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The count tells createFromParcel how many fields follow; two fields give 2, then two
        // type, value, confidence groups.
        out.writeInt(fields.size)
        fields.forEach { it.writeToParcel(out, flags) }
        out.writeString(status.name)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<HealthInsuranceCardRecognitionResult> {
            override fun createFromParcel(parcel: Parcel): HealthInsuranceCardRecognitionResult {
                val size = parcel.readInt()
                val fields = ArrayList<HealthInsuranceCardField>(size)
                for (i in 0 until size) {
                    fields.add(HealthInsuranceCardField.CREATOR.createFromParcel(parcel))
                }
                val status = HealthInsuranceCardDetectionStatus.valueOf(parcel.readString())
                return HealthInsuranceCardRecognitionResult(fields, status)
            }

            override fun newArray(size: Int): Array<HealthInsuranceCardRecognitionResult?> = Array(size) { null }
        }

        /**
         * Codes 0 to 2 map directly; any other code, such as 3 or -1, becomes FAILED_DETECTION.
         */
        private fun healthInsuranceCardDetectionStatusFromInt(value: Int): HealthInsuranceCardDetectionStatus {
            return when (value) {
                0 -> HealthInsuranceCardDetectionStatus.SUCCESS
                1 -> HealthInsuranceCardDetectionStatus.FAILED_DETECTION
                2 -> HealthInsuranceCardDetectionStatus.INCOMPLETE_VALIDATION
                else -> HealthInsuranceCardDetectionStatus.FAILED_DETECTION
            }
        }
    }
}
