/*
 * Contract for writing a PdfRendererInput's content into a Document's file.
 */
package io.gallero.sdk.docprocessing.compose

import app.document.Document

interface Composer {
    fun composeDocument(document: Document, input: PdfRendererInput)
}
