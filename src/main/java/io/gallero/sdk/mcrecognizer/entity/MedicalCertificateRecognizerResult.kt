/*
 * Plain data holder for a recognised certificate. bitmap is @Transient, so its JVM field is
 * transient and Gson and Java serialisation leave the image out. Every field has a default, so an
 * empty instance means a certificate that was not read.
 */
package io.gallero.sdk.mcrecognizer.entity

import android.graphics.Bitmap
import io.gallero.mcscanner.model.CheckBox
import io.gallero.mcscanner.model.DateRecord
import io.gallero.mcscanner.model.McFormType
import io.gallero.mcscanner.model.MedicalCertificateRecognizerResultInfo
import io.gallero.mcscanner.model.PatientInfoBox

/**
 * A recognised medical certificate: whether it was read, its patient info box, check boxes, dates
 * and form type, and (not serialised) the cropped image of the certificate.
 */
data class MedicalCertificateRecognizerResult(
    val success: Boolean = false,
    val patientInfoBox: PatientInfoBox? = null,
    val checkboxes: List<CheckBox> = emptyList(),
    val dates: List<DateRecord> = emptyList(),
    val formType: McFormType = McFormType.Unknown,
    @Transient val bitmap: Bitmap? = null
) {
    /**
     * Copies the recogniser's fields in constructor order, and the cropped image becomes bitmap.
     */
    companion object {
        /** The result of the core recogniser, as the app hands it on. */
        fun fromRecognizerResult(info: MedicalCertificateRecognizerResultInfo) = MedicalCertificateRecognizerResult(
            info.recognitionSuccessful, info.patientInfoBox, info.checkboxes, info.dates, info.mcFormType, info.croppedImage
        )
    }
}
