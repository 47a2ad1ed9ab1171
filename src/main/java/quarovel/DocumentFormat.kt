/*
 * Lists the kinds of parsed document, each with a fixed string identifier.
 */
package quarovel

enum class DocumentFormat {
    AAMVA,
    BOARDING_PASS,
    DE_MEDICAL_PLAN,
    MEDICAL_CERTIFICATE,
    ID_CARD_PDF_417,
    SEPA,
    SWISS_QR,
    GS1,
    VCARD;

    /**
     * The when has no else, so a new constant needs a branch here. MEDICAL_CERTIFICATE maps to
     * "DisabilityCertificate", not its own name.
     */
    val stringId: String
        get() = when (this) {
            AAMVA -> "AAMVA"
            BOARDING_PASS -> "BoardingPass"
            DE_MEDICAL_PLAN -> "DEMedicalPlan"
            MEDICAL_CERTIFICATE -> "DisabilityCertificate"
            ID_CARD_PDF_417 -> "IDCardPDF417"
            SEPA -> "SEPA"
            SWISS_QR -> "SwissQR"
            GS1 -> "GS1"
            VCARD -> "VCard"
        }
}
