/*
 * Lists each blob shipped as an asset, with its asset name and two flags. isFolder makes
 * BlobFactory expand the entry into one Blob per file in that asset folder. isOcrBlob is set only
 * for the PDF font and the MRZ trained data. BlobFactory ignores OCR_BLOBS's filename and takes
 * that path from the preference store.
 */
package app.blob

enum class BlobType(
    val filename: String,
    val isFolder: Boolean = false,
    val isOcrBlob: Boolean = false
) {
    OCR_BLOBS("tessdata", isFolder = true, isOcrBlob = false),

    PDF_FONT("pdf.ttf", isOcrBlob = true),

    BANKS_DATA("banks.csv"),

    MRZ_TRAINEDDATA("ocrb.traineddata", isOcrBlob = true),
    MRZ_CASCADE("mrz.xml"),

    IMAGE_PROCESSOR_MODELS("image_processor_models", isFolder = true),
    CHECK_DIGIT_RECOGNITION_MODEL("ChequeDigitRecognizerModel.tflite"),

    FILTER_PREDICTION_MODEL("FilterPrediction.tflite"),
    DOC_DETECTOR_MODEL("DocumentDetectorModel.tflite"),
    IDCARD_SCANNER_MODELS("idcard_scanner_models", isFolder = true),

    GENERIC_TEXT_RECOGNIZER_MODELS("generic_text_recognizer_models", isFolder = true),
    BARCODE_DETECTION_MODEL("barcode_detector.tflite"),
    BARCODE_BINARIZATION_MODEL("barcode_binarization.tflite"),
    DC_FORM_MODELS("dc_forms_models", isFolder = true),
    BLUR_ESTIMATOR_MODEL("blur_estimator_model.tflite"),
}
