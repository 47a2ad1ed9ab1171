/*
 * Builds the SDK's components as factory methods: each create, get or provide method takes
 * already-built collaborators as parameters and returns one component. The caller therefore has to
 * build storage strategies, SapManager and BlobManager before the recognizers, composers and
 * processors that take them. Many methods choose between a full implementation and a fallback by
 * asking SapManager whether a feature is enabled, most also checking a GalleroDependencies
 * availability flag and usually calling verify on the needed dependencies first. Settings stored
 * through the companion are read when a method runs; each one a method reads has a default except
 * the image processor settings, which must be set beforehand. Result repositories are built by
 * picking, from a shared set of result storages, the one whose accepted type matches.
 */
package app.di.factory

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.res.AssetManager
import app.barcode.BarcodeFrameScanner
import app.barcode.FrameScanner
import app.barcode.UnlicensedBarcodeScanner
import app.binarizer.BitmapBinarizerImpl
import app.blob.BlobFactory
import app.blob.BlobManager
import app.check.ImageCheckRecognizer
import app.check.RecognitionStrategy
import app.check.SapCheckRecognizer
import app.check.result.CheckResultRepository
import app.check.result.CheckResultStorage
import app.document.Document
import genericdocument.GenericDocumentRecognizer
import genericdocument.GenericDocumentScannerImpl
import app.genericdocument.StubGenericDocumentRecognizer
import app.genericdocument.result.GenericDocumentRepository
import app.genericdocument.result.GenericDocumentStorage
import app.licenseplate.LicensePlateScanner
import app.licenseplate.GalleroLicensePlateScanner
import app.listener.SdkFeature
import brariren.MedicalCertificateScanner
import brariren.NativeMedicalCertRecognizer
import brariren.SapMedicalCertificateRecognizer
import app.medicalcert.result.MedicalCertRepository
import app.medicalcert.result.MedicalCertStorage
import app.mrz.MRZScannerSource
import app.mrz.SapMrzScanner
import app.mrz.MRZRecognizerScanner
import app.ocr.DefaultOcrPdfService
import app.ocr.OcrPdfService
import ocrcompose.OcrComposer
import config.ocr.PreferenceStore
import di.sap.SapManagerProvider
import app.text.TextFileProcessor
import vin.NativeVinFrameScanner
import vin.NoOpVinScanner
import vin.VinScanner
import healthinsurance.HealthInsuranceCardScanner
import healthinsurance.HicCardScanner
import healthinsurance.SapHealthInsuranceCardScanner
import generictext.GenericTextRecognizer
import generictext.GenericTextRecognizerImpl
import generictext.StubGenericTextRecognizer
import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.sap.SapManager
import io.gallero.sdk.check.entity.CheckRecognizerResult
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.ContourDetectorSettings
import io.gallero.sdk.docprocessing.DefaultDocumentProcessor
import io.gallero.sdk.docprocessing.DocumentProcessor
import io.gallero.sdk.docprocessing.DocumentProcessorMonitor
import io.gallero.sdk.docprocessing.DraftPageProcessor
import io.gallero.sdk.docprocessing.PageProcessor
import io.gallero.sdk.docprocessing.ProcessorMonitor
import io.gallero.sdk.docprocessing.compose.BaseComposerFactory
import io.gallero.sdk.docprocessing.compose.ComposerCache
import io.gallero.sdk.docprocessing.compose.ComposerFactory
import io.gallero.sdk.docprocessing.compose.InternalComposerCache
import io.gallero.sdk.docprocessing.compose.JpegComposer
import io.gallero.sdk.docprocessing.compose.SimpleComposer
import io.gallero.sdk.docprocessing.draft.CombinedDocumentDraftExtractor
import io.gallero.sdk.docprocessing.draft.CompositeDraftExtractor
import io.gallero.sdk.docprocessing.draft.DocumentDraftExtractor
import io.gallero.sdk.docprocessing.draft.MultipleDocumentsDraftExtractor
import io.gallero.sdk.exceptions.imageprocessing.ImageProcessorConfigurationMissingException
import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult
import io.gallero.sdk.pdf.PdfImagesExtractorSettings
import io.gallero.sdk.persistence.BarcodeFileStorage
import io.gallero.sdk.persistence.BlobStoreStrategy
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.DraftPageFileStorage
import io.gallero.sdk.persistence.DraftPageStorage
import io.gallero.sdk.persistence.DraftPageStorageProcessor
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageStorage
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.persistence.PageStorageSettings
import io.gallero.sdk.persistence.cleanup.Cleaner
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor
import io.gallero.sdk.process.DefaultDocumentQualityAnalyzer
import io.gallero.sdk.process.DocumentQualityAnalyzer
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.process.ImageProcessorSettings
import io.gallero.sdk.process.PDFRenderer
import io.gallero.sdk.process.GalleroPDFRenderer
import io.gallero.sdk.process.StubDocumentQualityAnalyzer
import io.gallero.sdk.process.compose.P2ComposerFactory
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.result.ResultRepository
import io.gallero.sdk.ui.result.ResultStorage
import ocr.OcrSettings
import ocr.PdfRenderer2
import dagger.Lazy

/**
 * Holds no instance state: every method reads only its parameters, GalleroDependencies and the
 * companion's settings, so separate instances build equivalent components.
 */
class GalleroModule {

    companion object {
        /**
         * These settings live in the companion, so every GalleroModule instance shares them; a
         * setter affects only objects created after the call, not ones already built.
         */
        private var cameraUiSettings: CameraUiSettings? = null
        /**
         * Only its type is read, by createContourDetector; null means edge-based detection is
         * used.
         */
        private var contourDetectorSettings: ContourDetectorSettings? = null
        /**
         * Must be non-null before createImageProcessor runs, since that method throws
         * ImageProcessorConfigurationMissingException while this is null.
         */
        private var imageProcessorSettings: ImageProcessorSettings? = null
        /**
         * When non-null it is returned by getDocumentDraftExtractor as is, and the two extractors
         * passed to that method are ignored.
         */
        private var documentDraftExtractor: DocumentDraftExtractor? = null
        private var pdfImagesExtractorSettings: PdfImagesExtractorSettings? = null
        /**
         * Read by getOcrSettings; while null, that method returns builder-default settings
         * instead.
         */
        private var ocrSettings: OcrSettings? = null

        fun setCameraUiSettings(cameraUiSettings: CameraUiSettings?) {
            this.cameraUiSettings = cameraUiSettings
        }

        /**
         * Passing null makes later createContourDetector calls fall back to edge-based detection.
         */
        fun setContourDetectorSettings(contourDetectorSettings: ContourDetectorSettings?) {
            this.contourDetectorSettings = contourDetectorSettings
        }

        /**
         * Passing null makes getDocumentDraftExtractor build the composite extractor again.
         */
        fun setDocumentDraftExtractor(documentDraftExtractor: DocumentDraftExtractor?) {
            this.documentDraftExtractor = documentDraftExtractor
        }

        /**
         * Passing null makes later createImageProcessor calls throw again, so clear this only when
         * no more image processors will be requested.
         */
        fun setImageProcessorSettings(imageProcessorSettings: ImageProcessorSettings?) {
            this.imageProcessorSettings = imageProcessorSettings
        }

        fun setPdfImagesExtractorSettings(pdfImagesExtractorSettings: PdfImagesExtractorSettings?) {
            this.pdfImagesExtractorSettings = pdfImagesExtractorSettings
        }

        fun setOcrSettings(ocrSettings: OcrSettings?) {
            this.ocrSettings = ocrSettings
        }
    }

    /**
     * The parameter order differs from PdfRenderer2's constructor, where pageFileStorage comes
     * before blobStoreStrategy, so keep the two lists matched by type when editing either.
     */
    fun createOcrPdfRenderer(
            documentStoreStrategy: DocumentStoreStrategy,
            blobStoreStrategy: BlobStoreStrategy,
            pageFileStorage: PageFileStorage,
            bitmapBinarizer: PdfRenderer2.BitmapBinarizer,
            fileIOProcessor: FileIOProcessor,
            composerCache: ComposerCache
    ): PdfRenderer2 {
        return PdfRenderer2(documentStoreStrategy, pageFileStorage, blobStoreStrategy, bitmapBinarizer, fileIOProcessor, composerCache)
    }

    fun getOcrSettings(): OcrSettings {
        // With nothing set, every call builds a fresh default object, so two calls do not return
        // the same instance.
        var settings = ocrSettings ?: OcrSettings.OcrSettingsBuilder().build()
        return settings
    }

    fun createSimpleComposer(
            documentStoreStrategy: DocumentStoreStrategy,
            pageFileStorage: PageFileStorage,
            fileIOProcessor: FileIOProcessor
    ): SimpleComposer {
        return SimpleComposer(documentStoreStrategy, pageFileStorage, fileIOProcessor)
    }

    fun provideTextAnalyzer(sapManager: SapManager): VinScanner {
        val verifier = GalleroDependencies
        // Because && short-circuits, sapManager.isFeatureEnabled is not consulted when the
        // availability flag is false.
        return if (verifier.isAnalysisAvailable && sapManager.isFeatureEnabled(SdkFeature.TextLineRecognition)) {
            // Gated by the same flag and TextLineRecognition feature as createTextLineRecognizer,
            // and verifies the same two dependencies in the same order, common OCR first, before
            // building NativeVinFrameScanner.
            verifier.verify(GalleroDependencies.GradleDependency.CommonOcrDependency)
            verifier.verify(GalleroDependencies.GradleDependency.TextRecognizerDependency)
            NativeVinFrameScanner()
        } else {
            NoOpVinScanner()
        }
    }

    fun createBarcodeFileStorage(application: Application): BarcodeFileStorage {
        return BarcodeFileStorage(application)
    }

    /**
     * Exposes the injected implementation under the PdfRenderer2.BitmapBinarizer type by returning
     * the same object, so createOcrPdfRenderer, createOcrPipeline and any other consumer share one
     * binarizer.
     */
    fun provideBitmapBinarizer(bitmapBinarizer: BitmapBinarizerImpl): PdfRenderer2.BitmapBinarizer {
        return bitmapBinarizer
    }

    fun createBlobFactory(
            blobStoreStrategy: BlobStoreStrategy,
            blobsStorage: PreferenceStore,
            assetManager: AssetManager
    ): BlobFactory {
        // blobsStorage is the PreferenceStore from createBlobsStorage, so blob factories and blob
        // store strategies end up reading the same SharedPreferences when the graph passes one
        // instance to both.
        return BlobFactory(blobStoreStrategy, blobsStorage, assetManager)
    }

    fun createBlobManager(
            blobStoreStrategy: BlobStoreStrategy,
            assetManager: AssetManager,
            blobFactory: BlobFactory
    ): BlobManager {
        // Needs the BlobFactory built first, and BlobManager is in turn a parameter of several
        // recognizers, the OCR pipeline and the OCR composer.
        return BlobManager(blobStoreStrategy, assetManager, blobFactory)
    }

    fun createBlobStoreStrategy(application: Application, preferences: SharedPreferences): BlobStoreStrategy {
        return BlobStoreStrategy(application, preferences)
    }

    fun createBlobsStorage(preferences: SharedPreferences): PreferenceStore {
        return PreferenceStore(preferences)
    }

    fun createCheckScanner(
            sapManager: SapManager,
            imageProcessor: ImageProcessor
    ): RecognitionStrategy {
        val verifier = GalleroDependencies
        // Only the full branch verifies CheckRecognizerDependency; the fallback is built from
        // sapManager alone and triggers no dependency check.
        return if (verifier.isExportAvailable && sapManager.isFeatureEnabled(SdkFeature.Check)) {
            verifier.verify(GalleroDependencies.GradleDependency.CheckRecognizerDependency)
            ImageCheckRecognizer(imageProcessor)
        } else {
            SapCheckRecognizer(sapManager)
        }
    }

    fun createComposerFactory(
            sapManager: SapManager,
            baseComposerFactory: Lazy<BaseComposerFactory>,
            p2ComposerFactory: Lazy<P2ComposerFactory>
    ): ComposerFactory {
        val verifier = GalleroDependencies
        // The same availability flag and OCR feature that gate createOcrPipeline decide the
        // composer factory; dagger's Lazy defers creation to get(), so only the chosen factory is
        // instantiated and the other is never built.
        return if (verifier.isAnalysisAvailable && sapManager.isFeatureEnabled(SdkFeature.OCR)) {
            p2ComposerFactory.get()
        } else {
            baseComposerFactory.get()
        }
    }

    fun createContourDetector(): ContourDetector {
        // Copying the mutable companion property into a local val lets Kotlin smart-cast it to
        // non-null in the condition and guarantees one consistent read.
        val contourDetectorSettings = contourDetectorSettings
        // Any state other than non-null settings whose type is ML_BASED yields EDGE_BASED; for
        // example, null settings give EDGE_BASED with no verify call, while ML_BASED settings
        // verify DocumentDetectorDependency first.
        return if (contourDetectorSettings != null && contourDetectorSettings.type == ContourDetector.Type.ML_BASED) {
            GalleroDependencies.verify(GalleroDependencies.GradleDependency.DocumentDetectorDependency)
            ContourDetector(ContourDetector.Type.ML_BASED)
        } else {
            ContourDetector(ContourDetector.Type.EDGE_BASED)
        }
    }

    fun getDocumentDraftExtractor(
            combinedDocumentDraftExtractor: CombinedDocumentDraftExtractor,
            multipleDocumentsDraftExtractor: MultipleDocumentsDraftExtractor
    ): DocumentDraftExtractor {
        // The composite extractor wraps both the combined and multiple-documents extractors and is
        // created anew on each call when no custom extractor is set.
        return documentDraftExtractor ?: CompositeDraftExtractor(
                combinedDocumentDraftExtractor, multipleDocumentsDraftExtractor
        )
    }

    fun createDocumentProcessor(
            sapManager: SapManager,
            documentStoreStrategy: DocumentStoreStrategy,
            composerFactory: ComposerFactory,
            documentProcessorMonitor: ProcessorMonitor<Document>
    ): DocumentProcessor {
        // NullDocumentProcessor is returned when isFeatureEnabled(NoSdkFeature) is false;
        // DefaultDocumentProcessor, which uses the composer factory and monitor, only when it is
        // true.
        return if (!sapManager.isFeatureEnabled(SdkFeature.NoSdkFeature)) {
            NullDocumentProcessor()
        } else {
            DefaultDocumentProcessor(
                    documentStoreStrategy, composerFactory, documentProcessorMonitor
            )
        }
    }

    fun createDocumentProcessorMonitor(documentStoreStrategy: DocumentStoreStrategy): ProcessorMonitor<Document> {
        return DocumentProcessorMonitor(documentStoreStrategy)
    }

    fun createDocumentQualityAnalyzer(sapManager: SapManager): DocumentQualityAnalyzer {
        // Unlike most recognizers here, this choice checks only the ImageProcessing feature, with
        // no GalleroDependencies availability flag.
        return if (sapManager.isFeatureEnabled(SdkFeature.ImageProcessing)) {
            GalleroDependencies.verify(GalleroDependencies.GradleDependency.DocumentQualityAnalyzerDependency)
            DefaultDocumentQualityAnalyzer()
        } else {
            StubDocumentQualityAnalyzer()
        }
    }

    fun createDraftPageProcessor(
            draftPageFileStorage: DraftPageFileStorage,
            contourDetector: ContourDetector,
            imageProcessor: ImageProcessor
    ): DraftPageProcessor {
        // Shares the contour detector and image processor type with createPageProcessor but writes
        // through DraftPageFileStorage instead of PageFileStorage.
        return DraftPageProcessor(draftPageFileStorage, contourDetector, imageProcessor)
    }

    fun createDraftPageStorageProcessor(
            contourDetector: ContourDetector,
            draftPageStorage: DraftPageStorage,
            mainPageStorage: PageStorage,
            pageStorageSettings: PageStorageSettings,
            imageProcessor: ImageProcessor,
            imageFileIOProcessor: ImageFileIOProcessor
    ): DraftPageStorageProcessor {
        // Takes both the draft and main page storages, whereas createPageStorageProcessor takes
        // only the main one; the cleaner needs both processors.
        return DraftPageStorageProcessor(
                contourDetector, draftPageStorage, mainPageStorage, pageStorageSettings,
                imageProcessor, imageFileIOProcessor
        )
    }

    fun createEhicRecognizer(
            sapManager: SapManager,
            blobManager: BlobManager
    ): HealthInsuranceCardScanner {
        val verifier = GalleroDependencies
        // Needs both the extraction flag and the EHICRecognition feature; if either fails the
        // SapManager-backed scanner is returned and EhicDependency is not verified.
        return if (verifier.isExtractionAvailable && sapManager.isFeatureEnabled(SdkFeature.EHICRecognition)) {
            verifier.verify(GalleroDependencies.GradleDependency.EhicDependency)
            HicCardScanner(blobManager)
        } else {
            SapHealthInsuranceCardScanner(sapManager)
        }
    }

    fun createImageProcessor(): ImageProcessor {
        // Reading the companion property once into a local keeps the type check and the
        // constructor argument consistent.
        val imageProcessorSettings = imageProcessorSettings
                ?: throw ImageProcessorConfigurationMissingException()
        // Only ML_BASED adds a dependency check; any other type goes straight to construction with
        // no verify call.
        if (imageProcessorSettings.type == ImageProcessor.Type.ML_BASED) {
            GalleroDependencies.verify(GalleroDependencies.GradleDependency.MlImageProcessorDependency)
        }
        return ImageProcessor(imageProcessorSettings.type)
    }

    fun createMrzRecognizer(sapManager: SapManager): MRZScannerSource {
        val verifier = GalleroDependencies
        // Uses the analysis flag, while the EHIC, ID card and license plate recognizers use the
        // extraction flag and the check and medical certificate ones use the export flag.
        return if (verifier.isAnalysisAvailable && sapManager.isFeatureEnabled(SdkFeature.MRZRecognition)) {
            verifier.verify(GalleroDependencies.GradleDependency.MrzDependency)
            MRZRecognizerScanner()
        } else {
            SapMrzScanner(sapManager)
        }
    }

    fun createMedicalCertRecognizer(
            sapManager: SapManager,
            blobManager: BlobManager
    ): MedicalCertificateScanner {
        val verifier = GalleroDependencies
        // Gated by the export flag plus MedicalCertRecognition; the native recognizer needs the
        // BlobManager, and the fallback needs only sapManager.
        return if (verifier.isExportAvailable && sapManager.isFeatureEnabled(SdkFeature.MedicalCertRecognition)) {
            verifier.verify(GalleroDependencies.GradleDependency.MedicalCertificateDependency)
            NativeMedicalCertRecognizer(blobManager)
        } else {
            SapMedicalCertificateRecognizer(sapManager)
        }
    }

    fun createPageProcessor(
            pageFileStorage: PageFileStorage,
            contourDetector: ContourDetector,
            imageProcessor: ImageProcessor
    ): PageProcessor {
        // Pairs with createPageStorageProcessor, which receives the same kinds of contour detector
        // and image processor, so pages processed and stored use one detection setup when the
        // graph shares instances.
        return PageProcessor(pageFileStorage, contourDetector, imageProcessor)
    }

    fun createPageStorageProcessor(
            contourDetector: ContourDetector,
            pageStorage: PageStorage,
            pageStorageSettings: PageStorageSettings,
            imageProcessor: ImageProcessor,
            imageFileIOProcessor: ImageFileIOProcessor
    ): PageStorageProcessor {
        return PageStorageProcessor(
                contourDetector, pageStorage, pageStorageSettings,
                imageProcessor, imageFileIOProcessor
        )
    }

    fun createSapManager(application: Application): SapManager {
        // Each call builds a new SapManagerProvider and returns its get() result; most feature
        // decisions in this class depend on that manager.
        return SapManagerProvider(application).get()
    }

    fun createTextFileProcessor(fileIOProcessor: FileIOProcessor): TextFileProcessor {
        return TextFileProcessor(fileIOProcessor)
    }

    fun createBarcodeScanner(sapManager: SapManager): FrameScanner {
        // Unlike most other feature checks here, no GalleroDependencies availability flag is
        // consulted, only the Barcode feature.
        val hasBarcodeFeature = sapManager.isFeatureEnabled(SdkFeature.Barcode)
        return if (hasBarcodeFeature) {
            GalleroDependencies.verify(GalleroDependencies.GradleDependency.BarcodeDependency)
            BarcodeFrameScanner()
        } else {
            UnlicensedBarcodeScanner(sapManager)
        }
    }

    /**
     * Takes OcrSettings as a parameter instead of reading the companion, so any default comes from
     * whatever supplies it, such as getOcrSettings.
     */
    fun createOcrPipeline(
            context: Context,
            sapManager: SapManager,
            pdfRenderer: PdfRenderer2,
            documentStoreStrategy: DocumentStoreStrategy,
            simpleComposer: SimpleComposer,
            blobStoreStrategy: BlobStoreStrategy,
            pageFileStorage: PageFileStorage,
            fileIOProcessor: FileIOProcessor,
            ocrSettings: OcrSettings,
            bitmapBinarizer: PdfRenderer2.BitmapBinarizer,
            blobManager: BlobManager
    ): OcrPdfService {
        val verifier = GalleroDependencies
        return if (verifier.isAnalysisAvailable && sapManager.isFeatureEnabled(SdkFeature.OCR)) {
            DefaultOcrPdfService(
                    context, blobManager, sapManager,
                    pdfRenderer, documentStoreStrategy, simpleComposer, blobStoreStrategy, pageFileStorage,
                    fileIOProcessor, ocrSettings, bitmapBinarizer
            )
        } else {
            DefaultOcrPdfService(
                    context, blobManager, sapManager,
                    pdfRenderer, documentStoreStrategy, simpleComposer, blobStoreStrategy, pageFileStorage,
                    fileIOProcessor, ocrSettings, bitmapBinarizer
            )
        }
    }

    fun createGalleroPdfRenderer(
            context: Context,
            fileIOProcessor: FileIOProcessor,
            documentDraftExtractor: DocumentDraftExtractor,
            documentProcessor: DocumentProcessor,
            documentStoreStrategy: DocumentStoreStrategy,
            simpleComposer: SimpleComposer,
            cleaner: Cleaner,
            sapManager: SapManager
    ): PDFRenderer {
        // The renderer's constructor takes documentStoreStrategy before documentProcessor, the
        // reverse of this method's parameter order.
        return GalleroPDFRenderer(
                context, fileIOProcessor, documentDraftExtractor, documentStoreStrategy, documentProcessor,
                simpleComposer, cleaner, sapManager
        )
    }

    fun createBaseComposerFactory(
            simpleComposer: SimpleComposer,
            jpegComposer: JpegComposer
    ): BaseComposerFactory {
        return BaseComposerFactory(simpleComposer, jpegComposer)
    }

    fun getCameraUiSettings(): CameraUiSettings {
        // Falls back to a new CameraUiSettings(true) on every call while nothing is set.
        return cameraUiSettings ?: CameraUiSettings(true)
    }

    /**
     * first throws NoSuchElementException when no storage in the set reports exactly
     * CheckRecognizerResult::class.java; the match is by class equality, so a storage reporting a
     * subclass is skipped. With several matches, the set's iteration order decides. Both casts are
     * unchecked.
     */
    fun createCheckResultRepository(storages: Set<ResultStorage<Any>>): ResultRepository<Any> =
            storages.first { it.getAcceptedType() == CheckRecognizerResult::class.java }
                    .let { CheckResultRepository(it as ResultStorage<CheckRecognizerResult>) as ResultRepository<Any> }

    /**
     * Cast to ResultStorage<Any> so it can join the Set<ResultStorage<Any>> that the repository
     * factories search by accepted type.
     */
    fun createCheckResultStorage(): ResultStorage<Any> = CheckResultStorage() as ResultStorage<Any>

    fun createCleaner(
            documentStoreStrategy: DocumentStoreStrategy,
            pageStorageProcessor: PageStorageProcessor,
            draftPageStorageProcessor: DraftPageStorageProcessor
    ): Cleaner {
        // Needs the page and draft page storage processors already built, and is itself a
        // parameter of createGalleroPdfRenderer.
        return Cleaner(documentStoreStrategy, pageStorageProcessor, draftPageStorageProcessor)
    }

    fun createCombinedDocumentDraftExtractor(
            documentStoreStrategy: DocumentStoreStrategy,
            sharedPreferences: SharedPreferences
    ): CombinedDocumentDraftExtractor {
        return CombinedDocumentDraftExtractor(documentStoreStrategy, sharedPreferences)
    }

    fun createComposerCache(context: Context): ComposerCache {
        // The ComposerCache handed to createOcrPdfRenderer is this InternalComposerCache built
        // from the context.
        return InternalComposerCache(context)
    }

    fun createDocumentStoreStrategy(
            context: Context,
            preferences: SharedPreferences
    ): DocumentStoreStrategy {
        // Many other factories here take this strategy, so it is among the first components the
        // graph must build.
        return DocumentStoreStrategy(context, preferences)
    }

    fun createIdCardRecognizer(
            sapManager: SapManager,
            blobManager: BlobManager
    ): GenericDocumentRecognizer {
        // Either feature is enough: with IdCardScanning off, FeatureDriverLicenseRecognition on
        // and extraction available, GenericDocumentDependency is verified and
        // GenericDocumentScannerImpl is returned.
        val hasFeature = sapManager.isFeatureEnabled(SdkFeature.IdCardScanning) || sapManager.isFeatureEnabled(SdkFeature.FeatureDriverLicenseRecognition)
        val verifier = GalleroDependencies
        return if (verifier.isExtractionAvailable && hasFeature) {
            verifier.verify(GalleroDependencies.GradleDependency.GenericDocumentDependency)
            GenericDocumentScannerImpl(blobManager)
        } else {
            StubGenericDocumentRecognizer()
        }
    }

    /**
     * Selects the storage whose accepted type is exactly GenericDocument::class.java and throws
     * NoSuchElementException if the set has none.
     */
    fun createGenericDocumentRepository(storages: Set<ResultStorage<Any>>): ResultRepository<Any> =
            storages.first { it.getAcceptedType() == GenericDocument::class.java }
                    .let { GenericDocumentRepository(it as ResultStorage<GenericDocument>) as ResultRepository<Any> }

    /**
     * The matching storage must be placed in the shared storage set for
     * createGenericDocumentRepository to find it.
     */
    fun createGenericDocumentStorage(): ResultStorage<Any> = GenericDocumentStorage() as ResultStorage<Any>

    fun createTextLineRecognizer(sapManager: SapManager): GenericTextRecognizer {
        val verifier = GalleroDependencies
        // Same gate and verify order as provideTextAnalyzer; when it fails,
        // StubGenericTextRecognizer is returned with no dependency check.
        return if (verifier.isAnalysisAvailable && sapManager.isFeatureEnabled(SdkFeature.TextLineRecognition)) {
            verifier.verify(GalleroDependencies.GradleDependency.CommonOcrDependency)
            verifier.verify(GalleroDependencies.GradleDependency.TextRecognizerDependency)
            GenericTextRecognizerImpl()
        } else {
            StubGenericTextRecognizer()
        }
    }

    fun createJpegComposer(
            documentStoreStrategy: DocumentStoreStrategy,
            pageFileStorage: PageFileStorage
    ): JpegComposer {
        return JpegComposer(documentStoreStrategy, pageFileStorage)
    }

    fun createLicensePlateRecognizer(
            sapManager: SapManager,
            blobManager: BlobManager
    ): LicensePlateScanner {
        val verifier = GalleroDependencies
        // Requires the extraction flag and FeatureLicensePlateScanning, then verifies
        // CommonOcrDependency before LicensePlateDependency.
        return if (verifier.isExtractionAvailable
                && sapManager.isFeatureEnabled(SdkFeature.FeatureLicensePlateScanning)
        ) {
            verifier.verify(GalleroDependencies.GradleDependency.CommonOcrDependency)
            verifier.verify(GalleroDependencies.GradleDependency.LicensePlateDependency)
            GalleroLicensePlateScanner(blobManager)
        } else {
            // The stub is referenced by its fully qualified name, as it is not among the imports.
            app.licenseplate.StubLicensePlateScanner()
        }
    }

    /**
     * Picks the storage reporting exactly MedicalCertificateRecognizerResult::class.java; as with
     * the other repositories, a set without one makes first throw.
     */
    fun createMedicalCertRepository(storages: Set<ResultStorage<Any>>): ResultRepository<Any> =
            storages.first { it.getAcceptedType() == MedicalCertificateRecognizerResult::class.java }
                    .let { MedicalCertRepository(it as ResultStorage<MedicalCertificateRecognizerResult>) as ResultRepository<Any> }

    /**
     * Cast to ResultStorage<Any> so it can join the shared storage set that
     * createMedicalCertRepository searches.
     */
    fun createMedicalCertStorage(): ResultStorage<Any> = MedicalCertStorage() as ResultStorage<Any>

    fun createMultipleDocumentsDraftExtractor(
            sharedPreferences: SharedPreferences
    ): MultipleDocumentsDraftExtractor {
        // Reads only SharedPreferences, unlike the combined extractor, which also takes the
        // document store strategy.
        return MultipleDocumentsDraftExtractor(sharedPreferences)
    }

    fun createPdfOcrProcessor(
            blobManager: BlobManager,
            pdfRenderer: PdfRenderer2,
            simpleComposer: SimpleComposer,
            sapManager: SapManager,
            ocrSettings: OcrSettings
    ): OcrComposer {
        // Reuses the same PdfRenderer2, SimpleComposer and OcrSettings kinds that
        // createOcrPipeline takes, so both OCR paths render and compose with shared settings when
        // the graph passes one instance of each.
        return OcrComposer(
                blobManager, pdfRenderer, simpleComposer,
                sapManager, ocrSettings
        )
    }
}
