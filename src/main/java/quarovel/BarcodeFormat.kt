/*
 * Names the barcode symbologies this package handles and offers two preset lists of them for
 * callers.
 */
package quarovel

/**
 * BarcodeItem2 parcels store a constant by its name and read it back with valueOf, so renaming a
 * constant makes parcels that hold the old name fail to load.
 */
enum class BarcodeFormat {
    AZTEC,
    CODABAR,
    CODE_25,
    CODE_39,
    CODE_93,
    CODE_128,
    DATA_MATRIX,
    EAN_8,
    EAN_13,
    ITF,
    PDF_417,
    QR_CODE,
    MICRO_QR_CODE,
    RSS_14,
    RSS_EXPANDED,
    UPC_A,
    UPC_E,
    MSI_PLESSEY,
    IATA_2_OF_5,
    INDUSTRIAL_2_OF_5,
    USPS_INTELLIGENT_MAIL,
    ROYAL_MAIL,
    JAPAN_POST,
    ROYAL_TNT_POST,
    AUSTRALIA_POST,
    DATABAR_LIMITED,
    GS1_COMPOSITE;

    companion object {
        @JvmField
        val COMMON_CODES = listOf(
            AZTEC,
            CODABAR,
            CODE_25,
            CODE_39,
            CODE_93,
            CODE_128,
            DATA_MATRIX,
            EAN_8,
            EAN_13,
            ITF,
            PDF_417,
            QR_CODE,
            MICRO_QR_CODE,
            RSS_14,
            RSS_EXPANDED,
            UPC_A,
            UPC_E,
        )

        /**
         * Holds all 27 constants in declaration order, so it has the same items as entries; a new
         * constant must be added here by hand.
         */
        @JvmField
        val ALL_CODES = listOf(
            AZTEC,
            CODABAR,
            CODE_25,
            CODE_39,
            CODE_93,
            CODE_128,
            DATA_MATRIX,
            EAN_8,
            EAN_13,
            ITF,
            PDF_417,
            QR_CODE,
            MICRO_QR_CODE,
            RSS_14,
            RSS_EXPANDED,
            UPC_A,
            UPC_E,
            MSI_PLESSEY,
            IATA_2_OF_5,
            INDUSTRIAL_2_OF_5,
            USPS_INTELLIGENT_MAIL,
            ROYAL_MAIL,
            JAPAN_POST,
            ROYAL_TNT_POST,
            AUSTRALIA_POST,
            DATABAR_LIMITED,
            GS1_COMPOSITE,
        )

    }
}
