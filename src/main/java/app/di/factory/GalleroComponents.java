/*
 * Wires the SDK object graph: a Builder collects three modules and produces a ComponentImpl, whose
 * constructor runs initialize to create one javax.inject Provider per dependency from earlier
 * providers. Providers wrapped in DoubleCheck hand out a single instance for the component's
 * lifetime, while the rest ask their module again on every get(). The public accessors either read
 * those providers or call static provide methods directly. Those direct calls assemble their
 * inputs on each call, and the component caches nothing for results such as BlobManager,
 * DocumentStoreStrategy or PDFRenderer. Every accessor is keyed on the scan module held in the
 * module field.
 */
package app.di.factory;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import app.barcode.FrameScanner;
import app.blob.BlobFactory;
import app.blob.BlobManager;
import app.check.RecognitionStrategy;
import app.document.Document;
import app.licenseplate.LicensePlateScanner;
import app.ocr.OcrPdfService;
import app.binarizer.BitmapBinarizerImpl;
import app.binarizer.BitmapBinarizerImpl_Factory;
import brariren.MedicalCertificateScanner;
import generictext.GenericTextRecognizer;
import healthinsurance.HealthInsuranceCardScanner;
import app.mrz.MRZScannerSource;
import io.gallero.sap.SapManager;
import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.docprocessing.DocumentProcessor;
import io.gallero.sdk.docprocessing.DraftPageProcessor;
import io.gallero.sdk.docprocessing.PageProcessor;
import io.gallero.sdk.docprocessing.ProcessorMonitor;
import io.gallero.sdk.docprocessing.compose.BaseComposerFactory;
import io.gallero.sdk.docprocessing.compose.ComposerCache;
import io.gallero.sdk.docprocessing.compose.ComposerFactory;
import io.gallero.sdk.docprocessing.compose.JpegComposer;
import io.gallero.sdk.docprocessing.compose.SimpleComposer;
import io.gallero.sdk.docprocessing.draft.CombinedDocumentDraftExtractor;
import io.gallero.sdk.docprocessing.draft.DocumentDraftExtractor;
import io.gallero.sdk.docprocessing.draft.MultipleDocumentsDraftExtractor;
import io.gallero.sdk.persistence.BarcodeFileStorage;
import io.gallero.sdk.persistence.BlobStoreStrategy;
import io.gallero.sdk.persistence.DocumentStoreStrategy;
import io.gallero.sdk.persistence.DraftPageFileStorage;
import io.gallero.sdk.persistence.DraftPageStorage;
import io.gallero.sdk.persistence.DraftPageStorageProcessor;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageProcessor;
import io.gallero.sdk.persistence.PageStorageSettings;
import io.gallero.sdk.persistence.cleanup.Cleaner;
import io.gallero.sdk.persistence.fileio.FileIOProcessor;
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor;
import io.gallero.sdk.process.DocumentQualityAnalyzer;
import io.gallero.sdk.process.ImageProcessor;
import io.gallero.sdk.process.PDFRenderer;
import io.gallero.sdk.process.compose.P2ComposerFactory;
import io.gallero.sdk.process.compose.P2ComposerFactory_Factory;
import io.gallero.sdk.ui.camera.CameraUiSettings;
import io.gallero.sdk.ui.result.ResultRepository;
import io.gallero.sdk.ui.result.ResultStorage;
import ocr.OcrSettings;
import ocr.PdfRenderer2;
import ocrcompose.OcrComposer;
import config.ocr.PreferenceStore;
import app.text.TextFileProcessor;
import vin.VinScanner;
import device.DeviceUtils;
import device.DeviceUtilsFactory;
import genericdocument.GenericDocumentRecognizer;

import java.util.Set;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.SetBuilder;
import javax.inject.Provider;

public final class GalleroComponents {
  /**
   * Entry point for creating a component; the app and storage modules must be set before build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Mutable holder for the three modules. Each setter rejects null at once with
   * NullPointerException and returns this for chaining.
   */
  public static final class Builder {
    public GalleroModule scanModule;

    public AndroidEnvironment appModule;

    public StorageModule storageModule;

    public Builder() {
    }

    public Builder scanModule(GalleroModule scanModule) {
      this.scanModule = Preconditions.checkNotNull(scanModule);
      return this;
    }

    public Builder appModule(AndroidEnvironment appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder storageModule(StorageModule storageModule) {
      this.storageModule = Preconditions.checkNotNull(storageModule);
      return this;
    }

    /**
     * The app and storage modules are required and make build() fail when absent. Only the scan
     * module gets a default, a fresh GalleroModule. The check order decides which missing module
     * gets reported first.
     */
    public SdkComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AndroidEnvironment.class);
      // Example: builder().appModule(env).storageModule(store).build() succeeds without
      // scanModule. Omitting storageModule makes checkBuilderRequirement throw
      // IllegalStateException naming StorageModule.
      if (scanModule == null) {
        this.scanModule = new GalleroModule();
      }
      Preconditions.checkBuilderRequirement(storageModule, StorageModule.class);
      return new ComponentImpl(appModule, scanModule, storageModule);
    }
  }

  /**
   * Holds the wiring for one component. Every provider field is assigned once in initialize, so
   * accessors depend on the constructor having finished.
   */
  public static final class ComponentImpl implements SdkComponent {
    /**
     * The scan module read by every accessor; it is the same object that initialize receives as
     * scanModuleParam.
     */
    public final GalleroModule module;

    public final ComponentImpl self = this;

    /**
     * Filled in initialize. Fields wrapped in DoubleCheck there are per-component singletons, and
     * the others ask their factory again on each get().
     */
    public Provider<Application> application;

    public Provider<SapManager> sapManager;

    public Provider<Context> context;

    public Provider<SharedPreferences> sharedPreferences;

    public Provider<DocumentStoreStrategy> documentStoreStrategy;

    public Provider<ContourDetector> contourDetector;

    public Provider<PageStorageSettings> pageStorageSettings;

    public Provider<PageStorage> pageStorage;

    public Provider<ImageProcessor> imageProcessor;

    public Provider<FileIOProcessor> fileIOProcessor;

    public Provider<ImageFileIOProcessor> imageFileIOProcessor;

    public Provider<PageStorageProcessor> pageStorageProcessor;

    public Provider<PageFileStorage> pageFileStorage;

    public Provider<SimpleComposer> simpleComposer;

    public Provider<JpegComposer> jpegComposer;

    public Provider<BaseComposerFactory> composerFactoryBase;

    /**
     * Holds a DeviceUtils provider, used only as an input to the P2ComposerFactory provider.
     */
    public Provider<DeviceUtils> storageHelper;

    public Provider<BlobStoreStrategy> blobStoreStrategy;

    public Provider<AssetManager> assetManager;

    /**
     * Provider of PreferenceStore built from the singleton SharedPreferences; it feeds
     * fileStoreFactory.
     */
    public Provider<PreferenceStore> resourceLoader;

    /**
     * fileStoreFactory supplies BlobFactory and blobStoreFactory supplies BlobManager. Neither is
     * cached, so each BlobManager pulled from blobStoreFactory gets a new BlobFactory request.
     */
    public Provider<BlobFactory> fileStoreFactory;

    public Provider<BlobManager> blobStoreFactory;

    /**
     * Wraps draftExtractorProvider, which is assigned inside the same statement in initialize.
     */
    public Provider<PdfRenderer2.BitmapBinarizer> draftExtractor;

    public Provider<BitmapBinarizerImpl> draftExtractorProvider;

    public Provider<ComposerCache> composerCache;

    /**
     * Supplies PdfRenderer2 through DocumentStoreFactory; not cached.
     */
    public Provider<PdfRenderer2> extractorFactory;

    /**
     * Supplies the component's single OcrSettings instance through StorageSettingsFactory.
     */
    public Provider<OcrSettings> processorFactory;

    /**
     * Supplies OcrComposer through DocumentProcessorFactory2; it is not cached and is read by
     * p2ComposerFactory.
     */
    public Provider<OcrComposer> pageProcessorFactory;

    public Provider<P2ComposerFactory> p2ComposerFactory;

    public Provider<DraftPageStorage> draftPageStorage;

    public Provider<DraftPageStorageProcessor> draftPageStorageProcessor;

    public Provider<DraftPageFileStorage> draftPageFileStorage;

    /**
     * The three result storages are singletons and are gathered into one set by resultStorages().
     */
    public Provider<ResultStorage<Object>> textResultStorage;

    public Provider<ResultStorage<Object>> documentResultStorage;

    public Provider<ResultStorage<Object>> barcodeResultStorage;

    @Override
    public Application provideApplication() {
      return application.get();
    }

    @Override
    public Context provideContext() {
      return context.get();
    }

    @Override
    public CameraUiSettings cameraUiSettings() {
      // Built straight from the module on every call, without a provider field.
      return CameraUiSettingsFactory.provideCameraUiSettings(module);
    }

    @Override
    public FrameScanner barcodeDetector() {
      // Each call asks the factory again with the shared SapManager singleton; no FrameScanner is
      // kept.
      return SapClientFactory.proxyProvideSapClient(module, sapManager.get());
    }

    @Override
    public OcrPdfService ocrPdfService() {
      // Assembles the whole OCR sub-graph per call. The document store strategy, composer, blob
      // strategy, binarizer and BlobManager are requested afresh, while page file storage, file
      // I/O, SapManager and OCR settings come from singleton providers. The PdfRenderer2 argument
      // comes from createDocumentProcessor().
      return CameraUiFactory.provideOcrPdfService(module, context.get(), sapManager.get(), createDocumentProcessor(), documentStoreStrategy(), simpleComposerFactory(), blobStoreStrategyFactory(), pageFileStorage.get(), fileIOProcessor.get(), processorFactory.get(), draftExtractorFactoryMethod(), blobManager());
    }

    @Override
    public RecognitionStrategy checkRecognizer() {
      // Pairs the shared SapManager with the shared ImageProcessor; nothing is cached for the
      // RecognitionStrategy.
      return SapImageSessionFactory.provideSapImageSession(module, sapManager.get(), imageProcessor.get());
    }

    public ComposerFactory composerFactory() {
      // DoubleCheck.lazy defers building the base and P2 composer factories until the returned
      // ComposerFactory asks for them, then builds each at most once per wrapper. Each
      // composerFactory() call makes new wrappers, so the deferred instances are not shared across
      // calls.
      return ComposerFactoryFactory.provideComposerFactory(module, sapManager.get(), DoubleCheck.lazy(composerFactoryBase), DoubleCheck.lazy(p2ComposerFactory));
    }

    public DocumentDraftExtractor documentDraftExtractor() {
      // Builds the combined extractor, then the multiple-documents extractor, and hands both to
      // the module.
      return DocumentDraftExtractorFactory.provideDocumentDraftExtractor(module, combinedDocumentDraftExtractor(), multipleDocumentsDraftExtractor());
    }

    public DocumentStoreStrategy documentStoreStrategy() {
      // Reads the Context and SharedPreferences singletons but returns an uncached strategy. Many
      // accessors call this, so each makes its own request to the module.
      return DocumentStoreStrategyFactory.provideDocumentStoreStrategy(module, context.get(), sharedPreferences.get());
    }

    public BitmapBinarizerImpl createDraftProvider() {
      // Constructs a new BitmapBinarizerImpl over the singleton ImageProcessor on every call.
      return new BitmapBinarizerImpl(imageProcessor.get()) ;
    }

    @Override
    public ContourDetector contourDetector() {
      // Ignores the contourDetector provider field and calls the static method on each call.
      return ContourDetectorFactory.provideContourDetector(module);
    }

    @Override
    public PageStorageSettings pageStorageSettings() {
      return pageStorageSettings.get();
    }

    @Override
    public PageStorage pageStorage() {
      return pageStorage.get();
    }

    @Override
    public DraftPageProcessor draftPageProcessor() {
      // Uses the singleton DraftPageFileStorage and ImageProcessor, plus a contour detector
      // requested fresh from the module.
      return DraftPageProcessorFactory.provideDraftPageProcessor(module, draftPageFileStorage.get(), ContourDetectorFactory.provideContourDetector(module), imageProcessor.get());
    }

    @Override
    public BlobManager blobManager() {
      // Each call requests a fresh BlobStoreStrategy and, through blobFactory(), a fresh
      // BlobFactory, so repeated calls do not share them through the component.
      return BlobStoreFactory.provideBlobStore(module, blobStoreStrategyFactory(), assetManager.get(), blobFactory());
    }

    @Override
    public TextFileProcessor sdkService() {
      return FileStorageFactory.proxyProvideFileStorage(module, fileIOProcessor.get());
    }

    @Override
    public MedicalCertificateScanner medicalCertificateScanner() {
      // Like the license plate, health insurance and generic document accessors, this pairs the
      // shared SapManager with a BlobManager assembled for this call.
      return SapCaptureFactory.provideSapCapture(module, sapManager.get(), blobManager());
    }

    public MultipleDocumentsDraftExtractor multipleDocumentsDraftExtractor() {
      return DraftExtractorFactory2.proxyProvideDraftExtractor(module, sharedPreferences.get());
    }

    public PdfRenderer2 createDocumentProcessor() {
      // Requests a new strategy pair, binarizer and ComposerCache per call while sharing page file
      // storage and FileIOProcessor. The extractorFactory provider in initialize is wired from the
      // same chain of inputs.
      return DocumentStoreFactory.proxyProvideDocumentStore(module, documentStoreStrategy(), blobStoreStrategyFactory(), pageFileStorage.get(), draftExtractorFactoryMethod(), fileIOProcessor.get(), composerCacheFactory());
    }

    public SimpleComposer simpleComposerFactory() {
      return SimpleComposerFactory.proxyProvideSimpleComposer(module, documentStoreStrategy(), pageFileStorage.get(), fileIOProcessor.get());
    }

    public ProcessorMonitor<Document> processorMonitor() {
      // The monitor gets its own freshly requested DocumentStoreStrategy, separate from those of
      // other accessors.
      return ProcessorMonitorFactory.provideProcessorMonitor(module, documentStoreStrategy());
    }

    public ResultRepository<Object> draftResultRepository() {
      // Each repository receives its own set from resultStorages(), but the three storage objects
      // inside every set are the same singletons.
      return ResultRepositoryFactory.provideResultRepository(module, resultStorages());
    }

    public ResultRepository<Object> textResultRepository() {
      return ArchiveResultRepositoryFactory.provideArchiveResultRepository(module, resultStorages());
    }

    public ResultRepository<Object> documentResultRepository() {
      return ImportResultRepositoryFactory.provideImportResultRepository(module, resultStorages());
    }

    @Override
    public BarcodeFileStorage barcodeFileStorage() {
      // Calls the factory's static create directly with the singleton Application, so the module
      // is asked again on each call.
      return BarcodeFileStorageFactory.create(module, application.get());
    }

    @Override
    public ImageFileIOProcessor imageFileIOProcessor() {
      return imageFileIOProcessor.get();
    }

    @Override
    public PageFileStorage pageFileStorage() {
      return pageFileStorage.get();
    }

    @Override
    public PageStorageProcessor pageStorageProcessor() {
      // Built on demand with the same inputs as the pageStorageProcessor provider field.
      // pageFileStorage is wired to that provider, not to this method.
      return PageStorageProcessorFactory.proxyProvidePageStorageProcessor(module, ContourDetectorFactory.provideContourDetector(module), pageStorage.get(), pageStorageSettings.get(), imageProcessor.get(), imageFileIOProcessor.get());
    }

    @Override
    public ImageProcessor imageProcessor() {
      return imageProcessor.get();
    }

    @Override
    public BlobFactory blobFactory() {
      // Pulls a fresh BlobStoreStrategy and PreferenceStore for every BlobFactory, together with
      // the singleton AssetManager.
      return BlobFileStoreFactory.provideBlobFileStore(module, blobStoreStrategyFactory(), resourceLoaderFactory(), assetManager.get());
    }

    @Override
    public LicensePlateScanner licensePlateScanner() {
      return SapAnalysisFactory.provideSapAnalysis(module, sapManager.get(), blobManager());
    }

    @Override
    public FileIOProcessor fileIOProcessor() {
      return fileIOProcessor.get();
    }

    @Override
    public MRZScannerSource mrzScanner() {
      return SapServiceFactory.provideSapService(module, sapManager.get());
    }

    @Override
    public PDFRenderer pdfRenderer() {
      // The heaviest accessor: each call requests the draft extractor, the document processor with
      // its composer factory and monitor, a document strategy, a composer and a cleaner anew. Its
      // top-level shared inputs are the Context, FileIOProcessor and SapManager singletons.
      return PdfRendererFactory.providePdfRenderer(module, context.get(), fileIOProcessor.get(), documentDraftExtractor(), documentProcessorFactory(), documentStoreStrategy(), simpleComposerFactory(), cleaner(), sapManager.get());
    }

    @Override
    public HealthInsuranceCardScanner healthInsuranceCardScanner() {
      return SapDocumentSessionFactory.provideSapDocumentSession(module, sapManager.get(), blobManager());
    }

    @Override
    public DraftPageStorageProcessor draftPageStorageProcessor() {
      // Combines draft and regular page storage, settings, the image processor and image file I/O,
      // all singletons, with a contour detector requested per call.
      return DraftPageStorageProcessorFactory.provideDraftPageStorageProcessor(module, ContourDetectorFactory.provideContourDetector(module), draftPageStorage.get(), pageStorage.get(), pageStorageSettings.get(), imageProcessor.get(), imageFileIOProcessor.get());
    }

    @Override
    public PageProcessor pageProcessor() {
      return PageProcessorFactory.providePageProcessor(module, pageFileStorage.get(), ContourDetectorFactory.provideContourDetector(module), imageProcessor.get());
    }

    @Override
    public VinScanner vinScanner() {
      return DataProviderFactory.proxyProvideDataProvider(module, sapManager.get());
    }

    @Override
    public DocumentQualityAnalyzer documentQualityAnalyzer() {
      return DocumentQualityAnalyzerFactory.provideDocumentQualityAnalyzer(module, sapManager.get());
    }

    public PreferenceStore resourceLoaderFactory() {
      // Builds a PreferenceStore from the singleton SharedPreferences on every call.
      return PreferenceStoreFactory.providePreferenceStore(module, sharedPreferences.get());
    }

    @Override
    public GenericDocumentRecognizer genericDocumentRecognizer() {
      return ScanSessionFactory.provideScanSession(module, sapManager.get(), blobManager());
    }

    public CombinedDocumentDraftExtractor combinedDocumentDraftExtractor() {
      return CombinedDocumentDraftExtractorFactory.provideCombinedDocumentDraftExtractor(module, documentStoreStrategy(), sharedPreferences.get());
    }

    @Override
    public GenericTextRecognizer genericTextRecognizer() {
      return SapSessionFactory.provideSapSession(module, sapManager.get());
    }

    public DocumentProcessor documentProcessorFactory() {
      // The composer factory and monitor are requested here. The monitor gets its own
      // DocumentStoreStrategy request, separate from the strategy passed directly.
      return DocumentProcessorFactory.provideDocumentProcessor(module, sapManager.get(), documentStoreStrategy(), composerFactory(), processorMonitor());
    }

    @Override
    public Cleaner cleaner() {
      // Each call requests fresh page and draft page storage processors; both are built over the
      // singleton storages and settings.
      return CleanerFactory.provideCleaner(module, documentStoreStrategy(), pageStorageProcessor(), draftPageStorageProcessor());
    }

    public ComposerCache composerCacheFactory() {
      return ComposerCacheFactory.provideComposerCache(module, context.get());
    }

    @Override
    public Set<ResultRepository<Object>> resultRepositories() {
      // Builds a three-entry set of repositories. SetBuilder rejects null entries, and equal
      // entries collapse into one, as in any Set.
      return SetBuilder.<ResultRepository<Object>>newSetBuilder(3).add(textResultRepository()).add(documentResultRepository()).add(draftResultRepository()).build();
    }

    public Set<ResultStorage<Object>> resultStorages() {
      // Calls get() on the three singleton storage providers, so every set built here holds the
      // same three objects.
      return SetBuilder.<ResultStorage<Object>>newSetBuilder(3).add(textResultStorage.get()).add(documentResultStorage.get()).add(barcodeResultStorage.get()).build();
    }

    @Override
    public DraftPageFileStorage draftPageFileStorage() {
      return draftPageFileStorage.get();
    }

    public PdfRenderer2.BitmapBinarizer draftExtractorFactoryMethod() {
      // Wraps a newly constructed BitmapBinarizerImpl instead of using the draftExtractor provider
      // field.
      return DraftExtractorFactory.provideDraftExtractor(module, createDraftProvider()) ;
    }

    @Override
    public SapManager sapManager() {
      return sapManager.get();
    }

    public ComponentImpl(AndroidEnvironment appModuleParam, GalleroModule scanModuleParam,
        StorageModule storageModuleParam) {
      // module must be set before any accessor runs; initialize itself only reads its parameters.
      this.module = scanModuleParam;
      initialize(appModuleParam, scanModuleParam, storageModuleParam);
    }

    public BlobStoreStrategy blobStoreStrategyFactory() {
      // Unlike the blobStoreStrategy provider field, this asks for a strategy directly on every
      // call.
      return BlobStoreStrategyFactory.provideBlobStoreStrategy(module, application.get(), sharedPreferences.get());
    }

    /**
     * The order of statements matters. Each factory captures the provider fields passed to it when
     * it is created, so a field must be assigned before any later line reads it, or the factory
     * captures null. For example, sapManager needs application, pageStorage needs
     * pageStorageSettings, and blobStoreFactory needs fileStoreFactory.
     */
    public final void initialize(final AndroidEnvironment appModuleParam, final GalleroModule scanModuleParam,
        final StorageModule storageModuleParam) {
      // Application, Context, SharedPreferences and AssetManager come from the app module and are
      // cached through DoubleCheck, so one instance of each serves the whole component.
      this.application = DoubleCheck.provider(ApplicationFactory.create(appModuleParam));
      this.sapManager = DoubleCheck.provider(SapManagerFactory.create(scanModuleParam, application));
      this.context = DoubleCheck.provider(ContextFactory.create(appModuleParam));
      this.sharedPreferences = DoubleCheck.provider(SharedPreferencesFactory.create(appModuleParam));
      // Left uncached: every get() asks the module again, so each composer fed from this provider
      // receives its own strategy.
      this.documentStoreStrategy = DocumentStoreStrategyFactory.create(scanModuleParam, context, sharedPreferences);
      this.contourDetector = ContourDetectorFactory.create(scanModuleParam);
      // The settings are a singleton shared by page storage, draft page storage and both storage
      // processors.
      this.pageStorageSettings = DoubleCheck.provider(PageStorageSettingsFactory.create(storageModuleParam));
      this.pageStorage = DoubleCheck.provider(PageStorageFactory.create(storageModuleParam, pageStorageSettings));
      this.imageProcessor = DoubleCheck.provider(ImageProcessorFactory.create(scanModuleParam));
      this.fileIOProcessor = DoubleCheck.provider(FileIOProcessorFactory.create(storageModuleParam));
      this.imageFileIOProcessor = DoubleCheck.provider(ImageFileIOProcessorFactory.create(storageModuleParam, fileIOProcessor));
      // pageStorageProcessor is uncached, but its only reader here is the cached pageFileStorage
      // on the next line, so it is resolved once through that path.
      this.pageStorageProcessor = PageStorageProcessorFactory.create(scanModuleParam, contourDetector, pageStorage, pageStorageSettings, imageProcessor, imageFileIOProcessor);
      this.pageFileStorage = DoubleCheck.provider(PageFileStorageFactory.create(storageModuleParam, pageStorageProcessor, pageStorage, fileIOProcessor));
      this.simpleComposer = SimpleComposerFactory.create(scanModuleParam, documentStoreStrategy, pageFileStorage, fileIOProcessor);
      this.jpegComposer = JpegComposerFactory.create(scanModuleParam, documentStoreStrategy, pageFileStorage);
      this.composerFactoryBase = BaseComposerFactoryFactory.create(scanModuleParam, simpleComposer, jpegComposer);
      this.storageHelper = DeviceUtilsFactory.create(context);
      this.blobStoreStrategy = BlobStoreStrategyFactory.create(scanModuleParam, application, sharedPreferences);
      this.assetManager = DoubleCheck.provider(AssetManagerFactory.create(appModuleParam));
      this.resourceLoader = PreferenceStoreFactory.create(scanModuleParam, sharedPreferences);
      this.fileStoreFactory = BlobFileStoreFactory.create(scanModuleParam, blobStoreStrategy, resourceLoader, assetManager);
      this.blobStoreFactory = BlobStoreFactory.create(scanModuleParam, blobStoreStrategy, assetManager, fileStoreFactory);
      // The assignment inside the argument list stores the BitmapBinarizerImpl provider in
      // draftExtractorProvider and also hands it to DraftExtractorFactory.
      this.draftExtractor = DraftExtractorFactory.create(scanModuleParam, draftExtractorProvider = BitmapBinarizerImpl_Factory.create(imageProcessor)) ;
      this.composerCache = ComposerCacheFactory.create(scanModuleParam, context);
      // Takes the same inputs as createDocumentProcessor, but through providers.
      // pageProcessorFactory reads it next.
      this.extractorFactory = DocumentStoreFactory.create(scanModuleParam, documentStoreStrategy, blobStoreStrategy, pageFileStorage, draftExtractor, fileIOProcessor, composerCache);
      this.processorFactory = DoubleCheck.provider(StorageSettingsFactory.create(scanModuleParam));
      this.pageProcessorFactory = DocumentProcessorFactory2.create(scanModuleParam, blobStoreFactory, extractorFactory, simpleComposer, sapManager, processorFactory);
      // Reads the DeviceUtils, OcrComposer, simple composer and JPEG composer providers, so it
      // must come after pageProcessorFactory is assigned.
      this.p2ComposerFactory = P2ComposerFactory_Factory.create(storageHelper, pageProcessorFactory, simpleComposer, jpegComposer);
      // Draft page storage and draft page file storage are singletons; draftPageStorageProcessor
      // between them is not.
      this.draftPageStorage = DoubleCheck.provider(DraftPageStorageFactory.create(storageModuleParam, pageStorageSettings));
      this.draftPageStorageProcessor = DraftPageStorageProcessorFactory.create(scanModuleParam, contourDetector, draftPageStorage, pageStorage, pageStorageSettings, imageProcessor, imageFileIOProcessor);
      this.draftPageFileStorage = DoubleCheck.provider(DraftPageFileStorageFactory.create(storageModuleParam, draftPageStorageProcessor, draftPageStorage, fileIOProcessor));
      // Each result storage is built once from the scan module alone, with no other dependencies.
      this.textResultStorage = DoubleCheck.provider(ArchiveResultStorageFactory.create(scanModuleParam));
      this.documentResultStorage = DoubleCheck.provider(ImportResultStorageFactory.create(scanModuleParam));
      this.barcodeResultStorage = DoubleCheck.provider(ResultStorageFactory.create(scanModuleParam));
    }
  }
}
