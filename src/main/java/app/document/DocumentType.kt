/*
 * Enumerates document categories, each tied to a lowercase key, and resolves both keys and
 * localized display names. getByMimeType reads a map built once from every constant's key and
 * falls back to UNKNOWN. getDisplayName picks from a string-array resource by ordinal and reloads
 * that array only when the configured locale differs from the last one seen, so the array must
 * list its names in the constants' order.
 */
package app.document

import android.content.Context
import resources.R
import java.util.HashMap
import java.util.Locale

enum class DocumentType(val mimeType: String) {

    ACADEMIA("academia"),
    ACCOUNTING("accounting"),
    APPLICATION("application"),
    BUSINESS_CARD("businesscard"),
    CASE_FILE("casefile"),
    CERTIFICATE("certificate"),
    CONFIRMATION("confirmation"),
    CONTRACT("contract"),
    DELIVERY_NOTE("deliverynote"),
    DISCOUNT("discount"),
    FORM("form"),
    HEALTH("health"),
    HOME("home"),
    INFO("info"),
    INVOICE("invoice"),
    MANUAL("manual"),
    OFFER("offer"),
    ORDER("order"),
    PAYMENT_REMINDER("paymentreminder"),
    PAY_SLIP("payslip"),
    POLICY("policy"),
    POWER_OFF_ATTORNEY("powerofattorney"),
    PRESS_RELEASE("pressrelease"),
    RECEIPT("receipt"),
    REPORT("report"),
    STATEMENT("statement"),
    STUDIES("studies"),
    TAC("tac"),
    TAX("tax"),
    TERMINATION("termination"),
    TICKET("ticket"),
    UNKNOWN("unknown"),
    WILL("will");

    /**
     * The ordinal indexes the string array, so INVOICE, at ordinal 14, shows element 14; an array
     * shorter than the constant list throws IndexOutOfBoundsException.
     */
    fun getDisplayName(context: Context): String = loadDisplayNames(context)[ordinal]


    companion object {
        /**
         * This cache lives in the companion and is shared by every constant; cachedLocale starts
         * null, so the first call loads the array.
         */
        private var cachedLocale: Locale? = null
        private var displayNames: List<String>? = emptyList()

        // Reloads the localized names only when the configured locale changes
        private fun loadDisplayNames(context: Context): List<String> {
            val locale = context.resources.configuration.locale
            if (locale != cachedLocale) {
                cachedLocale = locale
                val mTypesArray = context.resources.getStringArray(R.array.document_types)
                displayNames = mTypesArray.toList()
            }

            return displayNames ?: emptyList()
        }

        private val byMimeType = HashMap<String, DocumentType>().apply {
            for (type in DocumentType.values()) {
                put(type.mimeType, type)
            }
        }

        @JvmStatic
        fun getByMimeType(mimeType: String): DocumentType = byMimeType[mimeType] ?: UNKNOWN
    }
}
