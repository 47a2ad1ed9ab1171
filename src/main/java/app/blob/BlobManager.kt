/*
 * Copies bundled asset blobs to device storage and reports where each one lives. fetchBlob first
 * asks isBlobUpToDate, then creates the parent directory, then streams the asset at the Blob's
 * remote path into its local path. The file and directory properties only ask BlobStoreStrategy
 * for locations and do not fetch anything. installedLanguages scans the OCR data directory to
 * report which languages have data files present.
 */
package app.blob

import android.content.res.AssetManager
import android.net.Uri
import app.document.Blob
import app.document.OcrLanguage as Language
import fileutils.copyStreamToFile
import io.gallero.sdk.exceptions.files.blobManager.BlobsDirectoryException
import io.gallero.sdk.persistence.BlobStoreStrategy
import io.gallero.sdk.util.log.Logger
import logging.AppLogger
import java.io.File
import java.util.EnumSet

/**
 * Manages the SDK's resources, such as OCR language data (trained data files)
 */
class BlobManager(
        private val blobStoreStrategy: BlobStoreStrategy,
        private val assetManager: AssetManager,
        private val blobFactory: BlobFactory
) {
    private val logger: Logger = AppLogger.logger

    /**
     * Runs before the copy so the target's folder exists. An existing folder is left alone, and a
     * failed mkdirs throws BlobsDirectoryException.
     */
    private fun ensureParentDirectory(blob: Blob) {
        val target = File(blob.localPath)
        val parentDir = target.parentFile
        if (!parentDir.exists()) {
            if (!parentDir.mkdirs()) {
                throw BlobsDirectoryException("Can't create destination directory")
            }
        }
    }

    /**
     * Only the path component of the parsed Uri is used as the asset name. If the Uri has no path,
     * nothing is copied and no error is raised.
     */
    private fun copyAssetTo(blob: Blob, sourceFile: Uri) {
        sourceFile.path?.let {
            val path = it
            val target = File(blob.localPath)
            copyStreamToFile(assetManager.open(path), target)
        }
    }

    /**
     * Copies the blob from the assets to its local path unless the local copy is up to date
     */
    fun fetchBlob(blob: Blob) {
        if (isBlobUpToDate(blob)) {
            return
        }

        ensureParentDirectory(blob)

        val from = Uri.parse(blob.remotePath)
        copyAssetTo(blob, from)
    }

    /**
     * The local copy counts as current when it exists and its length equals the byte count the
     * asset stream reports as available. A missing local file gives false before any length is
     * compared. Opening a missing asset throws before the try. Once the stream is open, the
     * finally block closes it even if a check throws.
     */
    fun isBlobUpToDate(blob: Blob): Boolean {
        val localFile = File(blob.localPath)
        val remote = assetManager.open(blob.remotePath)

        return try {
            localFile.exists() && remote.available().toLong() == localFile.length()
        } finally {
            remote.close()
        }
    }

    /**
     * Rebuilt on every read. Each non-directory file is matched by its name without extension, so
     * deu.traineddata gives the tag deu. Names with no matching language are skipped, and a
     * directory that can't be listed yields an empty set.
     */
    val installedLanguages: Set<Language>
        get() {
            val languages = EnumSet.noneOf(Language::class.java)
            val files = blobStoreStrategy.ocrDataDirectory
                    .listFiles() ?: return languages
            for (trainedDataFile in files) {
                if (trainedDataFile.isDirectory) {
                    continue
                }
                val languageTag = trainedDataFile.nameWithoutExtension
                val language = Language.languageByTessTag(languageTag)
                if (language != null) {
                    languages.add(language)
                }
            }
            return languages
        }

    /**
     * Like the properties below, this only resolves a path through the strategy and neither checks
     * that the file exists nor copies it.
     */
    val banksDataFile: File
        get() = blobStoreStrategy.getLocalFileFor(BlobType.BANKS_DATA)

    val barcodeBinarizationModelFile: File
        get() = blobStoreStrategy.getLocalFileFor(BlobType.BARCODE_BINARIZATION_MODEL)

    val barcodeDetectionModelFile: File
        get() = blobStoreStrategy.getLocalFileFor(BlobType.BARCODE_DETECTION_MODEL)

    val blurEstimatorModelFile: File
        get() = blobStoreStrategy.getLocalFileFor(BlobType.BLUR_ESTIMATOR_MODEL)

    val checkDigitRecognitionModelFile: File
        get() = blobStoreStrategy.getLocalFileFor(BlobType.CHECK_DIGIT_RECOGNITION_MODEL)

    val dcFormModelsDirectory: File
        get() = blobStoreStrategy.getLocalFileFor(BlobType.DC_FORM_MODELS)

    val docDetectorModelFile: File
        get() = blobStoreStrategy.getLocalFileFor(BlobType.DOC_DETECTOR_MODEL)

    val filterPredictionModelFile: File
        get() = blobStoreStrategy.getLocalFileFor(BlobType.FILTER_PREDICTION_MODEL)

    val genericTextRecognizerModelsDirectory: File
        get() = blobStoreStrategy.getLocalFileFor(BlobType.GENERIC_TEXT_RECOGNIZER_MODELS)

    val idcardScannerModelsDirectory: File
        get() = blobStoreStrategy.getLocalFileFor(BlobType.IDCARD_SCANNER_MODELS)

    val imageProcessorModelsDirectory: File
        get() = blobStoreStrategy.getLocalFileFor(BlobType.IMAGE_PROCESSOR_MODELS)

    val mrzCascadeFile: File
        get() = blobStoreStrategy.getLocalFileFor(BlobType.MRZ_CASCADE)

    val mrzTraineddataFile: File
        get() = blobStoreStrategy.getLocalFileFor(BlobType.MRZ_TRAINEDDATA)

    /**
     * Unlike the other locations, this creates the directory on demand and throws
     * BlobsDirectoryException if it can't. installedLanguages reads the strategy's directory
     * directly, without creating it.
     */
    val ocrDataDirectory: File
        get() {
            val directory = blobStoreStrategy.ocrDataDirectory
            if (!directory.exists()) {
                if (!directory.mkdirs()) {
                    throw BlobsDirectoryException("Can't get OCR blobs directory")
                }
            }
            return directory
        }
}
