/*
 * Only Unknown is declared, so every value of this type is Unknown.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan

/**
 * Fields of the Doctor part of a German medication plan (BMP) barcode.
 */
enum class DEMedicalPlanDoctorFieldType {
    Unknown
}
