/*
 * Wraps a field and exposes its OCR value, throwing at construction if absent.
 */
package io.gallero.genericdocument.entity

open class TextFieldWrapper(field: Field) : FieldWrapper(field) {
    val value: OcrResult = field.value!!
}
