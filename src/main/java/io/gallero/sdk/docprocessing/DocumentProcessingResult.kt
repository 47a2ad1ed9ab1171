/*
 * Holds what processing returns: the document, its pages and the composed document file.
 */
package io.gallero.sdk.docprocessing

import app.document.Document
import io.gallero.sdk.persistence.Page
import java.io.File

data class DocumentProcessingResult(
    val document: Document,
    val pages: List<Page>,
    val documentFile: File
)
