/*
 * Just one constant, Unknown, which every field of this subheading therefore takes.
 */
package io.gallero.barcodescanner.model.DEMedicalPlan

/**
 * Fields of the StandardSubheading part of a German medication plan (BMP) barcode.
 */
enum class DEMedicalPlanStandardSubheadingFieldType {
    Unknown
}
