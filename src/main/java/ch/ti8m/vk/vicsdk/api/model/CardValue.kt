/*
 * Pairs a CardListItem with a mutable nullable value and validity flag, reported as value rows.
 */
package ch.ti8m.vk.vicsdk.api.model

import ch.ti8m.vk.vicsdk.CardListItem

import java.io.Serializable

data class CardValue (
        val cardListItem: CardListItem,
        var value: String?,
        var isValid: Boolean): Serializable, CardFrontViewListItem {
    override fun getType(): Int {
        return CardFrontViewListItem.TYPE_CARD_VALUE
    }
}
