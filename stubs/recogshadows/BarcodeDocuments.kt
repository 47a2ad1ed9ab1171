// Stands in for the document parser inside the barcode scanner's native core (a closed library that
// can't be had): it reads the formats whose rule is short from a decoded barcode's text into the
// formatted-result model classes of io.gallero.barcodescanner.model: vCard (RFC 6350 / 2.1), SEPA
// credit transfer (EPC069-12 QR), IATA boarding pass (BCBP, Resolution 792: mandatory items of each
// leg) and GS1 element strings (the common application identifiers). The other formats (AAMVA,
// Swiss QR, German medication plan, medical certificate, ID card PDF417) are left unparsed (null),
// as is a text that breaks its format's rule.
package recogshadows

import io.gallero.barcodescanner.model.BarCodeFormattedResult
import io.gallero.barcodescanner.model.SEPA.SEPADocument
import io.gallero.barcodescanner.model.SEPA.SEPADocumentField
import io.gallero.barcodescanner.model.SEPA.SEPADocumentFieldType
import io.gallero.barcodescanner.model.VCard.VCardDocument
import io.gallero.barcodescanner.model.VCard.VCardDocumentField
import io.gallero.barcodescanner.model.VCard.VCardDocumentFieldType
import io.gallero.barcodescanner.model.boardingPass.BoardingPassDocument
import io.gallero.barcodescanner.model.boardingPass.BoardingPassDocumentFieldType
import io.gallero.barcodescanner.model.boardingPass.BoardingPassLeg
import io.gallero.barcodescanner.model.boardingPass.BoardingPassLegField
import io.gallero.barcodescanner.model.gs1.Gs1Document
import io.gallero.barcodescanner.model.gs1.Gs1DocumentField
import io.gallero.barcodescanner.model.gs1.Gs1SystemElementValidationStatus

object BarcodeDocuments {

    /** quarovel.Gs1Handling codes, as the scanner's config hands them over. */
    const val GS1_NONE = 0
    const val GS1_PARSE = 1

    /**
     * The document in [text]; [gs1] tells that the symbology marks the text as a GS1 element
     * string, [gs1Handling] whether GS1 strings are left alone, parsed, or parsed and validated.
     */
    fun parse(text: String, gs1: Boolean, gs1Handling: Int): BarCodeFormattedResult? = when {
        gs1 -> if (gs1Handling == GS1_NONE) null else gs1(text, gs1Handling != GS1_PARSE)
        text.startsWith("BEGIN:VCARD", ignoreCase = true) -> vCard(text)
        text.startsWith("BCD\n") || text.startsWith("BCD\r\n") -> sepa(text)
        text.startsWith("M") && text.length >= 60 -> boardingPass(text)
        else -> null
    }

    private fun vCard(text: String): VCardDocument? {
        val lines = text.replace("\r\n", "\n").replace(Regex("\n[ \t]"), "").lines().filter { it.isNotBlank() }
        if (!lines.last().equals("END:VCARD", ignoreCase = true)) return null
        val fields = lines.drop(1).dropLast(1).mapNotNull { line ->
            val colon = line.indexOf(':').takeIf { it > 0 } ?: return@mapNotNull null
            val nameAndParams = line.substring(0, colon).split(';')
            val modifiers = nameAndParams.drop(1).flatMap { it.substringAfter('=').split(',') }.filter { it.isNotEmpty() }
            VCardDocumentField(
                type = vCardTypes[nameAndParams[0].uppercase().substringAfter('.')] ?: VCardDocumentFieldType.Custom,
                typeModifiers = modifiers,
                values = line.substring(colon + 1).split(Regex("(?<!\\\\);")).map { it.replace("\\;", ";").replace("\\,", ",") },
                rawText = line
            )
        }
        return VCardDocument(fields)
    }

    private val vCardTypes = mapOf(
        "VERSION" to VCardDocumentFieldType.Version, "N" to VCardDocumentFieldType.Name,
        "FN" to VCardDocumentFieldType.FirstName, "TITLE" to VCardDocumentFieldType.Title,
        "ORG" to VCardDocumentFieldType.Organization, "EMAIL" to VCardDocumentFieldType.Email,
        "TEL" to VCardDocumentFieldType.PhoneNumber, "ADR" to VCardDocumentFieldType.Address,
        "URL" to VCardDocumentFieldType.URL, "NOTE" to VCardDocumentFieldType.Note,
        "BDAY" to VCardDocumentFieldType.Birthday
    )

    /** The EPC QR code: one element a line, in the order of SEPADocumentFieldType. */
    private fun sepa(text: String): SEPADocument? {
        val lines = text.replace("\r\n", "\n").lines()
        val types = SEPADocumentFieldType.values()
        if (lines.size < 7 || lines.size > types.size || lines[1] !in setOf("001", "002") || lines[3] != "SCT") return null
        if (lines[6].isEmpty() || lines[5].isEmpty()) return null
        return SEPADocument(lines.mapIndexedNotNull { i, value -> if (value.isEmpty()) null else SEPADocumentField(types[i], value) })
    }

    /** Mandatory items of a leg: their lengths and field types, in order. */
    private val legItems = listOf(
        7 to BoardingPassDocumentFieldType.OperatingCarrierPNRCode,
        3 to BoardingPassDocumentFieldType.FromCityAirportCode,
        3 to BoardingPassDocumentFieldType.ToCityAirportCode,
        3 to BoardingPassDocumentFieldType.OperatingCarrierDesignator,
        5 to BoardingPassDocumentFieldType.FlightNumber,
        3 to BoardingPassDocumentFieldType.DateOfFlight,
        1 to BoardingPassDocumentFieldType.CompartmentCode,
        4 to BoardingPassDocumentFieldType.SeatNumber,
        5 to BoardingPassDocumentFieldType.CheckInSequenceNumber,
        1 to BoardingPassDocumentFieldType.PassengerStatus
    )

    /**
     * An IATA BCBP "M" string: format code, number of legs, passenger name (20), e-ticket indicator,
     * then per leg its mandatory items and the hexadecimal size of its conditional items (skipped);
     * security data after '^' (type, hexadecimal size, data).
     */
    private fun boardingPass(text: String): BoardingPassDocument? {
        val numberOfLegs = text[1].digitToIntOrNull()?.takeIf { it in 1..4 } ?: return null
        val name = text.substring(2, 22).trim()
        var pos = 23
        val legs = List(numberOfLegs) {
            if (pos + 37 > text.length) return null
            val fields = legItems.map { (length, type) ->
                BoardingPassLegField(type, text.substring(pos, pos + length).trim()).also { pos += length }
            }
            val conditional = text.substring(pos, pos + 2).toIntOrNull(16) ?: return null
            pos += 2 + conditional
            if (pos > text.length) return null
            BoardingPassLeg(fields)
        }
        if (legs.any { leg -> leg.fields.first { it.type == BoardingPassDocumentFieldType.DateOfFlight }.value.toIntOrNull() == null }) return null
        val security = text.substring(pos).takeIf { it.startsWith("^") && it.length >= 4 }?.let { s ->
            val size = s.substring(2, 4).toIntOrNull(16) ?: return null
            s.drop(4).take(size)
        } ?: ""
        return BoardingPassDocument(numberOfLegs, name, text[22] == 'E', security, legs)
    }

    /** An application identifier: its data title, description, length (fixed, or at most), check digit. */
    private class Ai(val title: String, val description: String, val length: Int, val fixed: Boolean, val numeric: Boolean, val check: Boolean = false, val date: Boolean = false)

    private val ais = mapOf(
        "00" to Ai("SSCC", "Serial Shipping Container Code", 18, true, true, check = true),
        "01" to Ai("GTIN", "Global Trade Item Number", 14, true, true, check = true),
        "02" to Ai("CONTENT", "GTIN of contained trade items", 14, true, true, check = true),
        "10" to Ai("BATCH/LOT", "Batch or lot number", 20, false, false),
        "11" to Ai("PROD DATE", "Production date", 6, true, true, date = true),
        "13" to Ai("PACK DATE", "Packaging date", 6, true, true, date = true),
        "15" to Ai("BEST BEFORE", "Best before date", 6, true, true, date = true),
        "17" to Ai("USE BY OR EXPIRY", "Expiration date", 6, true, true, date = true),
        "20" to Ai("VARIANT", "Internal product variant", 2, true, true),
        "21" to Ai("SERIAL", "Serial number", 20, false, false),
        "30" to Ai("VAR. COUNT", "Variable count of items", 8, false, true),
        "37" to Ai("COUNT", "Count of trade items", 8, false, true),
        "400" to Ai("ORDER NUMBER", "Customer's purchase order number", 30, false, false),
        "410" to Ai("SHIP TO LOC", "Ship to - deliver to Global Location Number", 13, true, true, check = true),
        "414" to Ai("LOC No.", "Identification of a physical location - Global Location Number", 13, true, true, check = true)
    ) + (0..5).associate { "310$it" to Ai("NET WEIGHT (kg)", "Net weight, kilograms", 6, true, true) } +
        (0..3).associate { "392$it" to Ai("PRICE", "Applicable amount payable, single monetary area", 15, false, true) }

    /**
     * A GS1 element string, with FNC1 separators (GS, 0x1D) or with its identifiers in brackets;
     * an unknown identifier leaves it unparsed. Each element is validated when [validate] is set.
     */
    private fun gs1(text: String, validate: Boolean): Gs1Document? {
        val elements = mutableListOf<Pair<String, String>>()
        if (text.startsWith("(")) {
            val matches = Regex("\\((\\d{2,4})\\)([^(]*)").findAll(text).toList()
            if (matches.joinToString("") { it.value } != text) return null
            matches.forEach { elements += it.groupValues[1] to it.groupValues[2] }
        } else {
            var pos = 0
            while (pos < text.length) {
                val code = (2..4).map { text.substring(pos, minOf(pos + it, text.length)) }.firstOrNull { it in ais } ?: return null
                val ai = ais.getValue(code)
                pos += code.length
                val end = if (ai.fixed) minOf(pos + ai.length, text.length) else text.indexOf('\u001d', pos).takeIf { it >= 0 } ?: text.length
                elements += code to text.substring(pos, end)
                pos = if (end < text.length && text[end] == '\u001d') end + 1 else end
            }
        }
        if (elements.isEmpty()) return null
        return Gs1Document(elements.map { (code, value) ->
            val ai = ais[code] ?: return null
            val status = when {
                !validate -> Gs1SystemElementValidationStatus.NotValidated
                (ai.fixed && value.length != ai.length) || value.length > ai.length || value.isEmpty() ||
                    (ai.numeric && !value.all { it.isDigit() }) ||
                    (ai.date && (value.substring(2, 4).toInt() !in 1..12 || value.substring(4, 6).toInt() > 31)) ->
                    Gs1SystemElementValidationStatus.FormatInvalid
                ai.check && gs1CheckDigit(value.dropLast(1)) != value.last() -> Gs1SystemElementValidationStatus.CheckDigitInvalid
                else -> Gs1SystemElementValidationStatus.Valid
            }
            Gs1DocumentField(code, ai.description, ai.title, value, true, status)
        })
    }

    /** GS1 mod 10: weights 3 and 1 from the right. */
    fun gs1CheckDigit(digits: String): Char {
        val sum = digits.reversed().foldIndexed(0) { i, acc, c -> acc + (c - '0') * if (i % 2 == 0) 3 else 1 }
        return '0' + (10 - sum % 10) % 10
    }
}
