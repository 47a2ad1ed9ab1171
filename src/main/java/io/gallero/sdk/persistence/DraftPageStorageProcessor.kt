/*
 * Moves a finished page's folder out of draft storage and into the main page storage. The
 * inherited PageStorageProcessor works on the draft storage, and that is the storage used here as
 * pageStorage. Failures are logged rather than thrown.
 */
package io.gallero.sdk.persistence

import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor
import io.gallero.sdk.process.ImageProcessor
import java.io.IOException

class DraftPageStorageProcessor(
    contourDetector: ContourDetector,
    draftPageStorage: DraftPageStorage,
    private val mainPageStorage: PageStorage,
    pageStorageSettings: PageStorageSettings,
    imageProcessor: ImageProcessor,
    imageFileIOProcessor: ImageFileIOProcessor
) : PageStorageProcessor(
    contourDetector,
    draftPageStorage,
    pageStorageSettings,
    imageProcessor,
    imageFileIOProcessor
) {

    /**
     * Both folders are looked up by the same pageId, so the page keeps its ID after the move. If
     * no draft folder exists, the method does nothing.
     */
    fun finalizeDraftPage(page: Page) {
        try {
            val pagePath = pageStorage.getPageDir(page.pageId)
            val mainPagePath = mainPageStorage.getPageDir(page.pageId)

            // Move the draft page folder into the main page storage
            if (pagePath.exists() && pagePath.isDirectory) {
                // File.renameTo reports failure by returning false, not by throwing, so the check
                // below turns false into an IOException that reaches the logger.
                val success = pagePath.renameTo(mainPagePath)
                if (!success) {
                    throw IOException("Couldn't move draft pages")
                }
            }
        } catch (e: IOException) {
            // The exception is logged and the method returns normally, so callers get no failure
            // result.
            logger.logException(e)
        }
    }
}
