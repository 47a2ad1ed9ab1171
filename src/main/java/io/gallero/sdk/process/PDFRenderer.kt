package io.gallero.sdk.process

import android.net.Uri

import io.gallero.pdf.model.PdfConfig
import io.gallero.sdk.persistence.Page

import java.io.File
import java.io.IOException
import java.security.GeneralSecurityException

/**
 * Utility interface for creating PDF or encoded PDF.
 */
interface PDFRenderer {

    /**
     * Creates a PDF file from the given image files URIs.
     *
     *  @param imageFileUris The list of input image files URIs.
     *  @param sourceFilesEncrypted If true, the given input image files will be considered as encrypted.
     *  @param pdfConfig A configuration object, containing information about generated PDF (size, margins, dpi, etc).
     *  @return The PDF file.
     *  @throws IOException In case of file r/w error.
     *  @throws GeneralSecurityException In case of file encryption error.
     */
    @Throws(IOException::class, GeneralSecurityException::class)
    fun renderDocumentFromImages(imageFileUris: List<Uri>, sourceFilesEncrypted: Boolean = false, pdfConfig: PdfConfig = PdfConfig.defaultConfig()): File?

    /**
     * Creates a PDF file from the given Page objects.
     *
     *  @param pages The list of Page objects. Pages may contain Document objects as well.
     *  @param pdfConfig A configuration object, containing information about generated PDF (size, margins, dpi, etc).
     *  @return The PDF file.
     */
    fun renderDocumentFromPages(pages: List<Page>, pdfConfig: PdfConfig = PdfConfig.defaultConfig()): File?
}
