package io.gallero.barcodescanner.model.VCard

import io.gallero.barcodescanner.model.BarCodeFormattedResult

import kotlinx.parcelize.Parcelize

/**
 * Class, which represents a document parsed from a barcode of a specific format.
 *
 * @property fields list of parsed fields of the document.
 */
@Parcelize
class VCardDocument(var fields: List<VCardDocumentField> = emptyList()) :
    BarCodeFormattedResult(DOCUMENT_FORMAT) {

    /**
     * Every VCardDocument reports this name through BarCodeFormattedResult, even when fields is
     * empty.
     */
    companion object {
        /**
         * Format name of parsed barcode.
         */
        const val DOCUMENT_FORMAT = "VCard"
    }
}
