/*
 * Builds every per-page path as pagesDir/pageId/name. The name is an ImageType file name passed
 * through imageFile, which adds the format extension only when the settings ask for it. Subclasses
 * supply getPagesDirectory, and this class derives all other locations from it.
 */
package io.gallero.sdk.persistence

import io.gallero.sdk.process.ImageFilterType

import java.io.File

@Suppress("MemberVisibilityCanPrivate")
abstract class PageStorageBase internal constructor(val pageStorageSettings: PageStorageSettings) : PageStorage {

    /**
     * A getter, not a stored value, so every path call asks getPagesDirectory again and follows
     * any change in what it returns.
     */
    val pagesDir: File
        get() = getPagesDirectory()

    override fun getDocumentImage(pageId: String): File {
        return pagesDir.resolve(pageId).resolve(imageFile(PageStorage.ImageType.DOCUMENT_IMAGE.fileName))
    }

    override fun getDocumentImagePreview(pageId: String): File {
        return pagesDir.resolve(pageId).resolve(imageFile(PageStorage.ImageType.DOCUMENT_IMAGE_PREVIEW.fileName))
    }

    override fun getFilteredImagePreview(pageId: String, filterType: ImageFilterType): File {
        // The filter name is joined to the prefix before imageFile runs, so any extension comes
        // after the filter name.
        return pagesDir.resolve(pageId).resolve(imageFile(PageStorage.ImageType.FILTERED_PREVIEW.fileName + filterType.filterName))
    }

    override fun getOriginalImage(pageId: String): File {
        return pagesDir.resolve(pageId).resolve(imageFile(PageStorage.ImageType.ORIGINAL_IMAGE.fileName))
    }

    override fun getOriginalImagePreview(pageId: String): File {
        return pagesDir.resolve(pageId).resolve(imageFile(PageStorage.ImageType.ORIGINAL_IMAGE_PREVIEW.fileName))
    }

    override fun getPageDir(pageId: String): File {
        return pagesDir.resolve(pageId)
    }

    override fun getStoredPages(): List<String> {
        // The names of the entries directly under pagesDir are taken as page IDs, in whatever
        // order File.list returns.
        return pagesDir.list().asList()
    }

    override fun getUnfilteredDocumentImage(pageId: String): File {
        return pagesDir.resolve(pageId).resolve(imageFile(PageStorage.ImageType.UNFILTERED_DOCUMENT_IMAGE.fileName))
    }

    override fun getUnfilteredDocumentImagePreview(pageId: String): File {
        return pagesDir.resolve(pageId).resolve(imageFile(PageStorage.ImageType.UNFILTERED_DOCUMENT_IMAGE_PREVIEW.fileName))
    }

    /**
     * No separator is inserted: formatExtension is appended exactly as the settings hold it.
     */
    fun imageFile(imageTypeName: String): String {
        return if (pageStorageSettings.addImageFileFormatExtension) {
            "$imageTypeName${pageStorageSettings.imageFormat.formatExtension}"
        } else imageTypeName
    }
}
