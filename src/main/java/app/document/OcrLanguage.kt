/*
 * Lists OCR languages, pairing each with the tag that names its OCR blob and the language tags
 * that should select it. toOcrBlobTags and languageByTessTag convert between constants and blob
 * tags. languageByLanguageTag resolves a language tag by scanning every constant's languageTags
 * before it tries blob tags. Each lookup scans the constants in declaration order and returns the
 * first hit, so declaration order settles any overlap. Constants with an empty languageTags list
 * resolve in these lookups only through their blob tag.
 */
package app.document

/**
 * ocrBlobLanguageTag names the OCR data for the language, and languageTags holds the tags that map
 * to it; both are compared exactly and case-sensitively.
 */
enum class OcrLanguage(val ocrBlobLanguageTag: String, val languageTags: List<String>) {
    AFR("afr", listOf("af", "afr")),
    AMH("amh", listOf("am", "amh")),
    ARA("ara", listOf("ar", "ara")),
    ASM("asm", listOf("as", "asm")),
    AZE("aze", listOf("az", "aze")),
    /**
     * Script variants list only the script-qualified tag, so az selects AZE while az-Cyrl selects
     * AZE_CYRL.
     */
    AZE_CYRL("aze_cyrl", listOf("az-Cyrl")),
    BEL("bel", listOf("be", "bel")),
    BEN("ben", listOf("bn", "ben")),
    BOD("bod", listOf("bo", "bod")),
    BOS("bos", listOf("bs", "bos")),
    BUL("bul", listOf("bg", "bul")),
    CAT("cat", listOf("ca", "cat")),
    /**
     * With no language tags, CEB is found only through the blob-tag fallback, as
     * languageByLanguageTag with ceb shows.
     */
    CEB("ceb", listOf()),
    CES("ces", listOf("cs", "ces")),
    CHI_SIM("chi_sim", listOf("zh-Hans")),
    CHI_TRA("chi_tra", listOf("zh-Hant")),
    CHR("chr", listOf()),
    CYM("cym", listOf("cy", "cym")),
    DAN("dan", listOf("da", "dan")),
    DEU("deu", listOf("de", "deu")),
    DZO("dzo", listOf("dz", "dzo")),
    ELL("ell", listOf("el", "ell")),
    ENG("eng", listOf("en", "eng")),
    ENM("enm", listOf()),
    EPO("epo", listOf("eo", "epo")),
    EST("est", listOf("et", "est")),
    EUS("eus", listOf("eu", "eus")),
    FAS("fas", listOf("fa", "fas")),
    FIN("fin", listOf("fi", "fin")),
    FRA("fra", listOf("fr", "fra")),
    FRK("frk", listOf()),
    FRM("frm", listOf()),
    GLE("gle", listOf("ga", "gle")),
    /**
     * glg is absent from this list, but it still resolves to GLG through the blob-tag fallback.
     */
    GLG("glg", listOf("gl")),
    GRC("grc", listOf()),
    GUJ("guj", listOf("gu", "guj")),
    HAT("hat", listOf("ht", "hat")),
    HEB("heb", listOf("he", "heb")),
    HIN("hin", listOf("hi", "hin")),
    HRV("hrv", listOf("hr", "hrv")),
    HUN("hun", listOf("hu", "hun")),
    IKU("iku", listOf("iu", "iku")),
    IND("ind", listOf("id", "ind")),
    ISL("isl", listOf("is", "isl")),
    ITA("ita", listOf("it", "ita")),
    ITA_OLD("ita_old", listOf()),
    JAV("jav", listOf("jv", "jav")),
    JPN("jpn", listOf("ja", "jpn")),
    KAN("kan", listOf("kn", "kan")),
    KAT("kat", listOf("ka", "kat")),
    KAT_OLD("kat_old", listOf()),
    KAZ("kaz", listOf("kk", "kaz")),
    KHM("khm", listOf("km", "khm")),
    KIR("kir", listOf("ky", "kir")),
    KOR("kor", listOf("ko", "kor")),
    KUR("kur", listOf("ku", "kur")),
    LAO("lao", listOf("lo", "lao")),
    LAT("lat", listOf("la", "lat")),
    LAV("lav", listOf("lv", "lav")),
    LIT("lit", listOf("lt", "lit")),
    MAL("mal", listOf("ml", "mal")),
    MAR("mar", listOf("mr", "mar")),
    MKD("mkd", listOf("mk", "mkd")),
    MLT("mlt", listOf("mt", "mlt")),
    MSA("msa", listOf("ms", "msa")),
    MYA("mya", listOf("my", "mya")),
    NEP("nep", listOf("ne", "nep")),
    NLD("nld", listOf("nl", "nld")),
    NOR("nor", listOf("no", "nor")),
    ORI("ori", listOf("or", "ori")),
    PAN("pan", listOf("pa", "pan")),
    POL("pol", listOf("pl", "pol")),
    POR("por", listOf("pt", "por")),
    PUS("pus", listOf("ps", "pus")),
    RON("ron", listOf("ro", "ron")),
    RUS("rus", listOf("ru", "rus")),
    SAN("san", listOf("sa", "san")),
    SIN("sin", listOf("si", "sin")),
    SLK("slk", listOf("sk", "slk")),
    SLV("slv", listOf("sl", "slv")),
    SPA("spa", listOf("es", "spa")),
    SPA_OLD("spa_old", listOf()),
    SQI("sqi", listOf("sq", "sqi")),
    SRP("srp", listOf("sr", "srp")),
    SRP_LATN("srp_latn", listOf("sr-Latn")),
    SWA("swa", listOf("sw", "swa")),
    SWE("swe", listOf("sv", "swe")),
    SYR("syr", listOf()),
    TAM("tam", listOf("ta", "tam")),
    TEL("tel", listOf("te", "tel")),
    TGK("tgk", listOf("tg", "tgk")),
    TGL("tgl", listOf("tl", "tgl")),
    THA("tha", listOf("th", "tha")),
    TIR("tir", listOf("ti", "tir")),
    TUR("tur", listOf("tr", "tur")),
    UIG("uig", listOf("ug", "uig")),
    UKR("ukr", listOf("uk", "ukr")),
    URD("urd", listOf("ur", "urd")),
    UZB("uzb", listOf("uz", "uzb")),
    UZB_CYRL("uzb_cyrl", listOf("uz-Cyrl")),
    VIE("vie", listOf("vi", "vie")),
    YID("yid", listOf("yi", "yid"));

    companion object {

        @JvmStatic
        fun languageByTessTag(ocrBlobName: String): OcrLanguage? = OcrLanguage.values().firstOrNull { it.ocrBlobLanguageTag == ocrBlobName }

        /**
         * Keeps the input's iteration order and any duplicates, and an empty collection yields an
         * empty list.
         */
        fun toOcrBlobTags(languages: Collection<OcrLanguage>): List<String> = languages.map { it.ocrBlobLanguageTag }

        // Matches the language tags first, then falls back to the OCR blob tag
        @JvmStatic
        fun languageByLanguageTag(languageTag: String): OcrLanguage? =
            OcrLanguage.values().firstOrNull { it.languageTags.any { e -> languageTag == e } }
                ?: OcrLanguage.values().firstOrNull { it.ocrBlobLanguageTag == languageTag }
    }
}
