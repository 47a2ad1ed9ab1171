// Stands in for the native core of io.gallero.mrzscanner.MRZRecognizer (a closed library that can't
// be had): a Robolectric shadow that reads the frame's text (FrameText) and parses the machine
// readable zone in it, ICAO 9303 formats TD1 (3 x 30), TD2 (2 x 36) and TD3 (2 x 44), with the
// check digits validated (letters and digits that the OCR confuses are read as the field allows).
// The document is recognised when every check digit is right.
package recogshadows

import io.gallero.genericdocument.entity.Field
import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.genericdocument.entity.OcrResult
import io.gallero.genericdocument.entity.RootDocumentType
import io.gallero.genericdocument.entity.ValidationStatus
import io.gallero.mrzscanner.MRZRecognizer
import io.gallero.mrzscanner.model.MRZGenericDocument
import io.gallero.mrzscanner.model.MRZGenericDocument.MRZDocumentType
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import android.graphics.Rect

@Implements(MRZRecognizer::class)
class ShadowMRZRecognizer {

    @Implementation
    fun ctor(): Long = 1L

    @Implementation
    fun dtor(nativeHandle: Long) {
    }

    @Implementation
    fun recognize(nativeImplPtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int): MRZGenericDocument =
        Mrz.parse(FrameText.read(nv21, width, height, orientation, null))

    @Implementation
    fun recognizeInAreaNV21(
        nativeImplPtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int,
        areaLeft: Int, areaTop: Int, areaWidth: Int, areaHeight: Int, detectMRZ: Boolean
    ): MRZGenericDocument = Mrz.parse(
        FrameText.read(nv21, width, height, orientation, Rect(areaLeft, areaTop, areaLeft + areaWidth, areaTop + areaHeight))
    )
}

/** The MRZ rule: finds the zone's lines in a text and reads their fields and check digits. */
object Mrz {

    private val line = Regex("[A-Z0-9<]+")

    fun parse(text: String): MRZGenericDocument {
        val lines = FrameText.compactLines(text).filter { line.matches(it) }
        val zone = (lines.windowed(3).firstOrNull { w -> w.all { it.length == 30 } }
            ?: lines.windowed(2).firstOrNull { w -> w.all { it.length == 44 } || w.all { it.length == 36 } }
            ?: return MRZGenericDocument(false, MRZDocumentType.Undefined, "", null)).let(::undoConfusions)
        val fields = mutableListOf<Field>()
        val checks = mutableListOf<Boolean>()

        fun text(name: String, value: String) {
            fields += field(name, value.trimEnd('<').replace('<', ' ').trim(), null)
        }

        /** A field protected by a check digit; returns whether the digit is right. */
        fun checked(name: String, checkName: String, value: String, digit: Char): Boolean {
            val valid = checkDigit(value) == digit || (digit == '<' && value.all { it == '<' })
            val status = if (valid) ValidationStatus.Valid else ValidationStatus.Invalid
            fields += field(name, value.trimEnd('<').replace('<', ' ').trim(), status)
            fields += field(checkName, digit.toString(), status)
            checks += valid
            return valid
        }

        fun general(data: String, digit: Char) {
            val valid = checkDigit(data) == digit
            fields += field("CheckDigitGeneral", digit.toString(), if (valid) ValidationStatus.Valid else ValidationStatus.Invalid)
            checks += valid
        }

        fun names(value: String) {
            val parts = value.trimEnd('<').split("<<", limit = 2)
            text("Surname", parts[0])
            text("GivenNames", parts.getOrElse(1) { "" })
        }

        val first = zone[0]
        text("DocumentTypeCode", first.substring(0, 2))
        text("IssuingAuthority", first.substring(2, 5))
        if (zone.size == 3) {
            val second = zone[1]
            checked("DocumentNumber", "CheckDigitDocumentNumber", first.substring(5, 14), first[14])
            fields += field("Optional1", first.substring(15, 30).trimEnd('<').replace('<', ' ').trim(), ValidationStatus.Valid)
            checked("BirthDate", "CheckDigitBirthDate", second.substring(0, 6), second[6])
            text("Gender", second.substring(7, 8))
            checked("ExpiryDate", "CheckDigitExpiryDate", second.substring(8, 14), second[14])
            text("Nationality", second.substring(15, 18))
            fields += field("Optional2", second.substring(18, 29).trimEnd('<').replace('<', ' ').trim(), ValidationStatus.Valid)
            general(first.substring(5, 30) + second.substring(0, 7) + second.substring(8, 15) + second.substring(18, 29), second[29])
            names(zone[2])
        } else {
            val second = zone[1]
            val long = first.length == 44
            names(first.substring(5))
            checked("DocumentNumber", "CheckDigitDocumentNumber", second.substring(0, 9), second[9])
            text("Nationality", second.substring(10, 13))
            checked("BirthDate", "CheckDigitBirthDate", second.substring(13, 19), second[19])
            text("Gender", second.substring(20, 21))
            checked("ExpiryDate", "CheckDigitExpiryDate", second.substring(21, 27), second[27])
            if (long) {
                checked("PersonalNumber", "CheckDigitPersonalNumber", second.substring(28, 42), second[42])
                general(second.substring(0, 10) + second.substring(13, 20) + second.substring(21, 43), second[43])
            } else {
                fields += field("Optional1", second.substring(28, 35).trimEnd('<').replace('<', ' ').trim(), ValidationStatus.Valid)
                general(second.substring(0, 10) + second.substring(13, 20) + second.substring(21, 35), second[35])
            }
        }
        val type = when {
            first.startsWith("AC") -> MRZDocumentType.CrewMemberCertificate
            first[0] == 'P' -> MRZDocumentType.Passport
            first[0] == 'V' -> MRZDocumentType.Visa
            first[0] == 'I' || first[0] == 'A' || first[0] == 'C' -> MRZDocumentType.IDCard
            else -> MRZDocumentType.Undefined
        }
        val document = GenericDocument(RootDocumentType.MRZ.type, fields, emptyList(), checks.count { it }.toFloat() / checks.size, 1f)
        return MRZGenericDocument(checks.all { it }, type, zone.joinToString("\n"), document)
    }

    /**
     * The zone's lines with the OCR's letter/digit confusions (O and 0, I and 1) undone where the
     * format allows only letters (country codes, names) or only digits (dates, check digits).
     */
    private fun undoConfusions(zone: List<String>): List<String> {
        // Per line: the ranges that hold letters only, and those that hold digits only.
        val layout: List<Pair<List<IntRange>, List<IntRange>>> = when (zone.size) {
            3 -> listOf(
                listOf(2..4) to listOf(14..14),
                listOf(15..17) to listOf(0..6, 8..14, 29..29),
                listOf(0..29) to emptyList()
            )
            else -> {
                val end = zone[0].length - 1
                listOf(
                    listOf(2..end) to emptyList(),
                    listOf(10..12) to listOf(9..9, 13..19, 21..27, if (end == 43) 42..43 else end..end)
                )
            }
        }
        return zone.mapIndexed { i, line ->
            val chars = line.toCharArray()
            layout[i].first.flatten().forEach { p -> chars[p] = when (chars[p]) { '0' -> 'O'; '1' -> 'I'; else -> chars[p] } }
            layout[i].second.flatten().forEach { p -> chars[p] = when (chars[p]) { 'O' -> '0'; 'I' -> '1'; else -> chars[p] } }
            String(chars)
        }
    }

    /** ICAO 9303 check digit: weights 7, 3, 1; digits count as themselves, A-Z as 10-35, '<' as 0. */
    fun checkDigit(value: String): Char {
        val weights = intArrayOf(7, 3, 1)
        val sum = value.foldIndexed(0) { i, acc, c ->
            val v = when (c) {
                in '0'..'9' -> c - '0'
                in 'A'..'Z' -> c - 'A' + 10
                else -> 0
            }
            acc + v * weights[i % 3]
        }
        return '0' + sum % 10
    }

    private fun field(name: String, value: String, status: ValidationStatus?) = Field(
        Field.Type(name, "MRZ.$name", "MRZ.$name", null), OcrResult(value, 1f), null, status
    )
}
