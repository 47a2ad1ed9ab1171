/*
 * Chooses a Composer for each document. Its DummyComposer fails every compose call with an
 * IOException, so callers must be ready for that error.
 */
package io.gallero.sdk.docprocessing.compose

import app.document.Document
import java.io.IOException

interface ComposerFactory {
    fun composerForDocument(document: Document): Composer

    class DummyComposer: Composer {
        override fun composeDocument(document: Document, input: PdfRendererInput) {
            throw IOException("Dummy composer")
        }
    }
}
