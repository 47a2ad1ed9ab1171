/*
 * Tags list rows with an integer type so cards and values differ.
 */
package ch.ti8m.vk.vicsdk.api.model

interface CardFrontViewListItem {
    fun getType(): Int

    companion object {
        const val TYPE_CARD_VALUE = 101
        const val TYPE_CARD = 102
    }
}
