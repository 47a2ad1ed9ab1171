/*
 * Lists the SDK-level objects that every screen component can request. Each screen's graph is
 * built on top of this one. A provider method in a screen module can therefore take any of these
 * types as a parameter without the module constructing it.
 */
package io.gallero.sdk.ui.di.components

import android.app.Application
import android.content.Context
import app.barcode.FrameScanner
import app.blob.BlobManager
import app.check.RecognitionStrategy
import app.licenseplate.LicensePlateScanner
import app.mrz.MRZScannerSource
import brariren.MedicalCertificateScanner
import generictext.GenericTextRecognizer
import genericdocument.GenericDocumentRecognizer
import healthinsurance.HealthInsuranceCardScanner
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
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.result.ResultRepository
import vin.VinScanner

/**
 * The SDK's objects the ready-made screens use, handed on from the SDK's component
 * (DaggerSDKUIComponent forwards each to SdkComponent).
 */
interface SDKUIComponent {
    fun draftPageStorageProcessor(): DraftPageStorageProcessor
    fun fileIOProcessor(): FileIOProcessor
    /**
     * Reaches BarcodeModule as the FrameScanner behind the barcode camera view model.
     */
    fun barcodeDetector(): FrameScanner
    fun provideApplication(): Application
    fun mrzScanner(): MRZScannerSource
    fun ehicScanner(): HealthInsuranceCardScanner
    fun mcScanner(): MedicalCertificateScanner
    fun barcodeFileStorage(): BarcodeFileStorage
    fun imageProcessor(): ImageProcessor
    fun provideContext(): Context
    fun draftPageProcessor(): DraftPageProcessor
    /**
     * Passed with the contour detector to DetectPolygonOnPageUseCase in EditPolygonModule.
     */
    fun pageFileStorage(): PageFileStorage
    /**
     * Every repository reports its accepted type, and CheckModule picks the one for scanned checks
     * by that type. The same wildcard suppression sits on CheckModule's parameter. Both sides
     * therefore name Set<ResultRepository<Object>>, and Dagger matches bindings by exact type.
     */
    fun resultRepositories(): Set<@JvmSuppressWildcards ResultRepository<Any>>
    fun genericTextRecognizer(): GenericTextRecognizer
    /**
     * Wrapped by EditPolygonModule into the crop-and-rotate use case.
     */
    fun pageProcessor(): PageProcessor
    fun draftPageFileStorage(): DraftPageFileStorage
    fun licensePlateScanner(): LicensePlateScanner
    fun genericDocumentRecognizer(): GenericDocumentRecognizer
    fun vinScanner(): VinScanner
    fun pageStorage(): PageStorage
    fun cameraUiSettings(): CameraUiSettings
    fun sapManager(): SapManager
    fun pageStorageProcessor(): PageStorageProcessor
    fun provideCleaner(): Cleaner
    fun pageStorageSettings(): PageStorageSettings
    fun blobManager(): BlobManager
    /**
     * Used by the document scanner, check and cropping modules alike.
     */
    fun contourDetector(): ContourDetector
    fun imageFileIOProcessor(): ImageFileIOProcessor
    /**
     * Handed to the check camera view model by CheckModule.
     */
    fun checkRecognizer(): RecognitionStrategy
}
