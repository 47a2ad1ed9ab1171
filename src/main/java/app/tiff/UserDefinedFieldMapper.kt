/*
 * Converts a UserDefinedField to the writer's field model, passing a null name as an empty string
 * and the typed values through unchanged.
 */
package app.tiff

import io.gallero.tiffwriter.model.TIFFWriterUserDefinedField

fun UserDefinedField.toTiffUserField(): TIFFWriterUserDefinedField {
    val name = this.name
    val type = this.type
    val fieldType = this.fieldType.toTiffFieldType()
    val integerValue = this.integerValue
    val doubleValue = this.doubleValue
    val stringValue = this.stringValue
    return TIFFWriterUserDefinedField(name.orEmpty(), type, fieldType, integerValue, doubleValue, stringValue)
}
