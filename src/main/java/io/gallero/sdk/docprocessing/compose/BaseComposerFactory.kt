/*
 * Picks a composer by file name. Names ending in ".jpg" go to the JPEG composer and all others go
 * to the simple composer. A document whose size is above zero gets a DummyComposer instead, which
 * throws when used.
 */
package io.gallero.sdk.docprocessing.compose

import app.document.Document
import io.gallero.sdk.docprocessing.compose.ComposerFactory.DummyComposer

class BaseComposerFactory(
    private val simpleComposer: SimpleComposer,
    private val jpegComposer: JpegComposer
) : ComposerFactory {

    fun composeWithJpeg(document: Document): Composer = if (document.size > 0) DummyComposer() else jpegComposer

    fun composeWithSimple(document: Document): Composer = if (document.size > 0) DummyComposer() else simpleComposer

    override fun composerForDocument(document: Document): Composer {
        // The match is case-sensitive, so "scan.JPG" goes to the simple composer.
        return if(document.name.endsWith(".jpg")) {
            composeWithJpeg(document)
        } else {
            composeWithSimple(document)
        }
    }
}
