package io.gallero.barcodescanner.model.MedicalCertificate

import io.gallero.barcodescanner.model.BarCodeFormattedResult

import kotlinx.parcelize.Parcelize

/**
 * Data class, which represents a document parsed from a barcode of a specific format.
 *
 * @property fields list of parsed fields of the document.
 */
@Parcelize
data class MedicalCertificateDocument(var fields: List<MedicalCertificateDocumentField> = emptyList()) :
    BarCodeFormattedResult(DOCUMENT_FORMAT) {

    /**
     * The format name is passed to the BarCodeFormattedResult constructor, so every instance
     * carries this name; it differs from the class name, so code matching formats must use the
     * constant.
     */
    companion object {
        /**
         * Format name of parsed barcode.
         */
        const val DOCUMENT_FORMAT = "DisabilityCertificate"
    }
}
