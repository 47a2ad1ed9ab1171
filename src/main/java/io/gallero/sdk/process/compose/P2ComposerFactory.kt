/*
 * Picks the composer for a document in a fixed order. A name ending in ".jpg" or ".jpeg" (any
 * case) goes to the JPEG branch. Otherwise the OCR composer is used when OCR is pending or forced,
 * or pending-on-charger while the device charges. Everything else goes to the simple branch. Both
 * the JPEG and simple branches return a new DummyComposer when document.size is above zero, and
 * the shared injected composer otherwise.
 */
package io.gallero.sdk.process.compose

import app.document.Document
import app.document.OcrStatus
import device.DeviceUtils
import io.gallero.sdk.docprocessing.compose.Composer
import io.gallero.sdk.docprocessing.compose.ComposerFactory
import io.gallero.sdk.docprocessing.compose.ComposerFactory.DummyComposer
import io.gallero.sdk.docprocessing.compose.JpegComposer
import io.gallero.sdk.docprocessing.compose.SimpleComposer
import ocrcompose.OcrComposer

/**
 * Klasa zawiera logikę wyboru właściwego `composer`a dla dokumentu.
 */
class P2ComposerFactory(
    private val deviceUtils: DeviceUtils,
    private val ocrComposer: OcrComposer,
    private val simpleComposer: SimpleComposer,
    private val jpegComposer: JpegComposer,
) : ComposerFactory {
    private fun buildJpegOrDummyComposer(document: app.document.Document): Composer =
        if (document.size > 0) {
            DummyComposer()
        } else {
            jpegComposer
        }

    private fun buildSimpleOrDummyComposer(document: app.document.Document): Composer =
        if (document.size > 0) {
            DummyComposer()
        } else {
            simpleComposer
        }

    /**
     * The name is lowercased first, so "SCAN.JPEG" and "scan.jpg" both count as JPEG.
     */
    private fun isJpeg(document: app.document.Document): Boolean {
        val lowercasePath =
            document.name.lowercase()
        return lowercasePath.endsWith(".jpg") || lowercasePath.endsWith(".jpeg")
    }

    /**
     * PENDING_ON_CHARGER only qualifies while deviceUtils.isCharging is true at call time, so the
     * same document can get a different composer depending on charging state.
     */
    private fun needsOcrComposer(status: OcrStatus): Boolean =
        listOf(OcrStatus.PENDING_FORCED, OcrStatus.PENDING).contains(status) ||
            (status == OcrStatus.PENDING_ON_CHARGER && deviceUtils.isCharging)

    /**
     * The JPEG check runs first, so a JPEG with PENDING status never reaches the OCR composer.
     */
    override fun composerForDocument(document: app.document.Document): Composer =
        if (isJpeg(document)) {
            buildJpegOrDummyComposer(document)
        } else if (needsOcrComposer(document.ocrStatus)) {
            ocrComposer
        } else {
            buildSimpleOrDummyComposer(document)
        }
}
