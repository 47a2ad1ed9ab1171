/*
 * Unknown is the only constant, so any medicine field reads as Unknown.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan

/**
 * Fields of the Medicine part of a German medication plan (BMP) barcode.
 */
enum class DEMedicalPlanMedicineFieldType {
    Unknown
}
