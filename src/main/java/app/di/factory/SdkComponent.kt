/*
 * Declares the provider methods of an injection graph that hands out the SDK's services. These
 * cover scanners and recognizers, image processing and PDF rendering, page and draft storage with
 * their processors and file storages, file IO, cleanup, result repositories and camera settings.
 * Callers get each object by calling its method. The storage-related types match the ones
 * StorageModule builds, where PageFileStorage and DraftPageFileStorage each combine a storage
 * processor, a storage and a FileIOProcessor.
 */
package app.di.factory

import android.app.Application
import android.content.Context
import app.barcode.FrameScanner
import app.blob.BlobFactory
import app.blob.BlobManager
import app.check.RecognitionStrategy
import app.licenseplate.LicensePlateScanner
import app.ocr.OcrPdfService
import vin.VinScanner
import healthinsurance.HealthInsuranceCardScanner
import generictext.GenericTextRecognizer
import brariren.MedicalCertificateScanner
import io.gallero.sap.SapManager
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.docprocessing.DraftPageProcessor
import io.gallero.sdk.docprocessing.PageProcessor
import io.gallero.sdk.persistence.BarcodeFileStorage
import io.gallero.sdk.persistence.DraftPageFileStorage
import io.gallero.sdk.persistence.DraftPageStorageProcessor
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageStorage
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.persistence.PageStorageSettings
import io.gallero.sdk.persistence.cleanup.Cleaner
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor
import io.gallero.sdk.process.DocumentQualityAnalyzer
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.process.PDFRenderer
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.result.ResultRepository
import app.mrz.MRZScannerSource
import app.text.TextFileProcessor
import genericdocument.GenericDocumentRecognizer

interface SdkComponent {
    fun licensePlateScanner(): LicensePlateScanner
    fun vinScanner(): VinScanner
    fun blobFactory(): BlobFactory
    fun blobManager(): BlobManager
    fun sdkService(): TextFileProcessor
    fun healthInsuranceCardScanner(): HealthInsuranceCardScanner
    fun medicalCertificateScanner(): MedicalCertificateScanner
    fun checkRecognizer(): RecognitionStrategy
    fun ocrPdfService(): OcrPdfService
    /**
     * The Application and Context are both exposed, so consumers can depend on whichever type they
     * need.
     */
    fun provideApplication(): Application
    fun provideContext(): Context
    fun fileIOProcessor(): FileIOProcessor
    fun contourDetector(): ContourDetector
    fun imageProcessor(): ImageProcessor
    fun documentQualityAnalyzer(): DocumentQualityAnalyzer
    fun pdfRenderer(): PDFRenderer
    fun resultRepositories(): Set<@JvmSuppressWildcards ResultRepository<Any>>
    fun genericTextRecognizer(): GenericTextRecognizer
    fun mrzScanner(): MRZScannerSource
    fun genericDocumentRecognizer(): GenericDocumentRecognizer
    fun barcodeDetector(): FrameScanner
    /**
     * The page storage is either a custom or an internal variant, picked in StorageModule by
     * whether the CUSTOM_SDK_FILES_PATH preference key exists.
     */
    fun pageStorage(): PageStorage
    fun pageStorageSettings(): PageStorageSettings
    fun pageStorageProcessor(): PageStorageProcessor
    fun draftPageStorageProcessor(): DraftPageStorageProcessor
    fun pageFileStorage(): PageFileStorage
    fun draftPageFileStorage(): DraftPageFileStorage
    fun pageProcessor(): PageProcessor
    fun draftPageProcessor(): DraftPageProcessor
    fun sapManager(): SapManager
    fun cleaner(): Cleaner
    fun cameraUiSettings(): CameraUiSettings
    /**
     * StorageModule.createImageFileIOProcessor returns the FileIOProcessor it is given, so if that
     * module backs this method, this object may be the same one as fileIOProcessor().
     */
    fun imageFileIOProcessor(): ImageFileIOProcessor
    fun barcodeFileStorage(): BarcodeFileStorage
}
