/*
 * Declares the closed value sets that screen configurations may name. The configuration helpers
 * turn a parsed constant into an SDK value through a toSdk extension before calling a view or view
 * model setter. For example, a JsonBarcodesExtensionFilter is matched by an exhaustive when in the
 * batch helper. Adding a constant to that enum stops that when from compiling until a branch for
 * it exists.
 */
package io.gallero.sdk.ui.configuration.json

/**
 * The enums of the screen configurations. Each is written in JSON and in parcels by its constant
 * name, so constants are never renamed.
 */

/** Camera to open. */
enum class JsonCameraModule { FRONT, BACK }

/** How the camera preview fills its view. */
enum class JsonCameraPreviewMode { FIT_IN, FILL_IN }

/** Orientation the screen is locked to; NONE follows the device. */
enum class JsonOrientationLockMode { NONE, PORTRAIT, LANDSCAPE }

/** Whether a taken picture favours speed or quality. */
enum class JsonCapturePhotoQualityPrioritization { BALANCED, QUALITY }

/** Detector used to find documents. */
enum class JsonDocumentDetectorMode { EDGE_BASED, ML_BASED }

/** Barcode scanner engine. */
enum class JsonEngineMode { LEGACY_FAST, NEXT_GEN }

/** Barcode symbologies. */
enum class JsonBarcodeFormat {
    /**
     * The configuration's barcodeFormats list holds these constants. The batch helper maps each
     * one through toSdk and passes the whole list as the camera's formats filter.
     */
    AZTEC, CODABAR, CODE_25, CODE_39, CODE_93, CODE_128, DATA_MATRIX, EAN_8, EAN_13, ITF, PDF_417,
    QR_CODE, MICRO_QR_CODE, RSS_14, RSS_EXPANDED, UPC_A, UPC_E, MSI_PLESSEY, IATA_2_OF_5,
    INDUSTRIAL_2_OF_5, USPS_INTELLIGENT_MAIL, ROYAL_MAIL, JAPAN_POST, ROYAL_TNT_POST, AUSTRALIA_POST,
    DATABAR_LIMITED, GS1_COMPOSITE
}

/** Documents encoded in barcodes. */
enum class JsonBarcodeDocumentFormat {
    /**
     * The configuration's acceptedDocumentFormats list holds these constants. Each is mapped
     * through toSdk before it reaches setAcceptedDocumentFormats on the camera view model.
     */
    AAMVA, BOARDING_PASS, DE_MEDICAL_PLAN, MEDICAL_CERTIFICATE, ID_CARD_PDF_417, SEPA, SWISS_QR, GS1, VCARD
}

/** Which image a barcode result keeps. */
enum class JsonBarcodeImageGenerationType { NONE, VIDEO_FRAME, CAPTURED_IMAGE }

/** Keeps only barcodes with or only those without an extension. */
enum class JsonBarcodesExtensionFilter { ONLY_WITH_EXTENSIONS, ONLY_WITHOUT_EXTENSIONS }

/** Barcode density the scanner looks for. */
enum class JsonCodeDensity { LOW, HIGH }

/** Text shown over a barcode in the selection overlay. */
enum class JsonBarcodeOverlayTextFormat { NONE, CODE, CODE_AND_TYPE }

/** Text shown for a barcode in the confirmation dialog. */
enum class JsonBarcodeDialogFormat { CODE, TYPE_AND_CODE }

/** Blur behind a dialog. */
enum class JsonBlurEffect { NONE, LIGHT, DARK }
