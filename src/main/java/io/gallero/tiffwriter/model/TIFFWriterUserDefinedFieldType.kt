/*
 * Enumerates custom tag value types, and getByCode falls back to NumericInteger for any unknown
 * code.
 */
package io.gallero.tiffwriter.model

enum class TIFFWriterUserDefinedFieldType(@JvmField val id: Int)
{
    NumericInteger(0),
    NumericDouble(1),
    String(2);

    companion object {
        @JvmStatic
        fun getByCode(code: Int) = values().firstOrNull { it.id == code } ?: NumericInteger
    }
}
