/*
 * Custom sits first, at ordinal 0; the rest are standard properties such as name, email and phone.
 */
package io.gallero.barcodescanner.model.VCard

/**
 * Properties of a vCard; Custom holds any other property.
 */
enum class VCardDocumentFieldType {
    Custom,
    Version,
    Name,
    FirstName,
    Title,
    Organization,
    Email,
    PhoneNumber,
    Address,
    URL,
    Note,
    Birthday
}
