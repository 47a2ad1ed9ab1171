/*
 * Gives access to SDK services held in one process-wide dependency component, which the first
 * constructed instance builds from the application context and later instances reuse. Each service
 * getter forwards to that component with a non-null assertion. The disk-space methods instead
 * delegate to a StorageSpaceAwareImpl owned by each instance. getResultRepository selects one of
 * the component's repositories by exact class match.
 */
package io.gallero.sdk

import android.app.Application
import android.content.Context
import app.barcode.FrameScanner
import app.blob.BlobFactory
import app.blob.BlobManager
import app.di.factory.AndroidEnvironment
import app.di.factory.GalleroComponents
import app.di.factory.GalleroModule
import app.di.factory.SdkComponent
import app.di.factory.StorageModule
import app.listener.SdkLicenseInfo
import app.ocr.OcrPdfService
import brariren.MedicalCertificateScanner
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.docprocessing.PageProcessor
import io.gallero.sdk.persistence.BarcodeFileStorage
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.StorageSpaceAware
import io.gallero.sdk.persistence.StorageSpaceAwareImpl
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import io.gallero.sdk.process.DocumentQualityAnalyzer
import io.gallero.sdk.process.PDFRenderer
import io.gallero.sdk.ui.result.ResultRepository

/**
 * Every getter here reads the shared component built once per process; all GalleroSDK instances
 * share it.
 */
class GalleroSDK @JvmOverloads constructor(context: Context) : StorageSpaceAware {

    companion object {
        /**
         * Stays null until the first GalleroSDK is constructed; getters then assume it is set.
         */
        var sdkComponent: SdkComponent? = null
    }

    private val storageSpaceAware = StorageSpaceAwareImpl(context)

    constructor(application: Application) : this(application as Context)

    fun getSdkComponent(): SdkComponent? {
        return sdkComponent
    }

    /**
     * The component is built only when none exists yet. Casting applicationContext to Application
     * throws ClassCastException if the context's application context is not an Application.
     */
    init {
        if (sdkComponent == null) {
            val app = context.applicationContext as Application
            sdkComponent = GalleroComponents.builder()
                    .appModule(AndroidEnvironment(app))
                    .storageModule(StorageModule(app))
                    .scanModule(GalleroModule())
                    .build()
        }
        // sapManager() is called on every construction, even when the component already existed;
        // its return value is discarded.
        sdkComponent!!.sapManager()
    }

    fun getBarcodeDetector() : FrameScanner = getSdkComponent()!!.barcodeDetector()

    fun getBarcodeFileStorage() : BarcodeFileStorage = getSdkComponent()!!.barcodeFileStorage()

    fun getBlobDownloader() : BlobFactory = getSdkComponent()!!.blobFactory()

    fun getBlobStorage() : BlobManager = getSdkComponent()!!.blobManager()

    fun getContourDetector() : ContourDetector = getSdkComponent()!!.contourDetector()

    fun getDocumentQualityAnalyzer() : DocumentQualityAnalyzer = getSdkComponent()!!.documentQualityAnalyzer()

    fun getImageProcessor() : MedicalCertificateScanner = getSdkComponent()!!.medicalCertificateScanner()

    /**
     * Disk-space figures come from this instance's own StorageSpaceAwareImpl, not from the shared
     * component.
     */
    override fun getAvailableDiskSpace(): Long {
        return storageSpaceAware.getAvailableDiskSpace()
    }

    override fun getTotalDiskSpace(): Long {
        return storageSpaceAware.getTotalDiskSpace()
    }

    override fun getUsedDiskSpace(): Long {
        return storageSpaceAware.getUsedDiskSpace()
    }

    fun getImageRecognizer() : OcrPdfService = getSdkComponent()!!.ocrPdfService()

    fun getPageFileStorage() : PageFileStorage = getSdkComponent()!!.pageFileStorage()

    fun getPageProcessor() : PageProcessor = getSdkComponent()!!.pageProcessor()

    fun getPdfRenderer() : PDFRenderer = getSdkComponent()!!.pdfRenderer()

    fun getFileIOProcessor(): FileIOProcessor = getSdkComponent()!!.fileIOProcessor()

    fun getLicenseStatus(): SdkLicenseInfo {
        return getSdkComponent()!!.sapManager().licenseStatus
    }

    /**
     * Returns the first repository whose getAcceptedType() equals clazz exactly, so a superclass
     * or interface does not match. first throws NoSuchElementException when no repository matches,
     * and the cast to ResultRepository<T> is unchecked.
     */
    fun <T : Any> getResultRepository(clazz: Class<T>): ResultRepository<T> {
        return getSdkComponent()!!.resultRepositories().first { clazz == it.getAcceptedType() } as ResultRepository<T>
    }
}
