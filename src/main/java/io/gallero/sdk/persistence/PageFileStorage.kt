package io.gallero.sdk.persistence

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import io.gallero.sdk.persistence.fileio.FileIOProcessor
import io.gallero.sdk.process.ImageFilterType

import java.io.File

open class PageFileStorage internal constructor(
    val pageStorageProcessor: PageStorageProcessor,
    val pageStorage: PageStorage,
    val fileIOProcessor: FileIOProcessor) {

    enum class PageFileType {
        ORIGINAL,
        DOCUMENT,
        UNFILTERED_DOCUMENT
    }

    /**
     * Creates a new page from the image using the given configuration.
     * @param image The image bitmap.
     * @param configuration The optional configuration parameters.
     * @return The page instance.
     */
    fun add(image: Bitmap, configuration: PageStorageProcessor.Configuration =
        PageStorageProcessor.Configuration.DEFAULT()): Page {
        // Returns the full Page. A call with only the image picks the one-argument overload
        // instead, which returns just the page ID, because Kotlin prefers the candidate that needs
        // no default arguments.
        return pageStorageProcessor.createPage(image, configuration)
    }

    /**
     * @see add
     * @return The page instance.
     */
    fun add(image: ByteArray, configuration: PageStorageProcessor.Configuration =
        PageStorageProcessor.Configuration.DEFAULT()): Page {
        return pageStorageProcessor.createPage(image, configuration)
    }

    /**
     * @see add
     * @return The page ID.
     */
    fun add(image: Bitmap) = add(image, PageStorageProcessor.Configuration.DEFAULT()).pageId

    /**
     * @see add
     * @return The page ID.
     */
    fun add(image: ByteArray) = add(image, PageStorageProcessor.Configuration.DEFAULT()).pageId

    /**
     * Get list of stored page IDs.
     */
    fun getStoredPages(): List<String> = pageStorage.getStoredPages()

    /**
     * Returns the previously stored image of the page specified by pageId, of the specified PageFileType.
     * You can optionally restrict the size of the returned image by setting a sampleSize value in options.
     * @param pageId The ID of the page.
     * @param type Specifies the particular image variant.
     */
    fun getImage(pageId: String, type: PageFileType, options: BitmapFactory.Options? = null): Bitmap? {
        // The path is built from the page ID alone, without checking that the page or this variant
        // was ever stored. What happens on a missing file is left to readImage.
        return when(type) {
            PageFileType.ORIGINAL -> {
                val original = pageStorage.getOriginalImage(pageId)
                fileIOProcessor.readImage(original, options)
            }

            PageFileType.DOCUMENT -> {
                val document = pageStorage.getDocumentImage(pageId)
                fileIOProcessor.readImage(document, options)
            }

            PageFileType.UNFILTERED_DOCUMENT -> {
                val document = pageStorage.getUnfilteredDocumentImage(pageId)
                fileIOProcessor.readImage(document, options)
            }
        }
    }

    /**
     * Reads the image from the given file.
     * @param imageFile The image file.
     */
    fun getImage(imageFile: File, options: BitmapFactory.Options? = null): Bitmap? {
        return fileIOProcessor.readImage(imageFile, options)
    }

    /**
     * Same like getImage, but returns the image as Uri.
     * @param pageId The ID of the page.
     * @param type Specifies the particular image variant.
     */
    fun getImageURI(pageId: String, type: PageFileType): Uri {
        // Uri.fromFile only wraps the path in a file URI. It neither checks nor reads the file, so
        // a URI comes back even for a page that was never stored.
        return when(type) {
            PageFileType.ORIGINAL -> {
                val original = pageStorage.getOriginalImage(pageId)
                Uri.fromFile(original)
            }

            PageFileType.DOCUMENT -> {
                val document = pageStorage.getDocumentImage(pageId)
                Uri.fromFile(document)
            }

            PageFileType.UNFILTERED_DOCUMENT -> {
                val document = pageStorage.getUnfilteredDocumentImage(pageId)
                Uri.fromFile(document)
            }
        }
    }

    /**
     * Returns the stored preview image of the page for the specified filter.
     *
     * @param pageId The ID of the page.
     * @param filter The filter.
     */
    fun getFilteredPreviewImage(pageId: String, filter: ImageFilterType, options: BitmapFactory.Options? = null): Bitmap? {
        // Each filter has its own preview file, named filtered_preview_ followed by the filter's
        // name.
        val filteredImagePreview = pageStorage.getFilteredImagePreview(pageId, filter)
        return fileIOProcessor.readImage(filteredImagePreview, options)
    }

    /**
     * Same like getFilteredPreviewImage, but returns the image as Uri.
     * @param pageId The ID of the page.
     * @param filter The filter.
     */
    fun getFilteredPreviewImageURI(pageId: String, filter: ImageFilterType): Uri {
        return Uri.fromFile(pageStorage.getFilteredImagePreview(pageId, filter))
    }

    /**
     * Returns the previously stored preview image of the page specified by pageId for the specified PageFileType.
     *
     * You can optionally restrict the size of the returned image by setting a sampleSize value in options.
     *
     * @param pageId The ID of the page.
     * @param type Specifies the particular image variant.
     */
    fun getPreviewImage(pageId: String, type: PageFileType, options: BitmapFactory.Options? = null): Bitmap? {
        return when(type) {
            PageFileType.ORIGINAL -> {
                val preview = pageStorage.getOriginalImagePreview(pageId)
                fileIOProcessor.readImage(preview, options)
            }
            PageFileType.DOCUMENT -> {
                val preview = pageStorage.getDocumentImagePreview(pageId)
                fileIOProcessor.readImage(preview, options)
            }
            PageFileType.UNFILTERED_DOCUMENT -> {
                val preview = pageStorage.getUnfilteredDocumentImagePreview(pageId)
                fileIOProcessor.readImage(preview, options)
            }
        }
    }

    /**
     * Same like getPreviewImage, but returns the image as Uri.
     * @param pageId The ID of the page.
     * @param type Specifies the particular image variant.
     */
    fun getPreviewImageURI(pageId: String, type: PageFileType): Uri {
        return when(type) {
            PageFileType.ORIGINAL -> {
                val preview = pageStorage.getOriginalImagePreview(pageId)
                Uri.fromFile(preview)
            }
            PageFileType.DOCUMENT -> {
                val preview = pageStorage.getDocumentImagePreview(pageId)
                Uri.fromFile(preview)
            }
            PageFileType.UNFILTERED_DOCUMENT -> {
                val preview = pageStorage.getUnfilteredDocumentImagePreview(pageId)
                Uri.fromFile(preview)
            }
        }
    }

    /**
     * Stores the filtered preview image for the already existing page specified by existingPageId and the given filter.
     * @param filteredPreview The filtered preview bitmap.
     * @param existingPageId The ID of the existing page.
     * @param filter The filter used.
     */
    fun setFilteredPreviewForId(filteredPreview: Bitmap, existingPageId: String, filter: ImageFilterType) {
        val filteredImagePreview = pageStorage.getFilteredImagePreview(existingPageId, filter)
        // Overwrites any earlier preview for this filter. Unlike setImageForId, no further preview
        // is derived from the bitmap.
        pageStorageProcessor.saveBitmapTo(filteredImagePreview, filteredPreview)
    }

    /**
     * @see setFilteredPreviewForId
     */
    fun setFilteredPreviewForId(filteredPreview: ByteArray, existingPageId: String, filter: ImageFilterType) {
        val filteredImagePreview = pageStorage.getFilteredImagePreview(existingPageId, filter)
        pageStorageProcessor.saveByteArrayTo(filteredImagePreview, filteredPreview)
    }

    /**
     * Store the new image bitmap for the already existing page specified by pageId and given PageFileType.
     * Moreover, this method automatically creates a preview image for the stored bitmap.
     * @param image The image bitmap.
     * @param existingPageId The ID of the existing page.
     * @param type Specifies the particular image variant.
     */
    fun setImageForId(image: Bitmap, existingPageId: String, type: PageFileType) {
        val destinationImage = when(type) {
            PageFileType.ORIGINAL -> pageStorage.getOriginalImage(existingPageId)
            PageFileType.DOCUMENT -> pageStorage.getDocumentImage(existingPageId)
            PageFileType.UNFILTERED_DOCUMENT -> pageStorage.getUnfilteredDocumentImage(existingPageId)
        }
        val previewImage = when(type) {
            PageFileType.ORIGINAL -> pageStorage.getOriginalImagePreview(existingPageId)
            PageFileType.DOCUMENT -> pageStorage.getDocumentImagePreview(existingPageId)
            PageFileType.UNFILTERED_DOCUMENT -> pageStorage.getUnfilteredDocumentImagePreview(existingPageId)
        }
        // The full image is written before its preview, so if saving throws, the old preview stays
        // in place. The preview is made from the passed bitmap, not read back from disk.
        pageStorageProcessor.saveBitmapTo(destinationImage, image)
        pageStorageProcessor.createPreviewTo(previewImage, image)
    }

    /**
     * Creates a preview from the filtered image, stores it as the page's preview for the given filter and returns it.
     * @param filteredImage The image bitmap.
     * @param existingPageId The ID of the existing page.
     * @param filter The filter used.
     */
    fun generateAndSetFilteredPreviewForId(filteredImage: Bitmap, existingPageId: String, filter: ImageFilterType): Bitmap {
        val filteredImagePreview = pageStorage.getFilteredImagePreview(existingPageId, filter)
        // Returns the bitmap that createPreviewTo yields for the written preview file.
        return pageStorageProcessor.createPreviewTo(filteredImagePreview, filteredImage)
    }

    /**
     * @see generateAndSetFilteredPreviewForId
     */
    fun generateAndSetFilteredPreviewForId(filteredImage: ByteArray, existingPageId: String, filter: ImageFilterType): Bitmap {
        val filteredImagePreview = pageStorage.getFilteredImagePreview(existingPageId, filter)
        return pageStorageProcessor.createPreviewTo(filteredImagePreview, filteredImage)
    }

    /**
     * Deletes all preview images which are generated for the page by the applying  of the various filters.
     * @param pageId The ID of the page.
     */
    fun removeFilteredPreviewImages(pageId: String) {
        // Every filter type is tried, since nothing records which filters were applied. Missing
        // files are skipped and a failed delete is ignored.
        for (filter in ImageFilterType.values()) {
            val filteredImage = pageStorage.getFilteredImagePreview(pageId, filter)
            if(filteredImage.exists()) filteredImage.delete()
        }
    }

    /**
     * @see setImageForId
     */
    fun setImageForId(image: ByteArray, existingPageId: String, type: PageFileType) {
        val destinationImage = when(type) {
            PageFileType.ORIGINAL -> pageStorage.getOriginalImage(existingPageId)
            PageFileType.DOCUMENT -> pageStorage.getDocumentImage(existingPageId)
            PageFileType.UNFILTERED_DOCUMENT -> pageStorage.getUnfilteredDocumentImage(existingPageId)
        }
        val previewImage = when(type) {
            PageFileType.ORIGINAL -> pageStorage.getOriginalImagePreview(existingPageId)
            PageFileType.DOCUMENT -> pageStorage.getDocumentImagePreview(existingPageId)
            PageFileType.UNFILTERED_DOCUMENT -> pageStorage.getUnfilteredDocumentImagePreview(existingPageId)
        }
        // Same order as the Bitmap overload: the full image first, then the preview made from the
        // same bytes.
        pageStorageProcessor.saveByteArrayTo(destinationImage, image)
        pageStorageProcessor.createPreviewTo(previewImage, image)
    }

    /**
     * Delete the page with the specified page ID.
     */
    fun remove(pageId: String): Boolean {
        // A page that is already gone counts as removed. deleteRecursively returns false if any
        // file could not be deleted, and part of the page may then remain.
        val pageDir = pageStorage.getPageDir(pageId)
        return if(!pageDir.exists()) true else pageDir.deleteRecursively()
    }

    /**
     * Delete all pages inside of page storage.
     */
    fun removeAll(): Boolean {
        // Removes the pages directory itself, not only its contents.
        val pagesDirectory = pageStorage.getPagesDirectory()
        return if(!pagesDirectory.exists()) true else pagesDirectory.deleteRecursively()
    }

    /**
     * Delete multiple pages by specifying a list with the IDs of the pages for deletion.
     */
    fun removeAll(pageIds: List<String>) {
        val pagesDirectory = pageStorage.getPagesDirectory()
        if(!pagesDirectory.exists()) return
        // listFiles returns null on an I/O error or when the path is not a directory, and nothing
        // is deleted then.
        val files = pagesDirectory.listFiles() ?: return
        // Page directories are matched by name, since each is named after its page ID. IDs without
        // a directory are ignored, and failed deletes are not reported.
        val filesToDelete = files.filter { file: File -> pageIds.contains(file.name) }
        for (file in filesToDelete) file.deleteRecursively()
    }

    /**
     * Delete all pages except pages with the specified page IDs.
     */
    fun removeAllExcept(pageIds: List<String>) {
        // With no exists check, a missing directory is handled by listFiles returning null. An
        // empty list deletes every page, and any entry whose name is not listed is deleted, stray
        // files included.
        val files = pageStorage.getPagesDirectory().listFiles() ?: return
        val filesToDelete = files.filter { file: File -> !pageIds.contains(file.name) }
        for (file in filesToDelete) file.deleteRecursively()
    }

    /**
     * Creates a new page from the image with the given image source.
     * @see add
     * @return The page ID.
     */
    fun add(image: Bitmap, pageImageSource: PageImageSource): String {
        // Only the image source is set; every other configuration field takes its default value.
        val configuration = PageStorageProcessor.Configuration(
            pageImageSource = pageImageSource)
        return add(image, configuration).pageId
    }

    /**
     * Creates a new page from the image with the given image source.
     * @see add
     * @return The page ID.
     */
    fun add(image: ByteArray, pageImageSource: PageImageSource): String {
        val configuration = PageStorageProcessor.Configuration(
            pageImageSource = pageImageSource)
        return add(image, configuration).pageId
    }
}
