/*
 * Builds the app's card model from a decoded VicToken and marks it as a card row in mixed lists.
 * fromVicToken branches on the token's status code. For status "0" it parses the date strings into
 * epoch milliseconds, normalises gender, personal and institution numbers through the private
 * helpers, and derives isValid from the current time. Otherwise it returns a card with raw
 * institution values, empty personal fields and isValid false. The token string is stored in the
 * card next to the parsed fields.
 */
package ch.ti8m.vk.vicsdk.api.model

import android.util.Log

import ch.ti8m.vk.vicsdk.VicCardType
import ch.ti8m.vk.vicsdk.utils.Utils

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import paseto.service.VicToken

/**
 * birthDate, cardValidFrom and cardValidUntil hold epoch milliseconds, with 0 when a date string
 * could not be turned into a time.
 */
data class Card(
        val type: VicCardType,
        val cardNumber: String,
        val firstName: String,
        val lastName: String,
        val gender: String,
        val birthDate: Long,
        val ahvNumber: String,
        val bagName: String,
        val bagNumber: String,
        val cardValidFrom: Long,
        val cardValidUntil: Long,
        val isValid: Boolean,
        val token: String,
        val status: String,
        val insuranceNumber: String): Serializable, CardFrontViewListItem {

    override fun getType(): Int {
        return CardFrontViewListItem.TYPE_CARD
    }

    companion object {

        /**
         * Left-pads with zeros to five characters, so "123" becomes "00123"; strings of five or
         * more characters stay unchanged.
         */
        private fun parseBagNumber(bagNumber: String): String {

            return bagNumber.padStart(5, '0')
        }

        /**
         * Matching ignores case through Locale.ROOT, so "Male" and "m" both give "M"; any other
         * value gives an empty string.
         */
        private fun parseGender(gender: String): String {

            return when (gender.lowercase(Locale.ROOT)) {
                "male", "m" -> "M"
                "female", "f" -> "F"
                else -> ""
            }
        }

        /**
         * After the dots are removed, the number needs at least 13 characters or substring throws;
         * "7561234567897" becomes "756.1234.5678.97", and characters past the 13th are dropped.
         */
        private fun parseNumber(number: String): String {
            val nr = number.replace(".", "")

            return nr.run {
                "${substring(0, 3)}.${substring(3, 7)}.${substring(7, 11)}.${substring(11, 13)}"
            }
        }


         fun fromVicToken(card: VicToken, token: String): Card {
            Log.d("Card", card.toString())

            // The pattern uses the default time zone, so each parsed date is local midnight of
            // that day.
            val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

            val epochNow = System.currentTimeMillis()

            // These current-time defaults remain only in the non-"0" branch.
            var validFrom: Long = System.currentTimeMillis()
            var validUntil: Long = System.currentTimeMillis()

            // Only status "0" gets parsed dates, gender and personal number; any other status
            // keeps the raw fields, uses the current time for both validity bounds and is not valid.
            if (card.getStatusCode() == "0") {
                // An unparseable string makes parse throw ParseException instead of falling back
                // to 0.
                validFrom = formatter.parse(card.getCardValidFrom())?.time ?: 0
                validUntil = formatter.parse(card.getCardValidUntil())?.time ?: 0
                // validUntil is midnight at the start of the last day, so the range runs until the
                // next midnight: the last day itself still counts as valid.
                val nextMidnight = Calendar.getInstance().apply { timeInMillis = validUntil; add(Calendar.DAY_OF_MONTH, 1) }.timeInMillis
                // until excludes its end, so a card whose last day is today is valid until the
                // next local midnight; adding a calendar day instead of a fixed 24 hours keeps
                // this right on daylight-saving days.
                val isValid = epochNow in (validFrom until nextMidnight)
                // A null card type falls back to the "default" code.
                val  myCard = Card(
                    VicCardType.getTypeByCode(card.getCardType() ?: "default"),
                    Utils.formatCardNumber(card.getCardIdentificationNumber()),
                    card.getGivenName(),
                    card.getFamilyName(),
                    parseGender(card.getGender()),
                    formatter.parse(card.getBirthDate())?.time ?: 0,
                    parseNumber(card.getPersonalIdentificationNumber()),
                    card.getInstitutionIdentificationName(),
                    parseBagNumber(card.getInstitutionIdentificationNumber()),
                    validFrom,
                    validUntil,
                    isValid,
                    token,
                    card.getStatusCode(),
                    card.getPolicyHolder() ?: "")


                return myCard

            }
            // The bag number here is not padded, unlike in the status "0" branch.
            return Card(
                VicCardType.getTypeByCode(card.getCardType() ?: "default"),
                Utils.formatCardNumber(card.getCardIdentificationNumber()),
                card.getGivenName(),
                card.getFamilyName(),
                "",
                0,
                "",
                card.getInstitutionIdentificationName(),
                card.getInstitutionIdentificationNumber(),
                validFrom,
                validUntil,
                false,
                token,
                card.getStatusCode(),
                card.getPolicyHolder() ?: "")


        }
    }
}
