/*
 * Nine fields: the holder's names, birth date and personal number, the institution's number and
 * name, the card number and expiry, and the country.
 */
package io.gallero.hicscanner.model

/**
 * Fields on the back of a European health insurance card.
 */
enum class HealthInsuranceCardFieldType {
    SURNAME,
    GIVEN_NAME,
    DATE_OF_BIRTH,
    PERSONAL_IDENTIFICATION_NUMBER,
    INSTITUTION_NUMBER,
    INSTITUTION_NAME,
    CARD_NUMBER,
    CARD_EXPIRATION_DATE,
    COUNTRY
}
