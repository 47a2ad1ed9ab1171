/*
 * Small helpers for card numbers, colour resources and dp conversion.
 */
package ch.ti8m.vk.vicsdk.utils

import android.content.Context
import android.util.TypedValue
import androidx.core.content.ContextCompat

object Utils {
    /** The card number without the spaces that [formatCardNumber] puts in. */
    fun unformatCardNumber(cardNumber: String): String = cardNumber.filter { it != ' ' }

    /**
     * Groups a card number as printed on the card: 5, 5 and the rest, for example
     * "80756012340000000001" becomes "80756 01234 0000000001".
     */
    fun formatCardNumber(cardNumber: String): String =
        unformatCardNumber(cardNumber).run {
            // Empty groups are dropped, so "1234567" gives "12345 67" and an empty number stays
            // empty.
            listOf(take(5), drop(5).take(5), drop(10)).filter { it.isNotEmpty() }.joinToString(" ")
        }

    fun getResourceColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    /**
     * Scales by the display density, so 16 dp at density 2 gives 32 pixels.
     */
    fun convertDpToPixel(dp: Float, context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
}
