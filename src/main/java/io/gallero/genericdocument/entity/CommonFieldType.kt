/*
 * The roles cover images (photo, signature) and text fields (names, dates, nationality).
 */
package io.gallero.genericdocument.entity

/**
 * Field roles shared by several document types.
 */
enum class CommonFieldType {
    Photo,
    Signature,
    Surname,
    GivenNames,
    BirthDate,
    ExpiryDate,
    Nationality
}
