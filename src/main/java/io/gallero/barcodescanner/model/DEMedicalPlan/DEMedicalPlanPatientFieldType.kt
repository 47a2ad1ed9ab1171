/*
 * With Unknown as its sole constant, every patient field is Unknown.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan

/**
 * Fields of the Patient part of a German medication plan (BMP) barcode.
 */
enum class DEMedicalPlanPatientFieldType {
    Unknown
}
