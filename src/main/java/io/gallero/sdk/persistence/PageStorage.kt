/*
 * Declares where pages and their image variants sit on disk. Each method maps a page ID, plus a
 * filter for filtered previews, to a File, and no method here reads or writes image data.
 * ImageType holds the base file names that implementations build paths from.
 */
package io.gallero.sdk.persistence

import io.gallero.sdk.process.ImageFilterType

import java.io.File

/**
 * Provides the locations of the stored pages and of their image files.
 * Pages are saved to the file system.
 */
interface PageStorage {

    fun getPagesDirectory(): File

    fun getStoredPages(): List<String>

    fun getOriginalImage(pageId: String): File

    fun getDocumentImage(pageId: String): File

    fun getUnfilteredDocumentImage(pageId: String): File

    fun getOriginalImagePreview(pageId: String): File

    fun getDocumentImagePreview(pageId: String): File

    fun getUnfilteredDocumentImagePreview(pageId: String): File

    fun getFilteredImagePreview(pageId: String, filterType: ImageFilterType): File

    fun getPageDir(pageId: String): File

    enum class ImageType(val fileName: String) {
        ORIGINAL_IMAGE("original_image"),
        ORIGINAL_IMAGE_PREVIEW("original_image_preview"),
        DOCUMENT_IMAGE("document_image"),
        DOCUMENT_IMAGE_PREVIEW("document_image_preview"),
        UNFILTERED_DOCUMENT_IMAGE("unfiltered_document_image"),
        UNFILTERED_DOCUMENT_IMAGE_PREVIEW("unfiltered_document_image_preview"),
        /**
         * A prefix, not a whole name: PageStorageBase appends the filter's filterName to it,
         * giving one preview file per filter.
         */
        FILTERED_PREVIEW("filtered_preview_")
    }
}
