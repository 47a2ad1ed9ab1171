package io.gallero.barcodescanner.model.SEPA

import io.gallero.barcodescanner.model.BarCodeFormattedResult

import kotlinx.parcelize.Parcelize

/**
 * Data class, which represents a document parsed from a barcode of a specific format.
 *
 * @property fields list of parsed fields of the document.
 */
@Parcelize
data class SEPADocument(var fields: List<SEPADocumentField> = emptyList()) :
    BarCodeFormattedResult(DOCUMENT_FORMAT) {

    /**
     * DOCUMENT_FORMAT is handed to BarCodeFormattedResult on construction, so every SEPADocument
     * reports this name regardless of its fields.
     */
    companion object {
        /**
         * Format name of parsed barcode.
         */
        const val DOCUMENT_FORMAT = "SEPA"
    }
}
