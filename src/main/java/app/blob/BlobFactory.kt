/*
 * Maps a BlobType to the Blob records that pair an on-device destination path with an asset path.
 * For OCR_BLOBS the asset path comes from the preference store's ocrBlobsUri, while other types
 * use their filename. Folder types are expanded by listing that asset folder, and file types give
 * a single Blob.
 */
package app.blob

import android.content.res.AssetManager
import app.document.Blob
import io.gallero.sdk.persistence.BlobStoreStrategy
import config.ocr.PreferenceStore
import java.io.File

class BlobFactory(
    val blobStoreStrategy: BlobStoreStrategy,
    val blobsStorage: PreferenceStore,
    val assetManager: AssetManager
) {

    private fun getLocalFile(blobType: BlobType): File {
        return if (blobType == BlobType.OCR_BLOBS) {
            File(blobsStorage.ocrBlobsUri.toString())
        } else {
            File(blobType.filename)
        }
    }

    fun listBlobs(blobType: BlobType): Collection<Blob> {
        // The path from getLocalFile is used as the asset-side (remote) path, while the strategy
        // supplies the local destination.
        val remotePath = getLocalFile(blobType).path
        val localFile = blobStoreStrategy.getLocalFileFor(blobType)

        return if (blobType.isFolder) {
            // A folder blob expands to one blob per file in the asset folder
            val result = HashSet<Blob>()
            val models = assetManager.list(remotePath)
            if (models != null) {
                for (model in models) {
                    val modelRemotePath = File(remotePath, model)
                    result.add(Blob(File(localFile, model).path, modelRemotePath.path))
                }
            }
            result
        } else {
            setOf(Blob(localFile.path, remotePath))
        }
    }
}
