/*
 * Converts a UserFieldType to the writer's field type, looked up by id.
 */
package app.tiff

import io.gallero.tiffwriter.model.TIFFWriterUserDefinedFieldType

fun UserFieldType.toTiffFieldType(): TIFFWriterUserDefinedFieldType {
    return TIFFWriterUserDefinedFieldType.getByCode(id)
}
