/*
 * The only constant is Unknown, so every prescription field is Unknown.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan

/**
 * Fields of the SubheadingPrescription part of a German medication plan (BMP) barcode.
 */
enum class DEMedicalPlanSubheadingPrescriptionFieldType {
    Unknown
}
