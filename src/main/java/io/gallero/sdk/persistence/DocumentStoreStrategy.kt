/*
 * All paths derive from documentsDirectory, recomputed on every access, plus the document id. Only
 * ensureDocumentDirectory creates anything, and the erase methods ignore failed deletes.
 */
package io.gallero.sdk.persistence

import android.content.Context
import android.content.SharedPreferences
import util.CacheDirectories
import java.io.File

/**
 * Where composed documents (PDF, JPEG, ...) and their thumbnails are stored: one directory per
 * document id under "documents" of the SDK files directory (the custom one when
 * CUSTOM_SDK_FILES_PATH is set).
 */
class DocumentStoreStrategy(private val context: Context, private val preferences: SharedPreferences) {

    private val documentsDirectory: File
        get() {
            val customPath = preferences.getString("CUSTOM_SDK_FILES_PATH", "")
            val base = if (CacheDirectories.isValidPath(customPath)) File(customPath!!)
            else CacheDirectories.getAppDirectory(context, "gallero-sdk")
            return CacheDirectories.resolveDirectory(base.path, "documents")
        }

    fun getDocumentDir(documentId: String): File = File(documentsDirectory, documentId)

    /**
     * mkdirs also creates missing parents, and the directory is returned whether or not creating
     * it worked.
     */
    fun ensureDocumentDirectory(documentId: String): File = getDocumentDir(documentId).apply { mkdirs() }

    fun getDocumentFile(documentId: String, documentName: String): File = File(getDocumentDir(documentId), documentName)

    /**
     * The thumbnail shares the document's directory under a fixed name.
     */
    fun getThumbnailFile(documentId: String): File = File(getDocumentDir(documentId), "thumbnail.jpg")

    /** Deletes the document's file; the directory goes too once nothing else is left in it. */
    fun eraseDocument(documentId: String, documentName: String) {
        // File.delete removes a directory only when it is empty, so thumbnail.jpg keeps the
        // directory unless eraseDocumentThumbnail ran first.
        getDocumentFile(documentId, documentName).delete()
        getDocumentDir(documentId).delete()
    }

    fun eraseDocumentThumbnail(documentId: String) {
        getThumbnailFile(documentId).delete()
    }
}
