/*
 * Builds PageFileStorage from a PageStorageProcessor, an InternalPageStorage and a
 * FileIOProcessor, and draft storage from the matching draft classes, then checks what lands on
 * disk and what reads back. The storage() helper lets a test write with one FileIOProcessor and
 * read with another over the same page directory. Every page is the same 120 x 80 red bitmap, so
 * reads are checked by width and by the red value at the centre. The first test goes through
 * GalleroSDKInitializer with file encryption on and resets the SDK afterwards.
 */
package io.gallero.sdk.persistence

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.preference.PreferenceManager
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.persistence.PageFileStorage.PageFileType
import io.gallero.sdk.persistence.cleanup.Cleaner
import io.gallero.sdk.persistence.fileio.AESEncryptedFileIOProcessor
import io.gallero.sdk.persistence.fileio.DefaultFileIOProcessor
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import io.gallero.sdk.process.ImageProcessor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * Page storage with encrypted files, and draft pages, built as the SDK's storage module builds them.
 */
@RunWith(RobolectricTestRunner::class)
class PageFileStorageTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val settings = PageStorageSettings.Builder().build()
    private val detector = ContourDetector(ContourDetector.Type.EDGE_BASED)
    private val imageProcessor = ImageProcessor(ImageProcessor.Type.BASE)
    /**
     * Every storage built in a test shares this page storage, so pages written through one are
     * found by the others.
     */
    private val pageStorage = InternalPageStorage(app, settings)

    private fun storage(fileIO: FileIOProcessor) =
        PageFileStorage(PageStorageProcessor(detector, pageStorage, settings, imageProcessor, fileIO), pageStorage, fileIO)

    /**
     * A solid red of 200 lets reads be checked at the centre pixel (60, 40) within a tolerance of
     * 8, which leaves room for JPEG loss.
     */
    private fun image(): Bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 30, 30)) }

    @Test
    fun withFileEncryptionTheSdkStoresPagesThatAreNoJpegOnDiskAndReadBack() = AndroidKeyStoreStandIn.installed {
        GalleroSDK.sdkComponent = null
        // Clearing the component first makes initialize build a new one with encryption on.
        GalleroSDKInitializer().withFileEncryption(true, null)
            .withContourDetectorType(ContourDetector.Type.EDGE_BASED).initialize(app)
        try {
            val storage = GalleroSDK(app).getPageFileStorage()
            val pageId = storage.add(image())
            val stored = File(storage.getImageURI(pageId, PageFileType.ORIGINAL).path!!).readBytes()
            // A plain JPEG file begins with the bytes FF D8.
            assertNotEquals(listOf(0xFF.toByte(), 0xD8.toByte()), stored.take(2)) // not a plain JPEG
            // The SDK's storage decrypts on read and gives back the full 120-pixel width.
            val back = storage.getImage(pageId, PageFileType.ORIGINAL)!!
            assertEquals(120, back.width)
            assertEquals(200.0, Color.red(back.getPixel(60, 40)).toDouble(), 8.0)
        } finally {
            // Turning encryption off and clearing the component keeps later tests on unencrypted
            // storage.
            GalleroSDKInitializer().withFileEncryption(false, null)
            GalleroSDK.sdkComponent = null
        }
    }

    @Test
    fun encryptedPagesAreUnreadableOnDiskAndWithAnotherPassword() {
        val encrypted = AESEncryptedFileIOProcessor("page password")
        val pageId = storage(encrypted).add(image())

        val original = pageStorage.getOriginalImage(pageId)
        val head = original.readBytes().take(2)
        assertNotEquals(listOf(0xFF.toByte(), 0xD8.toByte()), head) // not a plain JPEG
        // A new processor built with the same password decrypts the page. Reading depends on the
        // password, not on the instance that wrote the page.
        val back = storage(AESEncryptedFileIOProcessor("page password")).getImage(pageId, PageFileType.ORIGINAL)!!
        assertEquals(120, back.width)
        assertEquals(200.0, Color.red(back.getPixel(60, 40)).toDouble(), 8.0)
        // undecodable data: null, or Robolectric's placeholder bitmap in its default (legacy) graphics mode
        assertNotEquals(120, runCatching { storage(AESEncryptedFileIOProcessor("other")).getImage(pageId, PageFileType.ORIGINAL) }.getOrNull()?.width)
        // Reading without decryption gets the encrypted bytes, which do not decode to the page.
        assertNotEquals(120, storage(DefaultFileIOProcessor(app)).getImage(pageId, PageFileType.ORIGINAL)?.width)

        val text = app.filesDir.resolve("note.bin")
        encrypted.write("scanned text".toByteArray(), text)
        assertFalse(String(text.readBytes()).contains("scanned"))
        // A processor set to AES256 reads what the processor built with only a password wrote.
        assertArrayEquals("scanned text".toByteArray(), AESEncryptedFileIOProcessor("page password", AESEncryptedFileIOProcessor.AESEncrypterMode.AES256).read(text))
    }

    @Test
    fun draftPagesMoveToTheMainStorageWhenFinalizedAndTheRestAreCleanedUp() {
        val fileIO = DefaultFileIOProcessor(app)
        val draftStorage = InternalDraftPageStorage(app, settings)
        val draftProcessor = DraftPageStorageProcessor(detector, draftStorage, pageStorage, settings, imageProcessor, fileIO)
        val drafts = DraftPageFileStorage(draftProcessor, draftStorage, fileIO)
        val kept = drafts.add(image(), PageStorageProcessor.Configuration())
        val dropped = drafts.add(image(), PageStorageProcessor.Configuration())
        // Both drafts are listed before either is finalized.
        assertEquals(setOf(kept.pageId, dropped.pageId), drafts.getStoredPages().toSet())

        // Finalizing moves the kept page into the main storage and out of the draft list.
        draftProcessor.finalizeDraftPage(kept)
        val main = storage(fileIO)
        assertEquals(listOf(kept.pageId), main.getStoredPages())
        assertEquals(120, main.getImage(kept.pageId, PageFileType.ORIGINAL)!!.width)
        assertEquals(listOf(dropped.pageId), drafts.getStoredPages())

        val preferences = PreferenceManager.getDefaultSharedPreferences(app)
        val mainProcessor = PageStorageProcessor(detector, pageStorage, settings, imageProcessor, fileIO)
        // Cleaning up all draft data deletes the page that was never finalized. The finalized
        // page's directory in the main storage stays.
        Cleaner(DocumentStoreStrategy(app, preferences), mainProcessor, draftProcessor).cleanUpAllDraftPagesData()
        assertFalse(draftStorage.getPagesDirectory().list()!!.contains(dropped.pageId))
        assertTrue(pageStorage.getPageDir(kept.pageId).exists())
    }
}
