/*
 * Enum of card value rows; ordinal values follow the declaration order.
 */
package ch.ti8m.vk.vicsdk

/**
 * The value rows shown under a card's face, in this order.
 */
enum class CardListItem {
    CARD_NUMBER,
    BAG_NUMBER,
    AHV_NUMBER,
    BIRTHDATE,
    EXPIRY_DATE,
    BARCODE,
    POLICY_HOLDER,
}
