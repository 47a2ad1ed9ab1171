/*
 * Models a medical plan document made of identifying strings, page numbers, patient and doctor
 * blocks and a list of subheadings, and passes DOCUMENT_FORMAT to the BarCodeFormattedResult
 * constructor. writeToParcel writes the six scalar fields first, then calls the patient writer,
 * the doctor writer and each subheading's writer. The CREATOR reads the same sequence back as
 * constructor arguments. The parcel carries no field names, so any added or reordered field must
 * be changed in both places.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan

import android.os.Parcel
import android.os.Parcelable

import io.gallero.barcodescanner.model.BarCodeFormattedResult

data class DEMedicalPlanDocument(
		@JvmField var GUID: String = "",
		@JvmField var currentPage: Int = 0,
		@JvmField var totalNumberOfPages: Int = 0,
		@JvmField var documentVersionNumber: String = "",
		@JvmField var patchVersionNumber: String = "",
		@JvmField var languageCountryCode: String = "", @JvmField var patient: DEMedicalPlanPatientInformation = DEMedicalPlanPatientInformation(), @JvmField var doctor: DEMedicalPlanDoctorInformation = DEMedicalPlanDoctorInformation(), @JvmField var subheadings: List<DEMedicalPlanStandardSubheading> = listOf()) : BarCodeFormattedResult(DOCUMENT_FORMAT) {

	override fun writeToParcel(out: Parcel, flags: Int) = out.run {
		writeString(GUID)
		writeInt(currentPage)
		writeInt(totalNumberOfPages)
		writeString(documentVersionNumber)
		writeString(patchVersionNumber)
		writeString(languageCountryCode)
		patient.writeToParcel(out, flags)
		doctor.writeToParcel(out, flags)
		// The count prefix tells the reader how many records to read: with 2 subheadings,
		// writeToParcel writes 2 and then two records, and the reader calls createFromParcel
		// twice.
		writeInt(subheadings.size)
		for (subheading in subheadings) {
			subheading.writeToParcel(out, flags)
		}
	}

	companion object {
		const val DOCUMENT_FORMAT = "DEMedicalPlan"

		@JvmField
		val CREATOR: Parcelable.Creator<DEMedicalPlanDocument> = object : Parcelable.Creator<DEMedicalPlanDocument> {
			override fun createFromParcel(`in`: Parcel): DEMedicalPlanDocument {
				return DEMedicalPlanDocument(
						`in`.readString(),
						`in`.readInt(),
						`in`.readInt(),
						`in`.readString(),
						`in`.readString(),
						`in`.readString(),
						DEMedicalPlanPatientInformation.CREATOR.createFromParcel(`in`),
						DEMedicalPlanDoctorInformation.CREATOR.createFromParcel(`in`),
						`in`.readInt().let { size ->
							ArrayList<DEMedicalPlanStandardSubheading>(size).apply {
								repeat(size) { add(DEMedicalPlanStandardSubheading.CREATOR.createFromParcel(`in`)) }
							}
						})
			}

			override fun newArray(size: Int): Array<DEMedicalPlanDocument?> {
				return arrayOfNulls(size)
			}
		}
	}
}
