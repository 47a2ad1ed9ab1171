/*
 * Declares just Unknown; every substance field value is therefore Unknown.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan

/**
 * Fields of the MedicineSubstance part of a German medication plan (BMP) barcode.
 */
enum class DEMedicalPlanMedicineSubstanceFieldType {
    Unknown
}
